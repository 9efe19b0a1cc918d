/*
 * Extends the code-generator contract with Python function compilation and Python variable-name
 * and path lookups.
 */
package ct.universal.pattern;

public interface ExpressionPythonCodeGenerator extends ExpressionCodeGenerator {
    CompiledExpressionFunction compileExpressionPythonFunction(String expression, String functionName);
    String getPythonVariableName(String variableInPythonSourceCode);
    String getPythonRttPath(String variableName);
}
