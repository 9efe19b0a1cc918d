/*
 * Wraps a node as a HashMap key, so that nodes with the same structure map to the same entry. Two
 * keys are equal when their nodes have the same kind and type objects, the same token object, the
 * same child objects in the same order, and labels that are both null or equal by equals. The hash
 * is computed once in the constructor by XOR-ing the hashes of these parts.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeLabel;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Diese Klasse repräsentiert den Schlüssel einer 
 * {@link AsgNode}, welche von einer HashMap verwendet
 * werden kann.
 */
class AsgNodeKey {
  
  // --------------------------------------------------------------------------
  
  private final AsgNode node;
  /**
   * Computed once at construction; later calls to hashCode do not walk the node again.
   */
  private final int cachedHashCode;
  
  // --------------------------------------------------------------------------
  
  protected AsgNodeKey(AsgNode node) {
    Check.checkNotNull(node);
    this.node = node;
    this.cachedHashCode = getHashCode(node);
  }
  
  // --------------------------------------------------------------------------
  
  private static int getHashCode(AsgNode node) {
    final AsgNodeLabel nodeLabel = node.getLabel();
    final ExpToken expToken = node.getToken();
    
    /*
     * Die Hashcodes der Felder und Kindknoten werden per XOR verknüpft.
     */
    int hashCode = 0;
    
    // XOR does not depend on order. Children A, B and children B, A give the same hash, but equals
    // compares them by position, so the two keys still differ.
    hashCode ^= node.getKind().hashCode();
    hashCode ^= node.getType().hashCode();
    // A null label or null token contributes 0 and leaves the hash unchanged.
    hashCode ^= (nodeLabel != null) ? nodeLabel.hashCode() : 0;
    hashCode ^= (expToken != null)
      ? expToken.hashCode()
      : 0
    ;
    
    for (AsgNode childNode : node) {
      hashCode ^= childNode.hashCode();
    }
    
    return hashCode;
  }
  
  
  
  /** {@inheritDoc} */
  @SuppressWarnings("javadoc")
  @Override
  public int hashCode() {
    return cachedHashCode;
  }
  
  
  
  /** {@inheritDoc} */
  @SuppressWarnings("javadoc")
  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    } else if (object == null) {
      return false;
    } else if (object.getClass() != getClass()) {
      return false;
    } else {
      final AsgNodeKey nodeKey = (AsgNodeKey)object;
      final AsgNode otherNode = nodeKey.node;
      
      // The token is compared by identity, so two distinct but equal token objects make the keys
      // unequal.
      if ((otherNode.getKind() != node.getKind())
      || (otherNode.getType() != node.getType()) 
      || (otherNode.getToken() != node.getToken())) {
        return false;
      }
      
      final int numberOfChildNodes = node.getNumberOfChildNodes();
      
      if (otherNode.getNumberOfChildNodes() != numberOfChildNodes) {
        return false;
      }
      
      for (int i = 0; i < numberOfChildNodes; i++) {
        // Children are compared by identity, so two keys match only when their nodes share the
        // same child instances.
        if (otherNode.getChildNode(i) != node.getChildNode(i)) {
          return false;
        }
      }
      
      final AsgNodeLabel otherNodeLabel = otherNode.getLabel();
      final AsgNodeLabel nodeLabel = node.getLabel();
      
      if ((otherNodeLabel == null) != (nodeLabel == null)) {
        return false;
      }
      
      // When this line is reached, both labels have the same nullness, so one null label means
      // both are null, and the keys are equal.
      if ((otherNodeLabel == null) || (nodeLabel == null)) {
        return true;
      }
      
      return otherNodeLabel.equals(nodeLabel);
    }
  }
  
  // --------------------------------------------------------------------------
  
}
