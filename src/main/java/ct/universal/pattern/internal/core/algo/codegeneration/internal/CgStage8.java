/*
 * Produces the final set of generated files by passing the earlier stage results to a
 * target-specific builder, CgStage8C or CgStage8Python. Both builders receive shared header
 * comment lines, made from the optional generation time and version, and the file set is kept for
 * getFileSet.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.codegeneration.CgPythonAuxData;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This represents the result of the eighth stage of code generation.
 * The eighth stage provides the generated files.
 * </p>
 */
class CgStage8 extends CgStage {

    private final CgFileSet fileSet;

    protected CgStage8(CgData data, PcFactory pcFactory, CgStageS stageS, CgStageO stageO, List<CgStage6> stage6List,
                       CgStage7 stage7, String namePrefix, String generationTime, String btcEpVersion, CgPythonAuxData pythonAuxData,
                       PcTargetSyntax pcTargetSyntax, boolean declareAllVariablesFirst) {
        super(data, pcFactory);

        Check.checkNotNull(stageS);
        Check.checkNotNull(stageO);
        Check.checkNotNull(stage6List);
        Check.checkNotNull(stage7);
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(namePrefix));
        Check.mightBeNull(generationTime);
        Check.mightBeNull(btcEpVersion);
        Check.mightBeNull(pythonAuxData);
        Check.checkNotNull(pcTargetSyntax);

        // Each line is added only for a non-null value, and the value is embedded verbatim between
        // single quotes. For example, a version string v becomes _btcEpVersion = 'v'. With both
        // values null, the list is empty.
        List<String> commentLines = new ArrayList<>();
        if (generationTime != null) {
            commentLines.add("_generationTime = '" + generationTime + "'");
        }
        if (btcEpVersion != null) {
            commentLines.add("_btcEpVersion = '" + btcEpVersion + "'");
        }

        // create files
        switch (pcTargetSyntax) {
            case C:
                // Only the C builder receives stageO and declareAllVariablesFirst, and only the
                // Python builder receives pythonAuxData. Each of these arguments therefore affects
                // only its own target.
                fileSet = new CgStage8C(data, pcFactory, stageS, stageO, stage6List, stage7, commentLines,
                        namePrefix, declareAllVariablesFirst).getFileSet();
                break;
            case PYTHON:
                fileSet = new CgStage8Python(data, pcFactory, stageS, stage6List, stage7, commentLines,
                        namePrefix, pythonAuxData).getFileSet();
                break;
            // Any target syntax other than C or PYTHON leaves fileSet unassigned and throws
            // UnhandledCaseException.
            default:
                throw new UnhandledCaseException(pcTargetSyntax.toString());
        }
    }

    protected CgFileSet getFileSet() {
        return fileSet;
    }
}
