/*
 * Coverage goal that, beyond the variable and expected value kept by GoalImpl, records the goal
 * metric, the phase it came from, and the abstract and frontend forms of its expression. The phase
 * index and phase part are stored as separate fields and combined into an Origin on request.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.observer.GoalImpl;
import ct.observer.Variable;
import ct.universal.pattern.obs.UpRcGoalMetric;
import ct.universal.pattern.observergeneration.UpBooleanExpressions;
import ct.universal.pattern.observergeneration.UpCoverageGoal;
import ct.values.Value;

import java.util.Objects;

// JavaDoc is in interface
public class UpCoverageGoalImpl extends GoalImpl implements UpCoverageGoal {
   
    private String phaseIndex;
    private UpBooleanExpressions phasePart;
    private String frontendExpression;
    private UpRcGoalMetric goalMetric;
    private String abstractExpression;
   
    /**
     * Value object for a goal's origin; as an inner class, each instance also holds a reference to
     * the goal that created it.
     */
    public class OriginImpl implements UpCoverageGoal.Origin{
        
        private final String phaseIndex;
        private final UpBooleanExpressions phasePart;
        
        public OriginImpl(final String phaseIndex, final UpBooleanExpressions phasePart){
            this.phaseIndex = phaseIndex;
            this.phasePart = phasePart;
        }

        @Override
        public String getPhaseIndex() {
            return phaseIndex;
        }

        @Override
        public UpBooleanExpressions getPhasePart() {
            return phasePart;
        }
        
        /**
         * Equal when the other object is an instance of this class with equal phase index and
         * phase part; hashCode uses the same two fields, so the two agree.
         */
        @Override
        public boolean equals(Object obj) {
            if(!getClass().isInstance(obj))     return false;
            OriginImpl other = (OriginImpl) obj;
            return phaseIndex.equals(other.phaseIndex) && phasePart.equals(other.phasePart);
        }
        
        @Override
        public int hashCode() {
            return Objects.hash(phaseIndex, phasePart);
        }
        
    }
    
    /**
     * The variable and expected value go to GoalImpl; the other arguments are stored here as
     * given.
     */
    public UpCoverageGoalImpl(final Variable variable, 
                              final Value expectedValue,
                              final UpRcGoalMetric goalMetric,
                              final String phaseIndex,
                              final UpBooleanExpressions phasePart,
                              final String abstractExpression,
                              final String frontendExpression) {
        super(variable, expectedValue);
        this.goalMetric = goalMetric;
        this.phaseIndex = phaseIndex;
        this.phasePart = phasePart;
        this.abstractExpression = abstractExpression;
        this.frontendExpression = frontendExpression;
    }

    /**
     * Builds a new Origin on every call; two calls return distinct objects that are still equal by
     * equals and hashCode.
     */
    @Override
    public Origin getOrigin() {
        return new OriginImpl(phaseIndex, phasePart);
    }
   
    @Override
    public String getFrontendExpression() {
        return frontendExpression;
    }
    
    @Override
    public String getAbstractExpression() {
        return abstractExpression;
    }

    @Override
    public UpRcGoalMetric getGoalMetric() {
        return goalMetric;
    }
}
