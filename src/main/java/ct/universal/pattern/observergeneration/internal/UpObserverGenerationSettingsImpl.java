/*
 * Holds the options for generating an observer as a mutable object whose setters return this, so
 * calls can be chained. Defaults are restart after failure on, code optimization on, expression
 * value variables on, raw value variables off, all three coverage choices NONE, the overflow and
 * boundary checks off, and every string and object option null. Only the three requirement
 * coverage setters validate input, rejecting null; the rest store whatever they are given.
 */
package ct.universal.pattern.observergeneration.internal;

import com.google.common.base.Preconditions;

import ct.universal.pattern.Scope;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.observergeneration.UpObserverGenerationSettings;
import ct.universal.pattern.observergeneration.UpObserverGenerator;

public class UpObserverGenerationSettingsImpl implements UpObserverGenerationSettings {

	private boolean restartOnFailure = true;
	/**
	 * Stays null until toleranceInSteps is called; the value is kept as a string and not parsed
	 * here.
	 */
	private String toleranceInSteps = null;
	private UpObserverGenerator.RequirementCoverageTarget reqCovTarget = UpObserverGenerator.RequirementCoverageTarget.NONE;
	private UpObserverGenerator.RequirementCoverageMetric reqCovMetric = UpObserverGenerator.RequirementCoverageMetric.NONE;
	private UpObserverGenerator.RequirementCoverageType reqCovType = UpObserverGenerator.RequirementCoverageType.NONE;
	private boolean optimizeCode = true;
	private boolean createExpressionVariables = true;
	private boolean createRawExpressionVariables = false;
	private String observerName;
	private Scope scope;
	private UniversalPattern pattern;
	/**
	 * Left at the Java default of false, as is checkBoundaryCoverage.
	 */
	private boolean checkOverflow;
	private boolean checkBoundaryCoverage;
	/**
	 * Both epsilon values are stored as strings exactly as passed, and they are null until set.
	 */
	private String relativeEpsilon;
	private String minimumEpsilon;

	@Override
	public boolean restartsAfterFailure() {
		return this.restartOnFailure;
	}

	@Override
	public UpObserverGenerationSettings restartOnFailure(boolean shouldRestart) {
		this.restartOnFailure = shouldRestart;
		return this;
	}

	@Override
	public String getTolerancecInSteps() {
		return this.toleranceInSteps;
	}

	@Override
	public UpObserverGenerationSettings toleranceInSteps(String steps) {
		this.toleranceInSteps = steps;
		return this;
	}

	@Override
	public UpObserverGenerator.RequirementCoverageTarget getRequirementCoverageTarget() {
		return this.reqCovTarget;
	}

	@Override
	public UpObserverGenerationSettings requirementCoverageTarget(UpObserverGenerator.RequirementCoverageTarget target) {
		// Guava's checkArgument throws IllegalArgumentException for null and leaves the field at
		// its last value; the metric and type setters below do the same.
		Preconditions.checkArgument(target != null);
		this.reqCovTarget = target;
		return this;
	}

	@Override
	public UpObserverGenerator.RequirementCoverageMetric getRequirementCoverageMetric() {
		return this.reqCovMetric;
	}

	@Override
	public UpObserverGenerationSettings requirementCoverageMetric(UpObserverGenerator.RequirementCoverageMetric metric) {
		Preconditions.checkArgument(metric != null);
		this.reqCovMetric = metric;
		return this;
	}

	@Override
	public UpObserverGenerator.RequirementCoverageType getRequirementCoverageType() {
		return this.reqCovType;
	}

	@Override
	public UpObserverGenerationSettings requirementCoverageType(UpObserverGenerator.RequirementCoverageType coverageType) {
		Preconditions.checkArgument(coverageType != null);
		this.reqCovType = coverageType;
		return this;
	}

	@Override
	public boolean optimizeCode() {
		return this.optimizeCode;
	}

	@Override
	public UpObserverGenerationSettings createOptimizedObserverCode(boolean optimizeCode) {
		this.optimizeCode = optimizeCode;
		return this;
	}

	@Override
	public boolean createExpressionVariables() {
		return this.createExpressionVariables;
	}

	@Override
	public UpObserverGenerationSettings createExpressionValueVariables(boolean createExpressionVariables) {
		this.createExpressionVariables = createExpressionVariables;
		return this;
	}
	
	@Override
	public boolean createRawExpressionVariables() {
		return this.createRawExpressionVariables;
	}
	
	@Override
	public UpObserverGenerationSettings createExpressionRawValueVariables(boolean createRawExpressionVariables) {
		this.createRawExpressionVariables = createRawExpressionVariables;
		return this;
	}

	@Override
	public UpObserverGenerationSettings setObserverName(String observerName) {
		this.observerName = observerName;
		return this;
	}
	
	@Override
	public String observerName() {
		return observerName;
	}
	
	@Override
	public UniversalPattern pattern() {
		return pattern;
	}
	
	@Override
	public UpObserverGenerationSettings setPattern(UniversalPattern pattern) {
		this.pattern = pattern;
		return this;
	}
	
	@Override
	public Scope scope() {
		return scope;
	}
	
	@Override
	public UpObserverGenerationSettings setScope(Scope scope) {
		this.scope = scope;
		return this;
	}

	@Override
	public UpObserverGenerationSettings checkOverflow(boolean checkOverflow) {
		this.checkOverflow = checkOverflow;
		return this;
	}

	@Override
	public boolean checkOverflow() {
		return this.checkOverflow;
	}

	@Override
	public UpObserverGenerationSettings setCheckBoundaryCoverage(boolean checkBoundaryCoverage) {
		this.checkBoundaryCoverage = checkBoundaryCoverage;
		return this;
	}
	
	@Override
	public UpObserverGenerationSettings setRelativeEpsilon(String relativeEpsilon) {
		this.relativeEpsilon = relativeEpsilon;
		return this;
	}

	@Override
	public UpObserverGenerationSettings setMinimumEpsilon(String minimumEpsilon) {
		this.minimumEpsilon = minimumEpsilon;
		return this;
	}

	@Override
	public boolean getCheckBoundaryCoverage() {
		return this.checkBoundaryCoverage;
	}

	@Override
	public String getMinimumEpsilon() {
		return this.minimumEpsilon;
	}

	@Override
	public String getRelativeEpsilon() {
		return this.relativeEpsilon;
	}
}
