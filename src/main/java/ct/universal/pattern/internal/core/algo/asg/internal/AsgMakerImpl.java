package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettings;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsFlag;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeLabel;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionSignature;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncs;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.List;

/**
 * This class creates new AsgNodes. Each newly created
 * AsgNode is linked to the underlying ASG object.
 * 
 * Node creators of this class perform various semantic
 * checks on, and modifications of, the involved AsgNodes
 * (in particular, it may insert implicit casts, for example).
 * 
 * In the case of errors, these checks throw AsgMakeExceptions.
 */
class AsgMakerImpl implements AsgMaker {

	// Use this to express that a function takes or needs a 'null' AsgNodeLabel argument.
	private static final AsgNodeLabel nodeLabelNull = null;

	// Use this to express that a function takes or needs a 'null' ExpToken argument.
	private static final ExpToken tokenNull = null;

	private final Asg asg;
	private final AsgMakeSettings settings;
	private final CdtVarsAndFuncs cdtVarsAndFuncs;
	/**
	 * Maps each CdtBasicType, indexed by its ordinal, to the matching AsgNodeType, so getNodeType
	 * needs only an array lookup.
	 */
	private static final AsgNodeType[] cdtBasicTypeToNodeType;
	static {
		CdtBasicType[] cdtBasicTypes = CdtBasicType.values();
		cdtBasicTypeToNodeType = new AsgNodeType[cdtBasicTypes.length];
		for (CdtBasicType cdtBasicType : cdtBasicTypes) {
			// Filled once during class initialization; if determineNodeType lacks a case for some
			// CdtBasicType, its unchecked UnhandledCaseException surfaces as an
			// ExceptionInInitializerError on first use of this class.
			cdtBasicTypeToNodeType[cdtBasicType.ordinal()] = determineNodeType(cdtBasicType);
		}
	}

	/**
	 * Creates a new AsgMaker object, which will create new AsgNodes.
	 * Each newly created AsgNode is linked to the given ASG object.
	 * 
	 * The given list of variables and functions is used to do some
	 * semantic checks on new nodes that represent variables or functions.
	 * 
	 * It is possible, though, to suppress error-checks on unknown variables
	 * and functions by setting the AsgMakeSettingsFlag.ALLOW_UNKNOWN_VARS_AND_FUNCS.
	 * 
	 * @param asg the ASG to which new nodes are linked
	 * @param settings settings for the AsgMaker (may be null for default settings)
	 * @param cdtVarsAndFuncs a list of variables and functions
	 */
	protected AsgMakerImpl(Asg asg, AsgMakeSettings settings, CdtVarsAndFuncs cdtVarsAndFuncs) {
		Check.checkNotNull(asg);
		Check.mightBeNull(settings);
		Check.checkNotNull(cdtVarsAndFuncs);
		this.asg = asg;
		this.settings = asg.createMakeSettingsBuilder(settings);
		this.cdtVarsAndFuncs = cdtVarsAndFuncs;
	}

	/* node creators: constants */

	@Override
	public AsgNode makeFalse() throws AsgMakeException {
		return makeFalse(tokenNull);
	}

	@Override
	public AsgNode makeFalse(ExpToken expToken) throws AsgMakeException {
		return asg.createNode(AsgNodeKind.FALSE, AsgNodeType.C_BOOL, nodeLabelNull, expToken);
	}

	@Override
	public AsgNode makeTrue() throws AsgMakeException {
		return makeTrue(tokenNull);
	}

	@Override
	public AsgNode makeTrue(ExpToken expToken) throws AsgMakeException {
		return asg.createNode(AsgNodeKind.TRUE, AsgNodeType.C_BOOL, nodeLabelNull, expToken);
	}

	@Override
	public AsgNode makeAbstractEpsilon() throws AsgMakeException {
		return makeAbstractEpsilon(tokenNull);
	}

	@Override
	public AsgNode makeAbstractEpsilon(ExpToken expToken) throws AsgMakeException {
		return asg.createNode(AsgNodeKind.ABSTRACT_EPSILON, AsgNodeType.C_ANY, nodeLabelNull, expToken);
	}

	@Override
	public AsgNode makeNumberNumeric(AsgNodeType nodeType, GnNumber gnNumber) throws AsgMakeException {
		return makeNumberNumeric(nodeType, gnNumber, tokenNull);
	}

	@Override
	public AsgNode makeNumberNumeric(AsgNodeType nodeType, GnNumber gnNumber, ExpToken expToken) throws AsgMakeException {
		// Without a token, the label carries only the number; with one, it also keeps the token's
		// text.
		String string = (expToken != null) ? expToken.getString() : null;
		AsgNodeLabel nodeLabel = asg.createNodeLabel(string, gnNumber);
		return asg.createNode(AsgNodeKind.NUMBER_NUMERIC, nodeType, nodeLabel, expToken);
	}

	@Override
	public AsgNode makeNumberString(String numberAsString) throws AsgMakeException {
		return makeNumberString(numberAsString, tokenNull);
	}

	@Override
	public AsgNode makeNumberString(String numberAsString, ExpToken expToken) throws AsgMakeException {
		// The number is kept only as text, so its type stays C_ANY.
		AsgNodeLabel nodeLabel = asg.createNodeLabel(numberAsString);
		return asg.createNode(AsgNodeKind.NUMBER_STRING, AsgNodeType.C_ANY, nodeLabel, expToken);
	}

	/* node creators: variables, constants, and macros */

	@Override
	public AsgNode makeVariable(String name) throws AsgMakeException {
		return makeVariable(name, tokenNull);
	}

	@Override
	public AsgNode makeVariable(String name, ExpToken expToken) throws AsgMakeException {
		Check.checkNotNull(name);

		// check for variable's type
		AsgNodeType nodeType = AsgNodeType.C_ANY;
		// A known variable takes the node type of its declared basic type. An unknown one stays
		// C_ANY, but only when ALLOW_UNKNOWN_VARS_AND_FUNCS is set; otherwise it is rejected.
		CdtBasicType cdtBasicType = lookupVariable(name);
		if (cdtBasicType != null) {
			nodeType = getNodeType(cdtBasicType);
		} else {
			if (!flagIsTrue(AsgMakeSettingsFlag.ALLOW_UNKNOWN_VARS_AND_FUNCS)) {
				throw new AsgMakeException("unknown variable '" + name + "'", expToken);
			}
		}

		// create variable
		AsgNodeLabel nodeLabel = asg.createNodeLabel(name);
		return asg.createNode(AsgNodeKind.VARIABLE, nodeType, nodeLabel, expToken);
	}

	@Override
	public AsgNode makeNamedConstant(String name) throws AsgMakeException {
		return makeNamedConstant(name, tokenNull);
	}

	@Override
	public AsgNode makeNamedConstant(String name, ExpToken expToken) throws AsgMakeException {
		Check.checkNotNull(name);
		AsgNodeLabel nodeLabel = asg.createNodeLabel(name);
		return asg.createNode(AsgNodeKind.NAMED_CONSTANT, AsgNodeType.C_ANY, nodeLabel, expToken);
	}

	@Override
	public AsgNode makeMacroCall(String name) throws AsgMakeException {
		return makeMacroCall(name, tokenNull);
	}

	@Override
	public AsgNode makeMacroCall(String name, ExpToken expToken) throws AsgMakeException {
		Check.checkNotNull(name);
		AsgNodeLabel nodeLabel = asg.createNodeLabel(name);
		return asg.createNode(AsgNodeKind.MACRO_CALL, AsgNodeType.C_ANY, nodeLabel, expToken);
	}

	/* node creators: operations and function calls */

	@Override
	public AsgNode makeOperation(AsgNodeKind nodeKind, AsgNode... childNodes) throws AsgMakeException {
		return makeOperation(nodeKind, tokenNull, childNodes);
	}

	@Override
	public AsgNode makeOperation(AsgNodeKind nodeKind, List<AsgNode> childNodes) throws AsgMakeException {
		return makeOperation(nodeKind, tokenNull, childNodes);
	}

	@Override
	public AsgNode makeOperation(AsgNodeKind nodeKind, ExpToken expToken, AsgNode... childNodes) throws AsgMakeException {
		// Order matters: the child count is validated before later steps index childNodes[0] to
		// childNodes[2], and the bitwise and void checks read the children's own types before
		// implicit casts replace them.
		Check.checkNotNull(nodeKind);

		// check number of child nodes and whether they belong to this ASG (error if illegal child nodes are detected)
		checkChildNodes(nodeKind, childNodes);
		// check operand types of bitwise integer operations (error on incompatible type)
		if (nodeKind.getTypeSpec() == AsgNodeKind.TypeSpec.BITWISE_INT) {
			checkBitwiseIntChildNodes(childNodes);
		}
		// check for void child nodes (error on void type)
		checkForVoidChildNodes(childNodes);
		// determine child node type with the highest rank after integer promotions
		// (note: integer promotions are performed, yet this is no error-check.)
		AsgNodeType childNodeTypeWithHighestRank = determinePromotedChildNodeTypeWithHighestRank(nodeKind, childNodes);
		// reconstruct child nodes regarding their determined type and insert proper implicit casts
		AsgNode[] castedChildNodes = createCastedChildNodes(nodeKind, childNodes, childNodeTypeWithHighestRank);
		// determine the type of this (new) node
		AsgNodeType nodeType = determineNodeType(nodeKind, childNodeTypeWithHighestRank);
		// create node
		// Operation nodes carry no label and are built from the cast children, not the originals.
		return asg.createNode(nodeKind, nodeType, nodeLabelNull, expToken, castedChildNodes);
	}

	@Override
	public AsgNode makeOperation(AsgNodeKind nodeKind, ExpToken expToken, List<AsgNode> childNodes) throws AsgMakeException {
		return makeOperation(nodeKind, expToken, AsgUtil.nodeListToArray(childNodes));
	}

	@Override
	public AsgNode makeFunctionCall(String name, AsgNode... childNodes) throws AsgMakeException {
		return makeFunctionCall(name, tokenNull, childNodes);
	}

	@Override
	public AsgNode makeFunctionCall(String name, List<AsgNode> childNodes) throws AsgMakeException {
		return makeFunctionCall(name, tokenNull, childNodes);
	}

	@Override
	public AsgNode makeFunctionCall(String name, ExpToken expToken, AsgNode... childNodes) throws AsgMakeException {
		Check.checkNotNull(name);
		// check for void child nodes (error on void type)
		checkForVoidChildNodes(childNodes);
		// look-up function and check for number of given arguments
		AsgNode[] castedChildNodes = childNodes;
		// For an unknown function, the arguments stay uncast in the caller's array and the call is
		// typed C_ANY.
		AsgNodeType nodeType = AsgNodeType.C_ANY;
		CdtFunctionSignature cdtFunctionSignature = lookupFunction(name);
		if (cdtFunctionSignature != null) {
			// The argument count must equal the parameter count exactly; too few and too many are
			// reported as separate errors.
			if (childNodes.length < cdtFunctionSignature.getNumberOfParameters()) {
				throw new AsgMakeException("too few arguments to function '" + name + "'", expToken);
			}
			if (childNodes.length > cdtFunctionSignature.getNumberOfParameters()) {
				throw new AsgMakeException("too many arguments to function '" + name + "'", expToken);
			}
			// Each argument is cast to its formal parameter type; an argument already of that type
			// is reused without a cast node.
			castedChildNodes = new AsgNode[childNodes.length];
			for (int i = 0; i < childNodes.length; i++) {
				AsgNodeType childNodeType = getNodeType(cdtFunctionSignature.getParameterType(i)); // type of formal parameter
				castedChildNodes[i] = createImplicitCast(childNodes[i], childNodeType);
			}
			nodeType = getNodeType(cdtFunctionSignature.getReturnType());
		} else {
			if (!flagIsTrue(AsgMakeSettingsFlag.ALLOW_UNKNOWN_VARS_AND_FUNCS)) {
				throw new AsgMakeException("unknown function '" + name + "'", expToken);
			}
		}
		// create function call
		AsgNodeLabel nodeLabel = asg.createNodeLabel(name);
		return asg.createNode(AsgNodeKind.FUNCTION_CALL, nodeType, nodeLabel, expToken, castedChildNodes);
	}

	@Override
	public AsgNode makeFunctionCall(String name, ExpToken expToken, List<AsgNode> childNodes) throws AsgMakeException {
		return makeFunctionCall(name, expToken, AsgUtil.nodeListToArray(childNodes));
	}

	@Override
	public AsgNode makeBoolCastIfNeeded(AsgNode node) {
		Check.checkNotNull(node);
		// Returns the node itself when it is already C_BOOL; otherwise wraps it in an
		// IMPLICIT_CAST to C_BOOL.
		return createImplicitCast(node, AsgNodeType.C_BOOL);
	}

	/*  Helpers  */

	private CdtBasicType lookupVariable(String name) {
		// A null name yields null, which callers treat like an unknown name.
		return (cdtVarsAndFuncs == null || name == null) ? null : cdtVarsAndFuncs.getVariableType(name);
	}

	private CdtFunctionSignature lookupFunction(String name) {
		return (cdtVarsAndFuncs == null || name == null) ? null : cdtVarsAndFuncs.getFunctionSignature(name);
	}

	/**
	 * Checks structural consistency of given childNodes for compliance with the specifications of the given nodeKind.
	 * 
	 * @param nodeKind the AsgNodeKind regarding which the structural consistency of the given childNodes is checked.
	 * @param childNodes the AsgNodes that are checked
	 * @throws AsgMakeException if the number of child nodes is wrong or a child node belongs to another ASG
	 */
	private void checkChildNodes(AsgNodeKind nodeKind, AsgNode[] childNodes) throws AsgMakeException {
		// check number of given child nodes
		if (childNodes.length < nodeKind.getNumberOfChildNodesMin()) {
			// The child count must lie within the kind's minimum and maximum, both inclusive.
			throw new AsgMakeException("too few arguments to operation " + nodeKind);
		}
		if (childNodes.length > nodeKind.getNumberOfChildNodesMax()) {
			throw new AsgMakeException("too many arguments to operation " + nodeKind);
		}

		// check whether each child node belongs to this ASG
		for (AsgNode childNode : childNodes) {
			// Ownership is checked by reference identity against this maker's ASG.
			if (childNode.getAsg() != asg) {
				throw new AsgMakeException("childNodes of operation " + nodeKind + " do not belong to this ASG");
			}
		}
	}

	private void checkBitwiseIntChildNodes(AsgNode[] childNodes) throws AsgMakeException {
		for (AsgNode childNode : childNodes) {
			if (!childNode.getType().isBitwiseOperand()) {
				throw new AsgMakeException("incompatible operand type for bitwise integer operation", childNode);
			}
		}
	}

	private void checkForVoidChildNodes(AsgNode[] childNodes) throws AsgMakeException {
		for (AsgNode childNode : childNodes) {
			if (childNode.getType() == AsgNodeType.C_VOID) {
				throw new AsgMakeException("void type within an expression", childNode);
			}
		}
	}

	private AsgNodeType determinePromotedChildNodeTypeWithHighestRank(AsgNodeKind nodeKind, AsgNode[] childNodes) {
		AsgNodeType nodeType = null;
		AsgNodeKind.TypeSpec typeSpec = nodeKind.getTypeSpec();

		// PARENTHESIS keeps its single child's type without promotion.
		if (nodeKind == AsgNodeKind.PARENTHESIS) {
			nodeType = childNodes[0].getType();
		} else if (typeSpec == AsgNodeKind.TypeSpec.ITE) {
			// For ITE only the two branches decide the type; the condition at index 0 is cast to
			// C_BOOL separately. Branches of equal rank keep the first branch's type unpromoted.
			// Otherwise the result takes the higher rank, but never below C_SIGNED_INT. For
			// example, two branches of different ranks that are both below C_SIGNED_INT give
			// C_SIGNED_INT.
			AsgNodeType nodeType1 = childNodes[1].getType();
			AsgNodeType nodeType2 = childNodes[2].getType();
			if (nodeType1.rankIsEqualTo(nodeType2)) {
				nodeType = nodeType1;
			} else {
				nodeType = AsgNodeType.C_SIGNED_INT;
				nodeType = nodeType.rankIsLowerThan(nodeType1) ? nodeType1 : nodeType;
				nodeType = nodeType.rankIsLowerThan(nodeType2) ? nodeType2 : nodeType;
			}
		} else if (typeSpec == AsgNodeKind.TypeSpec.ALL_BOOL) {
			// All-boolean operations use C_BOOL regardless of the children's types, so every child
			// is cast to C_BOOL.
			nodeType = AsgNodeType.C_BOOL;
		} else {
			// Starting at C_SIGNED_INT applies integer promotion: the result never ranks below it,
			// even with no children. Operands whose ranks are all below C_SIGNED_INT still yield
			// C_SIGNED_INT.
			nodeType = AsgNodeType.C_SIGNED_INT;
			for (AsgNode childNode : childNodes) {
				AsgNodeType childNodeType = childNode.getType();
				nodeType = nodeType.rankIsLowerThan(childNodeType) ? childNodeType : nodeType;
			}
		}
		return nodeType;
	}

	private AsgNode[] createCastedChildNodes(AsgNodeKind nodeKind, AsgNode[] childNodes, AsgNodeType nodeType) throws AsgMakeException {
		AsgNode[] castedChildNodes = new AsgNode[childNodes.length];
		AsgNodeKind.TypeSpec typeSpec = nodeKind.getTypeSpec();

		if (typeSpec == AsgNodeKind.TypeSpec.IGNORE_CHILD_NODES) {
			// These children pass through uncast, sharing the caller's array.
			castedChildNodes = childNodes;
		}
		else if (typeSpec == AsgNodeKind.TypeSpec.ITE) {
			// The condition is cast to C_BOOL and both branches to the common type determined
			// above.
			castedChildNodes[0] = createImplicitCast(childNodes[0], AsgNodeType.C_BOOL);
			castedChildNodes[1] = createImplicitCast(childNodes[1], nodeType);
			castedChildNodes[2] = createImplicitCast(childNodes[2], nodeType);
		}
		else if (typeSpec == AsgNodeKind.TypeSpec.ALL_BOOL
				|| typeSpec == AsgNodeKind.TypeSpec.ALL_EQUAL
				|| typeSpec == AsgNodeKind.TypeSpec.BITWISE_INT
				|| typeSpec == AsgNodeKind.TypeSpec.COMPARISON)
		{
			for (int i=0; i < childNodes.length; i++) {
				castedChildNodes[i] = createImplicitCast(childNodes[i], nodeType);
			}
		} else {
			// Any other TypeSpec raises an unchecked UnhandledCaseException rather than an
			// AsgMakeException.
			throw new UnhandledCaseException(typeSpec.toString());
		}
		return castedChildNodes;
	}

	private AsgNodeType determineNodeType(AsgNodeKind nodeKind, AsgNodeType childNodeTypeWithHighestRank) {
		// determine the type of this (new) node
		AsgNodeType nodeType = null;
		AsgNodeKind.TypeSpec typeSpec = nodeKind.getTypeSpec();
		if (typeSpec == AsgNodeKind.TypeSpec.COMPARISON) {
			// Comparisons cast their operands to the common type but always yield C_BOOL.
			nodeType = AsgNodeType.C_BOOL;
		}
		else if (typeSpec == AsgNodeKind.TypeSpec.ALL_BOOL
				|| typeSpec == AsgNodeKind.TypeSpec.BITWISE_INT
				|| typeSpec == AsgNodeKind.TypeSpec.ALL_EQUAL
				|| typeSpec == AsgNodeKind.TypeSpec.ITE)
		{
			// These kinds take the promoted common type; for ALL_BOOL that is always C_BOOL.
			nodeType = childNodeTypeWithHighestRank;
		} else {
			throw new UnhandledCaseException(typeSpec.toString());
		}
		return nodeType;
	}

	private AsgNode createImplicitCast(AsgNode node, AsgNodeType nodeType) {
		// The decision rests on type identity: a node already of the target type is returned as
		// is, so no redundant IMPLICIT_CAST node is built.
		if (node.getType() != nodeType) {
			return asg.createNode(AsgNodeKind.IMPLICIT_CAST, nodeType, nodeLabelNull, node);
		}
		return node;
	}

	private boolean flagIsTrue(AsgMakeSettingsFlag flag) {
		return settings.flagIsTrue(flag);
	}

	private static AsgNodeType determineNodeType(CdtBasicType cdtBasicType) {
		switch (cdtBasicType) {
		case VOID:					return AsgNodeType.C_VOID;
		case BOOL:					return AsgNodeType.C_BOOL;
		case SIGNED_CHAR:			return AsgNodeType.C_SIGNED_CHAR;
		case SIGNED_SHORT_INT:		return AsgNodeType.C_SIGNED_SHORT_INT;
		case SIGNED_INT:			return AsgNodeType.C_SIGNED_INT;
		case SIGNED_LONG_INT:		return AsgNodeType.C_SIGNED_LONG_INT;
		case SIGNED_LONG_LONG_INT:	return AsgNodeType.C_SIGNED_LONG_LONG_INT;
		case UNSIGNED_CHAR:			return AsgNodeType.C_UNSIGNED_CHAR;
		case UNSIGNED_SHORT_INT:	return AsgNodeType.C_UNSIGNED_SHORT_INT;
		case UNSIGNED_INT:			return AsgNodeType.C_UNSIGNED_INT;
		case UNSIGNED_LONG_INT:		return AsgNodeType.C_UNSIGNED_LONG_INT;
		case UNSIGNED_LONG_LONG_INT:return AsgNodeType.C_UNSIGNED_LONG_LONG_INT;
		case FLOAT:					return AsgNodeType.C_FLOAT;
		case DOUBLE:				return AsgNodeType.C_DOUBLE;
		case LONG_DOUBLE:			return AsgNodeType.C_LONG_DOUBLE;
		default:
			throw new UnhandledCaseException(cdtBasicType.toString());
		}
	}

	private AsgNodeType getNodeType(CdtBasicType cdtBasicType) {
		// A null basic type maps to null instead of failing.
		return (cdtBasicType != null) ? cdtBasicTypeToNodeType[cdtBasicType.ordinal()] : null;
	}
}
