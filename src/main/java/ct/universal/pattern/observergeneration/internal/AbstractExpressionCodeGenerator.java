/*
 * Turns property expressions into generated C or Python function code through a native parser,
 * during a session opened by beginCodeGeneration and closed by endCodeGeneration. Opening a
 * session creates the parser if needed and registers the scope's external functions and their
 * signatures. Compiling an expression then substitutes scope constants, registers every macro and
 * signal the expression reaches (recursively, rejecting cycles), validates it and asks the parser
 * for code in the chosen target syntax. Keyword associations and expression evaluation also need
 * an active session; ending it clears keywords, functions and cached types but keeps the parser
 * until cleanUp.
 */
package ct.universal.pattern.observergeneration.internal;

import com.google.common.base.Preconditions;

import ct.propertyparser.FunctionInformation;
import ct.propertyparser.IdentifierRecursionException;
import ct.propertyparser.IdentifierType;
import ct.propertyparser.IdentifierVariable;
import ct.propertyparser.LexerService;
import ct.propertyparser.NativeParser;
import ct.propertyparser.NativeParserFactory;
import ct.propertyparser.PPFunction;
import ct.propertyparser.PPFunctionParam;
import ct.propertyparser.SpecialSupEventKeyword;
import ct.propertyparser.TokenSTO;
import ct.propertyparser.TokenType;
import ct.propertyparser.UsedIdentifier;
import ct.propertyparser.ValidationMessage;
import ct.universal.pattern.ExpressionCodeGenerator;
import ct.universal.pattern.Scope;
import ct.universal.pattern.internal.expressionparser.IdentifierTypeImpl;
import ct.universal.pattern.internal.expressionparser.IdentifierVariableImpl;
import ct.universal.pattern.simobs.UpBasicCType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @implNote The code generator internally reflects an active "session" of
 *           code-generation when code is generated between calls to
 *           beginCodeGeneration() and endCodeGeneration().
 */
abstract class AbstractExpressionCodeGenerator implements ExpressionCodeGenerator {

    /**
     * Chooses which parser generation call generateCode makes; only C has an overflow-checked
     * variant.
     */
    protected static enum TargetSyntax {
        C, PYTHON
    };

	private final TargetSyntax targetSyntax;

	private LexerService lexerService;
	private Scope scope;
	private NativeParser nativeParser;
	private boolean activeCodeGeneratorSession = false;
	/**
	 * Lazily built cache from signal name to Type, filled by getVariableType and dropped at
	 * endCodeGeneration.
	 */
	private HashMap<String, Type> variables;
	/**
	 * Function name to signature for the current session; it is null outside a session, which
	 * makes getFunctionSignature throw.
	 */
	private HashMap<String, FunctionSignature> funcSigs;
	/**
	 * User keyword numbers start at this count of special keywords, so they never reuse the
	 * ordinal of a SpecialSupEventKeyword such as OBSERVATION_CYCLE_STARTED.
	 */
	private final static int RESERVED_SUP_OFFSET = SpecialSupEventKeyword.values().length;
	private final static int UP_KEYWORD_LIMIT = 2000;

	/**
	 * Next free keyword number; endCodeGeneration does not reset it, so the limit check counts
	 * every keyword added over the life of this instance.
	 */
	private int keywordNumber = RESERVED_SUP_OFFSET;
	private NativeParserFactory nativeParserService;

	public AbstractExpressionCodeGenerator(TargetSyntax targetSyntax, Scope scope, LexerService lexerService, NativeParserFactory nativeParserService) {
        this.targetSyntax = targetSyntax;
		this.scope = scope;
		this.lexerService = lexerService;
		this.nativeParserService = nativeParserService;
	}

	@Override
	public void beginCodeGeneration(boolean useC99Mode) {
		activeCodeGeneratorSession = true;
		if (nativeParser == null) { // Created once and kept over the sessions until cleanUp():
			// The C99 flag only takes effect when the parser is created, so later sessions reuse
			// the mode of the first session after construction or cleanUp.
			nativeParser = nativeParserService.createNativeParser(useC99Mode);
			nativeParser.enableSupFunctions(true);
		}

		// A fresh map each session, so a signature from an earlier session is not carried into
		// this one.
		funcSigs = new HashMap<>();

		// Every session: add functions and append function signatures to funcSigs map, since
		// endCodeGeneration() drops them. Adding them again before an end replaces them by name.
		List<PPFunction> functions = scope.externalFunctions().map(fs -> fs.externalFunctions())
				.orElse(Collections.emptyList());
		// Return and parameter types are mapped from FunctionInformation.CType ordinals through
		// TypeImpl's index table; a type outside that table makes the constructor throw. With no
		// external functions in the scope, nothing is registered.
		for (PPFunction function : functions) {
			nativeParser.addFunction(function);

			// Create func signature as well:
			//
			// First, find return type:
			Type returnType = new TypeImpl(
					FunctionInformation.CType.findTypeByCodeName(function.getReturnTypeName()).ordinal());

			// Second, find parameter types:
			List<Type> parameterTypes = function.getParameters().stream().map(PPFunctionParam::getTypeName)
					.map(FunctionInformation.CType::findTypeByCodeName).map(FunctionInformation.CType::ordinal).map(typeOrdinal -> new TypeImpl(typeOrdinal))
					.collect(Collectors.toList());

			// Then, put the FunctionSignatureImpl into the variable funcSigs:
			funcSigs.put(function.getFunctionName(),
					new FunctionSignatureImpl(returnType, parameterTypes, function.getCodeName()));
		}
	}

	/**
	 * Wraps one UpBasicCType; the public constructor takes it directly, the private one picks it
	 * from UPBASICCTYPES by a FunctionInformation.CType ordinal.
	 */
	public static class TypeImpl implements Type {
		UpBasicCType cType;

		/**
		 * Index table for the int constructor: entry i must be the type whose
		 * FunctionInformation.CType ordinal is i, e.g. ordinal 2 yields VOID, so reordering this
		 * array or that enum changes every mapped type.
		 */
		final UpBasicCType[] UPBASICCTYPES = {
                UpBasicCType.UNSIGNED_CHAR,
                UpBasicCType.SIGNED_CHAR,
                UpBasicCType.VOID,
                UpBasicCType.SIGNED_SHORT_INT,
                UpBasicCType.UNSIGNED_SHORT_INT,
                UpBasicCType.SIGNED_INT,
                UpBasicCType.UNSIGNED_INT,
                UpBasicCType.SIGNED_LONG_INT,
                UpBasicCType.UNSIGNED_LONG_INT,
                UpBasicCType.SIGNED_LONG_LONG_INT,
                UpBasicCType.UNSIGNED_LONG_LONG_INT,
                UpBasicCType.FLOAT,
                UpBasicCType.DOUBLE,
                UpBasicCType.LONG_DOUBLE
        };

		public TypeImpl(UpBasicCType type) {
			cType = type;
		}

		private TypeImpl(int typeKind) {
			// Ordinals outside 0 to 13 (the array has 14 entries) throw here instead of indexing
			// out of bounds.
			if (typeKind < 0 || typeKind >= UPBASICCTYPES.length) {
				throw new RuntimeException("Unknown C type " + typeKind);
			}
			cType = UPBASICCTYPES[typeKind];
		}

		@Override
		public UpBasicCType getUpBasicCType() {
			return cType;
		}

	}

	/**
	 * Signature of one external function as built in beginCodeGeneration: mapped return and
	 * parameter types plus the code name taken from PPFunction.
	 */
	public static class FunctionSignatureImpl implements FunctionSignature {
		Type returnType;
		List<Type> parameterTypes;
		String codeName;

		public FunctionSignatureImpl(Type returnType, List<Type> parameterTypes, String codeName) {
			this.returnType = returnType;
			this.parameterTypes = parameterTypes;
			this.codeName = codeName;
		}

		@Override
		public Type getReturnType() {
			return returnType;
		}

		@Override
		public List<Type> getParameterTypes() {
			return parameterTypes;
		}

		@Override
		public String getCodeName() {
			return codeName;
		}

	}

	/**
	 * Result of one compile: generated code and return type, plus the fixed-point flag, LSB and
	 * offset the parser reported for the return value.
	 */
	public static class CompiledExpressionFunctionImpl implements CompiledExpressionFunction {
		String cCode;
		Type type;
		boolean isFxp;
		double lsb;
		double offset;

		public CompiledExpressionFunctionImpl(String cCode, Type type, boolean isFxp, double lsb, double offset) {
			this.cCode = cCode;
			this.type = type;
			this.isFxp = isFxp;
			this.lsb = lsb;
			this.offset = offset;
		}

		@Override
		public Type getReturnType() {
			return type;
		}

		@Override
		public String getCode() {
			return cCode;
		}

	}

	@Override
	public Type getVariableType(String variableName) {
		// The cache is created on demand, so this works outside a session as well; entries last
		// until endCodeGeneration.
		if (variables == null) {
			variables = new HashMap<>();
		}
		Type type = variables.get(variableName);
		// On a miss the signal's datatype name is looked up as an UpBasicCType; an unknown signal
		// throws IllegalArgumentException and an unknown type name IllegalStateException.
		if (type == null) {
			// Find type in scope and create from C type:
			Scope.Signal signal = scope.signal(variableName)
					.orElseThrow(() -> new IllegalArgumentException("Cannot find signal for " + variableName));
			Scope.Datatype signalType = signal.type();

			String typeName = signalType.typeName();
			UpBasicCType upType = UpBasicCType.fromName(typeName);
			Preconditions.checkState(upType != null, "Cannot find C type for " + typeName);
			type = new TypeImpl(upType);
			variables.put(variableName, type);
		}
		return type;
	}

	@Override
	public FunctionSignature getFunctionSignature(String functionName) {
		// This function requires beginCodeGeneration() to be called and needs context
		// of an active code generation session:
		if (funcSigs == null) {
			throw new IllegalStateException("This call needs to happen after beginCodeGeneration().");
		}
		// Returns null for a name that no external function of the scope carries.
		return funcSigs.get(functionName);
	}

	@Override
	public void associateUpEventKeywordWithVariableName(String keyword, String variableName) {
		assertActive();

		// Allowed while the number of keywords added so far is at most the limit; keyword k,
		// counting from zero, gets number RESERVED_SUP_OFFSET + k.
		if (keywordNumber - RESERVED_SUP_OFFSET <= UP_KEYWORD_LIMIT) {
			nativeParser.addUpEventKeyword(keywordNumber, keyword, variableName);
			keywordNumber++;
		} else {
			throw new IllegalStateException(
					"Reached maximum of " + UP_KEYWORD_LIMIT + " UP keywords! Can't add any more keywords to property parser instance.");
		}
	}

	@Override
	public void associateUpObservationCycleStartedWithVariableName(String variableName) {
		assertActive();
		// The observation-cycle keyword uses its fixed reserved number and no keyword text, and
		// does not advance keywordNumber.
		nativeParser.addUpEventKeyword(SpecialSupEventKeyword.OBSERVATION_CYCLE_STARTED.ordinal(), null, variableName);
	}

	@Override
	public Double computeExpression(String expression) {
		// Outside a session this throws IllegalStateException, since the parser holds the scope's
		// functions only between begin and end.
		assertActive();
		// Trigger evaluation using EP:
		return nativeParser.computeValueOfExpression(expression);
	}

	/**
	 * Plain compile without overflow checks; the overflow arguments are passed on as null.
	 */
	protected CompiledExpressionFunction compileExpressionFunctionHelper(String expression, String functionName) {
		String overflowFunctionPrefix = null;
		String overflowFunctionFirstArgument = null;
		return compileExpressionFunctionHelper(expression, functionName, overflowFunctionPrefix, overflowFunctionFirstArgument, false);
	}

	/**
	 * Overflow-checked compile; only the C branch of generateCode uses the prefix and first
	 * argument.
	 */
	protected CompiledExpressionFunction compileExpressionFunctionHelper(String expression, String functionName,
			String overflowFunctionPrefix, String overflowFunctionFirstArgument) {
		boolean performOverflowChecks = true;
		return compileExpressionFunctionHelper(expression, functionName, overflowFunctionPrefix, overflowFunctionFirstArgument,
				performOverflowChecks);
	}

	/**
	 * Order matters: constants are substituted before identifiers are scanned, and every macro and
	 * signal is registered with the parser before parseExpression, so validation and generation
	 * see them. Any validation message makes it throw IllegalStateException naming both the
	 * substituted and the original expression.
	 */
	private CompiledExpressionFunction compileExpressionFunctionHelper(String expression, String functionName,
			String overflowFunctionPrefix, String overflowFunctionFirstArgument, boolean performOverflowChecks) {
		assertActive();

		// Pre-scan: Check if expression is referencing constants and substitute values as needed.
		String originalExpression = expression;
		expression = replaceConstants(expression);
		
		// Pre-scan: gather all macros
		// Add to UP to count the signalnames used in macros as well
		Set<String> usedIdentifierNames = new HashSet<>();
		// Identifiers inside comments are ignored when collecting macros.
		List<UsedIdentifier> usedIdentifiers = nativeParser.getUsedIdentifier(expression);
		List<String> usedMacroNames = usedIdentifiers.stream().filter(ui -> ui.isMacro()).filter(ui -> !ui.isInComment()).map(UsedIdentifier::getName)
				.collect(Collectors.toList());
		// usedIdentifierNames is shared with the final fillUniverse call, so a signal or nested
		// macro already handled for a macro is not registered twice.
		for (String name : usedMacroNames) {
			// A used macro name missing from the scope's macros makes orElseThrow fail with
			// NoSuchElementException.
			Scope.Macro macro = scope.macros().stream().filter(m -> m.identifier().equals(name)).findAny()
					.orElseThrow();
			String macroIdentifierName = macro.identifier();
			String macroExpression = macro.expression();
			fillUniverse(nativeParser, macroIdentifierName, macroExpression, scope, usedIdentifierNames);
		}
		fillUniverse(nativeParser, null, expression, scope, usedIdentifierNames);

		List<ValidationMessage> validationMessages = nativeParser.parseExpression(expression);

		Preconditions.checkState(validationMessages.isEmpty(), "Expression " + expression + " (original: " + originalExpression
				+ ") has validation issues: " + validationMessages.stream().map(m -> m.getMessageText())
						.collect(Collectors.joining(";")));
		FunctionInformation functionInfo = generateCode(expression, functionName, overflowFunctionPrefix, overflowFunctionFirstArgument,
				performOverflowChecks);
		Preconditions.checkState(functionInfo.getCCode() != null);
		// The derived FunctionInformation.CType is turned into a Type through TypeImpl's index
		// table.
		Type type = new TypeImpl(functionInfo.getCType().ordinal());
		CompiledExpressionFunction compiledExpressionFunction = new CompiledExpressionFunctionImpl(functionInfo.getCCode(),
				type, functionInfo.isReturnValueFixedPoint(), functionInfo.getLSB(), functionInfo.getOffset());
		return compiledExpressionFunction;
	}

	/**
	 * Rebuilds the expression from each token's normalized text, swapping an IDENTIFIABLE_CONSTANT
	 * token equal to '#' plus a scope constant's name for that constant's value; e.g. token #MAX
	 * with constant MAX of value 10 becomes 10. Constant tokens with no match stay as they are.
	 */
	private String replaceConstants(String expression) {
		StringBuilder builder = new StringBuilder();
		List<TokenSTO> tokens = lexerService.scan(expression);
		List<Scope.Constant> constants = this.scope.constants();
		for (TokenSTO token : tokens) {
			TokenType type = token.getType();
			if (TokenType.IDENTIFIABLE_CONSTANT == type) {
				Optional<Scope.Constant> constant = constants.stream()
						.filter(c -> ("#" + c.name()).equals(token.getNormalizedTokenText())).findAny();
				if (constant.isPresent()) {
					builder.append(constant.get().value());
					continue;
				}
			}
			builder.append(token.getNormalizedTokenText());
		}
		return builder.toString();
	}

	/**
	 * For PYTHON, performOverflowChecks and the overflow arguments are not used.
	 */
	private FunctionInformation generateCode(String expression, String functionName, String overflowFunctionPrefix,
			String overflowFunctionFirstArgument, boolean performOverflowChecks) {
        switch (targetSyntax) {
            case C:
                if (performOverflowChecks)
                    return nativeParser.createCCodeFunctionWithDerivedReturnTypeAndOverflowChecks(
                            expression,
                            functionName,
                            overflowFunctionPrefix,
                            overflowFunctionFirstArgument);

                return nativeParser.createCCodeFunctionWithDerivedReturnType(
                        expression,
                        functionName);

            case PYTHON:
                return nativeParser.createPythonCodeFunctionWithDerivedReturnType(
                        expression,
                        functionName);

            default:
                throw new IllegalStateException("Unsupported target syntax " +
                        targetSyntax.toString());
        }
    }

	/**
	 * Registers every signal and macro reachable from expressionString, then, for a macro, the
	 * macro itself under its name with constants substituted, after its dependencies.
	 */
	private void fillUniverse(NativeParser nativeParser, String macroIdentifierName, String expressionString,
			Scope scope, Set<String> usedIdentifierNames) {
		List<TokenSTO> sourceExpressionTokens = lexerService.scan(expressionString);

		// Remove deprecated tokens:
		sourceExpressionTokens.removeIf(t -> t.getType().toString().startsWith("DEPRECATED_"));

		addVariablesForDefinition(nativeParser, scope, usedIdentifierNames, expressionString, new HashSet<>());

		if (macroIdentifierName != null) {
			nativeParser.addIdentifiableExpression(macroIdentifierName, replaceConstants(expressionString));
		}
	}

	/**
	 * Walks the definition's identifiers depth first. variableNames holds token names already
	 * handled in this compile, so each is registered once; pathPrefix holds the macros on the
	 * current expansion path. Signals missing from the scope and macros without a definition are
	 * skipped without error.
	 */
	private void addVariablesForDefinition(NativeParser parser, Scope scope, Set<String> variableNames,
			String definition, Set<String> pathPrefix) {
		List<UsedIdentifier> usedIdentifiers = parser.getUsedIdentifier(definition);
		for (UsedIdentifier usedIdentifier : usedIdentifiers) {
			if (usedIdentifier.isInComment()) {
				continue;
			}
			String identiferName = usedIdentifier.getName();
			String tokenName = usedIdentifier.getToken();

			// Example: walking A's definition with A as B+1 and B as A*2 visits B, then A, then
			// meets B while B is still on the path and throws IdentifierRecursionException.
			if (usedIdentifier.isMacro() && pathPrefix.contains(usedIdentifier.getName())) {
				// There is one identifier in the path of the current subexpression several
				// times so we detected a recursion. Abort with exception.
				throw new IdentifierRecursionException();
			}

			if (variableNames.add(tokenName)) {
				if (usedIdentifier.isMacro()) {
					Scope.Macro identifiableExpression = scope.macros().stream()
							.filter(m -> m.identifier().equals(identiferName)).findAny().orElse(null);

					if (identifiableExpression != null) {
						String macroDefinition = identifiableExpression.expression();
						// The name stays on the path only while its own definition is walked, so
						// two macros sharing a third (A uses B and C, both use D) are not taken
						// for a cycle.
						pathPrefix.add(usedIdentifier.getName());
						addVariablesForDefinition(parser, scope, variableNames, macroDefinition, pathPrefix);
						pathPrefix.remove(usedIdentifier.getName());
						// Registered after the recursion, so the macros it uses are already known
						// to the parser.
						parser.addIdentifiableExpression(identiferName, replaceConstants(macroDefinition));
					}
				} else {
					Scope.Signal signal = scope.signal(identiferName).orElse(null);
					if (signal != null) {
						// Every scope signal is registered as supported and fully mapped, with its
						// type from createIdentifierType.
						IdentifierVariable.SupportKind supportKind = IdentifierVariable.SupportKind.SUPPORTED;
						String name = signal.identifier();
						IdentifierType type = createIdentifierType(signal);
						boolean isFullyMapped = true;
						IdentifierVariableImpl var = new IdentifierVariableImpl(supportKind, name, type, isFullyMapped);
						nativeParser.addVariable(var);
					}
				}

			}
		}
	}

	/**
	 * A missing LSB defaults to 1.0 and a missing offset to 0.0; the signal counts as fixed point
	 * when either is set, e.g. LSB 0.5 and no offset gives fixed point with scale 0.5 and offset
	 * 0.0.
	 */
	private IdentifierType createIdentifierType(Scope.Signal signal) {
		double lsb = Optional.ofNullable(signal.lsb()).orElse(1.0);
		double offset = Optional.ofNullable(signal.offset()).orElse(0.0);
		boolean isFixedPoint = signal.lsb() != null || signal.offset() != null;
		Scope.Datatype type = signal.type();
		return new IdentifierTypeImpl(type.typeName(), type.isFloat(), isFixedPoint, type.isSigned(), type.bits(), lsb, offset);
	}

	/**
	 * Guards calls that rely on the parser state of an open session.
	 */
	private void assertActive() {
		if (activeCodeGeneratorSession) {
			return;
		}
		throw new IllegalStateException("This call needs to happen between beginCodeGeneration() and endCodeGeneration().");
	}

	/**
	 * Keeps the parser for the next session, but drops its keywords, functions and the cached
	 * types and signatures. The next beginCodeGeneration() registers the functions again.
	 */
	@Override
	public void endCodeGeneration() {
		nativeParser.removeAllUpEventKeywords();
		nativeParser.removeAllFunctions();

		activeCodeGeneratorSession = false;
		funcSigs = null;
		variables = null;
	}

	@Override
	protected void finalize() throws Throwable {
		// Releases the parser if the instance is collected without an explicit cleanUp.
		cleanUp();
		super.finalize();
	}

	@Override
	public void cleanUp() {
		// Close failures are printed, not thrown, and the field is cleared either way, so the next
		// beginCodeGeneration builds a new parser and repeated calls do nothing.
		if (nativeParser != null) {
			try {
				nativeParser.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			nativeParser = null;
		}
	}

}
