/*
 * Internal phase type combining FullPhase and BasicPhaseExt that redeclares the keyword update
 * taking an old-to-new UpEventKeyword map.
 */
package ct.universal.pattern.internal.model;

import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.FullPhase;

import java.util.Map;

public interface FullPhaseExt extends FullPhase, BasicPhaseExt {

    /** {@inheritDoc}. */
    @Override
    public void updateUpEventKeywordsInExpressions(
            final Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword);

}
