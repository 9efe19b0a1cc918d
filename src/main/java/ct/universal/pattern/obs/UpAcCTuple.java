/*
 * Exposes a universal pattern together with an expression parser and an expression C code
 * generator as one object.
 */
package ct.universal.pattern.obs;

import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.model.UniversalPattern;

public interface UpAcCTuple  {
  UniversalPattern getUniversalPattern();

  ExpressionParser getExpressionParser();

  ExpressionCCodeGenerator getExpressionCCodeGenerator();

}
