// Stand-in for the outside package ct.observer (not part of this project): only what the project
// calls. It keeps what the generator sets; it offers no getters beyond getAllGoals().
package ct.observer;

import ct.codebase.CodeBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The generic part of an observer: its code base, the observers it uses, its name, its eval and
 * reset functions, its translation units and its main goals.
 */
public abstract class ObserverImpl implements Observer {
    private final CodeBase codeBase;
    private final Set<Observer> usedObservers;
    private String name;
    private String evalFunction;
    private String resetFunction;
    private String mainTranslationUnit;
    private final Set<String> additionalUnits = new LinkedHashSet<>();
    private Goal violationGoal;
    private Goal notViolatedInvariant;

    protected ObserverImpl(CodeBase codeBase, Set<Observer> usedObservers) {
        this.codeBase = codeBase;
        this.usedObservers = new LinkedHashSet<>(usedObservers);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObserverEvalFunction(String evalFunction) {
        this.evalFunction = evalFunction;
    }

    public void setObserverResetFunction(String resetFunction) {
        this.resetFunction = resetFunction;
    }

    public void setMainTranslationUnit(String mainTranslationUnit) {
        this.mainTranslationUnit = mainTranslationUnit;
    }

    public void addAdditionalUnits(Collection<String> units) {
        additionalUnits.addAll(units);
    }

    public void setObserverViolationGoal(Goal violationGoal) {
        this.violationGoal = violationGoal;
    }

    public void setObserverNotViolatedInvariant(Goal notViolatedInvariant) {
        this.notViolatedInvariant = notViolatedInvariant;
    }

    /**
     * The violation goal and the not-violated invariant, each when it is set.
     */
    @Override
    public Collection<Goal> getAllGoals() {
        List<Goal> goals = new ArrayList<>();
        if (violationGoal != null) {
            goals.add(violationGoal);
        }
        if (notViolatedInvariant != null) {
            goals.add(notViolatedInvariant);
        }
        return goals;
    }
}
