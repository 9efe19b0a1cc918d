/*
 * Compiles one expression into a named function for the target syntax during construction and
 * keeps the result. Callers then read the generated code and its return type. For C, the overflow
 * check data decides whether the generator adds overflow checks; Python output is compiled without
 * them.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

class CgCompile {

  private final PrvExpressionCodeGenerator.CompiledExpressionFunction compiledExpressionFunction;

  protected CgCompile(
      PrvExpressionCodeGenerator prvExpressionCodeGenerator,
      String expression,
      String functionName,
      PcTargetSyntax pcTargetSyntax,
      CgOverflowCheckData overflowCheckData) {
    switch (pcTargetSyntax) {
      case C:
        if (overflowCheckData.includeOverflowChecks()) {
          // Builds the argument text handed to the generator with the overflow function prefix. It
          // is the addresses of the overflow and expression variables, then the tag. For example,
          // variables o and e with tag 3 give "&o, &e, 3".
          String overflowFunctionFirstArgument =
              "&"
                  + overflowCheckData.getVarOverflow().getCString()
                  + ", &"
                  + overflowCheckData.getVarExpressionWithOverflow().getCString()
                  + ", "
                  + overflowCheckData.getExpressionTag();
          compiledExpressionFunction =
              prvExpressionCodeGenerator.compileExpressionCFunctionWithOverflowChecks(
                  expression,
                  functionName,
                  overflowCheckData.getOverflowFunctionPrefix(),
                  overflowFunctionFirstArgument);
        } else {
          compiledExpressionFunction =
              prvExpressionCodeGenerator.compileExpressionCFunction(expression, functionName);
        }
        break;
      case PYTHON:
        compiledExpressionFunction =
            prvExpressionCodeGenerator.compileExpressionPythonFunction(expression, functionName);
        break;
      default:
        // Any other target syntax fails construction, so a constructed object always holds a
        // compiled function.
        throw new UnhandledCaseException(pcTargetSyntax.toString());
    }
  }

  protected PcDataType getReturnType() {
    // Converts the generator's basic return type into the pseudocode data type.
    return PcDataType.mapFromCdtBasicType(compiledExpressionFunction.getReturnType());
  }

  protected String getCode() {
    return compiledExpressionFunction.getCode();
  }
}
