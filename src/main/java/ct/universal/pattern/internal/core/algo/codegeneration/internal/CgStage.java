/*
 * Serves as the base for the code-generation stages. It extends PcGenerator to build pseudocode
 * and sorts each item a stage emits into one of seven lists by kind: extern variable declarations,
 * extern function declarations, global variable declarations, overflow-check raw lines, expression
 * raw lines, expression functions and other functions. Subclasses register items through the
 * stageAdd methods, which return the item so it can be created and recorded in one expression.
 * stageAdd merges a helper stage into this one by appending each of its lists. Readers see
 * unmodifiable views, and the static get gathers one kind of item across several stages in
 * argument order.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunctionDecl;
import ct.universal.pattern.internal.core.algo.pseudocode.PcGenerator;
import ct.universal.pattern.internal.core.algo.pseudocode.PcRawLines;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableDecl;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableScope;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class CgStage extends PcGenerator {

    /**
     * Shared generation data; CgStage2 passes the same instance on to each helper stage it
     * creates.
     */
    protected final CgData data;

    /**
     * Each kind is kept in its own list so readers can take the items grouped by kind, each group
     * in insertion order.
     */
    private final List<PcVariableDecl> externVariableDecls;
    private final List<PcFunctionDecl> externFunctionDecls;
    private final List<PcVariableDecl> globalVariableDecls;
    private final List<PcRawLines> overflowCheckFunctions;
    private final List<PcRawLines> expressionRawFunctions;
    private final List<PcFunction> expressionFunctions;
    private final List<PcFunction> functions;

    // ------------------------------------------------------------------------
    // CONSTRUCTORS
    // ------------------------------------------------------------------------

    protected CgStage(CgData data, PcFactory pcFactory) {

        // The factory reaches PcGenerator before the null checks run, because the super call must
        // come first.
        super(pcFactory);

        Check.checkNotNull(data);
        Check.checkNotNull(pcFactory);

        this.data = data;

        // stage items
        this.externVariableDecls = new ArrayList<PcVariableDecl>();
        this.externFunctionDecls = new ArrayList<PcFunctionDecl>();
        this.globalVariableDecls = new ArrayList<PcVariableDecl>();
        this.overflowCheckFunctions = new ArrayList<PcRawLines>();
        this.expressionRawFunctions = new ArrayList<PcRawLines>();
        this.expressionFunctions = new ArrayList<PcFunction>();
        this.functions = new ArrayList<PcFunction>();
    }

    // ------------------------------------------------------------------------
    // PC VARIABLES
    // ------------------------------------------------------------------------

    // Creation

    protected PcVariable pcLocalVar(String name) {
        // Each of these helpers wraps pcVar with one fixed PcVariableScope, so stages never pass a
        // scope by hand.
        return pcVar(PcVariableScope.LOCAL, name);
    }

    protected PcVariable pcNonlocalVar(String name) {
        return pcVar(PcVariableScope.NONLOCAL, name);
    }

    protected PcVariable pcGlobalVar(String name) {
        return pcVar(PcVariableScope.GLOBAL, name);
    }

    protected PcVariable pcGlobalValueVar(String name) {
        return pcVar(PcVariableScope.GLOBAL_VALUE, name);
    }

    protected PcVariable pcExternVar(String name) {
        return pcVar(PcVariableScope.EXTERN, name);
    }

    // ------------------------------------------------------------------------
    // IDENTIFIER NAMING SCHEME
    // ------------------------------------------------------------------------

    // Value Subexpressions and Functions

    protected String pcSubexprName(int counter) {
        // For counter 3, the parts joined are "subexpression" and "nr3".
        return Identifiers.join("subexpression", counterToString(counter));
    }

    protected String pcSubexprVarName(String prefix, String nameSubexpr) {
        return Identifiers.join(prefix, nameSubexpr);
    }

    protected String pcSubexprFuncName(String prefix, String nameSubexpr) {
        return Identifiers.join(prefix, "evaluate", nameSubexpr);
    }

    // Coverage

    protected String pcGlobalCovVarName(String nameCovSource, String suffix, int counter) {
        // The global name differs from the extern name for the same source, suffix and counter
        // only by the extra "internal" part. For example, with counter 0 the parts are source,
        // "internal", suffix, "nr0" here and source, suffix, "nr0" below.
        return Identifiers.join(nameCovSource, "internal", suffix, counterToString(counter));
    }

    protected String pcExternCovVarName(String nameCovSource, String suffix, int counter) {
        return Identifiers.join(nameCovSource, suffix, counterToString(counter));
    }

    protected String pcCovEvalFuncName(String nameCovSource, String suffix) {
        return Identifiers.join(nameCovSource, "evaluate", suffix);
    }

    protected String pcCovCommitFuncName(String nameCovSource, String suffix) {
        // The evaluate, commit, restart and reset function names differ only in the middle part,
        // so one source and suffix yields a family of four related names.
        return Identifiers.join(nameCovSource, "evaluate_commit", suffix);
    }

    protected String pcCovRestartFuncName(String nameCovSource, String suffix) {
        return Identifiers.join(nameCovSource, "evaluate_restart", suffix);
    }

    protected String pcCovResetFuncName(String nameCovSource, String suffix) {
        return Identifiers.join(nameCovSource, "evaluate_reset", suffix);
    }

    // ------------------------------------------------------------------------
    // ADD STAGE ITEMS
    // ------------------------------------------------------------------------

    protected PcVariableDecl stageAddExternVarDecl(PcVariableDecl varDecl) {
        // Returns its argument so a caller can register and use the item at once, as in return
        // stageAddFunc(...).
        externVariableDecls.add(varDecl);
        return varDecl;
    }

    protected PcFunctionDecl stageAddExternFuncDecl(PcFunctionDecl funcDecl) {
        externFunctionDecls.add(funcDecl);
        return funcDecl;
    }

    protected PcVariableDecl stageAddGlobalVarDecl(PcVariableDecl varDecl) {
        globalVariableDecls.add(varDecl);
        return varDecl;
    }

    protected PcRawLines stageAddOverflowCheckFunc(PcRawLines raw) {
        overflowCheckFunctions.add(raw);
        return raw;
    }

    protected PcRawLines stageAddExprRawFunc(PcRawLines raw) {
        expressionRawFunctions.add(raw);
        return raw;
    }

    protected PcFunction stageAddExprFunc(PcFunction func) {
        expressionFunctions.add(func);
        return func;
    }

    protected PcFunction stageAddFunc(PcFunction func) {
        functions.add(func);
        return func;
    }

    protected void stageAdd(CgStage stage) {

        // Appends the other stage's items after this stage's own, reading them through the other
        // stage's getters. Nothing is deduplicated, so merging the same stage twice records its
        // items twice.
        this.externVariableDecls.addAll(stage.getExternVarDecls());
        this.externFunctionDecls.addAll(stage.getExternFuncDecls());
        this.globalVariableDecls.addAll(stage.getGlobalVarDecls());
        this.overflowCheckFunctions.addAll(stage.getOverflowCheckFuncs());
        this.expressionRawFunctions.addAll(stage.getExprRawFuncs());
        this.expressionFunctions.addAll(stage.getExprFuncs());
        this.functions.addAll(stage.getFuncs());
    }

    // ------------------------------------------------------------------------
    // ITERATE STAGE ITEMS
    // ------------------------------------------------------------------------

    protected List<PcVariableDecl> getExternVarDecls() {
        // An unmodifiable view over the live list, so later additions show through but callers
        // cannot add or remove items.
        return Collections.unmodifiableList(externVariableDecls);
    }

    protected List<PcFunctionDecl> getExternFuncDecls() {
        return Collections.unmodifiableList(externFunctionDecls);
    }

    protected List<PcVariableDecl> getGlobalVarDecls() {
        return Collections.unmodifiableList(globalVariableDecls);
    }

    protected List<PcRawLines> getOverflowCheckFuncs() {
        return Collections.unmodifiableList(overflowCheckFunctions);
    }

    protected List<PcRawLines> getExprRawFuncs() {
        return Collections.unmodifiableList(expressionRawFunctions);
    }

    protected List<PcFunction> getExprFuncs() {
        return Collections.unmodifiableList(expressionFunctions);
    }

    protected List<PcFunction> getFuncs() {
        return Collections.unmodifiableList(functions);
    }

    // ------------------------------------------------------------------------
    // GETTERS
    // ------------------------------------------------------------------------

    protected static <T> List<T> get(GetFunction<T> getFunction, CgStage... stages) {

        // Results are concatenated in the order the stages are passed; with no stages the list is
        // empty.
        List<T> results = new ArrayList<T>();

        for (CgStage stage : stages) {
            results.addAll(getFunction.execute(stage));
        }

        return results;
    }

    /**
     * Picks which item list of a stage get collects, for example one that returns
     * stage.getFuncs().
     */
    protected static interface GetFunction<T> {

        List<T> execute(CgStage stage);
    }

    /**
     * The files a stage produces; only the file-generating stages (stage 8) have any.
     */
    protected CgFileSet getFileSet() {
        // Returns null here, so callers of a stage that does not override this method must handle
        // null.
        return null;
    }

    // ------------------------------------------------------------------------
    // AUXILIARIES
    // ------------------------------------------------------------------------

    private static String counterToString(int counter) {
        // Counter 12 gives "nr12"; a negative counter such as -5 gives "nr-5".
        return "nr" + Integer.toString(counter);
    }
}
