/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project. The scan is the project's own tokenizer (internal.core.algo
 * .expressionparser) with white space and comments kept, so the tokens cover every character.
 * A name directly followed by "(" is one FCN_* token that includes the "("; event keywords
 * (phase_<n>_start_event / phase_<n>_end_event) are UP_EVENT tokens.
 */
package ct.propertyparser;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class LexerService {

    private static final LexerService INSTANCE = new LexerService();

    static final Pattern UP_KEYWORD = Pattern.compile("phase_[0-9]+_(start|end)_event");

    /** Predefined function names; any other name followed by "(" is FCN_EXTERNAL. */
    static final Map<String, TokenType> FUNCTIONS = new HashMap<>();

    private static final Map<String, TokenType> SYMBOLS = new HashMap<>();

    static {
        function(TokenType.FCN_CAST_INT8, "int8", "Int8");
        function(TokenType.FCN_CAST_INT16, "int16", "Int16");
        function(TokenType.FCN_CAST_INT32, "int32", "Int32");
        function(TokenType.FCN_CAST_INT64, "int64", "Int64");
        function(TokenType.FCN_CAST_UINT8, "uint8", "UInt8");
        function(TokenType.FCN_CAST_UINT16, "uint16", "UInt16");
        function(TokenType.FCN_CAST_UINT32, "uint32", "UInt32");
        function(TokenType.FCN_CAST_UINT64, "uint64", "UInt64");
        function(TokenType.FCN_CAST_BOOL, "bool", "Bool", "boolean");
        function(TokenType.FCN_CAST_SINGLE, "single", "float");
        function(TokenType.FCN_CAST_FLOAT32, "float32", "Float32");
        function(TokenType.FCN_CAST_DOUBLE, "double");
        function(TokenType.FCN_CAST_FLOAT64, "float64", "Float64");
        function(TokenType.FCN_ABS, "abs");
        function(TokenType.FCN_FABS, "fabs");
        function(TokenType.FCN_LABS, "labs");
        function(TokenType.FCN_MIN, "min");
        function(TokenType.FCN_MAX, "max");
        function(TokenType.FCN_FEQ, "feq");
        function(TokenType.FCN_FNEQ, "fneq");
        function(TokenType.FCN_LAST, "last");
        function(TokenType.FCN_COUNT, "count");
        function(TokenType.FCN_VALUE, "value");
        function(TokenType.FCN_TIME_SINCE, "timeSince");
        function(TokenType.FCN_CHANGED, "ch");
        function(TokenType.FCN_STATE_EN, "en");
        function(TokenType.FCN_STATE_EX, "ex");
        function(TokenType.FCN_STATE_IN, "in");
        function(TokenType.FCN_TRUE, "tr");
        function(TokenType.FCN_FALSE, "fs");

        String[] pairs = ("( PAR_OPEN ) PAR_CLOSE [ INDEX_OPEN ] INDEX_CLOSE < BIN_REL_LES > BIN_REL_GRE = ASSIGN"
                + " & BIN_ARITH_AND | BIN_ARITH_OR ^ BIN_ARITH_XOR ~ UNA_ARITH_NOT + BIN_ARITH_ADD - BIN_ARITH_SUB"
                + " * BIN_ARITH_MUL / BIN_ARITH_DIV % BIN_ARITH_MOD . DOT , COMMA : COLON ; SEMICOLON ! UNA_LOGIC_NOT"
                + " ? QUESTION $ UNMACTHED_DOLLAR -> BIN_ARROW => BIN_LOGIC_IMPL <= BIN_REL_LEQ >= BIN_REL_GEQ"
                + " == BIN_REL_EQU != BIN_REL_NEQ += ASSIGN_ADD -= ASSIGN_SUB *= ASSIGN_MUL /= ASSIGN_DIV"
                + " &= ASSIGN_AND |= ASSIGN_OR ^= ASSIGN_XOR << BIN_ARITH_SHIFTL >> BIN_ARITH_SHIFTR"
                + " && BIN_LOGIC_AND || BIN_LOGIC_OR ++ POST_PLUSPLUS -- POST_MINUSMINUS").split(" ");
        for (int i = 0; i < pairs.length; i += 2) {
            SYMBOLS.put(pairs[i], TokenType.valueOf(pairs[i + 1]));
        }
    }

    private static void function(TokenType type, String... names) {
        for (String name : names) {
            FUNCTIONS.put(name, type);
        }
    }

    public static LexerService getInstance() {
        return INSTANCE;
    }

    /** @return a new, mutable list of tokens covering the whole text in order */
    public List<TokenSTO> scan(String expression) {
        List<TokenSTO> tokens = new ArrayList<>();
        ExpFactory factory = ExpFactory.createFactory();
        ExpTokenizer tokenizer = factory.createTokenizer(factory.createSymbolReader(expression),
                ExpTokenType.propertyParserTokenTypes());
        while (!tokenizer.endOfDataReached()) {
            ExpToken token = tokenizer.read();
            int start = token.getSymbolReaderPositionStart().getStringOffset();
            TokenType type = typeOf(token);
            if (type == TokenType.IDENTIFIER
                    && tokenizer.peek().getType() == ExpTokenType.SYMBOL_ROUND_BRACKET_OPEN) {
                type = FUNCTIONS.getOrDefault(token.getString(), TokenType.FCN_EXTERNAL);
                token = tokenizer.read();
            }
            String text = expression.substring(start, token.getSymbolReaderPositionEnd().getStringOffset());
            tokens.add(new TokenSTO(type, text, type == TokenType.STRING ? unescape(text) : text, start));
        }
        return tokens;
    }

    private static TokenType typeOf(ExpToken token) {
        ExpTokenType type = token.getType();
        switch (type) {
            case SYMPAT_WHITE_SPACE:
                return TokenType.WHITESPACES;
            case SYMPAT_COMMENT_HASH:
            case SYMPAT_COMMENT_SLASH_SLASH:
            case SYMPAT_COMMENT_SLASH_ASTERISK:
            case SYMPAT_COMMENT_SLASH_ASTERISK_UNTERMINATED:
                return TokenType.COMMENT;
            case SYMPAT_IDENTIFIER:
                return UP_KEYWORD.matcher(token.getString()).matches() ? TokenType.UP_EVENT : TokenType.IDENTIFIER;
            case SYMPAT_HASH_IDENTIFIER:
                return TokenType.IDENTIFIABLE_CONSTANT;
            case SYMPAT_DOLLAR_IDENTIFIER:
                return TokenType.IDENTIFIABLE_EXPRESSION;
            case SYMPAT_STRING_DOUBLE_QUOTED:
            case SYMPAT_STRING_DOUBLE_QUOTED_UNTERMINATED:
                return TokenType.STRING;
            default:
                if (type.isNumber()) {
                    boolean floating = type.getNumFormat() == ExpTokenType.NumFormat.FLP_DEC
                            || type.getNumFormat() == ExpTokenType.NumFormat.FLP_HEX;
                    return floating ? TokenType.FLOATING_CONSTANT : TokenType.INTEGER_CONSTANT;
                }
                return type.getString() == null ? TokenType.UNMATCHED_CHARS
                        : SYMBOLS.getOrDefault(type.getString(), TokenType.UNMATCHED_CHARS);
        }
    }

    /** The content of a string literal: quotes, line continuations and escapes removed. */
    private static String unescape(String literal) {
        String content = literal.substring(1, literal.length() > 1 && literal.endsWith("\"") ? literal.length() - 1 : literal.length());
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '\\' && i + 1 < content.length()) {
                char next = content.charAt(++i);
                if (next == '\n') {
                    continue;
                }
                c = next == 'n' ? '\n' : next == 't' ? '\t' : next == 'r' ? '\r' : next == '0' ? '\0' : next;
            }
            result.append(c);
        }
        return result.toString();
    }
}
