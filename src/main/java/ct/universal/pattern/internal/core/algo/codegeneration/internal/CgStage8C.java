/*
 * Builds the C output of code generation as three files: one .c source and two headers, all made
 * from pseudocode objects that earlier stages (S, O, each stage 6 and 7) supply. The constructor
 * checks its inputs and derives the file names from the prefix. It then renders each file at once
 * with pcGenerate in C syntax and stores it in a CgFileSetBuilder, which getFileSet returns. The
 * .c file includes both headers. The first header holds the extern declarations of the stage 6 and
 * stage 7 variables and functions, and the second holds extern declarations of the variables and
 * functions that stage S lists.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionSignature;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncs;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcObject;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates output files with C.
 */
@SuppressWarnings("UnnecessaryLocalVariable")
class CgStage8C extends CgStage {

    /**
     * The C source and the first header share one base name built by Identifiers.join(namePrefix,
     * "observer") and differ only in suffix. The second header gets its own base name.
     */
    private final String cFileNameWithoutSuffix;
    private final String hFile1NameWithoutSuffix;
    private final String hFile2NameWithoutSuffix;
    private final String cFileNameWithSuffix;
    private final String hFile1NameWithSuffix;
    private final String hFile2NameWithSuffix;

    /**
     * Filled once in the constructor with all three rendered files and returned unchanged by
     * getFileSet.
     */
    private final CgFileSetBuilder fileSetBuilder;

    @SuppressWarnings({"OverloadedMethodsWithSameNumberOfParameters", "UnnecessaryLocalVariable"})
    protected CgStage8C(
        CgData data,
        PcFactory pcFactory,
        CgStageS stageS,
        CgStageO stageO,
        List<CgStage6> stage6List,
        CgStage7 stage7,
        List<String> commentLines,
        String namePrefix,
        boolean declareAllVariablesFirst
        ) {
        super(data, pcFactory);
        Check.checkNotNull(stageS);
        Check.checkNotNull(stageO);
        Check.checkNotNull(stage6List);
        Check.checkNotNull(stage7);
        Check.checkNotNull(commentLines);
        // The prefix must pass this check before it is used in file names and in the header guard
        // macros.
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(namePrefix));

        // Create the names of the output files.
        this.cFileNameWithoutSuffix = Identifiers.join(namePrefix, "observer");
        this.hFile1NameWithoutSuffix = Identifiers.join(namePrefix, "observer");
        this.hFile2NameWithoutSuffix = Identifiers.join(namePrefix, "observer_sut_dependencies");
        this.cFileNameWithSuffix = this.cFileNameWithoutSuffix + ".c";
        this.hFile1NameWithSuffix = this.hFile1NameWithoutSuffix + ".h";
        this.hFile2NameWithSuffix = this.hFile2NameWithoutSuffix + ".h";

        this.fileSetBuilder = new CgFileSetBuilder();

        // Add the files to the file set builder.
        this.fileSetBuilder.add(
            this.cFileNameWithSuffix,
            cFileContent(stageO, stage6List, stage7, commentLines, declareAllVariablesFirst));
        this.fileSetBuilder.add(this.hFile1NameWithSuffix, hFile1Content(stage6List, stage7));
        this.fileSetBuilder.add(this.hFile2NameWithSuffix, hFile2Content(stageS));
    }

    /**
     * Collects objects in output order: includes of both headers, a blank line, the infinity/NaN
     * object, the optional comment, then stage declarations and functions. The list is rendered as
     * C.
     */
    private String cFileContent(
        CgStageO stageO,
        List<CgStage6> stage6List,
        CgStage7 stage7,
        List<String> commentLines,
        boolean declareAllVariablesFirst
        ) {
        List<PcObject> objects = new ArrayList<>();
        objects.add(pcRawLine("#include \"" + this.hFile1NameWithSuffix + "\""));
        objects.add(pcRawLine("#include \"" + this.hFile2NameWithSuffix + "\""));
        objects.add(pcEmptyLines(1));
        objects.add(pcInfinityNan());
        // With no comment lines, neither the comment nor the blank line after it is emitted.
        if (!commentLines.isEmpty()) {
            objects.add(pcComment(commentLines));
            objects.add(pcEmptyLines(1));
        }
        /*
         * In the generated C program, we can follow two different approaches when it comes to
         * variable declarations and function declarations.  The first approach works file by
         * file, and the second approach works function by function.  For a file-by-file order,
         * all variable declarations would be collected into one place.  For a function-by-function
         * order, the variable declaration(s) of each function would be put before the function
         * itself.  Here we have a switch for this.
         */
        if (declareAllVariablesFirst) {
            // File-by-file mode: every global of each stage 6, then of stage 7, then of stage O,
            // comes before any function. Stage O's functions are placed ahead of all stage 6
            // functions.
            for (CgStage6 stage6 : stage6List) {
                objects.addAll(stage6.getGlobalVarDecls());
            }
            objects.addAll(stage7.getGlobalVarDecls());
            objects.addAll(stageO.getGlobalVarDecls());
            objects.addAll(stageO.getOverflowCheckFuncs());
            objects.addAll(stageO.getExprRawFuncs());
            objects.addAll(stageO.getExprFuncs());
            objects.addAll(stageO.getFuncs());
            for (CgStage6 stage6 : stage6List) {
                objects.addAll(stage6.getOverflowCheckFuncs());
                objects.addAll(stage6.getExprRawFuncs());
                objects.addAll(stage6.getExprFuncs());
                objects.addAll(stage6.getFuncs());
            }
        } else {
            // Function-by-function mode: each stage 6 emits its globals directly before its own
            // functions, and the stage 7 globals follow the last stage 6.
            for (CgStage6 stage6 : stage6List) {
                objects.addAll(stage6.getGlobalVarDecls());
                objects.addAll(stage6.getOverflowCheckFuncs());
                objects.addAll(stage6.getExprRawFuncs());
                objects.addAll(stage6.getExprFuncs());
                objects.addAll(stage6.getFuncs());
            }
            objects.addAll(stage7.getGlobalVarDecls());
        }
        // In both modes the stage 7 functions come last in the file, after every stage 6 function.
        objects.addAll(stage7.getOverflowCheckFuncs());
        objects.addAll(stage7.getExprRawFuncs());
        objects.addAll(stage7.getExprFuncs());
        objects.addAll(stage7.getFuncs());
        return pcGenerate(PcTargetSyntax.C, objects);
    }

    /**
     * Wraps the extern variable and function declarations of each stage 6, in list order, then of
     * stage 7, in an include guard with the prolog after the guard.
     */
    private String hFile1Content(List<CgStage6> stage6List, CgStage7 stage7) {
        List<PcObject> objects = new ArrayList<>();

        // The guard macro is the upper-cased base name plus _H, so a base name such as x_observer
        // gives X_OBSERVER_H.
        String upperCaseName = this.hFile1NameWithoutSuffix.toUpperCase() + "_H";

        objects.add(pcRawLine("#ifndef " + upperCaseName));
        objects.add(pcRawLine("#define " + upperCaseName));
        objects.add(pcEmptyLines(1));
        objects.add(pcProlog());
        for (CgStage6 stage6 : stage6List) {
            objects.addAll(stage6.getExternVarDecls());
            objects.addAll(stage6.getExternFuncDecls());
        }
        objects.addAll(stage7.getExternVarDecls());
        objects.addAll(stage7.getExternFuncDecls());
        objects.add(pcRawLine("#endif /* " + upperCaseName + " */"));
        return pcGenerate(PcTargetSyntax.C, objects);
    }

    /**
     * Declares each stage S variable as extern with its mapped type. Then it declares each stage S
     * function under its C name, with unnamed parameters of the mapped types. Both lists are
     * sorted by name so the output is deterministic.
     */
    private String hFile2Content(CgStageS stageS) {
        List<PcObject> objects = new ArrayList<>();

        String upperCaseName = this.hFile2NameWithoutSuffix.toUpperCase() + "_H";
        CdtVarsAndFuncs cdtVarsAndFuncs = stageS.getVarsAndFuncs();
        CgCFunctionMap cFunctionMap = stageS.getCFunctionMap();

        objects.add(pcRawLine("#ifndef " + upperCaseName));
        objects.add(pcRawLine("#define " + upperCaseName));
        objects.add(pcEmptyLines(1));

        // The blank line after the variables is emitted only if at least one variable was written.
        // The same holds for functions, so an empty set leaves only the guard lines.
        boolean haveVariables = false;
        for (String variableName : sortedListFrom(cdtVarsAndFuncs.getVariableNames())) {
            PcDataType variableType = mapType(cdtVarsAndFuncs.getVariableType(variableName));
            objects.add(pcExternVarDecl(variableType, pcExternVar(variableName)));
            haveVariables = true;
        }
        if (haveVariables) {
            objects.add(pcEmptyLines(1));
        }

        boolean haveFunctions = false;
        for (String functionName : sortedListFrom(cdtVarsAndFuncs.getFunctionNames())) {
            CdtFunctionSignature functionSignature = cdtVarsAndFuncs.getFunctionSignature(
                functionName);
            PcDataType returnType = mapType(functionSignature.getReturnType());
            // The declaration uses the name from the C function map rather than the stage S
            // function name.
            String cFunctionName = cFunctionMap.getCFunctionName(functionName);
            List<PcDataType> anonymousParameters = new ArrayList<>();
            int numberOfParameters = functionSignature.getNumberOfParameters();
            // Parameter types are collected by index 0 to n-1, keeping their order; a function
            // with zero parameters gives an empty list.
            for (int i = 0; i < numberOfParameters; i += 1) {
                anonymousParameters.add(mapType(functionSignature.getParameterType(i)));
            }
            objects.add(pcExternFuncDeclAnon(returnType, cFunctionName, anonymousParameters));
            haveFunctions = true;
        }
        if (haveFunctions) {
            objects.add(pcEmptyLines(1));
        }

        objects.add(pcRawLine("#endif /* " + upperCaseName + " */"));
        return pcGenerate(PcTargetSyntax.C, objects);
    }

    /**
     * Delegates to PcDataType.mapFromCdtBasicType.
     */
    private PcDataType mapType(CdtBasicType cdtBasicType) {
        return PcDataType.mapFromCdtBasicType(cdtBasicType);
    }

    /**
     * Returns the builder itself as the CgFileSet.
     */
    @Override
    protected CgFileSet getFileSet() {
        return this.fileSetBuilder;
    }

}
