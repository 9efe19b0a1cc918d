/*
 * Builds a single Python source file from the pseudocode objects of stage S, each stage 6 and
 * stage 7. Module-level assignments bind each stage S variable, and optionally the fulfilled and
 * result signals, to a path made by pcRttPath. One class named by the prefix follows. Its __init__
 * declares the stage 6 and stage 7 globals and sets the two signal values. The overflow-check, raw
 * expression, expression and other functions of each stage follow in order. Stage S must list no
 * functions, and this is verified before the class is built.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncs;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPythonAuxData;
import ct.universal.pattern.internal.core.algo.pseudocode.PcClass;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcObject;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTopLevel;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableDecl;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates an output file with Python.
 */
@SuppressWarnings("UnnecessaryLocalVariable")
class CgStage8Python extends CgStage {

    /**
     * Filled once in the constructor with the single rendered file and returned unchanged by
     * getFileSet.
     */
    private final CgFileSetBuilder fileSetBuilder;

    @SuppressWarnings({"OverloadedMethodsWithSameNumberOfParameters", "UnnecessaryLocalVariable"})
    protected CgStage8Python(
        CgData data,
        PcFactory pcFactory,
        CgStageS stageS,
        List<CgStage6> stage6List,
        CgStage7 stage7,
        List<String> commentLines,
        String namePrefix,
        CgPythonAuxData pythonAuxData
    ) {
        super(data, pcFactory);
        Check.checkNotNull(stageS);
        Check.checkNotNull(stage6List);
        Check.checkNotNull(stage7);
        Check.checkNotNull(commentLines);
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(namePrefix));
        Check.checkNotNull(pythonAuxData);

        // The content is rendered before the builder exists, so every check above has passed
        // first.
        String fileContent = pythonFileContent(
            stageS, stage6List, stage7, commentLines, namePrefix, pythonAuxData);

        this.fileSetBuilder = new CgFileSetBuilder();
        // The file name is the prefix followed by _observer.py; for example, prefix abc gives
        // abc_observer.py.
        this.fileSetBuilder.add(namePrefix + "_observer.py", fileContent);
    }

    private String pythonFileContent(
        CgStageS stageS,
        List<CgStage6> stage6List,
        CgStage7 stage7,
        List<String> commentLines,
        String namePrefix,
        CgPythonAuxData pythonAuxData
        ) {
        List<PcObject> objects = new ArrayList<>();

        // The prolog comes first; the comment and its blank line are added only when there are
        // comment lines.
        objects.add(pcProlog());
        if (!commentLines.isEmpty()) {
            objects.add(pcComment(commentLines));
            objects.add(pcEmptyLines(1));
        }

        CdtVarsAndFuncs cdtVarsAndFuncs = stageS.getVarsAndFuncs();
        CgPythonVariableMap pythonVariableMap = stageS.getPythonVariableMap();

        // One flag covers three sources: stage S variables, the fulfilled signal and the result
        // signal. A single blank line follows them if any was written.
        boolean haveVariables = false;
        for (String variableName : sortedListFrom(cdtVarsAndFuncs.getVariableNames())) {
            // The Python name and the path both come from the variable map, keyed by the stage S
            // name. Sorting keeps the output order deterministic.
            String pythonVariableName = pythonVariableMap.getPythonVariableName(variableName);
            String rttPath = pythonVariableMap.getPythonRttPath(variableName);
            objects.add(pcVarAssign(pcGlobalVar(pythonVariableName), pcRttPath(rttPath)));
            haveVariables = true;
        }

        String fulfilledSignalRttPath = pythonAuxData.getFulfilledSignalRttPath();
        String resultSignalRttPath = pythonAuxData.getResultSignalRttPath();
        // A null path skips that assignment. If only the result path is set, only result_variable
        // is assigned.
        if (fulfilledSignalRttPath != null) {
            objects.add(pcVarAssign(pcGlobalVar("fulfilled_variable"),
                                    pcRttPath(fulfilledSignalRttPath)));
            haveVariables = true;
        }
        if (resultSignalRttPath != null) {
            objects.add(pcVarAssign(pcGlobalVar("result_variable"),
                                    pcRttPath(resultSignalRttPath)));
            haveVariables = true;
        }

        if (haveVariables) {
            objects.add(pcEmptyLines(1));
        }

        // Stage S functions have no place in the Python output. This state check fails if any are
        // listed.
        Verify.verifyState(stageS.getVarsAndFuncs().getFunctionNames().isEmpty());

        objects.add(createClass(stage6List, stage7, namePrefix));

        return pcGenerate(PcTargetSyntax.PYTHON, objects);
    }

    /**
     * __init__ comes first, then each stage 6's overflow-check, raw expression, expression and
     * other functions in list order, then stage 7's in the same grouping.
     */
    private PcClass createClass(List<CgStage6> stage6List, CgStage7 stage7, String namePrefix) {
        List<PcTopLevel> classContent = new ArrayList<>();
        classContent.add(createInitFunction(stage6List, stage7));
        for (CgStage6 stage6 : stage6List) {
            classContent.addAll(stage6.getOverflowCheckFuncs());
            classContent.addAll(stage6.getExprRawFuncs());
            classContent.addAll(stage6.getExprFuncs());
            classContent.addAll(stage6.getFuncs());
        }
        classContent.addAll(stage7.getOverflowCheckFuncs());
        classContent.addAll(stage7.getExprRawFuncs());
        classContent.addAll(stage7.getExprFuncs());
        classContent.addAll(stage7.getFuncs());
        return pcClass(namePrefix, classContent);
    }

    /**
     * The stage 6 globals, in list order, then the stage 7 globals become declarations inside the
     * __init__ block. They are followed by assignments of false to the fulfilled_variable value
     * and true to the result_variable value. The parameter text parameters = [0] is emitted as
     * given.
     */
    private PcFunction createInitFunction(List<CgStage6> stage6List, CgStage7 stage7) {

        List<PcVariableDecl> variableDecls = new ArrayList<>();
        for (CgStage6 stage6 : stage6List) {
            variableDecls.addAll(stage6.getGlobalVarDecls());
        }
        variableDecls.addAll(stage7.getGlobalVarDecls());

        List<PcStatement> statements = CollectionUtil.newArrayListAddFew(
            pcVarAssign(pcGlobalValueVar("fulfilled_variable"), pcBoolFalse),
            pcVarAssign(pcGlobalValueVar("result_variable"), pcBoolTrue));

        return pcStaticFunc(
            PcDataType.VOID,
            "__init__",
            pcParamList(pcRawParam("parameters = [0]")),
            pcBlock(variableDecls, statements));
    }

    /**
     * Returns the builder itself as the CgFileSet.
     */
    @Override
    protected CgFileSet getFileSet() {
        return this.fileSetBuilder;
    }

}
