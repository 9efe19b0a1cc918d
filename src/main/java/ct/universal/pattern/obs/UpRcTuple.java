/*
 * Bundles a goal metric, basic C type, variable name, and plain and abstract expression strings.
 */
package ct.universal.pattern.obs;

import ct.universal.pattern.simobs.UpBasicCType;

public interface UpRcTuple {

  UpRcGoalMetric getGoalMetric();

  UpBasicCType getBasicCType();

  String getVariableName();

  String getExpressionString();


  String getAbstractExpressionString();

}
