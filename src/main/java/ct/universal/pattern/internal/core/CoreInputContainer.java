/*
 * Prepares the input for code generation from one universal pattern. A CoreCommon is built to run
 * conversion, translation and the optional tolerance and optimization passes. The observer
 * settings are then mapped onto code generation settings, and CgService is asked for an input
 * container. Two constructors choose C or Python output by which expression code generator they
 * pass, and both forward to one private constructor that requires exactly one of the two to be
 * non-null. The container, the name and the phase mapping are read back through getters.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ExpressionPythonCodeGenerator;
import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainer;
import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainerType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgService;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsBuilder;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsFlag;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsLongNumber;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsString;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases;
import ct.universal.pattern.internal.core.glue.providers.PrvExpressionCodeGeneratorImpl;
import ct.universal.pattern.internal.core.glue.providers.PrvExpressionNameExtractorImpl;
import ct.universal.pattern.internal.core.glue.providers.PrvVariableInfoImpl;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpRcMetric;

class CoreInputContainer {

    private final CoreCommon common;
    private final CgInputContainer cgInputContainer;

    protected CoreInputContainer(
            final CgInputContainerType cgInputContainerType,
            final CoreObserverSettings observerSettings,
            final UniversalPattern universalPattern,
            final ExpressionParser expressionParser,
            final ExpressionCCodeGenerator expressionCCodeGenerator,
            final String nameSuffix) {

        // The Python generator slot is null, so this path produces C expression code.
        this(cgInputContainerType, observerSettings, universalPattern, expressionParser, expressionCCodeGenerator, null, nameSuffix);

    }

    protected CoreInputContainer(
            final CgInputContainerType cgInputContainerType,
            final CoreObserverSettings observerSettings,
            final UniversalPattern universalPattern,
            final ExpressionParser expressionParser,
            final ExpressionPythonCodeGenerator expressionPythonCodeGenerator,
            final String nameSuffix) {

        // The C generator slot is null, so this path produces Python expression code.
        this(cgInputContainerType, observerSettings, universalPattern, expressionParser, null, expressionPythonCodeGenerator, nameSuffix);

    }

    private CoreInputContainer(
            final CgInputContainerType cgInputContainerType,
            final CoreObserverSettings observerSettings,
            final UniversalPattern universalPattern,
            final ExpressionParser expressionParser,
            final ExpressionCCodeGenerator expressionCCodeGenerator,
            final ExpressionPythonCodeGenerator expressionPythonCodeGenerator,
            final String nameSuffix) {

        Check.checkNotNull(cgInputContainerType);
        Check.checkNotNull(observerSettings);
        Check.checkNotNull(universalPattern);
        Check.checkNotNull(expressionParser);
        // exactly one of the two code generators must be given
        Check.checkArgument(expressionCCodeGenerator == null ^ expressionPythonCodeGenerator == null);
        Check.checkNotNull(nameSuffix);

        final String namePrefix = observerSettings.getName();
        // An empty suffix keeps the settings name as it is. Otherwise both parts are combined with
        // Identifiers.join, and the result becomes the generic pattern name.
        final String name = !nameSuffix.isEmpty() ? Identifiers.join(namePrefix, nameSuffix) : namePrefix;

        // Tolerance is handled in one of two ways. If the settings ask for a time-tolerance
        // variable, the tolerance pass in CoreCommon is skipped, and the tolerance still reaches
        // code generation through TIME_TOLERANCE below. Otherwise it is applied to the phun system
        // during construction.
        final boolean applyTimeTolerance = !observerSettings.includeTimeToleranceVariable();

        // Optimization must keep time signals when either processed or raw time variables are
        // requested, so those two settings are OR-ed into one keep flag. Code generation later
        // receives them as separate flags.
        final CoreCommon common = new CoreCommon(
                universalPattern,
                expressionParser,
                name,
                applyTimeTolerance,
                observerSettings.getTimeToleranceInSteps(),
                observerSettings.performOptimization(),
                observerSettings.includeExpressionBoolVariables(),
                observerSettings.includeExpressionTimeVariables() || observerSettings.includeExpressionTimeRawVariables(),
                observerSettings.getRcType(),
                observerSettings.getRcMetric(),
                observerSettings.getRcTarget(),
                observerSettings.enableBc());

        final CgSettingsBuilder cgSettingsBuilder = CgService.createSettingsBuilder();
        cgSettingsBuilder.setFlag(CgSettingsFlag.INCLUDE_EXTRA_COMMENT, observerSettings.includeExtraComments());
        cgSettingsBuilder.setFlag(CgSettingsFlag.INCLUDE_EXPRESSION_BOOL_VARIABLES, observerSettings.includeExpressionBoolVariables());
        cgSettingsBuilder.setFlag(CgSettingsFlag.INCLUDE_EXPRESSION_TIME_VARIABLES, observerSettings.includeExpressionTimeVariables());
        cgSettingsBuilder.setFlag(CgSettingsFlag.INCLUDE_EXPRESSION_TIME_RAW_VARIABLES, observerSettings.includeExpressionTimeRawVariables());
        // The once variable is emitted only for the ONCE coverage metric. Every other metric
        // leaves the flag false.
        cgSettingsBuilder.setFlag(CgSettingsFlag.INCLUDE_ONCE_VARIABLE, observerSettings.getRcMetric() == UpRcMetric.ONCE);
        cgSettingsBuilder.setFlag(CgSettingsFlag.INCLUDE_COMMITMENT_SINK, observerSettings.includeCommitmentSink());
        cgSettingsBuilder.setFlag(CgSettingsFlag.INCLUDE_OVERFLOW_CHECKS, observerSettings.checkOverflow());
        cgSettingsBuilder.setLongNumber(CgSettingsLongNumber.TIME_TOLERANCE, observerSettings.getTimeToleranceInSteps());
        cgSettingsBuilder.setString(CgSettingsString.BOUNDARY_COVERAGE_ABSOLUTE_EPSILON, observerSettings.getBcAbsoluteEpsilon());
        cgSettingsBuilder.setString(CgSettingsString.BOUNDARY_COVERAGE_RELATIVE_EPSILON, observerSettings.getBcRelativeEpsilon());
        // The coverage type comes from CoreCommon, which mapped it from the settings' rc type.
        cgSettingsBuilder.setCovType(common.getCovType());

        // Name extraction, expression code generation and variable information all rely on the
        // same parser. The code generator provider receives both generator slots, exactly one of
        // which is null.
        final CgInputContainer cgInputContainer = CgService.createInputContainer(
                cgInputContainerType,
                cgSettingsBuilder,
                common.getTrnResult(),
                new PrvExpressionNameExtractorImpl(expressionParser),
                new PrvExpressionCodeGeneratorImpl(expressionCCodeGenerator, expressionPythonCodeGenerator),
                new PrvVariableInfoImpl(expressionParser));

        // Fields are assigned only after every stage above has returned, so a failing check or
        // stage throws before any field is set.
        this.common = common;
        this.cgInputContainer = cgInputContainer;

    }

    /**
     * Reads the name back from the generic pattern built by conversion, which received the
     * possibly joined name as genericPatternName.
     */
    protected String getName() {
        return common.getTrnResult().getGpGenericPattern().getName();
    }

    protected AmpPhases getAmpPhases() {
        return common.getAmpPhases();
    }

    protected CgInputContainer getCgInputContainer() {
        return cgInputContainer;
    }

}
