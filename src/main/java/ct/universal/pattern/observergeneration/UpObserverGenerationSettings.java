/*
 * Holds the inputs for generating an observer: name, pattern, scope, restart and tolerance
 * behaviour, requirement coverage target, metric and type, code options, overflow checking and
 * boundary coverage epsilons. Setters return UpObserverGenerationSettings, which allows calls to
 * be chained. Getter and setter names often differ, so match them by topic rather than by name:
 * for example optimizeCode sits beside createOptimizedObserverCode, and createExpressionVariables
 * beside createExpressionValueVariables.
 */
package ct.universal.pattern.observergeneration;

import ct.universal.pattern.Scope;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.observergeneration.UpObserverGenerator.RequirementCoverageMetric;
import ct.universal.pattern.observergeneration.UpObserverGenerator.RequirementCoverageTarget;
import ct.universal.pattern.observergeneration.UpObserverGenerator.RequirementCoverageType;
import ct.universal.pattern.observergeneration.internal.UpObserverGenerationSettingsImpl;

public interface UpObserverGenerationSettings {
  String observerName();
  
  UniversalPattern pattern();

  UpObserverGenerationSettings setPattern(UniversalPattern value);

  /**
   * Returns the scope to be considered in this observer generator settings.
   *
   * @return the scope to be considered in this observer generator settings.
   */
  Scope scope();

  UpObserverGenerationSettings setScope(Scope scope);

  /**
   * Each call creates a new UpObserverGenerationSettingsImpl.
   */
  static UpObserverGenerationSettings createUPObserverGenerationSettings() {
    return new UpObserverGenerationSettingsImpl();
  }

  boolean restartsAfterFailure();

  UpObserverGenerationSettings restartOnFailure(boolean value);

  /**
   * Tolerance is held as a String here; the neighbouring setter is toleranceInSteps.
   */
  String getTolerancecInSteps();

  UpObserverGenerationSettings toleranceInSteps(String tolerance);

  RequirementCoverageTarget getRequirementCoverageTarget();
  UpObserverGenerationSettings requirementCoverageTarget(RequirementCoverageTarget target);

  RequirementCoverageMetric getRequirementCoverageMetric();
  UpObserverGenerationSettings requirementCoverageMetric(RequirementCoverageMetric metric);

  RequirementCoverageType getRequirementCoverageType();
  UpObserverGenerationSettings requirementCoverageType(RequirementCoverageType type);

  boolean optimizeCode();
  UpObserverGenerationSettings createOptimizedObserverCode(boolean optimize);

  boolean createExpressionVariables();
  UpObserverGenerationSettings createExpressionValueVariables(boolean create);

  boolean createRawExpressionVariables();
  UpObserverGenerationSettings createExpressionRawValueVariables(boolean create);

  UpObserverGenerationSettings setObserverName(String name);

  /**
   * checkOverflow is overloaded: the version with an argument sets the flag and returns the
   * settings, the version without one returns the boolean.
   */
  UpObserverGenerationSettings checkOverflow(boolean check);
  boolean checkOverflow();

  UpObserverGenerationSettings setCheckBoundaryCoverage(boolean check);
  /**
   * Both epsilons are passed as Strings, like the tolerance.
   */
  UpObserverGenerationSettings setRelativeEpsilon(String relativeEpsilon);
  UpObserverGenerationSettings setMinimumEpsilon(String minimumEpsilon);
  boolean getCheckBoundaryCoverage();
  String getMinimumEpsilon();
  String getRelativeEpsilon();
}
