package ct.universal.pattern.internal.model;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.internal.listeners.ErrorHandlerImpl;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.Parameter;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base class for phases.
 */
@XmlRootElement
@XmlSeeAlso({ BasicPhaseImpl.class })
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class PhaseImpl implements PhaseExt {

	/**
	 * Notifies listeners about modifications to this phase.
	 */
	@XmlTransient
	private final ErrorHandlerImpl errorHandler = new ErrorHandlerImpl(this);

	// A collapsed place index has no default, so getValue returns null for it.
	protected static final DefaultValueProvider<Integer> DEFAULT_PROVIDER_PLACE_IDX = () -> {
		return null;
	};

	// Built with a null initial value, so it starts EXPANDED_UNDEFINED and flags its rule until
	// set or unset. Being transient, it starts that way after loading too.
	@XmlTransient
	private ParameterImpl<Integer> placeIdx = new ParameterImpl<>(null, DEFAULT_PROVIDER_PLACE_IDX);

	@XmlElement
	private ParameterImpl<String> description = new ParameterImpl<>(() -> "");

	/**
	 * No-args constructor for JaXB
	 */
	protected PhaseImpl() {
		initializePhaseImpl();
	}

	protected final void initializePhaseImpl() {
		placeIdx.setDefaultProvider(DEFAULT_PROVIDER_PLACE_IDX);
		description.setDefaultProvider(() -> "");
	}

	@Override
	public ErrorHandlerImpl getErrorHandler() {
		return errorHandler;
	}

	@Override
	public Parameter<Integer> getPlaceIdx() {
		return placeIdx;
	}

	@Override
	public ParameterImpl<String> getDescription() {
		return description;
	}

	@Override
	abstract public void updateUpEventKeywordsInExpressions(Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword);

    @Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {		
		if (!onlyReparse) {
			initializePhaseImpl();
		}
		placeIdx.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
	}

	/**
	 * Unsets the placeIdx param.
	 * 
	 * @param keepEvents If <code>true</code>, the map will be empty and all keyword references remain the same. If
	 *                   <code>false</code>, the map is provided by {@link #updateKeywordsInExpressionParser()}.
	 * @return The map argument of {@link #updateUpEventKeywordsInExpressions(Map)}
	 */
	@Override
	public Map<UpEventKeyword, UpEventKeyword> unsetPlaceIdx(boolean keepEvents) {
		// The index is collapsed before the keyword map is computed, so
		// updateKeywordsInExpressionParser sees it unset.
		placeIdx.collapseToDefault();
		if (keepEvents) {
			return new HashMap<>();
		} else {
			return updateKeywordsInExpressionParser();
		}
	}

	/**
	 * Sets the placeIdx param.
	 * 
	 * @param newPlaceIndex The new place index, must be positive.
	 * @return The map argument of {@link #updateUpEventKeywordsInExpressions(Map)}
	 */
	@Override
	public Map<UpEventKeyword, UpEventKeyword> setPlaceIdx(int newPlaceIndex) {
		// Place indices start at 1. Zero or a negative value throws IllegalArgumentException.
		Preconditions.checkArgument(newPlaceIndex > 0);

		// The index is stored before the keyword map is computed, so the override sees the new
		// value.
		placeIdx.setValue(newPlaceIndex);
		return updateKeywordsInExpressionParser();
	}
	
	/**
	 * Can be implemented by overriders to update the expression parser after the place index changed. Default is a
	 * no-op.
	 * 
	 * @return The keyword replacements; empty by default.
	 */
	protected Map<UpEventKeyword, UpEventKeyword> updateKeywordsInExpressionParser() {
		return new HashMap<>();
	}


	@ConsistencyRule
	abstract protected void checkNoForwardReferences();


	@Override
	public void setDescriptionValue(String description) {
		// An empty string collapses the description. A null argument throws NullPointerException.
		if (description.isEmpty()) {
			this.description.collapseToDefault();
		} else {
			this.description.expandUndefined();
			this.description.setValue(description);
		}
	}
}
