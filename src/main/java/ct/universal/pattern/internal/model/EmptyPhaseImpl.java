package ct.universal.pattern.internal.model;

import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.EmptyPhase;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.Parameter;
import ct.universal.pattern.model.UniversalPattern;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Phase with no expressions and no parameters, so keyword updates and reference checks do nothing.
 */
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class EmptyPhaseImpl extends PhaseImpl implements EmptyPhase {

	@Override
	public void updateUpEventKeywordsInExpressions(Map<UpEventKeyword, UpEventKeyword> oldUpEventKeywordToNewKeyword) {
		// nothing to do here, this Phase does not have any expressions
	}
	
	@Override
	protected void checkNoForwardReferences() {
		// nothing to check here, this Phase does not have any expressions that could forward-reference
	}
	

	@Override
	public List<Expression> getAllExpressions() {
		return Collections.emptyList();
	}

	/**
	 * Empty even for the place index and description, unlike basic phases.
	 */
	@Override
	public List<Parameter<?>> getAllParameters() {
		return Collections.emptyList();
	}

	/**
	 * This phase has no PhaseType of its own, so callers get null.
	 */
	@Override
	public UniversalPattern.PhaseType getType() {
		return null;
	}

}
