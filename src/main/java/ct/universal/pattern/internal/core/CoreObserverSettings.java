package ct.universal.pattern.internal.core;

import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.obs.UpRcMetric;
import ct.universal.pattern.obs.UpRcTarget;
import ct.universal.pattern.obs.UpRcType;

/**
 * A mutable settings container (value object) for observer generation.
 * See also {@link CoreObserverService}.
 */
public class CoreObserverSettings {

    // Default settings
    private boolean performOptimization = false;
    private boolean includeExpressionBoolVariables = false;
    private boolean includeExpressionTimeVariables = false;
    private boolean includeExpressionTimeRawVariables = false;
    private boolean includeTimeToleranceVariable = false;
    private boolean includeCommitmentSink = false;
    private boolean includeExtraComments = false;
    /**
     * Defaults to zero steps. The setter validates any other value.
     */
    private long timeToleranceInSteps = 0L;
    /**
     * Stays null until set and is handed to code generation as is.
     */
    private String generationTime = null;
    private String btcEpVersion = null;
    /**
     * Used as the observer name when setName is never called.
     */
    private String name = "no_name";
    private UpRcType upRcType = UpRcType.NONE;
    private UpRcMetric upRcMetric = UpRcMetric.NONE;
    private UpRcTarget upRcTarget = UpRcTarget.NONE;
    private boolean enableBc = false;
    /**
     * Invariant: both epsilons are null whenever enableBc is false. Both are non-null and
     * non-empty when it is true. The defaults here already satisfy it.
     */
    private String bcAbsoluteEpsilon = null;
    private String bcRelativeEpsilon = null;
    private boolean checkOverflow = false;

    /**
     * Creates settings with default values.
     */
    public CoreObserverSettings() {
        // Delegating with null skips the copy block, leaving only the field initializers.
        this(null);
    }

    /**
     * Creates settings copied from another settings object, or default settings if it is null.
     *
     * @param observerSettings A (nullable) object to copy settings from.
     */
    public CoreObserverSettings(CoreObserverSettings observerSettings) {
        // Every field must be copied here. A field missing from this list silently reverts to its
        // default in every copy, and CoreObserverService always works on copies. A null source
        // leaves all field-initializer defaults in place. Strings and enum constants are
        // immutable, so sharing references does not couple the copy to its source.
        if (observerSettings != null) {
            this.performOptimization = observerSettings.performOptimization;
            this.includeExpressionBoolVariables = observerSettings.includeExpressionBoolVariables;
            this.includeExpressionTimeVariables = observerSettings.includeExpressionTimeVariables;
            this.includeExpressionTimeRawVariables = observerSettings.includeExpressionTimeRawVariables;
            this.includeTimeToleranceVariable = observerSettings.includeTimeToleranceVariable;
            this.includeCommitmentSink = observerSettings.includeCommitmentSink;
            this.includeExtraComments = observerSettings.includeExtraComments;
            this.timeToleranceInSteps = observerSettings.timeToleranceInSteps;
            this.generationTime = observerSettings.generationTime;
            this.btcEpVersion = observerSettings.btcEpVersion;
            this.name = observerSettings.name;
            this.upRcType = observerSettings.upRcType;
            this.upRcMetric = observerSettings.upRcMetric;
            this.upRcTarget = observerSettings.upRcTarget;
            this.enableBc = observerSettings.enableBc;
            this.bcAbsoluteEpsilon = observerSettings.bcAbsoluteEpsilon;
            this.bcRelativeEpsilon = observerSettings.bcRelativeEpsilon;
            this.checkOverflow = observerSettings.checkOverflow;
        }
    }

    // --------------------------------------------------
    // Getters & setters

    /**
     * Enables (or disables) Universal Pattern optimization before observer generation.
     *
     * @param performOptimization True to perform optimization before observer generation.
     */
    public void setPerformOptimization(boolean performOptimization) {
        this.performOptimization = performOptimization;
    }

    /**
     * Adds (or removes) {@link #setIncludeExpressionBoolVariables(boolean)} and
     * {@link #setIncludeExpressionTimeVariables(boolean)} to observer code.
     *
     * @param includeExpressionVariables True to add these variables to observer code.
     */
    public void setIncludeExpressionVariables(boolean includeExpressionVariables) {
        // Sets the Boolean and time flags together. The time "raw" flag is left untouched.
        setIncludeExpressionBoolVariables(includeExpressionVariables);
        setIncludeExpressionTimeVariables(includeExpressionVariables);
    }

    /**
     * Adds (or removes) Boolean Expression (variable) signals to observer code.
     *
     * @param includeExpressionVariables True to add these signals to observer code.
     */
    public void setIncludeExpressionBoolVariables(boolean includeExpressionVariables) {
        this.includeExpressionBoolVariables = includeExpressionVariables;
    }

    /**
     * Adds (or removes) Time Expression (variable) signals to observer code.
     * Similar to {@link #setIncludeExpressionBoolVariables(boolean)}.
     *
     * @param includeExpressionVariables True to add these signals to observer code.
     */
    public void setIncludeExpressionTimeVariables(boolean includeExpressionVariables) {
        this.includeExpressionTimeVariables = includeExpressionVariables;
    }

    /**
     * Adds (or removes) {@link #setIncludeExpressionTimeRawVariables(boolean)} to observer code.
     *
     * @param includeExpressionRawVariables True to add these variables to observer code.
     */
    public void setIncludeExpressionRawVariables(boolean includeExpressionRawVariables) {
        // Only the time "raw" flag exists, so this only forwards to its setter.
        this.setIncludeExpressionTimeRawVariables(includeExpressionRawVariables);
    }

    /**
     * Adds (or removes) Time "raw" Expression (variable) signals to observer code.
     * Similar to {@link #setIncludeExpressionTimeVariables(boolean)}.
     *
     * @param includeExpressionRawVariables True to add these signals to observer code.
     */
    public void setIncludeExpressionTimeRawVariables(boolean includeExpressionRawVariables) {
        this.includeExpressionTimeRawVariables = includeExpressionRawVariables;
    }

    /**
     * Adds (or removes) time tolerance variable to observer code.
     * See also {@link #setTimeToleranceInSteps(long)}.
     *
     * @param includeTimeToleranceVariable True to add the time tolerance variable to observer code.
     */
    public void setIncludeTimeToleranceVariable(boolean includeTimeToleranceVariable) {
        this.includeTimeToleranceVariable = includeTimeToleranceVariable;
    }

    /**
     * Adds (or removes) the commitment sink to observer code.
     *
     * @param includeCommitmentSink True to add the commitment sink to observer code.
     */
    public void setIncludeCommitmentSink(boolean includeCommitmentSink) {
        this.includeCommitmentSink = includeCommitmentSink;
    }

    /**
     * Adds (or removes) extra comments to observer code.
     *
     * @param includeExtraComments True to add extra comments to observer code.
     */
    public void setIncludeExtraComments(boolean includeExtraComments) {
        this.includeExtraComments = includeExtraComments;
    }

    /**
     * @param timeToleranceInSteps Initial time tolerance in observer steps.
     *                             See also {@link #setIncludeTimeToleranceVariable(boolean)}.
     */
    public void setTimeToleranceInSteps(long timeToleranceInSteps) {
        // The value is validated before assignment, so the field is written only after the check.
        Check.checkArgument(Arguments.constantTimeValueLooksOk(timeToleranceInSteps));
        this.timeToleranceInSteps = timeToleranceInSteps;
    }

    /**
     * For later reference.
     *
     * @param generationTime Arbitrary string representation of the generation time.
     */
    public void setGenerationTime(String generationTime) {
        this.generationTime = generationTime;
    }

    /**
     * For later reference.
     *
     * @param btcEpVersion Version string of the tool that generated the observer.
     */
    public void setBtcEpVersion(String btcEpVersion) {
        this.btcEpVersion = btcEpVersion;
    }

    /**
     * @param name Observer name (for later reference); must be a valid full identifier.
     */
    public void setName(String name) {
        // The name is validated before assignment. The default "no_name" is never passed through
        // this check.
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(name));
        this.name = name;
    }

    /**
     * Sets requirement coverage. A type of NONE requires metric and target NONE;
     * metric ONCE requires target NONE; otherwise metric must be MCC or LCC with a target other than NONE.
     *
     * @param upRcType   Requirement coverage type.
     * @param upRcMetric Requirement coverage metric.
     * @param upRcTarget Requirement coverage target point(s).
     */
    public void setRequirementCoverage(UpRcType upRcType,
                                       UpRcMetric upRcMetric,
                                       UpRcTarget upRcTarget) {
        Check.checkNotNull(upRcType);
        Check.checkNotNull(upRcMetric);
        Check.checkNotNull(upRcTarget);
        // All three arguments are checked before any field is assigned, so the triple is written
        // together. For example, (NONE, NONE, NONE) and (a non-NONE type, ONCE, NONE) pass. A
        // non-NONE type with MCC and target NONE is rejected, as is a non-NONE type with metric
        // NONE.
        if (upRcType == UpRcType.NONE) {
            Check.checkArgument(upRcMetric == UpRcMetric.NONE);
            Check.checkArgument(upRcTarget == UpRcTarget.NONE);
        } else if (upRcMetric == UpRcMetric.ONCE) {
            Check.checkArgument(upRcTarget == UpRcTarget.NONE);
        } else {
            Check.checkArgument((upRcMetric == UpRcMetric.MCC) || (upRcMetric == UpRcMetric.LCC));
            Check.checkArgument(upRcTarget != UpRcTarget.NONE);
        }
        this.upRcType = upRcType;
        this.upRcMetric = upRcMetric;
        this.upRcTarget = upRcTarget;
    }

    /**
     * Sets boundary coverage.
     *
     * @param enableBc           Enables boundary coverage.
     * @param bcAbsoluteEpsilon  Ignored, unless {@code enableBc} is {@code true}.
     * @param bcRelativeEpsilon  Ignored, unless {@code enableBc} is {@code true}.
     */
    public void setBoundaryCoverage(boolean enableBc,
                                    String bcAbsoluteEpsilon,
                                    String bcRelativeEpsilon) {
        this.enableBc = enableBc;
        // Null is checked before emptiness, so isEmpty is never called on null. An empty string is
        // rejected.
        if (enableBc) {
            Check.checkNotNull(bcAbsoluteEpsilon);
            Check.checkNotNull(bcRelativeEpsilon);
            Check.checkArgument(!bcAbsoluteEpsilon.isEmpty());
            Check.checkArgument(!bcRelativeEpsilon.isEmpty());
            this.bcAbsoluteEpsilon = bcAbsoluteEpsilon;
            this.bcRelativeEpsilon = bcRelativeEpsilon;
        } else {
            // Clearing on disable keeps the invariant, so both epsilon getters return null while
            // boundary coverage is off.
            this.bcAbsoluteEpsilon = null;
            this.bcRelativeEpsilon = null;
        }
    }

    /**
     * Enables observer overflow check.
     *
     * @param checkOverflow Enables observer overflow check.
     */
    public void setCheckOverflow(boolean checkOverflow) {
        this.checkOverflow = checkOverflow;
    }

    /**
     * @return True to perform optimization before observer generation.
     * @see #setPerformOptimization(boolean)
     */
    public boolean performOptimization() {
        return this.performOptimization;
    }

    /**
     * @return True to add Boolean Expression (variable) signals to observer code.
     * @see #setIncludeExpressionBoolVariables(boolean)
     */
    public boolean includeExpressionBoolVariables() {
        return this.includeExpressionBoolVariables;
    }

    /**
     * @return True to add Time Expression (variable) signals to observer code.
     * @see #setIncludeExpressionTimeVariables(boolean)
     */
    public boolean includeExpressionTimeVariables() {
        return this.includeExpressionTimeVariables;
    }

    /**
     * @return True to add Time "raw" Expression (variable) signals to observer code.
     * @see #setIncludeExpressionTimeRawVariables(boolean)
     */
    public boolean includeExpressionTimeRawVariables() {
        return this.includeExpressionTimeRawVariables;
    }

    /**
     * @return True to add the time tolerance variable to observer code.
     * @see #setIncludeTimeToleranceVariable(boolean)
     */
    public boolean includeTimeToleranceVariable() {
        return this.includeTimeToleranceVariable;
    }

    /**
     * @return True to add the commitment sink to observer code.
     * @see #setIncludeCommitmentSink(boolean)
     */
    public boolean includeCommitmentSink() {
        return this.includeCommitmentSink;
    }

    /**
     * @return True to add extra comments to observer code.
     * @see #setIncludeExtraComments(boolean)
     */
    public boolean includeExtraComments() {
        return this.includeExtraComments;
    }

    /**
     * @return Initial time tolerance in observer steps.
     * @see #setTimeToleranceInSteps(long)
     */
    public long getTimeToleranceInSteps() {
        return this.timeToleranceInSteps;
    }

    /**
     * @return Arbitrary string representation of the generation time.
     * @see #setGenerationTime(String)
     */
    public String getGenerationTime() {
        return this.generationTime;
    }

    /**
     * @return Version string of the tool that generated the observer.
     * @see #setBtcEpVersion(String)
     */
    public String getBtcEpVersion() {
        return this.btcEpVersion;
    }

    /**
     * @return Observer name for reference.
     * @see #setName(String)
     */
    public String getName() {
        return name;
    }

    /**
     * @return Requirement coverage type, metric and target point(s) respectively.
     * @see #setRequirementCoverage(UpRcType, UpRcMetric, UpRcTarget)
     */
    public UpRcType getRcType() {
        // This Javadoc covers getRcType, getRcMetric and getRcTarget. The three values always form
        // a combination accepted by setRequirementCoverage or the NONE defaults.
        return upRcType;
    }

    public UpRcMetric getRcMetric() {
        return upRcMetric;
    }

    public UpRcTarget getRcTarget() {
        return upRcTarget;
    }

    /**
     * @return Whether boundary coverage is enabled.
     * @see #setBoundaryCoverage(boolean, String, String)
     */
    public boolean enableBc() {
        return this.enableBc;
    }

    /**
     * @return Absolute epsilon for boundary coverage evaluation.
     * @see #setBoundaryCoverage(boolean, String, String)
     */
    public String getBcAbsoluteEpsilon() {
        return this.bcAbsoluteEpsilon;
    }

    /**
     * @return Relative epsilon for boundary coverage evaluation.
     * @see #setBoundaryCoverage(boolean, String, String)
     */
    public String getBcRelativeEpsilon() {
        return this.bcRelativeEpsilon;
    }

    /**
     * @return True to add observer overflow check.
     * @see #setCheckOverflow(boolean)
     */
    public boolean checkOverflow() {
        return this.checkOverflow;
    }

}
