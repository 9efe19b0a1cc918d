/*
 * Interface through which the algorithm generator turns expression strings into C or Python code.
 * Lookup methods give a variable's basic type, its Python name, an rtt path, and a function's
 * signature together with its code name. The associate methods record which variable stands for an
 * event keyword or for ObsCycleStarted. Each compile method returns a CompiledExpressionFunction.
 */
package ct.universal.pattern.internal.core.algo.providers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFactory;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionSignature;

public interface PrvExpressionCodeGenerator {

    CdtBasicType getVariableType(final String identifier);
    FunctionSignatureAndCodeName getFunctionSignatureAndCodeName(
            final CdtFactory cdtFactory,
            final String functionName);

    void associateEventKeywordWithVariableName(
            final String eventKeyword,
            final String variableName);
    void associateObsCycleStartedWithVariableName(final String variableName);

    String getPythonVariableName(final String identifier);
    String getPythonRttPath(final String variableName);

    CompiledExpressionFunction compileExpressionCFunction(
            final String expressionString,
            final String functionName);
    /**
     * The overflow function prefix and the first-argument text are forwarded unchecked to the
     * C expression generator.
     */
    CompiledExpressionFunction compileExpressionCFunctionWithOverflowChecks(
            final String expressionString,
            final String functionName,
            final String overflowFunctionPrefix,
            final String overflowFunctionFirstArgument);
    CompiledExpressionFunction compileExpressionPythonFunction(
            final String expressionString,
            final String functionName);


    /**
     * Result of a compile call: the generated function text together with its return type.
     */
    interface CompiledExpressionFunction {
        CdtBasicType getReturnType();
        String getCode();
    }

    /**
     * Pairs a function's signature with the name used for it in generated code.
     */
    interface FunctionSignatureAndCodeName {
        CdtFunctionSignature getFunctionSignature();
        String getCodeName();
    }
}
