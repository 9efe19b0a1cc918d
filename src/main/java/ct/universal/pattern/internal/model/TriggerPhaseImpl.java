package ct.universal.pattern.internal.model;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.ActivationMode;
import ct.universal.pattern.model.Parameter;
import ct.universal.pattern.model.TriggerPhase;
import ct.universal.pattern.model.UniversalPattern;

import java.util.function.Supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The model class for trigger phases
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)

public class TriggerPhaseImpl extends FullPhaseImpl implements TriggerPhase {

	/**
	 * Constructor for serialization.
	 */
	protected TriggerPhaseImpl() {
	};

	public TriggerPhaseImpl(ExpressionParser expressionParser,
			Supplier<Parameter<ActivationMode>> activationModeParameterSupplier) {
		super(expressionParser, activationModeParameterSupplier);
	}

	@Override
	protected UpEventKeyword createStartEventKeyword(int newPlaceIndex) {
		return expressionParser.introduceUpEventKeyword(newPlaceIndex, UpEventKeyword.UpPhaseType.TRIGGER,
				UpEventKeyword.UpEventType.START_EVENT);
	}

	@Override
	protected UpEventKeyword createEndEventKeyword(Integer newPlaceIndex) {
		return expressionParser.introduceUpEventKeyword(newPlaceIndex, UpEventKeyword.UpPhaseType.TRIGGER,
				UpEventKeyword.UpEventType.END_EVENT);
	}

	@Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
		// Start and end keywords are registered only when a place index is set, so a phase without
		// a place gets neither. They go into the given parser, as the field may still hold the old
		// one.
		if (getPlaceIdx().getValue() != null) {
			expressionParser.introduceUpEventKeyword(getPlaceIdx().getValue(), UpEventKeyword.UpPhaseType.TRIGGER,
					UpEventKeyword.UpEventType.START_EVENT);
			expressionParser.introduceUpEventKeyword(getPlaceIdx().getValue(), UpEventKeyword.UpPhaseType.TRIGGER,
					UpEventKeyword.UpEventType.END_EVENT);
		}
		// The keywords are introduced before delegating, so they already exist in the parser when
		// the superclass step runs.
		super.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
	}

	@Override
	public UniversalPattern.PhaseType getType() {
		return UniversalPattern.PhaseType.TRIGGER;
	}

}
