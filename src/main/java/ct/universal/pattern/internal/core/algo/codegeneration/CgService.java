/*
 * Static entry points that forward each call unchanged to CgServiceImpl. A caller builds settings
 * with createSettingsBuilder, wraps each input in createInputContainer, and then calls
 * generateCode. The single-input form takes one container. The multi-AIP form takes a list of
 * assumption containers, one commitment container, a name prefix and the aux data from
 * createPythonAuxData.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.codegeneration.internal.CgServiceImpl;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionNameExtractor;
import ct.universal.pattern.internal.core.algo.providers.PrvInfinityNanProvider;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.translation.TrnResult;

import java.util.List;

public interface CgService {

    static CgSettingsBuilder createSettingsBuilder() {
        // Passes a null CgSettings to the one-argument form; CgServiceImpl decides what a builder
        // with no source settings contains.
        CgSettings settings = null;
        return createSettingsBuilder(settings);
    }

    static CgSettingsBuilder createSettingsBuilder(CgSettings settings) {
        return CgServiceImpl.createSettingsBuilder(settings);
    }

    static CgInputContainer createInputContainer(CgInputContainerType type,
                                                 CgSettings settings,
                                                 TrnResult trnResult,
                                                 PrvExpressionNameExtractor prvExpressionNameExtractor,
                                                 PrvExpressionCodeGenerator prvExpressionCodeGenerator,
                                                 PrvVariableInfo prvVariableInfo) {
        // All six arguments are forwarded unchanged; no checks are made at this level.
        return CgServiceImpl.createInputContainer(type, settings, trnResult, prvExpressionNameExtractor, prvExpressionCodeGenerator, prvVariableInfo);
    }

    /* Single-AIP interface for the function 'generateCode'. */
    static CgResult generateCode(CgInputContainer inputContainer,
                                 String generationTime,
                                 String btcEpVersion,
                                 PrvInfinityNanProvider infinityNanProvider,
                                 PcTargetSyntax pcTargetSyntax) {
        // No CgPythonAuxData or name prefix is taken on this path, unlike the multi-AIP overload.
        return CgServiceImpl.generateCode(inputContainer, generationTime, btcEpVersion, infinityNanProvider, pcTargetSyntax);
    }

    /* Multi-AIP interface for the function generateCode. */
    static CgResult generateCode(List<CgInputContainer> assumptions,
                                 CgInputContainer commitment,
                                 String namePrefix,
                                 String generationTime,
                                 String btcEpVersion,
                                 PrvInfinityNanProvider infinityNanProvider,
                                 CgPythonAuxData pythonAuxData,
                                 PcTargetSyntax pcTargetSyntax) {
        // The assumptions are passed as a list and the commitment as a single container, matching
        // the two CgInputContainerType values.
        return CgServiceImpl.generateCode(assumptions, commitment, namePrefix, generationTime, btcEpVersion, infinityNanProvider, pythonAuxData, pcTargetSyntax);
    }

    /**
     * Creates the aux-data object passed to the multi-AIP {@code generateCode}.
     *
     * @param fulfilledSignalRttPath - RTT path of the 'fulfilled' signal.
     * @param resultSignalRttPath - RTT path of the 'result' signal.
     */
    static CgPythonAuxData createPythonAuxData(final String fulfilledSignalRttPath,
                                               final String resultSignalRttPath) {
        return CgServiceImpl.createPythonAuxData(fulfilledSignalRttPath, resultSignalRttPath);
    }
}
