/*
 * Exposes a universal pattern together with an expression parser and an expression Python code
 * generator as one object.
 */
package ct.universal.pattern.obs;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ExpressionPythonCodeGenerator;
import ct.universal.pattern.model.UniversalPattern;

public interface UpAcPythonTuple  {

  UniversalPattern getUniversalPattern();

  ExpressionParser getExpressionParser();

  ExpressionPythonCodeGenerator getExpressionPythonCodeGenerator();
}
