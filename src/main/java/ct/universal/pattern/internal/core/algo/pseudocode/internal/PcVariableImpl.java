/*
 * Renders a pseudocode variable reference as C or Python text into a FormattedStringBuilder,
 * optionally wrapped in parentheses. The constructor checks the scope and name once, so the render
 * methods can rely on both. C output is the bare name. Python output adds a prefix and suffix
 * picked from the scope.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableScope;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

/**
 * Implementation of {@link PcVariable}.
 */
class PcVariableImpl extends PcAbstractExpression implements PcVariable {

    private final PcVariableScope variableScope;
    private final String name;

    
    
    /* Constructor */
    
    /**
     * Creates a variable with a specific name.
     */
    protected PcVariableImpl(FormattedStringService formattedStringService,
            PcVariableScope variableScope, String name) {
        
        super(formattedStringService);

        Check.checkNotNull(variableScope);
        // The name must pass Identifiers.fullIdentifierLooksOk, or construction fails in
        // Check.checkArgument.
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(name));

        this.variableScope = variableScope;
        this.name = name;
    }

    
    
    /* Methods */
    
    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
        Check.checkNotNull(formattedStringBuilder);
        
        // The opening and closing parentheses use the same flag, so the output is always balanced.
        formattedStringBuilder.appendConditionally(requireParenthesis, "(");
        formattedStringBuilder.append(name);
        formattedStringBuilder.appendConditionally(requireParenthesis, ")");
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
        Check.checkNotNull(formattedStringBuilder);
        
        formattedStringBuilder.appendConditionally(requireParenthesis, "(");
        // The prefix and suffix cases do not overlap, so at most one applies. For example, name
        // "x" gives "self.x" for EXTERN, "x.Value" for GLOBAL_VALUE and plain "x" for any other
        // scope.
        formattedStringBuilder.append(variablePrefix() + name + variableSuffix());
        formattedStringBuilder.appendConditionally(requireParenthesis, ")");
    }
    
    /**
     * NONLOCAL falls through to EXTERN, so both get "self." and every other scope gets an empty
     * prefix.
     */
    private String variablePrefix() {
        switch (variableScope) {
            case NONLOCAL:
            case EXTERN: {
                return "self.";
            }
            default: {
                return "";
            }
        }
    }
    
    private String variableSuffix() {
        return variableScope == PcVariableScope.GLOBAL_VALUE ? ".Value" : "";
    }

}
