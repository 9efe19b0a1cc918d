package ct.universal.pattern.internal.expressionparser;

import com.google.common.base.Objects;

import ct.universal.pattern.UpEventKeyword;

/**
 * Implements the UpEventKeyword to reference phase events in timing expressions.
 *
 *
 */
public class UpEventKeywordImpl implements UpEventKeyword {

	/*
	 * Members
	 */
	
	/** The phase ID of the phase that is referred by this event keyword */
	private int phaseID;
	
	/** The event type referenced by this event keyword */
	private UpEventType eventType;
	
	/** The phase type referenced by this event keyword */
	private UpPhaseType phaseType;
	
	
	/*
	 * Interface
	 */
	
	/**
	 * Creates a new event keyword instance for the given parameters.
	 * @param phaseID The phase ID of the phase this event should reference
	 * @param eventType The event which should be referenced
	 * @param phaseType The phase type of the phase which should be referenced
	 */
	public UpEventKeywordImpl(int phaseID, UpEventType eventType, UpPhaseType phaseType) {
		this.phaseID = phaseID;
		this.eventType = eventType;
		this.phaseType = phaseType;
	}

	
	@Override
	public String getName() {
		// "phase_<id>_<event type>" in lower case
		return ("phase_" + phaseID + "_" + eventType).toLowerCase();
	}


	@Override
	public int getReferencedPhaseID() {
		return this.phaseID;
	}


	@Override
	public UpEventType getKeywordType() {
		return this.eventType;
	}


	@Override
	public UpPhaseType getPhaseType() {
		return this.phaseType;
	}
	
	
	
	/*
	 * equals and hashCode
	 */
	
	@Override
	public boolean equals(Object other) {
		if(other == null || (other instanceof UpEventKeywordImpl) == false)
			return false;
		
		UpEventKeywordImpl o = (UpEventKeywordImpl) other;
		// All three fields take part in equality, and hashCode uses the same three so that hashed
		// collections stay consistent.
		return Objects.equal(o.eventType, eventType) &&
				Objects.equal(o.phaseType, phaseType) &&
				Objects.equal(o.phaseID, phaseID);
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(eventType, phaseType, phaseID);
	}
}
