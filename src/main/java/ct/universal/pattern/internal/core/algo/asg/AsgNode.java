package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;

import java.util.Iterator;

/**
 * {@link AsgNode}
 * <ul>
 * <li>A node of the Asg, iterable over its child nodes.</li>
 * </ul>
 */
public interface AsgNode extends Iterable<AsgNode> {

  /** Get the {@link Asg} that created this node. */
  public abstract Asg getAsg();

  /** Get the id number of this node. */
  public abstract long getIdNumber();

  /** Get the kind of this node. */
  public abstract AsgNodeKind getKind();

  /** Get the type of this node. */
  public abstract AsgNodeType getType();

  /** Get the label of this node. */
  public abstract AsgNodeLabel getLabel();

  /**
   * Get the token from which this node originated.
   * <li>This token stores the location of this node in the source text.</li>
   */
  public abstract ExpToken getToken();

  /** Copy the child nodes into a new array. */
  public abstract AsgNode[] getCopyOfChildNodes();

  /** Get number of children/operands. */
  public abstract int getNumberOfChildNodes();

  /** Get the child node (operand) at the given index. */
  public abstract AsgNode getChildNode(int index);

  /**
   * Yields the child nodes of this node. A node of a LEAF kind yields nothing, because AsgNodeKind
   * allows it zero child nodes. compareTo() is declared without extending Comparable, so sorting
   * needs an explicit comparator or Asg.sortNodes().
   */
  @Override
  public abstract Iterator<AsgNode> iterator();

  /**
   * Get the starting position of the source text substring
   * from which this node originated.
   */
  public abstract ExpSymbolReaderPosition getSymbolReaderPositionStart();

  /**
   * Get the ending position of the source text substring
   * from which this node originated.
   */
  public abstract ExpSymbolReaderPosition getSymbolReaderPositionEnd();

  /**
   * Update the start position.
   */
  public abstract void updateSymbolReaderPositionStart(
      ExpSymbolReaderPosition newSymbolReaderStartPosition);

  /**
   * Update the end position.
   */
  public abstract void updateSymbolReaderPositionEnd(
      ExpSymbolReaderPosition newSymbolReaderEndPosition);

  /**
   * Compare this node with another node.
   */
  public abstract int compareTo(
      AsgNode other);

  /**
   * Get a string dump of this node.
   */
  public abstract String getDump();

  /**
   * Get a compact string representation of this node.
   */
  @Override
  public String toString();

}
