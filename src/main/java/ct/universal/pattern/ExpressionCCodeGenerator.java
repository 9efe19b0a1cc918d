package ct.universal.pattern;

/**
 * Backend for generating C code during v2r-code-export.
 * (Ansi 99) C code generation is fully supported.
 *
 */
public interface ExpressionCCodeGenerator extends ExpressionCodeGenerator {

    /**
     * Given an expression, this method returns an ExpressionCodeGenerator.CompiledExpressionFunction
     * which can produce (Ansi 99-C) code for a function evaluating the expression.
     * The function will be public and will not access any externally defined variables or
     * functions.
     * The produced code will not contain any sign like curly braces or extra semicolons.
     * It will only contain the return statement(s)
     * that computes and returns the value of the expression.
     *
     * For example, a valid return value is:
     *
     *  - given expression: "2+3"
     *  - given functionName: function1
     *  - the code is, for instance:
     *
     *      double function1() {
     *          return 5;
     *      }
     *
     * Only supports UP-Events if constant integer values ar used in the expression.
     *
     *
     * @param expression The expression to be translated into code.
     * @param functionName the name of the function inside the generated code.
     * @return An object which can produce code for this expression.
     * @throws RuntimeException if anything went awfully wrong during code generation.
     */
    CompiledExpressionFunction compileExpressionCFunction(String expression, String functionName);

    /**
     * Given an expression, this method returns an ExpressionCodeGenerator.CompiledExpressionFunction
     * which can produce (Ansi 99-C) code for a function evaluating the expression including overflow checks.
     * The function will be public and will not access any externally defined variables or
     * functions.
     * The produced code will not contain any sign like curly braces or extra semicolons.
     * It will only contain the return statement(s)
     * that computes and returns the value of the expression.
     *
     * For example, a valid return value is:
     *
     *  - given expression: "2+3"
     *  - given functionName: function1
     *  - the code is, for instance:
     *
     *        double function1() {
     *           if(...) {
     *              setErrorOccured(1);
     *              return 0xFFAA
     *           } else {
     *              return 2+3;
     *           }
     *        }
     *
     * Only supports UP-Events if constant integer values ar used in the expression.
     *
     *
     * @param expression The expression to be translated into code.
     * @param functionName the name of the function inside the generated code.
     * @param overflowFunctionPrefix prefix of the overflow-check helper functions the generated code calls,
     *                               e.g. prefix + "add_int32(".
     * @param overflowFunctionFirstArgument text passed unchanged as the first argument of every
     *                                      overflow-check helper call.
     * @return An object which can produce code for this expression.
     * @throws RuntimeException if anything went awfully wrong during code generation.
     */
    CompiledExpressionFunction compileExpressionCFunctionWithOverflowChecks(String expression, String functionName, String overflowFunctionPrefix, String overflowFunctionFirstArgument);

}
