/*
 * Adapts one external expression code generator, either the C or the Python kind, to the internal
 * provider interface. It translates the generator's types into CdtBasicType and wraps its results
 * in small immutable holders. The constructor keeps the chosen backend twice: once in the shared
 * ExpressionCodeGenerator field and once in its language-specific field. Type lookups, function
 * signatures and keyword associations go through the shared field whichever backend is present.
 * The C compile methods and the Python name and path methods need their own backend and fail a
 * state check on an instance built for the other language. Each public method checks its
 * arguments, calls the backend, verifies the result is not null, then translates it.
 */
package ct.universal.pattern.internal.core.glue.providers;

import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.ExpressionCodeGenerator;
import ct.universal.pattern.ExpressionPythonCodeGenerator;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFactory;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionAnnotation;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionSignature;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.glue.enummappers.EmpBasicType;

import java.util.ArrayList;
import java.util.List;

public class PrvExpressionCodeGeneratorImpl implements PrvExpressionCodeGenerator {
    /**
     * Always set to whichever backend was passed; the methods common to both languages use only
     * this field.
     */
    private final ExpressionCodeGenerator expressionCodeGenerator;
    /**
     * Null when built with a Python backend; the C compile methods check this with
     * checkStateNotNull before use.
     */
    private final ExpressionCCodeGenerator expressionCCodeGenerator;
    /**
     * Null when built with a C backend; the Python-only methods check this before use.
     */
    private final ExpressionPythonCodeGenerator expressionPythonCodeGenerator;


    // exactly one of the two generators must be given
    public PrvExpressionCodeGeneratorImpl(ExpressionCCodeGenerator expressionCCodeGenerator, ExpressionPythonCodeGenerator expressionPythonCodeGenerator) {
        // Comparing the two null tests works as an exclusive or: the check passes when exactly one
        // argument is non-null, and rejects both null or both set.
        Check.checkArgument((expressionCCodeGenerator == null) != (expressionPythonCodeGenerator == null));
        // A local variable lets each branch choose the backend while the final shared field is
        // assigned in one place below.
        ExpressionCodeGenerator expressionCodeGenerator;
        if (expressionCCodeGenerator != null) {
            expressionCodeGenerator = expressionCCodeGenerator;
            this.expressionCCodeGenerator = expressionCCodeGenerator;
            this.expressionPythonCodeGenerator = null;
        } else {
            expressionCodeGenerator = expressionPythonCodeGenerator;
            this.expressionCCodeGenerator = null;
            this.expressionPythonCodeGenerator = expressionPythonCodeGenerator;
        }
        this.expressionCodeGenerator = expressionCodeGenerator;
    }


    @Override
    public CdtBasicType getVariableType(String variableName) {
        Check.checkNotNull(variableName);
        // The backend lookup runs once for the debug hook and again for the returned value.
        debugVariableType(variableName, expressionCodeGenerator.getVariableType(variableName));
        return translateType(expressionCodeGenerator.getVariableType(variableName));
    }

    @Override
    public FunctionSignatureAndCodeName getFunctionSignatureAndCodeName(CdtFactory cdtFactory, String functionName) {
        Check.checkNotNull(cdtFactory);
        // Function names must pass fullIdentifierLooksOk, whereas the variable-name methods below
        // use the dotted-identifier check.
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(functionName));
        ExpressionCodeGenerator.FunctionSignature upFunctionSignature = expressionCodeGenerator.getFunctionSignature(functionName);
        // A backend that does not know the function fails here with a verification error instead
        // of a null pointer further on.
        Verify.verifyNotNull(upFunctionSignature);
        debugFunctionSignature(functionName, upFunctionSignature);

        // The annotation is a fresh one from the factory; nothing from the backend signature is
        // copied into it.
        CdtFunctionAnnotation annotation = cdtFactory.createFunctionAnnotation();
        CdtBasicType returnType = translateType(upFunctionSignature.getReturnType());
        List<CdtBasicType> parameterTypes = new ArrayList<>();
        // Parameter types are translated in order, so position i of the result matches position i
        // of the backend signature; no parameters gives an empty list.
        for (ExpressionCodeGenerator.Type type : upFunctionSignature.getParameterTypes()) {
            parameterTypes.add(translateType(type));
        }
        // The code name comes from the backend, not from functionName, and the holder rejects a
        // null one.
        return new FunctionSignatureAndCodeNameImpl(
                cdtFactory.createFunctionSignature(annotation, returnType, parameterTypes),
                upFunctionSignature.getCodeName());
    }

    @Override
    public void associateEventKeywordWithVariableName(String keyword, String variableName) {
        Check.checkNotNull(keyword);
        // Variable names here may be dotted, for example a member path, because
        // fullDotIdentifierLooksOk is used.
        Check.checkArgument(Identifiers.fullDotIdentifierLooksOk(variableName));
        expressionCodeGenerator.associateUpEventKeywordWithVariableName(keyword, variableName);
    }

    @Override
    public void associateObsCycleStartedWithVariableName(String variableName) {
        Check.checkArgument(Identifiers.fullDotIdentifierLooksOk(variableName));
        expressionCodeGenerator.associateUpObservationCycleStartedWithVariableName(variableName);
    }

    @Override
    public String getPythonVariableName(String variableName) {
        // Python-only: on an instance built with a C backend this fails the state check.
        Check.checkStateNotNull(expressionPythonCodeGenerator);
        return expressionPythonCodeGenerator.getPythonVariableName(variableName);
    }

    @Override
    public String getPythonRttPath(String variableName) {
        Check.checkStateNotNull(expressionPythonCodeGenerator);
        return expressionPythonCodeGenerator.getPythonRttPath(variableName);
    }

    @Override
    public CompiledExpressionFunction compileExpressionCFunction(String expressionString, String functionName) {
        Check.checkNotNull(expressionString);
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(functionName));
        // C-only: an instance built with a Python backend fails this state check.
        Check.checkStateNotNull(expressionCCodeGenerator);
        ExpressionCodeGenerator.CompiledExpressionFunction upCompiledExpressionFunction =
                expressionCCodeGenerator.compileExpressionCFunction(expressionString, functionName);
        Verify.verifyNotNull(upCompiledExpressionFunction);
        return new CompiledExpressionFunctionImpl(translateType(upCompiledExpressionFunction.getReturnType()), upCompiledExpressionFunction.getCode());
    }

    @Override
    public CompiledExpressionFunction compileExpressionCFunctionWithOverflowChecks(String expressionString, String functionName,
                                                                                   String overflowFunctionPrefix, String overflowFunctionFirstArgument) {
        Check.checkNotNull(expressionString);
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(functionName));
        Check.checkStateNotNull(expressionCCodeGenerator);
        ExpressionCodeGenerator.CompiledExpressionFunction upCompiledExpressionFunction =
                expressionCCodeGenerator.compileExpressionCFunctionWithOverflowChecks(expressionString, functionName, overflowFunctionPrefix, overflowFunctionFirstArgument);
        Verify.verifyNotNull(upCompiledExpressionFunction);
        return new CompiledExpressionFunctionImpl(translateType(upCompiledExpressionFunction.getReturnType()), upCompiledExpressionFunction.getCode());
    }

    @Override
    public CompiledExpressionFunction compileExpressionPythonFunction(String expressionString, String functionName) {
        Check.checkNotNull(expressionString);
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(functionName));
        // Python-only, mirroring the C compile methods above.
        Check.checkStateNotNull(expressionPythonCodeGenerator);
        ExpressionCodeGenerator.CompiledExpressionFunction upCompiledExpressionFunction =
                expressionPythonCodeGenerator.compileExpressionPythonFunction(expressionString, functionName);
        Verify.verifyNotNull(upCompiledExpressionFunction);
        return new CompiledExpressionFunctionImpl(translateType(upCompiledExpressionFunction.getReturnType()), upCompiledExpressionFunction.getCode());
    }


    /**
     * The backend type is reduced to its basic C type and mapped by EmpBasicType, so Python and C
     * backends both report types in C basic-type terms.
     */
    private static CdtBasicType translateType(ExpressionCodeGenerator.Type type) {
        return EmpBasicType.translate(type.getUpBasicCType());
    }

    /**
     * Immutable pair returned by getFunctionSignatureAndCodeName; both parts are checked non-null
     * at construction.
     */
    private static final class FunctionSignatureAndCodeNameImpl implements FunctionSignatureAndCodeName {
        private final CdtFunctionSignature functionSignature;
        private final String codeName;

        private FunctionSignatureAndCodeNameImpl(CdtFunctionSignature functionSignature, String codeName) {
            Check.checkNotNull(functionSignature);
            Check.checkNotNull(codeName);
            this.functionSignature = functionSignature;
            this.codeName = codeName;
        }

        @Override
        public CdtFunctionSignature getFunctionSignature() {
            return functionSignature;
        }

        @Override
        public String getCodeName() {
            return codeName;
        }
    }

    /**
     * Immutable result of the compile methods; the return type and the generated code text must
     * both be non-null.
     */
    private static final class CompiledExpressionFunctionImpl implements CompiledExpressionFunction {
        private final CdtBasicType returnType;
        private final String code;

        private CompiledExpressionFunctionImpl(CdtBasicType returnType, String code) {
            Check.checkNotNull(returnType);
            Check.checkNotNull(code);
            this.returnType = returnType;
            this.code = code;
        }

        @Override
        public CdtBasicType getReturnType() {
            return returnType;
        }

        @Override
        public String getCode() {
            return code;
        }
    }


    private final static boolean logDebugOccurringNames = false;
    private final static String logPrefix = "PROVIDERS: ";
    /**
     * Combines the "PROVIDERS: " prefix with this class to label debug log lines.
     */
    private final static String logFullPrefix = TinyLogger.combinePrefix(logPrefix, PrvExpressionCodeGeneratorImpl.class);
    private final static TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);

    private static void debugVariableType(String variableName, ExpressionCodeGenerator.Type variableType) {
    }

    private static void debugFunctionSignature(String functionName, ExpressionCodeGenerator.FunctionSignature functionSignature) {
    }
}
