package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.List;

/**
 * Diese Klasse speichert die Daten, die beim Umschreiben
 * einer Node verwendet werden.
 */
class AsgRewriteData {
  
  // -----------------------------------------------------------------------------------------------------------------
  
  private final Asg asg;
  private final AsgNode node;
  private AsgNode[] childNodes;
  private boolean childNodesChanged;
  private boolean joinableNodesFound;
  
  // -----------------------------------------------------------------------------------------------------------------
  
  protected AsgRewriteData(Asg asg, AsgNode node) {
    Check.checkNotNull(asg);
    Check.checkNotNull(node);
    
    this.asg = asg;
    this.node = node;
    // A copy, so edits made through getChildNodes() never touch the original node.
    this.childNodes = node.getCopyOfChildNodes();
    this.childNodesChanged = false;
    this.joinableNodesFound = false;
  }
  
  // -----------------------------------------------------------------------------------------------------------------
  
  /**
   * Diese Methode gibt die Node zurück, welche verändert wird.
   */
  protected AsgNode getNode() {
    return node;
  }
  
  
  
  /**
   * Wenn {@link #childNodesChanged()} == true, so wird mithilfe der
   * aktuellen Kindknoten eine neue Node erstellt und zurückgegeben;
   * andernfalls wird {@link #getNode()} zurückgegeben (keine Kopie).
   */
  protected AsgNode recreateNode() {
    // Unchanged children return the original instance and create no new node. Writing into the
    // array from getChildNodes() does not set the flag, so such edits are ignored here unless
    // updateChildNodes is called.
    return childNodesChanged
      ? (asg.createNode(node, childNodes))
      : node
    ;
  }
  
  
  
  /**
   * Diese Methode gibt die Anzahl an Kindknoten
   * zurück.
   * 
   * @return Anzahl an Kindknoten
   */
  protected int getNumberOfChildNodes() {
    return childNodes.length;
  }
  
  
  
  /**
   * Diese Methode gibt den Kindknoten an einer Stelle
   * <code>index</code> zurück.
   * 
   * @return Kindknoten an Stelle <code>index</code>
   */
  protected AsgNode getChildNode(int index) {
    return childNodes[index];
  }
  
  
  
  /**
   * Diese Methode gibt das Feld mit den Kindknoten zurück
   * (keine Kopie).
   * 
   * @return Feld mit Kindknoten
   */
  protected AsgNode[] getChildNodes() {
    // The returned array is the live working array. In-place edits do not mark the children as
    // changed.
    return childNodes;
  }
  
  
  
  /**
   * Diese Methode gibt zurück, ob die Kindknoten durch eine der
   * Methoden dieser Klasse verändert wurde.
   * 
   * @return true, wenn Kindknoten geändert wurden
   */
  protected boolean childNodesChanged() {
    return childNodesChanged;
  }
  
  
  
  /**
   * Diese Methode ändert die Kindknoten.
   * 
   * @param childNodes neue Kindknoten
   */
  protected void updateChildNodes(AsgNode[] childNodes) {
    // Stores the given array without copying it, so the caller must not change it afterwards.
    // Passing the same children still marks them as changed.
    this.childNodes = childNodes;
    this.childNodesChanged = true;
  }
  
  
  
  /**
   * Diese Methode ändert die Kindknoten.
   * 
   * @param childNodes neue Kindknoten
   */
  protected void updateChildNodes(List<AsgNode> childNodes) {
    updateChildNodes(AsgUtil.nodeListToArray(childNodes));
  }
  
  
  
  /**
   * Diese Methode gibt zurück, ob joinable Knoten gefunden wurden.
   * 
   * @return true, wenn joinable Knoten gefunden wurden
   */
  protected boolean joinableNodesFound() {
    return joinableNodesFound;
  }
  
  
  
  /**
   * Diese Methode vermerkt, ob joinable Knoten gefunden wurden;
   * ein einmal gesetzter Wert bleibt erhalten.
   * 
   * @param joinableNodesFound neue Info, ob joinable Knoten gefunden wurden
   */
  protected void updateJoinableNodesFound(boolean joinableNodesFound) {
    // The flag is sticky: once true, a later false leaves it true.
    this.joinableNodesFound |= joinableNodesFound;
  }
  
}
