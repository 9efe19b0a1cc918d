/*
 * Gives generator subclasses short helper methods that build pseudocode trees through a PcFactory
 * and then render them as text. The constructor takes the factory and builds shared boolean and
 * time constants once per generator, so frequent literals reuse one node. Most helpers forward to
 * the factory and fill in defaults such as the NONE, STATIC or EXTERN prefix, a VOID return type
 * or a null parameter list. pcGenerate walks finished top-level objects in order and appends each
 * one to a single formatted builder in the chosen target syntax.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("MethodMayBeStatic")
public abstract class PcGenerator {

  /**
   * Typed null placeholders for passing an absent else block, list or argument set without a cast.
   * For example, pcVoidFunc passes pcParamsNull as its parameter list. How a null is rendered
   * depends on the PcFactory implementation.
   */
  protected static final PcBlock pcElseBlockNull = null;

  protected static final List<PcStatement> pcStmtsNull = null;

  protected static final List<PcIfStatement> pcIfStmtsNull = null;

  protected static final List<PcParameter> pcParamsNull = null;

  protected static final List<PcExpression> pcArgsNull = null;

  /**
   * Every builder method creates its nodes through this factory, so one generator produces nodes
   * of a single factory family.
   */
  protected final PcFactory pcFactory;

  /**
   * Built once per generator instance, not once per class, because they come from the instance's
   * factory. pcConstantBool, pcEmptyAnd and pcEmptyOr hand out these same objects.
   */
  protected final PcConstant pcBoolFalse;

  protected final PcConstant pcBoolTrue;

  protected final PcConstant pcTimeZero;

  protected final PcConstant pcTimeOne;

  /**
   * Created from a constant name rather than a number, so this value is rendered as the symbol
   * UP_TIME_MAX.
   */
  protected final PcConstant pcTimeMax;

  protected PcGenerator(PcFactory pcFactory) {
    Check.checkNotNull(pcFactory);

    // The field must be assigned before the constant nodes below are built, since they are created
    // through this.pcFactory.
    this.pcFactory = pcFactory;

    pcBoolFalse = this.pcFactory.createConstantBool(false);
    pcBoolTrue = this.pcFactory.createConstantBool(true);
    pcTimeZero = this.pcFactory.createConstantTime(0L);
    pcTimeOne = this.pcFactory.createConstantTime(1L);
    // Uses the single-string createConstant overload, so the same name is emitted for every target
    // syntax.
    pcTimeMax = this.pcFactory.createConstant("UP_TIME_MAX");
  }

  ///
  /// PcProlog
  ///

  protected PcProlog pcProlog() {
    return pcFactory.createProlog();
  }

  ///
  /// PcInfinityNan
  ///

  protected PcInfinityNan pcInfinityNan() {
    return pcFactory.createInfinityNan();
  }

  ///
  /// PcLines
  ///

  protected PcRawLines pcEmptyLines(int numberOfEmptyLines) {
    return pcFactory.createEmptyLines(numberOfEmptyLines);
  }

  protected PcComment pcComment(String line) {
    // Wraps the single line in a one-element list so both overloads share the list-based factory
    // call.
    return pcComment(Arrays.asList(line));
  }

  protected PcComment pcComment(List<String> lines) {
    return pcFactory.createComment(lines);
  }

  public PcRawLines pcRawLine(String line) {
    // Same single-line wrapping as pcComment, but the result is a raw-lines node that is emitted
    // as given.
    return pcRawLines(Arrays.asList(line));
  }

  public PcRawLines pcRawLines(List<String> lines) {
    return pcFactory.createRawLines(lines);
  }

  ///
  /// PcConstant
  ///

  protected PcConstant pcConstant(String constant) {
    return pcFactory.createConstant(constant);
  }

  protected PcConstant pcConstant(String cConstant, String pythonConstant) {
    return pcFactory.createConstant(cConstant, pythonConstant);
  }

  protected PcConstant pcConstantBool(boolean value) {
    // Returns a cached node instead of creating one, so repeated true/false literals are the same
    // object.
    return (value ? pcBoolTrue : pcBoolFalse);
  }

  /**
   * 0, 1 and 4294967295 return the shared instances. Any other value is passed to the factory, which
   * rejects values outside 0 to 4294967295 (including negative ones) with an IllegalArgumentException.
   */
  protected PcConstant pcConstantTime(long value) {
    if (value == 0) {
      return pcTimeZero;
    } else if (value == 1) {
      return pcTimeOne;
    } else if (value == PcConstants.UP_TIME_MAX_VALUE) {
      // maximum unsigned 32-bit value, rendered as UP_TIME_MAX
      return pcTimeMax;
    } else {
      // Values other than the three cached ones get a new node on each call. For example, calling
      // pcConstantTime(5) twice makes two factory calls.
      return pcFactory.createConstantTime(value);
    }
  }

  ///
  /// PcVariable
  ///

  protected PcVariable pcVar(PcVariableScope variableScope, String name) {
    return pcFactory.createVariable(variableScope, name);
  }

  ///
  /// PcVariableDecl, PcVariableDeclAssign
  ///

  protected PcVariableDecl pcVarDecl(PcDataType variableType, PcVariable variable) {
    // Plain declaration with prefix NONE. pcExternVarDecl differs only in using EXTERN, and both
    // go through the three-argument overload.
    return pcVarDecl(PcDeclPrefix.NONE, variableType, variable);
  }

  protected PcVariableDecl pcExternVarDecl(PcDataType variableType, PcVariable variable) {
    return pcVarDecl(PcDeclPrefix.EXTERN, variableType, variable);
  }

  protected PcVariableDecl pcVarDecl(
      PcDeclPrefix declPrefix, PcDataType variableType, PcVariable variable) {
    return pcFactory.createVariableDecl(declPrefix, variableType, variable);
  }

  protected PcVariableDeclAssign pcVarDeclAssign(
      PcDataType variableType, PcVariable variable, PcExpression expression) {
    // Defaults the prefix to NONE. pcStaticVarDeclAssign is the STATIC variant, and both reach the
    // factory through the four-argument overload.
    return pcVarDeclAssign(PcDeclPrefix.NONE, variableType, variable, expression);
  }

  protected PcVariableDeclAssign pcStaticVarDeclAssign(
      PcDataType variableType, PcVariable variable, PcExpression expression) {
    return pcVarDeclAssign(PcDeclPrefix.STATIC, variableType, variable, expression);
  }

  protected PcVariableDeclAssign pcVarDeclAssign(
      PcDeclPrefix declPrefix,
      PcDataType variableType,
      PcVariable variable,
      PcExpression expression) {
    return pcFactory.createVariableDeclAssign(declPrefix, variableType, variable, expression);
  }

  ///
  /// PcVariableAssign
  ///

  protected PcVariableAssign pcVarAssign(PcVariable variable, PcExpression expression) {
    return pcFactory.createVariableAssign(variable, expression);
  }

  ///
  /// PcRttPath
  ///

  protected PcRttPath pcRttPath(String rttPath) {
    return pcFactory.createRttPath(rttPath);
  }

  ///
  /// PcCast
  ///

  protected PcCast pcCast(PcDataType expressionType, PcExpression expression) {
    return pcFactory.createCast(expressionType, expression);
  }

  ///
  /// PcExpression
  ///

  protected PcExpression pcExpr(PcOperator operator, PcExpression... subexpressions) {
    // Varargs are turned into a list by pcExprList, so the array and list forms reach the same
    // factory method.
    return pcExpr(operator, pcExprList(subexpressions));
  }

  protected PcExpression pcExpr(PcOperator operator, List<? extends PcExpression> subexpressions) {
    return pcFactory.createExpression(operator, subexpressions);
  }

  ///
  /// PcParameter
  ///

  protected PcParameter pcParam(PcDataType variableType, PcVariable variable) {
    return pcFactory.createParameter(variableType, variable);
  }

  protected PcRawParameter pcRawParam(String string) {
    return pcFactory.createRawParameter(string);
  }

  ///
  /// PcReturn
  ///

  protected PcReturn pcReturnStmt() {
    return pcFactory.createReturn();
  }

  protected PcReturn pcReturnStmt(PcExpression expression) {
    return pcFactory.createReturn(expression);
  }

  ///
  /// PcBlock
  ///

  protected PcBlock pcBlock(PcStatement... statements) {
    // The statements pass through pcStmtList first. The block is then built without variable
    // declarations, unlike the two-list overload.
    return pcBlock(pcStmtList(statements));
  }

  protected PcBlock pcBlock(List<? extends PcStatement> statements) {
    return pcFactory.createBlock(statements);
  }

  protected PcBlock pcBlock(
      List<? extends PcVariableDecl> variableDecls, PcStatement... statements) {
    return pcBlock(variableDecls, pcStmtList(statements));
  }

  protected PcBlock pcBlock(
      List<? extends PcVariableDecl> variableDecls, List<? extends PcStatement> statements) {
    return pcFactory.createBlock(variableDecls, statements);
  }

  ///
  /// PcIfStatement
  ///

  protected PcIfStatement pcIfStmt(PcExpression expression, PcBlock block) {
    return pcFactory.createIfStatement(expression, block);
  }

  protected PcIfSequence pcIfSeq(
      PcIfStatement ifStatement, List<PcIfStatement> elseIfStatements, PcBlock elseBlock) {
    // Takes the first if statement, the later else-if statements and an optional else block.
    // pcIfStmtsNull and pcElseBlockNull are the typed nulls for omitted parts.
    return pcFactory.createIfSequence(ifStatement, elseIfStatements, elseBlock);
  }

  ///
  /// PcFunctionDecl
  ///

  protected PcFunctionDecl pcExternFuncDeclAnon(
      PcDataType returnType, String name, List<PcDataType> anonymousParameters) {
    return pcFuncDeclAnon(PcDeclPrefix.EXTERN, returnType, name, anonymousParameters);
  }

  protected PcFunctionDecl pcFuncDeclAnon(
      PcDeclPrefix declPrefix,
      PcDataType returnType,
      String name,
      List<PcDataType> anonymousParameters) {
    return pcFactory.createFunctionDeclAnonymous(
        declPrefix, returnType, name, anonymousParameters);
  }

  protected PcFunctionDecl pcExternVoidFuncDecl(String name, List<PcParameter> parameters) {
    return pcFuncDecl(PcDeclPrefix.EXTERN, PcDataType.VOID, name, parameters);
  }

  protected PcFunctionDecl pcExternFuncDecl(
      PcDataType returnType, String name, List<PcParameter> parameters) {
    return pcFuncDecl(PcDeclPrefix.EXTERN, returnType, name, parameters);
  }

  protected PcFunctionDecl pcFuncDecl(
      PcDeclPrefix declPrefix, PcDataType returnType, String name, List<PcParameter> parameters) {
    return pcFactory.createFunctionDecl(declPrefix, returnType, name, parameters);
  }

  ///
  /// PcFunction
  ///

  protected PcFunction pcFunc(
      PcDataType returnType, String name, List<PcParameter> parameters, PcBlock block) {
    return pcFunc(PcDeclPrefix.NONE, returnType, name, parameters, block);
  }

  protected PcFunction pcVoidFunc(String name, PcBlock block) {
    // Passes pcParamsNull, not an empty list, as the parameter list. Output for a missing list is
    // decided by the factory's function node.
    return pcFunc(PcDeclPrefix.NONE, PcDataType.VOID, name, pcParamsNull, block);
  }

  protected PcFunction pcStaticFunc(
      PcDataType returnType, String name, List<PcParameter> parameters, PcBlock block) {
    return pcFunc(PcDeclPrefix.STATIC, returnType, name, parameters, block);
  }

  protected PcFunction pcStaticVoidFunc(String name, PcBlock block) {
    return pcFunc(PcDeclPrefix.STATIC, PcDataType.VOID, name, pcParamsNull, block);
  }

  protected PcFunction pcFunc(
      PcDeclPrefix declPrefix,
      PcDataType returnType,
      String name,
      List<PcParameter> parameters,
      PcBlock block) {
    return pcFactory.createFunction(declPrefix, returnType, name, parameters, block);
  }

  ///
  /// PcFunctionCall
  ///

  protected PcFunctionCall pcFuncCall(String name, List<? extends PcExpression> arguments) {
    return pcFactory.createFunctionCall(name, arguments);
  }

  protected PcFunctionCall pcFuncCall(PcFunction function, List<? extends PcExpression> arguments) {
    // Only the function's name is used, so the call node holds no reference to the PcFunction
    // object itself.
    return pcFuncCall(function.getName(), arguments);
  }

  ///
  /// PcProcedureCall
  ///

  protected PcProcedureCall pcProcCall(String name, List<? extends PcExpression> arguments) {
    return pcFactory.createProcedureCall(name, arguments);
  }

  protected PcProcedureCall pcProcCall(PcFunction function, List<? extends PcExpression> arguments) {
    // As with pcFuncCall, only the name is taken. The difference is that this method yields a
    // PcProcedureCall, which is a PcStatement that can go straight into a block.
    return pcProcCall(function.getName(), arguments);
  }

  ///
  /// PcClass
  ///

  protected PcClass pcClass(String name, List<? extends PcTopLevel> classContent) {
    return pcFactory.createClass(name, classContent);
  }

  ///
  /// PcExpression
  ///

  protected PcExpression pcLess(PcExpression subexpression1, PcExpression subexpression2) {
    // Operand order is kept: pcLess(a, b) builds a LESS node over a then b, which PcOperator
    // defines as a<b.
    return pcExpr(PcOperator.LESS, subexpression1, subexpression2);
  }

  protected PcExpression pcLessEqual(PcExpression subexpression1, PcExpression subexpression2) {
    return pcExpr(PcOperator.LESS_EQUAL, subexpression1, subexpression2);
  }

  protected PcExpression pcGreater(PcExpression subexpression1, PcExpression subexpression2) {
    return pcExpr(PcOperator.GREATER, subexpression1, subexpression2);
  }

  protected PcExpression pcGreaterEqual(PcExpression subexpression1, PcExpression subexpression2) {
    return pcExpr(PcOperator.GREATER_EQUAL, subexpression1, subexpression2);
  }

  protected PcExpression pcEqual(PcExpression subexpression1, PcExpression subexpression2) {
    return pcExpr(PcOperator.EQUAL, subexpression1, subexpression2);
  }

  protected PcExpression pcNotEqual(PcExpression subexpression1, PcExpression subexpression2) {
    return pcExpr(PcOperator.NOT_EQUAL, subexpression1, subexpression2);
  }

  protected PcExpression pcIte(
      PcExpression subexpression1, PcExpression subexpression2, PcExpression subexpression3) {
    // Arguments are the condition, the then-value and the else-value, matching a?b:c in
    // PcOperator.ITE.
    return pcExpr(PcOperator.ITE, subexpression1, subexpression2, subexpression3);
  }

  protected PcExpression pcNot(PcExpression subexpression) {
    return pcExpr(PcOperator.NOT, subexpression);
  }

  protected PcExpression pcAnd(PcExpression... subexpressions) {
    return pcExpr(PcOperator.AND, subexpressions);
  }

  protected PcExpression pcAnd(List<? extends PcExpression> subexpressions) {
    return pcExpr(PcOperator.AND, subexpressions);
  }

  protected PcExpression pcEmptyAnd(PcExpression... subexpressions) {
    // An empty conjunction becomes the shared true constant, the neutral value for AND. For
    // example, pcEmptyAnd() yields pcBoolTrue, while pcEmptyAnd(x) builds AND over x alone, which
    // meets AND's declared minimum of one subexpression.
    return ((subexpressions.length == 0) ? pcBoolTrue : pcAnd(subexpressions));
  }

  protected PcExpression pcEmptyAnd(List<? extends PcExpression> subexpressions) {
    return (subexpressions.isEmpty() ? pcBoolTrue : pcAnd(subexpressions));
  }

  protected PcExpression pcOr(PcExpression... subexpressions) {
    return pcExpr(PcOperator.OR, subexpressions);
  }

  protected PcExpression pcOr(List<? extends PcExpression> subexpressions) {
    return pcExpr(PcOperator.OR, subexpressions);
  }

  protected PcExpression pcEmptyOr(PcExpression... subexpressions) {
    // An empty disjunction becomes the shared false constant, the neutral value for OR. A
    // non-empty input becomes an OR node.
    return ((subexpressions.length == 0) ? pcBoolFalse : pcOr(subexpressions));
  }

  protected PcExpression pcEmptyOr(List<? extends PcExpression> subexpressions) {
    return (subexpressions.isEmpty() ? pcBoolFalse : pcOr(subexpressions));
  }

  protected PcExpression pcAdd(PcExpression... subexpressions) {
    return pcExpr(PcOperator.ADD, subexpressions);
  }

  protected PcExpression pcAdd(List<? extends PcExpression> subexpressions) {
    return pcExpr(PcOperator.ADD, subexpressions);
  }

  protected PcExpression pcSub(PcExpression subexpression1, PcExpression subexpression2) {
    // Order matters: pcSub(a, b) means a-b, and SUB takes exactly two subexpressions.
    return pcExpr(PcOperator.SUB, subexpression1, subexpression2);
  }

  ///
  /// Lists
  ///

  protected List<PcVariableDecl> pcVarDeclList(PcVariableDecl... variableDecls) {
    return listWithoutNull(variableDecls);
  }

  protected List<PcExpression> pcExprList(PcExpression... expressions) {
    // Each typed list helper funnels through listWithoutNull, so every varargs builder converts
    // its array in the same way.
    return listWithoutNull(expressions);
  }

  protected List<PcParameter> pcParamList(PcParameter... parameters) {
    return listWithoutNull(parameters);
  }

  protected List<PcStatement> pcStmtList(PcStatement... statements) {
    return listWithoutNull(statements);
  }

  protected List<PcIfStatement> pcIfStmtList(PcIfStatement... ifStatements) {
    return listWithoutNull(ifStatements);
  }

  ///
  /// generate
  ///

  protected String pcGenerate(PcTargetSyntax targetSyntax, PcObject... objects) {
    // Arrays.asList gives a fixed-size view of the varargs array, which is enough here because the
    // list is only iterated.
    return pcGenerate(targetSyntax, Arrays.asList(objects));
  }

  protected String pcGenerate(PcTargetSyntax targetSyntax, List<PcObject> objects) {
    // A new service and builder are created on every call, so no text carries over between calls.
    FormattedStringService formattedStringService = FormattedStringService.createService();
    FormattedStringBuilder formattedCode = formattedStringService.createBuilder();
    // Objects are appended in list order into one builder. A null element fails with
    // NullPointerException when its getString is invoked.
    for (PcObject object : objects) {
      object.getString(targetSyntax, formattedCode);
    }
    return formattedCode.toString();
  }

  ///
  /// Utils
  ///

  protected static <T extends Comparable<T>> List<T> sortedListFrom(Collection<T> items) {
    // Items must be mutually Comparable. The sorting itself is done by CollectionUtil.
    return CollectionUtil.sortedListFrom(items);
  }

  protected static <T> List<T> listWithoutNull(T... items) {
    return CollectionUtil.newArrayListAddFewNonNull(items);
  }
}
