/*
 * Produces event keyword names for pattern phases. Each method asks the parser to create a keyword
 * object from the phase index, a phase type and an event type, then returns that object's name.
 * The methods differ only in the phase type and event type they pass.
 */
package ct.universal.pattern.internal.core.glue.providers;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.internal.core.algo.providers.PrvKeywordGenerator;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

public class PrvKeywordGeneratorImpl implements PrvKeywordGenerator {
    private final ExpressionParser expressionParser;

    public PrvKeywordGeneratorImpl(ExpressionParser expressionParser) {
        Check.checkNotNull(expressionParser);
        this.expressionParser = expressionParser;
    }

    @Override
    public String getDelayEndEventKeyword(int phaseIndex) {
        // The phase index goes to the parser unchecked, so whether a given index is accepted is up
        // to the parser.
        String ret = expressionParser.createUpEventKeyword(phaseIndex, UpEventKeyword.UpPhaseType.DELAY, UpEventKeyword.UpEventType.END_EVENT).getName();
        // A null name fails verification here rather than reaching callers that build code from
        // it.
        Verify.verifyNotNull(ret);
        return ret;
    }

    @Override
    public String getTriggerStartEventKeyword(int phaseIndex) {
        String ret = expressionParser.createUpEventKeyword(phaseIndex, UpEventKeyword.UpPhaseType.TRIGGER, UpEventKeyword.UpEventType.START_EVENT).getName();
        Verify.verifyNotNull(ret);
        return ret;
    }

    @Override
    public String getTriggerEndEventKeyword(int phaseIndex) {
        String ret = expressionParser.createUpEventKeyword(phaseIndex, UpEventKeyword.UpPhaseType.TRIGGER, UpEventKeyword.UpEventType.END_EVENT).getName();
        Verify.verifyNotNull(ret);
        return ret;
    }

    @Override
    public String getActionStartEventKeyword(int phaseIndex) {
        String ret = expressionParser.createUpEventKeyword(phaseIndex, UpEventKeyword.UpPhaseType.ACTION, UpEventKeyword.UpEventType.START_EVENT).getName();
        Verify.verifyNotNull(ret);
        return ret;
    }

    @Override
    public String getActionEndEventKeyword(int phaseIndex) {
        String ret = expressionParser.createUpEventKeyword(phaseIndex, UpEventKeyword.UpPhaseType.ACTION, UpEventKeyword.UpEventType.END_EVENT).getName();
        Verify.verifyNotNull(ret);
        return ret;
    }
}
