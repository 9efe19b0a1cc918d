/*
 * Builds every pseudocode node used for code generation and hands each node the one
 * FormattedStringService created in the constructor, so all nodes from one factory render through
 * the same service. Many overloads only fill in a default and delegate to a fuller overload. A
 * missing declaration prefix becomes PcDeclPrefix.NONE, a single string becomes a one-element
 * list, and an absent list becomes one of the typed null constants below. Nodes render to both C
 * and Python, so constants can carry separate text for each language. The infinity/NaN provider is
 * optional.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.providers.PrvInfinityNanProvider;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcCast;
import ct.universal.pattern.internal.core.algo.pseudocode.PcClass;
import ct.universal.pattern.internal.core.algo.pseudocode.PcComment;
import ct.universal.pattern.internal.core.algo.pseudocode.PcConstant;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDeclPrefix;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunctionCall;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunctionDecl;
import ct.universal.pattern.internal.core.algo.pseudocode.PcIfSequence;
import ct.universal.pattern.internal.core.algo.pseudocode.PcIfStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcInfinityNan;
import ct.universal.pattern.internal.core.algo.pseudocode.PcOperator;
import ct.universal.pattern.internal.core.algo.pseudocode.PcParameter;
import ct.universal.pattern.internal.core.algo.pseudocode.PcProcedureCall;
import ct.universal.pattern.internal.core.algo.pseudocode.PcProlog;
import ct.universal.pattern.internal.core.algo.pseudocode.PcRawLines;
import ct.universal.pattern.internal.core.algo.pseudocode.PcRawParameter;
import ct.universal.pattern.internal.core.algo.pseudocode.PcReturn;
import ct.universal.pattern.internal.core.algo.pseudocode.PcRttPath;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTopLevel;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableAssign;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableDecl;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableDeclAssign;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableScope;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PcFactoryImpl implements PcFactory
{
	/**
	 * Typed nulls name which list is absent at each call site while still matching the generic
	 * parameter types. This one is passed to PcBlockImpl when a block has no separate variable
	 * declarations.
	 */
	private static final List<PcVariableDecl> variableDeclsNull = null;
	/**
	 * Passed by createFunctionDecl as the anonymous list. Because PcFunctionDeclImpl only falls
	 * back to the named parameters when the anonymous list is null, a non-null value here would
	 * hide the named parameters.
	 */
	private static final List<PcDataType> anonymousParametersNull = null;
	/**
	 * Passed by createFunctionDeclAnonymous. PcFunctionDeclImpl already ignores the named list
	 * when an anonymous list is given, and a null here keeps both arrays empty when the anonymous
	 * list is null too.
	 */
	private static final List<PcParameter> parametersNull = null;

	/**
	 * May be null, as allowed by Check.mightBeNull in the constructor. createInfinityNan handles
	 * that case.
	 */
	private final PrvInfinityNanProvider infinityNanProvider;
	private final FormattedStringService formattedStringService;

	public PcFactoryImpl(PrvInfinityNanProvider infinityNanProvider)
	{
		Check.mightBeNull(infinityNanProvider);

		this.infinityNanProvider = infinityNanProvider;
		// Each factory instance gets its own service, and every node it creates shares it.
		this.formattedStringService = FormattedStringService.createService();
	}

	@Override
	public PcProlog createProlog()
	{
		return new PcPrologImpl(formattedStringService);
	}

	@Override
	public PcInfinityNan createInfinityNan()
	{
		// With no provider, the infinity/NaN node receives null instead of the provider's C
		// defines.
		return new PcInfinityNanImpl(formattedStringService, infinityNanProvider != null ? infinityNanProvider.getCDefines() : null);
	}

	@Override
	public PcRawLines createEmptyLines(int numberOfEmptyLines)
	{
		// A count of zero or less never enters the loop and yields a node with no lines. A count
		// of 2 yields the list ["", ""], that is, two blank lines.
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < numberOfEmptyLines; i++)
		{
			lines.add("");
		}
		return new PcRawLinesImpl(formattedStringService, lines);
	}

	@Override
	public PcComment createComment(String line)
	{
		// Arrays.asList wraps the single line in a fixed-size one-element list, so both overloads
		// build the same comment type.
		return createComment(Arrays.asList(line));
	}

	@Override
	public PcComment createComment(List<String> lines)
	{
		return new PcCommentImpl(formattedStringService, lines);
	}

	@Override
	public PcRawLines createRawLine(String line)
	{
		return createRawLines(Arrays.asList(line));
	}

	@Override
	public PcRawLines createRawLines(List<String> lines)
	{
		return new PcRawLinesImpl(formattedStringService, lines);
	}

	@Override
	public PcConstant createConstant(String constant)
	{
		// The same text is used for the C and the Python rendering.
		return createConstant(constant, constant);
	}

	@Override
	public PcConstant createConstant(String cConstant, String pythonConstant)
	{
		return new PcConstantImpl(formattedStringService, cConstant, pythonConstant);
	}

	@Override
	public PcConstant createConstantBool(boolean value)
	{
		// One shared text for both languages, so Python output also contains UP_TRUE or UP_FALSE.
		return createConstant(value ? "UP_TRUE" : "UP_FALSE");
	}

	@Override
	public PcConstant createConstantTime(long value)
	{
		// Rejects values that Arguments.constantTimeValueLooksOk refuses before any text is built.
		Check.checkArgument(Arguments.constantTimeValueLooksOk(value));
		// C gets an unsigned suffix and Python gets the plain decimal: 1000 becomes "1000U" for C
		// and "1000" for Python.
		return createConstant(value+"U", ""+value);
	}

	@Override
	public PcVariable createVariable(PcVariableScope variableScope, String name)
	{
		return new PcVariableImpl(formattedStringService, variableScope, name);
	}

	@Override
	public PcVariableAssign createVariableAssign(PcVariable variable, PcExpression expression)
	{
		return new PcVariableAssignImpl(formattedStringService, variable, expression);
	}

	@Override
	public PcVariableDecl createVariableDecl(PcDataType variableType, PcVariable variable)
	{
		// Declarations without an explicit prefix get PcDeclPrefix.NONE, which the renderers skip.
		return createVariableDecl(PcDeclPrefix.NONE, variableType, variable);
	}

	@Override
	public PcVariableDecl createVariableDecl(PcDeclPrefix declPrefix, PcDataType variableType, PcVariable variable)
	{
		return new PcVariableDeclImpl(formattedStringService, declPrefix, variableType, variable);
	}

	@Override
	public PcVariableDeclAssign createVariableDeclAssign(PcDataType variableType, PcVariable variable, PcExpression expression)
	{
		return createVariableDeclAssign(PcDeclPrefix.NONE, variableType, variable, expression);
	}

	@Override
	public PcVariableDeclAssign createVariableDeclAssign(PcDeclPrefix declPrefix, PcDataType variableType, PcVariable variable, PcExpression expression)
	{
		return new PcVariableDeclAssignImpl(formattedStringService, declPrefix, variableType, variable, expression);
	}

	@Override
	public PcRttPath createRttPath(String rttPath)
	{
		return new PcRttPathImpl(formattedStringService, rttPath);
	}

	@Override
	public PcCast createCast(PcDataType expressionType, PcExpression expression)
	{
		return new PcCastImpl(formattedStringService, expressionType, expression);
	}

	@Override
	public PcExpression createExpression(PcOperator operator, List<? extends PcExpression> subexpressions)
	{
		return new PcExpressionImpl(formattedStringService, operator, subexpressions);
	}

	@Override
	public PcParameter createParameter(PcDataType variableType, PcVariable variable)
	{
		return new PcParameterImpl(formattedStringService, variableType, variable);
	}

	@Override
	public PcRawParameter createRawParameter(String string)
	{
		return new PcRawParameterImpl(formattedStringService, string);
	}

	@Override
	public PcReturn createReturn()
	{
		return new PcReturnImpl(formattedStringService);
	}

	@Override
	public PcReturn createReturn(PcExpression expression)
	{
		return new PcReturnImpl(formattedStringService, expression);
	}

	@Override
	public PcBlock createBlock(List<? extends PcStatement> statements)
	{
		// A block built from statements alone has no separate list of variable declarations.
		return createBlock(variableDeclsNull, statements);
	}

	@Override
	public PcBlock createBlock(List<? extends PcVariableDecl> variableDecls, List<? extends PcStatement> statements)
	{
		return new PcBlockImpl(formattedStringService, variableDecls, statements);
	}

	@Override
	public PcIfStatement createIfStatement(PcExpression expression, PcBlock block)
	{
		return new PcIfStatementImpl(formattedStringService, expression, block);
	}

	@Override
	public PcIfSequence createIfSequence(PcIfStatement ifStatement, List<PcIfStatement> elseIfStatements, PcBlock elseBlock)
	{
		return new PcIfSequenceImpl(formattedStringService, ifStatement, elseIfStatements, elseBlock);
	}

	@Override
	public PcFunctionDecl createFunctionDeclAnonymous(PcDataType returnType, String name, List<PcDataType> anonymousParameters)
	{
		// Anonymous declarations list parameter types only, with no names, as in a C prototype.
		return createFunctionDeclAnonymous(PcDeclPrefix.NONE, returnType, name, anonymousParameters);
	}

	@Override
	public PcFunctionDecl createFunctionDeclAnonymous(PcDeclPrefix declPrefix, PcDataType returnType, String name, List<PcDataType> anonymousParameters)
	{
		// Named parameters are passed as null, so the declaration renders only the given types.
		return new PcFunctionDeclImpl(formattedStringService, declPrefix, returnType, name, anonymousParameters, parametersNull);
	}

	@Override
	public PcFunctionDecl createFunctionDecl(PcDataType returnType, String name, List<PcParameter> parameters)
	{
		return createFunctionDecl(PcDeclPrefix.NONE, returnType, name, parameters);
	}

	@Override
	public PcFunctionDecl createFunctionDecl(PcDeclPrefix declPrefix, PcDataType returnType, String name, List<PcParameter> parameters)
	{
		// The anonymous list is passed as null so that PcFunctionDeclImpl takes its
		// named-parameter branch.
		return new PcFunctionDeclImpl(formattedStringService, declPrefix, returnType, name, anonymousParametersNull, parameters);
	}

	@Override
	public PcFunction createFunction(PcDataType returnType, String name, List<PcParameter> parameters, PcBlock block)
	{
		return createFunction(PcDeclPrefix.NONE, returnType, name, parameters, block);
	}

	@Override
	public PcFunction createFunction(PcDeclPrefix declPrefix, PcDataType returnType, String name, List<PcParameter> parameters, PcBlock block)
	{
		return new PcFunctionImpl(formattedStringService, declPrefix, returnType, name, parameters, block);
	}

	@Override
	public PcFunctionCall createFunctionCall(String name, List<? extends PcExpression> arguments)
	{
		return new PcFunctionCallImpl(formattedStringService, name, arguments);
	}

	@Override
	public PcProcedureCall createProcedureCall(String name, List<? extends PcExpression> arguments)
	{
		return new PcProcedureCallImpl(formattedStringService, name, arguments);
	}

	@Override
	public PcClass createClass(String name, List<? extends PcTopLevel> classContent)
	{
		return new PcClassImpl(formattedStringService, name, classContent);
	}







}
