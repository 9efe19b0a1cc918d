/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: prints a parse tree of the project's core as a C or Python expression.
 * Event keywords read their associated variables, external functions are called by their code
 * name, macros and constants are printed in place. The stateful predefined functions (last,
 * count, timeSince, value, ch, en, ex, in, tr, fs, feq, fneq) have no code here: printing one
 * throws an UnsupportedOperationException naming it.
 */
package ct.propertyparser;

import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;

import java.util.ArrayList;
import java.util.List;

final class CodePrinter {

    private final NativeParser parser;
    private final boolean python;
    private final String overflowPrefix;
    private final String overflowArgument;

    /** A null overflow prefix prints plain C operators. */
    CodePrinter(NativeParser parser, boolean python, String overflowPrefix, String overflowArgument) {
        this.parser = parser;
        this.python = python;
        this.overflowPrefix = overflowPrefix;
        this.overflowArgument = overflowArgument;
    }

    String print(AsgNode node) {
        List<String> c = new ArrayList<>();
        for (AsgNode child : node) {
            c.add(print(child));
        }
        String label = node.getKind().requiresLabel() ? node.getLabel().getString() : null;
        switch (node.getKind()) {
            case TRUE:
                return python ? "True" : "1";
            case FALSE:
                return python ? "False" : "0";
            case NUMBER_STRING:
                return python ? String.valueOf(NativeParser.literal(node.getToken())) : node.getToken().getString();
            case VARIABLE:
                String variable = parser.keywordVariable(label);
                return variable != null ? variable : label;
            case NAMED_CONSTANT:
                Double special = NativeParser.special(label);
                if (special != null) {
                    String c99 = special.isNaN() ? "NAN" : special > 0 ? "INFINITY" : "(-INFINITY)";
                    return python ? "float('" + special + "')" : c99;
                }
                return "(" + print(parser.tree(parser.definition(node))) + ")";
            case MACRO_CALL:
                return "(" + print(parser.tree(parser.definition(node))) + ")";
            case PARENTHESIS:
                return "(" + c.get(0) + ")";
            case IMPLICIT_CAST:
            case EXPLICIT_CAST:
                return c.get(0);
            case NOT:
                return python ? "(not " + c.get(0) + ")" : "(!" + c.get(0) + ")";
            case PLUS:
            case BITWISE_NOT:
                return "(" + node.getKind().getString() + c.get(0) + ")";
            case MINUS:
                return checked(node, "uminus", c, "(-" + c.get(0) + ")");
            case AND:
                return "(" + String.join(python ? " and " : " && ", c) + ")";
            case OR:
                return "(" + String.join(python ? " or " : " || ", c) + ")";
            case XOR:
                return "(" + String.join(" != ", c) + ")";
            case IMPLIES:
                return python ? "((not " + c.get(0) + ") or " + c.get(1) + ")" : "(!" + c.get(0) + " || " + c.get(1) + ")";
            case ITE:
                return python ? "(" + c.get(1) + " if " + c.get(0) + " else " + c.get(2) + ")"
                        : "(" + c.get(0) + " ? " + c.get(1) + " : " + c.get(2) + ")";
            case ADD:
                return checked(node, "add", c, infix(node, c));
            case SUB:
                return checked(node, "sub", c, infix(node, c));
            case MUL:
                return checked(node, "mul", c, infix(node, c));
            case DIV:
                boolean integral = parser.typeOf(node).getNumCategory() != AsgNodeType.NumCategory.FLP;
                return python && integral ? "int(" + infix(node, c) + ")" : checked(node, "div", c, infix(node, c));
            case FUNCTION_CALL:
                return function(label, c);
            default:
                return infix(node, c);
        }
    }

    private static String infix(AsgNode node, List<String> c) {
        return "(" + c.get(0) + " " + node.getKind().getString() + " " + c.get(1) + ")";
    }

    /** With overflow checks on, 32-bit int arithmetic calls the generator's helper instead. */
    private String checked(AsgNode node, String operation, List<String> c, String plain) {
        AsgNodeType type = parser.typeOf(node);
        String suffix = type == AsgNodeType.C_SIGNED_INT ? "_int32(" : type == AsgNodeType.C_UNSIGNED_INT ? "_uint32(" : null;
        if (overflowPrefix == null || suffix == null) {
            return plain;
        }
        return overflowPrefix + operation + suffix + overflowArgument + ", " + String.join(", ", c) + ")";
    }

    private String function(String name, List<String> c) {
        PPFunction external = parser.functions.get(name);
        if (external != null) {
            return external.getCodeName() + "(" + String.join(", ", c) + ")";
        }
        TokenType function = LexerService.FUNCTIONS.get(name);
        AsgNodeType cast = NativeParser.castType(function);
        if (cast == AsgNodeType.C_BOOL) {
            return python ? "bool(" + c.get(0) + ")" : "(" + c.get(0) + " != 0)";
        }
        if (cast != null) {
            String pythonCast = cast.getNumCategory() == AsgNodeType.NumCategory.FLP ? "float(" : "int(";
            return python ? pythonCast + c.get(0) + ")" : "((" + NativeParser.cType(cast).getCString() + ")" + c.get(0) + ")";
        }
        switch (function) {
            case FCN_MIN:
                return python ? "min(" + c.get(0) + ", " + c.get(1) + ")"
                        : "(" + c.get(0) + " < " + c.get(1) + " ? " + c.get(0) + " : " + c.get(1) + ")";
            case FCN_MAX:
                return python ? "max(" + c.get(0) + ", " + c.get(1) + ")"
                        : "(" + c.get(0) + " > " + c.get(1) + " ? " + c.get(0) + " : " + c.get(1) + ")";
            case FCN_ABS:
            case FCN_FABS:
            case FCN_LABS:
                return python ? "abs(" + c.get(0) + ")" : "(" + c.get(0) + " < 0 ? -" + c.get(0) + " : " + c.get(0) + ")";
            default:
                throw new UnsupportedOperationException("The stand-in for the expression-language service generates no code for the function '"
                        + name + "'");
        }
    }
}
