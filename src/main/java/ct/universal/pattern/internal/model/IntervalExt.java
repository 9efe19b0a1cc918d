package ct.universal.pattern.internal.model;

import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.Interval;

import java.util.Map;

/**
 * <p>
 * Interval for internal use. Adds the {@link ErrorHandler} functionality and more operations.
 *
 * @param <T> Type of expression as encapsulated by {@link TerminalParameter} and {@link Expression}.
 */
public interface IntervalExt<T> extends Interval<T>, HasErrorHandlerExt, RecursivelyInitializable {
    
    /**
     * Replaces references to UpEventKeywords in expressions included in the current object with the new UpEventKeywords which replaces
     * the old, referencing its id. See {@link Expression#updateUpEventKeywords(Map<UpEventKeyword, UpEventKeyword>)}.
     *
     * @param oldEventKeywordToNewEventKeyword
     */
    public void updateUpEventKeywords(final Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword);
    
    /** Sets the expanded flag of the interval to true. See {@link Interval#isExpanded()}. */
    public void expand();
    
    /** Sets lower and upper bound to the value of the old upper bound. Sets expanded to false. */
    public void collapseAndSetBothBoundsToUpper();

}
