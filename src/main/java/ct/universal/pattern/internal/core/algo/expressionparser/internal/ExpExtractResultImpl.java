/*
 * Holds the outcome of identifier extraction as two sets of names, one for variables and one for
 * functions. The constructor copies whatever collections it is given into its own hash sets, and
 * the getters hand out read-only views of those sets.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpExtractResult;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

class ExpExtractResultImpl implements ExpExtractResult
{
    private final Collection<String> variableIdentifiers;
    private final Collection<String> functionIdentifiers;

    /**
     * A null argument leaves the matching set empty, and duplicate names collapse because both
     * copies are hash sets.
     */
    protected ExpExtractResultImpl(Collection<String> variableIdentifiers, Collection<String> functionIdentifiers)
    {
        Check.mightBeNull(variableIdentifiers);
        Check.mightBeNull(functionIdentifiers);

        this.variableIdentifiers = new HashSet<>();
        this.functionIdentifiers = new HashSet<>();

        if (variableIdentifiers != null) {
            this.variableIdentifiers.addAll(variableIdentifiers);
        }

        if (functionIdentifiers != null) {
            this.functionIdentifiers.addAll(functionIdentifiers);
        }
    }

    @Override
    public Collection<String> getVariableIdentifiers()
    {
        return Collections.unmodifiableCollection(variableIdentifiers);
    }

    @Override
    public Collection<String> getFunctionIdentifiers()
    {
        return Collections.unmodifiableCollection(functionIdentifiers);
    }
}
