/*
 * Phase contract joining the public basic phase with internal phase and parser access, and
 * requiring keyword remapping inside its expressions.
 */
package ct.universal.pattern.internal.model;

import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.BasicPhase;

import java.util.Map;

public interface BasicPhaseExt extends BasicPhase, PhaseExt, HasExpressionParser {
	
	@Override
	void updateUpEventKeywordsInExpressions(Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword);
}
