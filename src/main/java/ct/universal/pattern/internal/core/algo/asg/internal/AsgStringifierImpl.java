/*
 * Produces the text of an ASG node. The String overload wraps a fresh StringBuilder around the
 * appending overload. Each call builds a new AsgStringifyHelper over the asg, the settings fixed
 * at construction and the target builder, so no output state carries over between calls.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifier;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettings;
import ct.universal.pattern.internal.core.algo.util.Check;

class AsgStringifierImpl implements AsgStringifier {

    private final Asg asg;
    private final AsgStringifySettings settings;

    protected AsgStringifierImpl(Asg asg, AsgStringifySettings settings) {
        Check.checkNotNull(asg);
        Check.mightBeNull(settings);
        this.asg = asg;
        // The argument may be null; the asg's builder supplies the settings actually stored.
        this.settings = asg.createStringifySettingsBuilder(settings);
    }

    @Override
    public String stringifyNode(AsgNode node) {
        Check.checkNotNull(node);
        final StringBuilder stringBuilder = new StringBuilder();
        stringifyNode(node, stringBuilder);
        return stringBuilder.toString();
    }

    @Override
    public void stringifyNode(AsgNode node, StringBuilder stringBuilder) {
        Check.checkNotNull(node);
        Check.checkNotNull(stringBuilder);
        new AsgStringifyHelper(asg, settings, stringBuilder).stringifyNode(node);
    }
}
