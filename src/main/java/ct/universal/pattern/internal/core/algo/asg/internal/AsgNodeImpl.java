/*
 * Holds one node of an Asg, with its kind, type, optional label, optional token and children, and
 * the source span that it covers. The constructor checks that every child is non-null and belongs
 * to the same Asg, that the child count fits the kind, that the label fits the kind and type, and
 * that the types of node and children agree; it then copies the children and builds the span. The
 * span starts from each child's start and end positions and is then widened by the token's
 * positions, so it covers everything below the node. Children are handed out only as a copy, by
 * index or through AsgNodeIterator. Ordering follows the id number, and dump and string output are
 * delegated back to the owning Asg.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeLabel;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Implementiert {@link AsgNode}.
 */
class AsgNodeImpl implements AsgNode {
  
  // --------------------------------------------------------------------------
  
  private final Asg asg;
  /**
   * Used here only by compareTo to order nodes.
   */
  private final long idNumber;
  private final AsgNodeKind kind;
  private final AsgNodeType type;
  private final AsgNodeLabel label;
  private final ExpToken expToken;
  /**
   * The node's own array, filled element by element in the constructor; callers get it only as a
   * copy or by index.
   */
  private final AsgNode[] childNodes;
  /**
   * Stays null when neither the children nor the token supply a position; the update methods can
   * only move it earlier.
   */
  private ExpSymbolReaderPosition symbolReaderPositionStart;
  private ExpSymbolReaderPosition symbolReaderPositionEnd;
  
  // --------------------------------------------------------------------------
  
  /**
   * Erzeugt eine Node und speichert die gegebenen Daten darin.
   * Start- und Endposition werden aus den Kindknoten und dem
   * (optionalen) Token ermittelt.
   */
  protected AsgNodeImpl(
    Asg asg, long idNumber, AsgNodeKind kind, AsgNodeType type,
    AsgNodeLabel label, ExpToken expToken, AsgNode ...childNodes
  ) {
    Check.checkNotNull(asg);
    Check.checkNotNull(kind);
    Check.checkNotNull(type);
    Check.mightBeNull(expToken);
    // This runs before typeAndChildNodesLookOk so that the later check can call getType on each
    // child without meeting a null child.
    Check.checkArgument(childNodesLookOk(asg, kind, childNodes));
    // The label must be present exactly when the kind requires one, and a numeric label must match
    // the type's number category.
    Check.checkArgument(typeAndLabelLookOk(kind, type, label));
    Check.checkArgument(typeAndChildNodesLookOk(kind, type, childNodes));
    this.asg = asg;
    
    this.idNumber = idNumber;
    this.kind = kind;
    this.type = type;
    this.label = label;
    this.expToken = expToken;
    
    // Copying into a fresh array keeps the node independent of later writes to the caller's
    // varargs array.
    this.childNodes = new AsgNode[childNodes.length];
    
    this.symbolReaderPositionStart = null;
    this.symbolReaderPositionEnd = null;
    
    for (int i = 0; i < childNodes.length; i++) {
      this.childNodes[i] = childNodes[i];
      
      // Each child widens this node's span; a null position from a child is ignored by the update
      // methods.
      updateSymbolReaderPositionStart(
        childNodes[i].getSymbolReaderPositionStart()
      );
      
      updateSymbolReaderPositionEnd(
        childNodes[i].getSymbolReaderPositionEnd()
      );
    }
    // The token is optional; a node without children gets its span only from the token.
    if (expToken != null) {
      updateSymbolReaderPositionStart(
        expToken.getSymbolReaderPositionStart()
      );
      updateSymbolReaderPositionEnd(
        expToken.getSymbolReaderPositionEnd()
      );
    }
  }
  
  
  
  /**
   * Rejects a null child or a child whose getAsg is not this very Asg object (reference
   * comparison), then lets the kind judge the child count.
   */
  private static boolean childNodesLookOk(Asg asg, AsgNodeKind kind,
  AsgNode ...childNodes) {
    for (AsgNode childNode : childNodes) {
      if (childNode == null) {
        return false;
      }
      if (childNode.getAsg() != asg) {
        return false;
      }
    }
    return kind.numberOfChildNodesLooksOk(childNodes.length);
  }
  
  
  
  /**
   * Returns false when label presence differs from kind.requiresLabel(); a label with only a
   * string passes for any type.
   */
  private static boolean typeAndLabelLookOk(AsgNodeKind kind, AsgNodeType type,
  AsgNodeLabel label) {
    final boolean hasLabel = (label != null);
    
    if (kind.requiresLabel() != hasLabel) {
      return false;
    }
    
    if (!hasLabel) {
      return true;
    }
    
    // For example, a label holding a GnIntNumber on a node whose type has category FLP returns
    // false.
    if (label.hasGnNumber()) {
      final GnNumber gnNumber = label.getGnNumber();
      
      if (gnNumber instanceof GnIntNumber) {
        return (type.getNumCategory() == AsgNodeType.NumCategory.INT);
      }
      
      if (gnNumber instanceof GnFlpNumber) {
        return (type.getNumCategory() == AsgNodeType.NumCategory.FLP);
      }
      
      // Any other GnNumber subclass throws UnhandledCaseException instead of returning false.
      throw new UnhandledCaseException(
        gnNumber.getClass().getName()
      );
    }
    
    return true;
  }
  
  
  
  /**
   * The TypeSpec first decides whether the node's own type is allowed, then every compared child
   * must have one shared type, and that type must equal the node's type for every spec except
   * COMPARISON. For ITE, the child at index 0 is the condition and must be C_BOOL; it is left out
   * of the comparison. For example, ITE with children of types C_BOOL, T, T passes only when the
   * node's type is T, and COMPARISON with two children of the same type passes only when the
   * node's type is C_BOOL.
   */
  private static boolean typeAndChildNodesLookOk(AsgNodeKind kind, AsgNodeType type, AsgNode ...childNodes) {
    int firstChildNodeIndex = 0;
    boolean compareNodeAndChildNodeType = true;
    boolean typeIsWrong = false;
    final AsgNodeKind.TypeSpec typeSpec = kind.getTypeSpec();
    if (typeSpec == AsgNodeKind.TypeSpec.IGNORE_CHILD_NODES) {
      return true;
    } else if (typeSpec == AsgNodeKind.TypeSpec.ITE) {
      typeIsWrong = (childNodes[0].getType() != AsgNodeType.C_BOOL);
      firstChildNodeIndex = 1;
    } else if (typeSpec == AsgNodeKind.TypeSpec.COMPARISON) {
      typeIsWrong = (type != AsgNodeType.C_BOOL);
      compareNodeAndChildNodeType = false;
    } else if (typeSpec == AsgNodeKind.TypeSpec.BITWISE_INT) {
      // Accepts C_ANY or any type in the INT category.
      typeIsWrong = (type != AsgNodeType.C_ANY) && (type.getNumCategory() != AsgNodeType.NumCategory.INT);
    } else if (typeSpec == AsgNodeKind.TypeSpec.ALL_BOOL) {
      typeIsWrong = (type != AsgNodeType.C_BOOL);
    } else if (typeSpec == AsgNodeKind.TypeSpec.ALL_EQUAL) {
      typeIsWrong = false;
    } else {
      // A TypeSpec value without a branch here throws instead of passing.
      throw new UnhandledCaseException(typeSpec.toString());
    }
    
    if (typeIsWrong) {
      return false;
    }
    
    AsgNodeType childNodeType = null;
    
    /*
     * alle Kindknoten müssen gleichen Typ haben 
     */
    for (int i = firstChildNodeIndex; i < childNodes.length; i++) {
      // The first compared child fixes the type that all the others must match.
      if (childNodeType == null) {
        childNodeType = childNodes[i].getType();
      } else {
        if (childNodeType != childNodes[i].getType()) {
          return false;
        }
      }
    }
    
    // If no child was compared, childNodeType is still null, and because type was checked to be
    // non-null this returns false.
    if (compareNodeAndChildNodeType) {
      return (type == childNodeType);
    } else {
      return true;
    }
  }
  
  // --------------------------------------------------------------------------
  
  /** {@inheritDoc} */
  @Override
  public Asg getAsg() {
    return asg;
  }
  
  /** {@inheritDoc} */
  @Override
  public long getIdNumber() {
    return idNumber;
  }
  
  /** {@inheritDoc} */
  @Override
  public AsgNodeKind getKind() {
    return kind;
  }
  
  /** {@inheritDoc} */
  @Override
  public AsgNodeType getType() {
    return type;
  }
  
  /** {@inheritDoc} */
  @Override
  public AsgNodeLabel getLabel() {
    return label;
  }
  
  /** {@inheritDoc} */
  @Override
  public ExpToken getToken() {
    return expToken;
  }
  
  /** {@inheritDoc} */
  @Override
  public AsgNode[] getCopyOfChildNodes() {
    // Returns a copy, so writing to the returned array does not change this node.
    return Arrays.copyOf(childNodes, childNodes.length);
  }
  
  /** {@inheritDoc} */
  @Override
  public int getNumberOfChildNodes() {
    return childNodes.length;
  }
  
  /** {@inheritDoc} */
  @Override
  public AsgNode getChildNode(int index) {
    return childNodes[index];
  }
  
  /** {@inheritDoc} */
  @Override
  public Iterator<AsgNode> iterator() {
    // The iterator fetches children through getChildNode, one index at a time.
    return new AsgNodeIterator(
      this
    );
  }
  
  
  
  /** {@inheritDoc} */
  @Override
  public ExpSymbolReaderPosition getSymbolReaderPositionStart() {
    return symbolReaderPositionStart;
  }
  
  /** {@inheritDoc} */
  @Override
  public ExpSymbolReaderPosition getSymbolReaderPositionEnd() {
    return symbolReaderPositionEnd;
  }
  
  
  
  /** {@inheritDoc} */
  @Override
  public void updateSymbolReaderPositionStart(ExpSymbolReaderPosition expSymbolReaderPosition) {
    /*
     * Erlaubt "null", in welchem Fall nichts gemacht wird.
     */
    if ((expSymbolReaderPosition != null)
    && (expSymbolReaderPosition.isSmallerThan(symbolReaderPositionStart))) {
      // The start only ever moves to an earlier position; it never narrows the span.
      symbolReaderPositionStart = expSymbolReaderPosition;
    }
  }
  
  /** {@inheritDoc} */
  @Override
  public void updateSymbolReaderPositionEnd(ExpSymbolReaderPosition expSymbolReaderPosition) {
    /*
     * Erlaubt "null", in welchem Fall nichts gemacht wird.
     */
    if ((expSymbolReaderPosition != null)
    && (expSymbolReaderPosition.isGreaterThan(symbolReaderPositionEnd))) {
      symbolReaderPositionEnd = expSymbolReaderPosition;
    }
  }
  
  /** {@inheritDoc} */
  @Override
  public int compareTo(AsgNode node) {
    Check.checkNotNull(node);
    // Only the sign of the difference matters. For example, ids 3 and 7 give a difference of -4
    // and the result -1, and equal ids give 0.
    long diff = idNumber - node.getIdNumber();
    if (diff <= -1L) {
      return -1;
    } else if (diff >= 1L) {
      return 1;
    } else {
      return 0;
    }
  }
  
  /** {@inheritDoc} */
  @Override
  public String getDump() {
    // The output format is defined by the owning Asg.
    return asg.dumpNode(
      this
    );
  }
  
  /** {@inheritDoc} */
  @Override
  public String toString() {
    // A new stringifier is created on every call.
    return asg.createStringifier().stringifyNode(
      this
    );
  }
  
}
