/*
 * Builds C and Python observer code from Universal Patterns. Each pattern, together with its
 * expression parser and code generator, is wrapped in a CoreInputContainer, and the containers go
 * to CgService.generateCode along with the target syntax. Settings are copied first, so changes
 * made here, such as forcing the time tolerance variable for Python, never reach the caller's
 * object. Every expression generator involved is opened with beginCodeGeneration before any
 * container is built and is closed in a finally block. Combined observers also record, in an
 * identity map, which container name each pattern received, and hand that map to the result
 * object.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ExpressionPythonCodeGenerator;
import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainer;
import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainerType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPythonAuxData;
import ct.universal.pattern.internal.core.algo.codegeneration.CgResult;
import ct.universal.pattern.internal.core.algo.codegeneration.CgService;
import ct.universal.pattern.internal.core.algo.providers.PrvInfinityNanProvider;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.NotImplementedException;
import ct.universal.pattern.internal.core.glue.providers.PrvInfinityNanProviderImpl;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpAcCTuple;
import ct.universal.pattern.obs.UpAcPythonTuple;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class generates C and Python observers for a given set of Universal Patterns.
 */
public class CoreObserverService {

    /**
     * Created once at class load and passed to every CgService.generateCode call in this class.
     */
    private static final PrvInfinityNanProvider infinityNanProvider = new PrvInfinityNanProviderImpl();

    /**
     * Private so the class is used only through its static methods.
     */
    private CoreObserverService() {
    }

    //========================//
    //          C             //
    //========================//

    public static CoreCObserver generateCObserver(CoreObserverSettings observerSettings,
                                                  UniversalPattern universalPattern,
                                                  ExpressionParser expressionParser,
                                                  ExpressionCCodeGenerator expressionCCodeGenerator,
                                                  boolean useC99Mode) {
        // observerSettings may be null; the copy made below then holds the default settings, for
        // example the name "no_name".
        Check.mightBeNull(observerSettings);
        Check.checkNotNull(universalPattern);
        Check.checkNotNull(expressionParser);
        Check.checkNotNull(expressionCCodeGenerator);

        // Opened before the CoreInputContainer receives the generator, and closed in the finally
        // block whether generation returns or throws.
        expressionCCodeGenerator.beginCodeGeneration(useC99Mode);
        try {
            // The copy constructor copies every field, or keeps the defaults when given null, so
            // later code can read the settings without depending on the caller's instance.
            CoreObserverSettings observerSettingsCopied = new CoreObserverSettings(observerSettings);

            // A single observer uses an empty suffix, while the combined variants use
            // "assumption1", "assumption2", … and "commitment".
            String nameSuffix = "";
            CoreInputContainer inputContainer = new CoreInputContainer(
                    CgInputContainerType.COMMITMENT,
                    observerSettingsCopied,
                    universalPattern,
                    expressionParser,
                    expressionCCodeGenerator,
                    nameSuffix);
            // This single-container overload takes no observer name and no Python aux data, unlike
            // the combined overload.
            CgResult cgResult = CgService.generateCode(
                    inputContainer.getCgInputContainer(),
                    observerSettingsCopied.getGenerationTime(),
                    observerSettingsCopied.getBtcEpVersion(),
                    CoreObserverService.infinityNanProvider,
                    PcTargetSyntax.C);

            // Pairs the generated code with the amp phases collected by the input container.
            CoreCObserver cObserver = new CoreCObserver(
                    cgResult,
                    inputContainer.getAmpPhases()
            );

            return cObserver;
        } finally {
            expressionCCodeGenerator.endCodeGeneration();
        }
    }

    /**
     * Generates one C observer from a list of assumption tuples and one commitment tuple, each
     * carrying its own parser and C generator. An empty assumption list still works: only the
     * commitment container is then passed on.
     */
    public static CoreCombinedCObserver generateCombinedCObserver(CoreObserverSettings observerSettings,
                                                                  List<UpAcCTuple> assumptions,
                                                                  UpAcCTuple commitment,
                                                                  boolean useC99Mode) {
        Check.mightBeNull(observerSettings);
        Check.checkNotNull(assumptions);
        Check.checkNotNull(commitment);

        // Every generator is opened before the try block, because all containers are built inside
        // it before CgService combines them.
        for (UpAcCTuple assumption : assumptions) {
            assumption.getExpressionCCodeGenerator().beginCodeGeneration(useC99Mode);
        }
        commitment.getExpressionCCodeGenerator().beginCodeGeneration(useC99Mode);
        try {

            CoreObserverSettings observerSettingsCopied = new CoreObserverSettings(observerSettings);

            // Keys are compared by identity, so two equal but distinct pattern objects each keep
            // an entry, while one instance used twice keeps only the last name written.
            Map<UniversalPattern, String> universalPatternMap = new IdentityHashMap<>();

            List<CgInputContainer> cgAssumptions = new ArrayList<>();
            // Starts at 1 and follows list order, so three assumptions get the suffixes
            // "assumption1", "assumption2" and "assumption3".
            int assumptionCounter = 1;
            for (UpAcCTuple assumption : assumptions) {
                String assumptionNameSuffix = "assumption" + assumptionCounter;
                CoreInputContainer inputContainer = createCInputContainer(
                        CgInputContainerType.ASSUMPTION,
                        observerSettingsCopied,
                        assumption,
                        assumptionNameSuffix,
                        universalPatternMap);
                cgAssumptions.add(inputContainer.getCgInputContainer());
                assumptionCounter++;
            }

            String commitmentNameSuffix = "commitment";
            // Built after the assumptions, so if the commitment pattern is the same instance as an
            // assumption pattern, its map entry ends up with the commitment container's name.
            CgInputContainer cgCommitment = createCInputContainer(
                    CgInputContainerType.COMMITMENT,
                    observerSettingsCopied,
                    commitment,
                    commitmentNameSuffix,
                    universalPatternMap).
                    getCgInputContainer();
            // The C target takes no Python aux data, so null is passed through.
            CgPythonAuxData cgPythonAuxData = null;
            // The observer name comes from the settings ("no_name" unless setName was called), and
            // the containers are combined for the C target syntax.
            CgResult cgResult = CgService.generateCode(
                    cgAssumptions,
                    cgCommitment,
                    observerSettingsCopied.getName(),
                    observerSettingsCopied.getGenerationTime(),
                    observerSettingsCopied.getBtcEpVersion(),
                    CoreObserverService.infinityNanProvider,
                    cgPythonAuxData,
                    PcTargetSyntax.C);
            // The caller receives the map of pattern to container name alongside the code, so it
            // can relate each input pattern to its part of the observer.
            CoreCombinedCObserver combinedCObserver = new CoreCombinedCObserver(
                    cgResult,
                    universalPatternMap
            );

            return combinedCObserver;
        } finally {
            // Closes, in the same order, every generator opened above; this also runs when
            // building a container or generating code throws.
            for (UpAcCTuple assumption : assumptions) {
                assumption.getExpressionCCodeGenerator().endCodeGeneration();
            }
            commitment.getExpressionCCodeGenerator().endCodeGeneration();
        }
    }

    /**
     * Builds one container from the tuple's pattern, parser and C generator. As a side effect it
     * stores pattern → container name in the caller's shared map, so the map fills in the same
     * order the containers are created.
     */
    private static CoreInputContainer createCInputContainer(CgInputContainerType cgInputContainerType,
                                                            CoreObserverSettings observerSettings,
                                                            UpAcCTuple upAcCTuple,
                                                            String nameSuffix,
                                                            Map<UniversalPattern, String> universalPatternMap) {
        UniversalPattern universalPattern = upAcCTuple.getUniversalPattern();

        CoreInputContainer coreInputContainer = new CoreInputContainer(
                cgInputContainerType,
                observerSettings,
                universalPattern,
                upAcCTuple.getExpressionParser(),
                upAcCTuple.getExpressionCCodeGenerator(),
                nameSuffix);

        // put replaces any earlier name stored for the same pattern instance.
        universalPatternMap.put(universalPattern, coreInputContainer.getName());

        return coreInputContainer;
    }

    //========================//
    //         Python         //
    //========================//

    public static CorePythonObserver generatePythonObserver(CoreObserverSettings observerSettings,
                                                            UniversalPattern universalPattern,
                                                            ExpressionParser expressionParser,
                                                            ExpressionPythonCodeGenerator expressionPythonCodeGenerator,
                                                            String pythonFulfilledSignalRttPath,
                                                            String pythonResultSignalRttPath) {
        Check.mightBeNull(observerSettings);
        Check.checkNotNull(universalPattern);
        Check.checkNotNull(expressionParser);
        Check.checkNotNull(expressionPythonCodeGenerator);
        Check.mightBeNull(pythonFulfilledSignalRttPath);
        Check.mightBeNull(pythonResultSignalRttPath);

        throw new NotImplementedException();
    }

    /**
     * Follows the combined C flow step by step, but uses Python expression generators, the Python
     * target syntax and aux data built from the two RTT signal paths.
     */
    public static CoreCombinedPythonObserver generateCombinedPythonObserver(CoreObserverSettings observerSettings,
                                                                            List<UpAcPythonTuple> assumptions,
                                                                            UpAcPythonTuple commitment,
                                                                            String pythonFulfilledSignalRttPath,
                                                                            String pythonResultSignalRttPath) {
        Check.mightBeNull(observerSettings);
        Check.checkNotNull(assumptions);
        Check.checkNotNull(commitment);
        Check.mightBeNull(pythonFulfilledSignalRttPath);
        Check.mightBeNull(pythonResultSignalRttPath);

        // The shared beginCodeGeneration signature takes a C99 flag; for Python generators it is
        // fixed to false.
        boolean useC99Mode = false;

        for (UpAcPythonTuple assumption : assumptions) {
            assumption.getExpressionPythonCodeGenerator().beginCodeGeneration(useC99Mode);
        }
        commitment.getExpressionPythonCodeGenerator().beginCodeGeneration(useC99Mode);
        try {

            CoreObserverSettings observerSettingsCopied = new CoreObserverSettings(observerSettings);
            // Set on the copy, this overrides a false value in the caller's settings without
            // changing the caller's object.
            observerSettingsCopied.setIncludeTimeToleranceVariable(true); // Python observers always include the tolerance variable

            // Same identity-keyed map as in the C path; the commitment written last wins for a
            // pattern instance shared with an assumption.
            Map<UniversalPattern, String> universalPatternMap = new IdentityHashMap<>();

            List<CgInputContainer> cgAssumptions = new ArrayList<>();
            int assumptionCounter = 1;
            for (UpAcPythonTuple assumption : assumptions) {
                // Same numbering as the C path: the first assumption in the list gets
                // "assumption1".
                String assumptionNameSuffix = "assumption" + assumptionCounter;
                CoreInputContainer inputContainer = createPythonInputContainer(
                        CgInputContainerType.ASSUMPTION,
                        observerSettingsCopied,
                        assumption,
                        assumptionNameSuffix,
                        universalPatternMap);
                cgAssumptions.add(inputContainer.getCgInputContainer());
                assumptionCounter++;
            }

            String commitmentNameSuffix = "commitment";
            CgInputContainer cgCommitment = createPythonInputContainer(
                    CgInputContainerType.COMMITMENT,
                    observerSettingsCopied,
                    commitment,
                    commitmentNameSuffix,
                    universalPatternMap).
                    getCgInputContainer();
            // Bundles the fulfilled and result signal paths for CgService; the C path passes null
            // in this position instead.
            CgPythonAuxData cgPythonAuxData = CgService.createPythonAuxData(
                    pythonFulfilledSignalRttPath,
                    pythonResultSignalRttPath);
            // Same call as the C variant apart from the non-null aux data and the PYTHON target
            // syntax.
            CgResult cgResult = CgService.generateCode(
                    cgAssumptions,
                    cgCommitment,
                    observerSettingsCopied.getName(),
                    observerSettingsCopied.getGenerationTime(),
                    observerSettingsCopied.getBtcEpVersion(),
                    CoreObserverService.infinityNanProvider,
                    cgPythonAuxData,
                    PcTargetSyntax.PYTHON);
            // Like the C variant, the result carries the pattern → container name map next to the
            // generated code.
            CoreCombinedPythonObserver combinedPythonObserver = new CoreCombinedPythonObserver(
                    cgResult,
                    universalPatternMap);

            return combinedPythonObserver;
        } finally {
            // Closes each Python generator opened before the try block, on both normal return and
            // exception.
            for (UpAcPythonTuple assumption : assumptions) {
                assumption.getExpressionPythonCodeGenerator().endCodeGeneration();
            }
            commitment.getExpressionPythonCodeGenerator().endCodeGeneration();
        }
    }

    /**
     * Python counterpart of createCInputContainer: the container receives the tuple's Python
     * generator, and the shared map receives pattern → container name.
     */
    private static CoreInputContainer createPythonInputContainer(CgInputContainerType cgInputContainerType,
                                                                 CoreObserverSettings observerSettings,
                                                                 UpAcPythonTuple upAcPythonTuple,
                                                                 String nameSuffix,
                                                                 Map<UniversalPattern, String> universalPatternMap) {
        UniversalPattern universalPattern = upAcPythonTuple.getUniversalPattern();

        CoreInputContainer coreInputContainer = new CoreInputContainer(
                cgInputContainerType,
                observerSettings,
                universalPattern,
                upAcPythonTuple.getExpressionParser(),
                upAcPythonTuple.getExpressionPythonCodeGenerator(),
                nameSuffix);

        // Replaces any earlier entry for the same pattern instance, which is why creation order
        // decides the final name.
        universalPatternMap.put(universalPattern, coreInputContainer.getName());

        return coreInputContainer;
    }

}
