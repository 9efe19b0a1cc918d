/*
 * Single entry point for building pseudo-code objects. createFactory binds a PcFactoryImpl to the
 * given PrvInfinityNanProvider. The create methods take parts that are already built, so trees
 * grow bottom-up: variables and constants first, then expressions and assignments, then
 * statements, blocks, if sequences, functions and classes.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

import ct.universal.pattern.internal.core.algo.providers.PrvInfinityNanProvider;
import ct.universal.pattern.internal.core.algo.pseudocode.internal.PcFactoryImpl;

import java.util.List;

/**
 * Pseudo code objects can only be created by this factory.
 */
public interface PcFactory
{
    /**
     * Each call makes a new factory, and the provider is handed as is to the PcFactoryImpl
     * constructor.
     */
    static PcFactory createFactory(final PrvInfinityNanProvider infinityNanProvider)
    {
        return new PcFactoryImpl(infinityNanProvider);
    }

    PcProlog createProlog();
    PcInfinityNan createInfinityNan();
    PcRawLines createEmptyLines(int count);
    PcComment createComment(String commentString);
    PcComment createComment(List<String> commentString);
    PcRawLines createRawLine(String line);
    PcRawLines createRawLines(List<String> lines);
    PcConstant createConstant(String constant);
    /**
     * Takes separate texts for the C and Python targets, matching PcExpression's two renderings;
     * the one-argument overload takes just one text.
     */
    PcConstant createConstant(String cConstant, String pythonConstant);
    PcConstant createConstantBool(boolean booleanValue);
    PcConstant createConstantTime(long timeValue);
    PcVariable createVariable(PcVariableScope variableScope, String variableName);
    PcVariableAssign createVariableAssign(PcVariable variable, PcExpression expression);
    PcVariableDecl createVariableDecl(PcDataType dataType, PcVariable variable);
    PcVariableDecl createVariableDecl(PcDeclPrefix declPrefix, PcDataType dataType, PcVariable variable);
    PcVariableDeclAssign createVariableDeclAssign(PcDataType dataType, PcVariable variable, PcExpression expression);
    PcVariableDeclAssign createVariableDeclAssign(PcDeclPrefix declPrefix, PcDataType dataType, PcVariable variable, PcExpression expression);
    PcRttPath createRttPath(String path);
    PcCast createCast(PcDataType targetDataType, PcExpression expression);
    /**
     * Builds a compound expression from an operator and an ordered operand list. Any PcExpression
     * can be an operand, including casts, constants and function calls.
     */
    PcExpression createExpression(PcOperator operator, List<? extends PcExpression> operands);
    PcParameter createParameter(PcDataType dataType, PcVariable variable);
    PcRawParameter createRawParameter(String parameter);
    PcReturn createReturn();
    PcReturn createReturn(PcExpression expression);
    PcBlock createBlock(List<? extends PcStatement> statement);
    /**
     * This overload takes the variable declarations as a list kept apart from the statements.
     */
    PcBlock createBlock(
            List<? extends PcVariableDecl> variableDecls,
            List<? extends PcStatement> statement);
    PcIfStatement createIfStatement(PcExpression conditionExpression, PcBlock thenBlock);
    /**
     * An if sequence is one leading if, a list of else-if statements and an else block, each of
     * them built beforehand.
     */
    PcIfSequence createIfSequence(
            PcIfStatement ifStatement,
            List<PcIfStatement> elseIfStatements,
            PcBlock elseBlock
    );

    /**
     * Anonymous declarations take only parameter types, with no parameter names, plus a return
     * string next to the return type.
     */
    PcFunctionDecl createFunctionDeclAnonymous(
            PcDataType returnType,
            String returnString,
            List<PcDataType> parameterTypes
    );
    PcFunctionDecl createFunctionDeclAnonymous(
            PcDeclPrefix prefix,
            PcDataType returnType,
            String returnString,
            List<PcDataType> parameterTypes
    );
    PcFunctionDecl createFunctionDecl(PcDataType returnType, String functionName, List<PcParameter> parameterList);
    PcFunctionDecl createFunctionDecl(
            PcDeclPrefix prefix,
            PcDataType returnType,
            String functionName,
            List<PcParameter> parameterList
    );
    PcFunction createFunction(
            PcDataType returnType,
            String functionName,
            List<PcParameter> parameterList,
            PcBlock pcBlock
    );
    PcFunction createFunction(
            PcDeclPrefix prefix,
            PcDataType returnType,
            String functionName,
            List<PcParameter> parameterList,
            PcBlock pcBlock
    );
    /**
     * PcFunctionCall extends PcExpression, so a call can be an operand or an assigned value;
     * createProcedureCall returns PcProcedureCall instead.
     */
    PcFunctionCall createFunctionCall(String functionName, List<? extends PcExpression> parameter);
    PcProcedureCall createProcedureCall(String functionName, List<? extends PcExpression> parameter);

    /**
     * Members are PcTopLevel, which PcFunction, PcFunctionDecl and PcClass itself all extend.
     */
    PcClass createClass(String className, List<? extends PcTopLevel> members);
}
