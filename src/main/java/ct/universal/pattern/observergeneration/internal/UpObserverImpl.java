/*
 * Extends the shared observer implementation with requirement coverage data: the coverage type,
 * target and metric, flags describing what the generated code contains, a set of coverage goals
 * and an overflow variable. Each value is filled by its setter, and until then the references are
 * null and the flags false. getAllGoals joins the goals from the parent class with the coverage
 * goals.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.codebase.CodeBase;
import ct.observer.Goal;
import ct.observer.Observer;
import ct.observer.Variable;
import ct.universal.pattern.observergeneration.UpCoverageGoal;
import ct.universal.pattern.observergeneration.UpObserver;
import ct.universal.pattern.observergeneration.UpObserverGenerator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UpObserverImpl extends UpObserverSharedImpl implements UpObserver
{

    private UpObserverGenerator.RequirementCoverageType coverageType;
    private UpObserverGenerator.RequirementCoverageTarget coverageTarget;
    private UpObserverGenerator.RequirementCoverageMetric coverageMetric;
    private boolean hasExpressionSignals;
    private boolean hasRawExpressionSignals;
    private boolean usesOptimizedCode;
    /**
     * A HashSet, so a goal equal to one already present is not added again.
     */
    private Set<UpCoverageGoal> coverageGoals = new HashSet<UpCoverageGoal>();
    private Variable overflowVariable;

    public UpObserverImpl(CodeBase codebase, Set<Observer> observers)
    {
        super(codebase, observers);
    }

    @Override
    public UpObserverGenerator.RequirementCoverageTarget getCoverageTarget()
    {
        return this.coverageTarget;
    }

    public void setCoverageTarget(UpObserverGenerator.RequirementCoverageTarget coverageTarget)
    {
        this.coverageTarget = coverageTarget;
    }

    @Override
    public UpObserverGenerator.RequirementCoverageMetric getCoverageMetric()
    {
        return this.coverageMetric;
    }

    public void setCoverageMetric(UpObserverGenerator.RequirementCoverageMetric coverageMetric)
    {
        this.coverageMetric = coverageMetric;
    }

    @Override
    public UpObserverGenerator.RequirementCoverageType getCoverageType()
    {
        return this.coverageType;
    }

    public void setCoverageType(UpObserverGenerator.RequirementCoverageType coverageType)
    {
        this.coverageType = coverageType;
    }

    @Override
    public boolean hasExpressionSignals()
    {
        return hasExpressionSignals;
    }

    public void setHasExpressionSignals(boolean hasExpressionSignals)
    {
        this.hasExpressionSignals = hasExpressionSignals;
    }

    @Override
    public boolean hasRawExpressionSignals()
    {
        return hasRawExpressionSignals;
    }

    public void setHasRawExpressionSignals(boolean hasRawExpressionSignals)
    {
        this.hasRawExpressionSignals = hasRawExpressionSignals;
    }

    @Override
    public boolean usesOptimizedCode()
    {
        return usesOptimizedCode;
    }

    public void setUsesOptimizedCode(boolean usesOptimizedCode)
    {
        this.usesOptimizedCode = usesOptimizedCode;
    }

    @Override
    public Set<UpCoverageGoal> getRequirementCoverageGoals()
    {
        // Read-only view of the live set: goals added later appear in it, but callers cannot add
        // or remove through it.
        return Collections.unmodifiableSet(this.coverageGoals);
    }

    public void addRequirementCoverageGoal(UpCoverageGoal goal)
    {
        this.coverageGoals.add(goal);
    }

    @Override
    public Collection<Goal> getAllGoals()
    {
        // Builds a new set on each call, so the caller may change it freely; goals that are equal
        // across the parent's collection and coverageGoals appear once, and the result has no
        // defined order.
        Set<Goal> allGoals = new HashSet<Goal>();
        allGoals.addAll(super.getAllGoals());
        allGoals.addAll(this.coverageGoals);
        return allGoals;
    }

    /**
     * Nothing else in this class sets the field, so getOverflowVariable returns null unless this
     * was called.
     */
    public void setOverflowVariable(Variable overflowVariable)
    {
        this.overflowVariable = overflowVariable;
    }

    @Override
    public Variable getOverflowVariable()
    {
        return this.overflowVariable;
    }
}
