package ct.universal.pattern;

import ct.universal.pattern.simobs.UpBasicCType;

import java.util.List;

/**
 * API for a class that compiles an expression string into a {@link CompiledExpressionFunction} (of another programming language)
 * and provides some tools for doing so
 * (like code-generation of functions, variable names, ...).
 * <p>
 * The generator does not have an own scope, but uses the one from the {@link ExpressionParser}.
 * The code generator calls {@link ExpressionParser#introduceUpEventKeyword} for the
 * conditional expressions. This way, backends of the level above
 * can find out which {@link UpEventKeyword}s were introduced during code-generation.
 * A {@link FunctionSignature} given to the {@link ExpressionCodeGenerator.CompiledExpressionFunction} must contain all
 * the keywords that are used in the expression.
 * <p>
 * At the beginning of the code generation, {@code beginCodeGeneration()} must be called.
 * At the end of the code generation, {@code endCodeGeneration} must be called and it must be ensured that the call will
 * happen always, even in case of an early-return or error.
 *
 */
public interface ExpressionCodeGenerator {


    /**
     * Call this before any other call here.
     *
     * @param wrapEvery256VarNamesInFunctions this is only to be used if you create more then ~256 variables
     *                                        in a function. If true, then you will have unreadable code; on the
     *                                        positive side, this is independent of the number of variables.
     */
    void beginCodeGeneration(boolean wrapEvery256VarNamesInFunctions);

    /**
     * Ensure that this method is called always (even in case of exceptions) after a code generation
     * (after every call of {@code beginCodeGeneration}.
     */
    void endCodeGeneration();


    /**
     * Returns type of a variable
     *
     * @param variableName the name of the variable
     * @return the Type of the variable
     */
    Type getVariableType(String variableName);

    /**
     * Returns signature (incl. parameter and return type) of a function
     *
     * @param functionName the name of the function
     * @return the FunctionSignature of the function
     */
    FunctionSignature getFunctionSignature(String functionName);


    /**
     * If the code we want to generate uses variables with the same name as {@link UpEventKeyword} eventually then
     * we can use this method to tell the code generator which variable must be used if this very
     * {@link UpEventKeyword} appears in an expression.
     * <b>Note: </b>This is solely a means for v2r to instruct this code generator implementation
     * how it should generate the code for a given {@link UpEventKeyword} and MUST NOT be used to restrict the allowed
     * variable names.
     *
     * @param keyword      the keyword for which the code generator shall replace its normal behaviour
     *                     (i.e. querying the simulation for event occurrence)
     *                     by reading the passed variable instead.
     * @param variableName the name of the variable that will be used for generating the code
     *                     whenever the given keyword is used in an expression.
     * @throws RuntimeException if the code generator is not allowed to   replace this keyword by a symbolic variable
     *                          or if the given replacingVariableName cannot be resolved.
     */
    void associateUpEventKeywordWithVariableName(String keyword, String variableName);


    /**
     * When a SkipToTime is active, then this method can be used to tell the code generator
     * which variable it must use whenever the UP-function "UP_OBSERVATION_CYCLE_STARTED" is used.
     * The variable must be of datatype boolean.
     *
     * @param variableName the name of the switch-to variable that will be used for
     *                     the up-function "UP_OBSERVATION_CYCLE_STARTED".
     * @throws RuntimeException this variables datatype is not boolean.
     */
    void associateUpObservationCycleStartedWithVariableName(String variableName);


    /**
     * <p>
     * This method <b> statically</b> computes the value of an expression and returns its value.
     * The expression must only consist of constant values.
     * <p>
     *
     * @return the result of the computation
     */
    Double computeExpression(String expression);


    /**
     * Clean up and remove the keywords, variables and functions that are registered by this generator.
     */
    void cleanUp();


    /*
     * Subclass the following classes if you subclass the {@link ExpressionCodeGenerator} interface.
     */


    /**
     * Encapsulates a compiled expression. It can produce the generated code of this compiled expression.
     */
    interface CompiledExpressionFunction {
        /**
         * Get return type of the generated function
         *
         * @return return type of the generated function
         */
        Type getReturnType();

        /**
         * Returns the actual content of the generated function.
         * It will return a block of sourcecode that will a bit more than a return-statement
         * (e.g. include a function-signature, some attributes, ...)
         * but not a complete file (e.g. no license, common imports, ...).
         *
         * @return the code the generated function
         */
        String getCode();
    }


    /**
     * This contains not much, because signature is completely D-side.
     * However, this might be useful to be included by the backend (i.e. all the way up) for code-generation.
     */
    interface FunctionSignature {

        /**
         * A function has only one return type. So it <i>has</i> a type.
         * This does not mean that the function itself <i>is</i> of that type, because functions still are non-first-order-objects in ~C.
         *
         * @return Returns the return type of this function. If can always be used as an operand for another function.
         */
        Type getReturnType();

        /**
         * Returns the types of the parameters in the right order.
         *
         * @return Returns a type for each parameter of this function, in an ordering that is to be used for parameters.
         */
        List<Type> getParameterTypes();

        /**
         * When we want to generate code which calls this function, we need to know how it is called.
         *
         * @return a non-null, non-empty string which can be used as a suffix for a function-call in code.
         */
        String getCodeName();
    }


    /**
     * The type in the D code that this type is representing.
     */
    interface Type {
        /**
         * Every type used by the generator, including the return and parameter types of a
         * FunctionSignature and a CompiledExpressionFunction, comes down to exactly one
         * UpBasicCType. Code emitted for an operand or a return value is chosen from this value,
         * not from the wrapping Type object.
         */
        UpBasicCType getUpBasicCType();
    }

}
