/*
 * Base of every phase kind: holds the partial identifier, end event, exit condition and keyword
 * map common to delays, triggers and actions, and validates each on construction. The string form
 * is built by creating a fresh builder and handing it to the abstract builder overload, so the
 * text layout lives entirely in the subclasses.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

abstract class GpPhaseImpl implements GpPhase {
    private final String partialIdentifier;
    private final GpExpressionBool endEvent;
    private final GpExpressionBool exitCondition;
    private final GpKeywordMap keywordMap;
    /**
     * Protected so subclasses can reach the service; here it is used only to create the builder
     * for the string form.
     */
    protected final FormattedStringService formattedStringService;

    protected GpPhaseImpl(String partialIdentifier, GpExpressionBool endEvent, GpExpressionBool exitCondition, GpKeywordMap keywordMap, FormattedStringService formattedStringService) {
	// Identifiers.partialIdentifierLooksOk decides what counts as a valid identifier. The pattern
	// also requires these identifiers to be unique across its phases.
	Check.checkArgument(Identifiers.partialIdentifierLooksOk(partialIdentifier));
	Check.checkNotNull(endEvent);
	// The type tag must be END_EVENT, so a boolean expression meant for another role cannot be
	// stored here.
	Check.checkArgument(endEvent.getType() == GpExpressionBoolType.END_EVENT);
	Check.checkNotNull(exitCondition);
	Check.checkArgument(exitCondition.getType() == GpExpressionBoolType.EXIT_CONDITION);
	Check.checkNotNull(keywordMap);
	Check.checkNotNull(formattedStringService);
	this.partialIdentifier = partialIdentifier;
	this.endEvent = endEvent;
	this.exitCondition = exitCondition;
	this.keywordMap = keywordMap;
	this.formattedStringService = formattedStringService;
    }
	 
    @Override
    public String getPartialIdentifier() {
	return partialIdentifier;
    }

    @Override
    public GpExpressionBool getEndEvent() {
	return endEvent;
    }
	
    @Override
    public GpExpressionBool getExitCondition() {
	return exitCondition;
    }
	
    @Override
    public GpKeywordMap getKeywordMap() {
	return keywordMap;
    }
	
    @Override
    public String getFormattedString() {
	// Starts a new builder instead of sharing the pattern's, so the phase is rendered on its own,
	// outside any enclosing nesting.
	FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
	getFormattedString(formattedStringBuilder);
	return formattedStringBuilder.toString();
    }
	
    @Override
    public abstract void getFormattedString(FormattedStringBuilder formattedStringBuilder);

}
