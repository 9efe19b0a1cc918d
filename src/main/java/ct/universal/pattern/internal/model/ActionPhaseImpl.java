/*
 * Models an action phase: it inherits the full phase behaviour and supplies parser keywords tagged
 * ACTION, one start-event and one end-event keyword per place index. The superclass calls the two
 * factory methods when the place changes. The after-load hook registers both keywords before
 * handing control to the superclass. Its type is reported as ACTION.
 */
package ct.universal.pattern.internal.model;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.ActionPhase;
import ct.universal.pattern.model.ActivationMode;
import ct.universal.pattern.model.Parameter;
import ct.universal.pattern.model.UniversalPattern;

import java.util.function.Supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ActionPhaseImpl extends FullPhaseImpl implements ActionPhase{
	
	// needed for the deserialization
	protected ActionPhaseImpl() { }
	
	public ActionPhaseImpl(ExpressionParser expressionParser, Supplier<Parameter<ActivationMode>> activationModeParameterSupplier) {
		super(expressionParser, activationModeParameterSupplier);
	}
	
	@Override
	protected UpEventKeyword createStartEventKeyword(int newPlaceIndex) {
		return expressionParser.introduceUpEventKeyword(newPlaceIndex, UpEventKeyword.UpPhaseType.ACTION, UpEventKeyword.UpEventType.START_EVENT);
	}
	
	@Override
	protected UpEventKeyword createEndEventKeyword(Integer newPlaceIndex) {
		return expressionParser.introduceUpEventKeyword(newPlaceIndex, UpEventKeyword.UpPhaseType.ACTION, UpEventKeyword.UpEventType.END_EVENT);
	}
	
	@Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
		// Both keywords are introduced before the superclass re-initializes, so they are already
		// in the parser when its expressions are processed; a phase with no place index gets none.
		if (getPlaceIdx().getValue() != null) {
			expressionParser.introduceUpEventKeyword(getPlaceIdx().getValue(), UpEventKeyword.UpPhaseType.ACTION, UpEventKeyword.UpEventType.START_EVENT);
			expressionParser.introduceUpEventKeyword(getPlaceIdx().getValue(), UpEventKeyword.UpPhaseType.ACTION, UpEventKeyword.UpEventType.END_EVENT);
		}
		super.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
	}
	
	@Override
	public UniversalPattern.PhaseType getType() {
		return UniversalPattern.PhaseType.ACTION;
	}
}
