/*
 * Converts between AsgNode lists and arrays; a null list yields an empty array, never null, and
 * nodeArrayToList builds its list through CollectionUtil.newArrayListAddFew.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.List;

class AsgUtil {

    private AsgUtil() {}

    protected static AsgNode[] nodeListToArray(List<AsgNode> nodes) {
        if (nodes != null) {
            // The array is sized to the list, so toArray fills it and returns it.
            AsgNode nodesTmp[] = new AsgNode[nodes.size()];
            return nodes.toArray(nodesTmp);
        }
        return new AsgNode[0];
    }

    protected static List<AsgNode> nodeArrayToList(AsgNode... nodes) {
        return CollectionUtil.newArrayListAddFew(nodes);
    }
}
