/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project. It keeps the registries (signals, macros, constants, event keywords,
 * external functions) and hands parsing and C typing to the project's own core: ExpParser and the
 * Asg maker (internal.core.algo.expressionparser, asg, cdatatypes, genericnumber).
 * Limits: the stateful functions last, count, timeSince, value, ch, en, ex, in, tr, fs (and feq,
 * fneq) are only validated: their value is never computed (null) and code generation for them
 * throws an UnsupportedOperationException naming the function. Constant values are computed in
 * double (integer division and casts truncate as in C). There are no overflow messages, the C99
 * flag and enableSupFunctions change nothing, and fixed-point signals are read unscaled.
 */
package ct.propertyparser;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsFlag;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFactory;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncsBuilder;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpOperatorType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpParseResult;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class NativeParser implements AutoCloseable {

    private static final Pattern LOCATION = Pattern.compile("from (\\d+):(\\d+) to (\\d+):(\\d+)");

    private final Map<String, IdentifierVariable> variables = new HashMap<>();
    private final Map<String, String> macros = new HashMap<>();
    private final Map<String, String> constants = new HashMap<>();
    final Map<String, PPFunction> functions = new HashMap<>();
    /** id -> {keyword or null, variable name} */
    private final Map<Integer, String[]> keywords = new HashMap<>();

    NativeParser() {
    }

    /** Predefined functions and event keywords are always known to the stand-in. */
    public void enableSupFunctions(boolean enable) {
    }

    /** The stand-in reports no overflow messages. */
    public void computeOverflowMessages(boolean compute) {
    }

    public void removeAllFunctions() {
        functions.clear();
    }

    public void addFunction(PPFunction function) {
        functions.put(function.getFunctionName(), function);
    }

    /** Used in expressions as "#name". */
    public void addIdentifiableConstant(String name, String value) {
        constants.put(name, value);
    }

    /** Used in expressions as "$identifier"; a null expression removes the macro. */
    public void addIdentifiableExpression(String identifier, String expression) {
        if (expression == null) {
            macros.remove(identifier);
        } else {
            macros.put(identifier, expression);
        }
    }

    public void removeAllUpEventKeywords() {
        keywords.clear();
    }

    /** In generated code the keyword reads the variable. */
    public void addUpEventKeyword(int id, String keyword, String variableName) {
        keywords.put(id, new String[] {keyword, variableName});
    }

    public boolean hasVariable(String name) {
        return variables.containsKey(name);
    }

    public void addVariable(IdentifierVariable variable) {
        variables.put(variable.getName(), variable);
    }

    @Override
    public void close() {
    }

    /** @return no message for a valid expression, otherwise ERROR messages */
    public List<ValidationMessage> parseExpression(String expression) {
        List<ValidationMessage> messages = new ArrayList<>();
        try {
            check(tree(expression), expression, new HashSet<>(), messages);
        } catch (Invalid invalid) {
            messages.add(error(invalid.getMessage(), invalid.start, invalid.end, expression));
        }
        return messages;
    }

    /** @return the value, or null if the expression is invalid or not constant */
    public Double computeValueOfExpression(String expression) {
        if (!parseExpression(expression).isEmpty()) {
            return null;
        }
        return eval(tree(expression), new HashSet<>());
    }

    /** Signals and macros named in the text, valid or not. */
    public List<UsedIdentifier> getUsedIdentifier(String expression) {
        List<UsedIdentifier> used = new ArrayList<>();
        for (TokenSTO token : LexerService.getInstance().scan(expression)) {
            String text = token.getTokenText();
            if (token.getType() == TokenType.IDENTIFIER) {
                used.add(new UsedIdentifier(text, text, false));
            } else if (token.getType() == TokenType.IDENTIFIABLE_EXPRESSION) {
                used.add(new UsedIdentifier(text.substring(1), text, true));
            }
        }
        return used;
    }

    public FunctionInformation createCCodeFunctionWithDerivedReturnType(String expression, String functionName) {
        return createCCodeFunctionWithDerivedReturnTypeAndOverflowChecks(expression, functionName, null, null);
    }

    /**
     * Signed and unsigned int + - * / and unary - become calls of the helpers the observer
     * generator emits, e.g. prefix + "add_int32(" + firstArgument + ", a, b)".
     */
    public FunctionInformation createCCodeFunctionWithDerivedReturnTypeAndOverflowChecks(String expression,
            String functionName, String overflowFunctionPrefix, String overflowFunctionFirstArgument) {
        AsgNode root = unwrap(tree(expression));
        FunctionInformation.CType type = cType(typeOf(root));
        String body = new CodePrinter(this, false, overflowFunctionPrefix, overflowFunctionFirstArgument).print(root);
        return new FunctionInformation(type.getCString() + " " + functionName + "(void)\n{\n    return " + body + ";\n}\n", type);
    }

    public FunctionInformation createPythonCodeFunctionWithDerivedReturnType(String expression, String functionName) {
        AsgNode root = unwrap(tree(expression));
        String body = new CodePrinter(this, true, null, null).print(root);
        return new FunctionInformation("def " + functionName + "():\n    return " + body + "\n", cType(typeOf(root)));
    }

    /** An expression that does not parse; start and end (exclusive) are offsets into its text. */
    static final class Invalid extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int start;
        final int end;

        Invalid(String message, int start, int end) {
            super(message);
            this.start = start;
            this.end = end;
        }
    }

    /** The core's parse tree; signals and external functions carry their C types. */
    AsgNode tree(String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new Invalid("Empty Expression", 0, 0);
        }
        CdtFactory cdtFactory = CdtFactory.createFactory();
        CdtVarsAndFuncsBuilder known = cdtFactory.createVarsAndFuncsBuilder();
        variables.forEach((name, variable) -> known.addVariable(name, cdtType(variable.getType())));
        for (PPFunction function : functions.values()) {
            List<CdtBasicType> parameters = function.getParameters().stream()
                    .map(parameter -> cdtType(parameter.getTypeName())).collect(Collectors.toList());
            known.addFunction(function.getFunctionName(), cdtFactory.createFunctionAnnotation(),
                    cdtType(function.getReturnTypeName()), parameters);
        }
        Asg asg = Asg.createAsg(GnIntFactory.createFactory(), GnFlpFactory.createFactory());
        AsgMakeSettingsBuilder settings = asg.createMakeSettingsBuilder();
        // names are checked against the registries afterwards, where their places are known
        settings.setFlag(AsgMakeSettingsFlag.ALLOW_UNKNOWN_VARS_AND_FUNCS, true);
        ExpFactory factory = ExpFactory.createFactory();
        ExpTokenizer tokens = factory.createTokenFilter(
                factory.createTokenizer(factory.createSymbolReader(text), ExpTokenType.propertyParserTokenTypes()));
        ExpParseResult result = factory.createParser(tokens, Arrays.asList(ExpOperatorType.values()), asg,
                asg.createMaker(known, settings)).parse();
        if (result.haveErrorInformation()) {
            Matcher at = LOCATION.matcher(String.valueOf(result.getErrorLocationString()));
            if (!at.find()) {
                throw new Invalid(result.getErrorMessage(), 0, text.length());
            }
            throw new Invalid(result.getErrorMessage(), offset(text, at.group(1), at.group(2)),
                    offset(text, at.group(3), at.group(4)));
        }
        return result.getAsgNode();
    }

    private static int offset(String text, String line, String character) {
        int offset = 0;
        for (int l = Integer.parseInt(line); l > 1; l--) {
            offset = text.indexOf('\n', offset) + 1;
        }
        return offset + Integer.parseInt(character) - 1;
    }

    /** The range is made inclusive and kept inside the text. */
    private static ValidationMessage error(String message, int start, int end, String text) {
        int last = Math.max(text == null ? 0 : text.length() - 1, 0);
        int from = Math.min(Math.max(start, 0), last);
        return new ValidationMessage(ValidationMessage.State.ERROR, message, from, Math.min(Math.max(end - 1, from), last));
    }

    private static int place(ExpSymbolReaderPosition position) {
        return position == null ? 0 : position.getStringOffset();
    }

    private void check(AsgNode node, String text, Set<String> macroPath, List<ValidationMessage> messages) {
        String name = node.getKind().requiresLabel() ? node.getLabel().getString() : null;
        String problem = null;
        switch (node.getKind()) {
            case VARIABLE:
                if (!variables.containsKey(name) && keywordVariable(name) == null) {
                    problem = "Unknown identifier '" + name + "'";
                }
                break;
            case NAMED_CONSTANT:
                if (!constants.containsKey(name.substring(1)) && special(name) == null) {
                    problem = "Unknown constant '" + name + "'";
                }
                break;
            case MACRO_CALL:
                problem = checkMacro(name.substring(1), macroPath);
                break;
            case FUNCTION_CALL:
                problem = checkFunction(name, node.getNumberOfChildNodes());
                break;
            default:
                break;
        }
        if (problem != null) {
            messages.add(error(problem, place(node.getSymbolReaderPositionStart()),
                    place(node.getSymbolReaderPositionEnd()), text));
        }
        for (AsgNode child : node) {
            check(child, text, macroPath, messages);
        }
    }

    private String checkMacro(String name, Set<String> macroPath) {
        String body = macros.get(name);
        if (body == null) {
            return "Unknown macro '$" + name + "'";
        }
        if (!macroPath.add(name)) {
            return "Macro '$" + name + "' uses itself";
        }
        try {
            List<ValidationMessage> inner = new ArrayList<>();
            check(tree(body), body, macroPath, inner);
            return inner.isEmpty() ? null : "In macro '$" + name + "': " + inner.get(0).getMessageText();
        } catch (Invalid invalid) {
            return "In macro '$" + name + "': " + invalid.getMessage();
        } finally {
            macroPath.remove(name);
        }
    }

    private String checkFunction(String name, int arguments) {
        TokenType function = LexerService.FUNCTIONS.get(name);
        if (functions.containsKey(name)) {
            return null; // the core checked the number of arguments
        }
        if (function == null) {
            return "Unknown function '" + name + "'";
        }
        int wanted = arguments;
        if (castType(function) != null || function == TokenType.FCN_ABS || function == TokenType.FCN_FABS
                || function == TokenType.FCN_LABS) {
            wanted = 1;
        } else if (function == TokenType.FCN_MIN || function == TokenType.FCN_MAX) {
            wanted = 2;
        }
        return arguments == wanted ? null : "Function '" + name + "' takes " + wanted + " argument(s)";
    }

    /** The variable a keyword reads, or null if the name is no registered keyword. */
    String keywordVariable(String name) {
        for (String[] keyword : keywords.values()) {
            if (name.equals(keyword[0])) {
                return keyword[1];
            }
        }
        return null;
    }

    /** The value of a built-in named constant, or null. */
    static Double special(String name) {
        switch (name) {
            case "#Infinity":
                return Double.POSITIVE_INFINITY;
            case "#-Infinity":
                return Double.NEGATIVE_INFINITY;
            case "#NaN":
                return Double.NaN;
            default:
                return null;
        }
    }

    /** The text of a registered constant or macro behind a NAMED_CONSTANT or MACRO_CALL node. */
    String definition(AsgNode node) {
        String name = node.getLabel().getString();
        return node.getKind() == AsgNodeKind.MACRO_CALL ? macros.get(name.substring(1)) : constants.get(name.substring(1));
    }

    /** Skips the implicit cast to bool that the core puts around a non-boolean expression. */
    static AsgNode unwrap(AsgNode root) {
        return root.getKind() == AsgNodeKind.IMPLICIT_CAST ? root.getChildNode(0) : root;
    }

    private Double eval(AsgNode node, Set<String> path) {
        AsgNode[] children = node.getCopyOfChildNodes();
        switch (node.getKind()) {
            case TRUE: return 1.0;
            case FALSE: return 0.0;
            case NUMBER_STRING: return literal(node.getToken()).doubleValue();
            case NAMED_CONSTANT:
                Double value = special(node.getLabel().getString());
                return value != null ? value : evalDefinition(node, path);
            case MACRO_CALL: return evalDefinition(node, path);
            case PARENTHESIS:
            case IMPLICIT_CAST:
            case EXPLICIT_CAST:
                return eval(children[0], path);
            case FUNCTION_CALL: return evalFunction(node, children, path);
            case VARIABLE: return null;
            default:
                break;
        }
        double[] v = new double[children.length];
        for (int i = 0; i < children.length; i++) {
            Double child = eval(children[i], path);
            if (child == null) {
                return null;
            }
            v[i] = child;
        }
        boolean integral = typeOf(node).getNumCategory() != AsgNodeType.NumCategory.FLP;
        switch (node.getKind()) {
            case NOT: return truth(v[0] == 0);
            case AND: return truth(Arrays.stream(v).allMatch(x -> x != 0));
            case OR: return truth(Arrays.stream(v).anyMatch(x -> x != 0));
            case XOR: return truth(Arrays.stream(v).filter(x -> x != 0).count() % 2 == 1);
            case IMPLIES: return truth(v[0] == 0 || v[1] != 0);
            case LESS: return truth(v[0] < v[1]);
            case LESS_EQUAL: return truth(v[0] <= v[1]);
            case GREATER: return truth(v[0] > v[1]);
            case GREATER_EQUAL: return truth(v[0] >= v[1]);
            case EQUAL: return truth(v[0] == v[1]);
            case NOT_EQUAL: return truth(v[0] != v[1]);
            case PLUS: return v[0];
            case MINUS: return -v[0];
            case ADD: return v[0] + v[1];
            case SUB: return v[0] - v[1];
            case MUL: return v[0] * v[1];
            case DIV:
                return !integral ? Double.valueOf(v[0] / v[1]) : v[1] == 0 ? null : Double.valueOf((long) v[0] / (long) v[1]);
            case MOD:
                return !integral ? Double.valueOf(v[0] % v[1]) : v[1] == 0 ? null : Double.valueOf((long) v[0] % (long) v[1]);
            case BITWISE_NOT: return (double) ~(long) v[0];
            case BITWISE_AND: return (double) ((long) v[0] & (long) v[1]);
            case BITWISE_OR: return (double) ((long) v[0] | (long) v[1]);
            case BITWISE_XOR: return (double) ((long) v[0] ^ (long) v[1]);
            case BITWISE_LSHIFT: return (double) ((long) v[0] << (long) v[1]);
            case BITWISE_RSHIFT: return (double) ((long) v[0] >> (long) v[1]);
            case ITE: return v[0] != 0 ? v[1] : v[2];
            default:
                return null;
        }
    }

    private static double truth(boolean value) {
        return value ? 1.0 : 0.0;
    }

    private Double evalDefinition(AsgNode node, Set<String> path) {
        String key = node.getLabel().getString();
        String text = definition(node);
        if (text == null || !path.add(key)) {
            return null;
        }
        try {
            return eval(tree(text), path);
        } catch (Invalid invalid) {
            return null;
        } finally {
            path.remove(key);
        }
    }

    /** Casts, min, max and abs are computed; stateful and external functions give null. */
    private Double evalFunction(AsgNode node, AsgNode[] children, Set<String> path) {
        String name = node.getLabel().getString();
        TokenType function = LexerService.FUNCTIONS.get(name);
        if (functions.containsKey(name) || function == null) {
            return null;
        }
        AsgNodeType cast = castType(function);
        boolean computed = cast != null || function == TokenType.FCN_MIN || function == TokenType.FCN_MAX
                || function == TokenType.FCN_ABS || function == TokenType.FCN_FABS || function == TokenType.FCN_LABS;
        Double a = computed ? eval(children[0], path) : null;
        Double b = children.length > 1 ? eval(children[1], path) : a;
        if (a == null || b == null) {
            return null;
        }
        switch (function) {
            case FCN_MIN: return Math.min(a, b);
            case FCN_MAX: return Math.max(a, b);
            case FCN_ABS:
            case FCN_FABS:
            case FCN_LABS:
                return Math.abs(a);
            default:
                return convert(a, cast);
        }
    }

    /** C conversion of a value to an arithmetic type: truncation toward zero, then wrap-around. */
    private static double convert(double value, AsgNodeType type) {
        long whole = (long) value;
        switch (type) {
            case C_BOOL: return truth(value != 0);
            case C_FLOAT: return (float) value;
            case C_SIGNED_CHAR: return (byte) whole;
            case C_UNSIGNED_CHAR: return whole & 0xFFL;
            case C_SIGNED_SHORT_INT: return (short) whole;
            case C_UNSIGNED_SHORT_INT: return whole & 0xFFFFL;
            case C_SIGNED_INT: return (int) whole;
            case C_UNSIGNED_INT: return whole & 0xFFFFFFFFL;
            case C_SIGNED_LONG_LONG_INT: return whole;
            case C_UNSIGNED_LONG_LONG_INT: return whole < 0 ? whole + 0x1p64 : whole;
            default:
                return value;
        }
    }

    /** The value of a number literal; the normalized text has no suffix. */
    static Number literal(ExpToken token) {
        String digits = token.getNormalizedNumberString();
        switch (token.getType().getNumFormat()) {
            case INT_BIN: return new BigInteger(digits.substring(2), 2);
            case INT_OCT: return new BigInteger(digits, 8);
            case INT_DEC: return new BigInteger(digits);
            case INT_HEX: return new BigInteger(digits.substring(2), 16);
            default:
                return Double.parseDouble(digits); // Java reads C's decimal and hex floating literals
        }
    }

    /** The C type of a node, with C's promotions; the core leaves literals and many operators untyped. */
    AsgNodeType typeOf(AsgNode node) {
        AsgNode[] children = node.getCopyOfChildNodes();
        switch (node.getKind()) {
            case NUMBER_STRING: return AsgNodeType.valueOf("C_" + node.getToken().getType().getNumType().name());
            case NUMBER_NUMERIC: return node.getType();
            case VARIABLE:
                return node.getType() == AsgNodeType.C_ANY ? AsgNodeType.C_BOOL : node.getType(); // keywords are flags
            case NAMED_CONSTANT:
            case MACRO_CALL:
                String text = definition(node);
                return text == null ? AsgNodeType.C_DOUBLE : typeOf(unwrap(tree(text)));
            case PARENTHESIS: return typeOf(children[0]);
            case IMPLICIT_CAST:
            case EXPLICIT_CAST:
                return node.getType() != AsgNodeType.C_ANY ? node.getType() : typeOf(children[0]);
            case PLUS:
            case MINUS:
            case BITWISE_NOT:
            case BITWISE_LSHIFT:
            case BITWISE_RSHIFT:
                return promote(typeOf(children[0]));
            case ADD:
            case SUB:
            case MUL:
            case DIV:
            case MOD:
            case BITWISE_AND:
            case BITWISE_OR:
            case BITWISE_XOR:
                return common(typeOf(children[0]), typeOf(children[1]));
            case ITE: return common(typeOf(children[1]), typeOf(children[2]));
            case FUNCTION_CALL: return functionType(node, children);
            default:
                return AsgNodeType.C_BOOL;
        }
    }

    private AsgNodeType functionType(AsgNode node, AsgNode[] children) {
        String name = node.getLabel().getString();
        TokenType function = LexerService.FUNCTIONS.get(name);
        if (functions.containsKey(name) || function == null) {
            return node.getType() == AsgNodeType.C_ANY ? AsgNodeType.C_DOUBLE : node.getType();
        }
        if (castType(function) != null) {
            return castType(function);
        }
        switch (function) {
            case FCN_MIN:
            case FCN_MAX:
                return common(typeOf(children[0]), typeOf(children[1]));
            case FCN_ABS:
            case FCN_LABS:
                return promote(typeOf(children[0]));
            default:
                return AsgNodeType.C_DOUBLE;
        }
    }

    private static AsgNodeType promote(AsgNodeType type) {
        if (type.getNumCategory() == AsgNodeType.NumCategory.NONE) {
            return AsgNodeType.C_DOUBLE;
        }
        return type.rankIsLowerThan(AsgNodeType.C_SIGNED_INT) ? AsgNodeType.C_SIGNED_INT : type;
    }

    private static AsgNodeType common(AsgNodeType a, AsgNodeType b) {
        AsgNodeType left = promote(a);
        AsgNodeType right = promote(b);
        return left.rankIsHigherThan(right) ? left : right;
    }

    /** The target type of a cast function, or null for other functions. */
    static AsgNodeType castType(TokenType function) {
        switch (function) {
            case FCN_CAST_INT8: return AsgNodeType.C_SIGNED_CHAR;
            case FCN_CAST_INT16: return AsgNodeType.C_SIGNED_SHORT_INT;
            case FCN_CAST_INT32: return AsgNodeType.C_SIGNED_INT;
            case FCN_CAST_INT64: return AsgNodeType.C_SIGNED_LONG_LONG_INT;
            case FCN_CAST_UINT8: return AsgNodeType.C_UNSIGNED_CHAR;
            case FCN_CAST_UINT16: return AsgNodeType.C_UNSIGNED_SHORT_INT;
            case FCN_CAST_UINT32: return AsgNodeType.C_UNSIGNED_INT;
            case FCN_CAST_UINT64: return AsgNodeType.C_UNSIGNED_LONG_LONG_INT;
            case FCN_CAST_BOOL: return AsgNodeType.C_BOOL;
            case FCN_CAST_SINGLE:
            case FCN_CAST_FLOAT32:
                return AsgNodeType.C_FLOAT;
            case FCN_CAST_DOUBLE:
            case FCN_CAST_FLOAT64:
                return AsgNodeType.C_DOUBLE;
            default:
                return null;
        }
    }

    /** The generated function's return type; bool and untyped values become int and double. */
    static FunctionInformation.CType cType(AsgNodeType type) {
        switch (type.getNumCategory()) {
            case BOOL: return FunctionInformation.CType.SIGNED_INT;
            case NONE: return FunctionInformation.CType.DOUBLE;
            default:
                return FunctionInformation.CType.valueOf(type.name().substring(2));
        }
    }

    /** A type name of the service (a C spelling) as the core's C type. */
    private static CdtBasicType cdtType(String typeName) {
        return CdtBasicType.valueOf(FunctionInformation.CType.findTypeByCodeName(typeName).name());
    }

    /** The signal's C type from its type name (a C spelling), else the widest of its kind. */
    private static CdtBasicType cdtType(IdentifierType type) {
        String name = String.valueOf(type.getTypeName()).toLowerCase(Locale.ROOT);
        if (name.startsWith("bool")) {
            return CdtBasicType.BOOL;
        }
        try {
            return cdtType(name);
        } catch (IllegalArgumentException unknownName) {
            return type.isFloatingPoint() ? CdtBasicType.DOUBLE
                    : type.isSigned() ? CdtBasicType.SIGNED_LONG_LONG_INT : CdtBasicType.UNSIGNED_LONG_LONG_INT;
        }
    }
}
