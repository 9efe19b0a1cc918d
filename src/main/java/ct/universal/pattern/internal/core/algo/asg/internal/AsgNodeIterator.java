package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Iterator;

/**
 * Iterator über die Kindknoten einer {@link AsgNode}.
 */
class AsgNodeIterator implements Iterator<AsgNode> {
  
  // --------------------------------------------------------------------------
  
  private final AsgNode node;
  /**
   * The count is read once. This works because the node's child array is final and never replaced.
   */
  private final int numberOfChildNodes;
  private int index;
  
  // --------------------------------------------------------------------------
  
  /** 
   * Erstellt einen Iterator über die Kindknoten einer gegebenen Node;
   * der Iterator läuft vom ersten bis zum letzten Kindknoten.
   */
  protected AsgNodeIterator(AsgNode node) {
    Check.checkNotNull(node);
    this.node = node;
    this.numberOfChildNodes 
      = node.getNumberOfChildNodes();
    this.index = 0;
  }
  
  // --------------------------------------------------------------------------
  
  /** {@inheritDoc} */
  @Override
  public boolean hasNext() {
    return (index < numberOfChildNodes);
  }
  
  
  
  /** {@inheritDoc} */
  @Override
  public AsgNode next() {
    // No bounds check is made here, so callers must test hasNext() first.
    final AsgNode childNode = node.getChildNode(
      index);
    index++;
    return childNode;
  }
  
}
