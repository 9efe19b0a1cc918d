// Stand-in for the outside package ct.observer (not part of this project): only what the project
// calls.
package ct.observer;

import ct.values.Value;

/**
 * The goal "variable == expected value".
 */
public class GoalImpl implements Goal {
    private final Variable variable;
    private final Value expectedValue;

    public GoalImpl(Variable variable, Value expectedValue) {
        this.variable = variable;
        this.expectedValue = expectedValue;
    }

    public Variable getVariable() {
        return variable;
    }

    @Override
    public String toString() {
        return variable.identifier() + " == " + expectedValue;
    }
}
