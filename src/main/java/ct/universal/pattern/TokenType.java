/*
 * Lists every kind of token the lexers assign to expression text: comments, numeric literals, cast
 * and built-in functions, operators, brackets, strings and identifiers, layout, and UP-specific
 * function and event kinds.
 */
package ct.universal.pattern;

public enum TokenType {

    COMMENT,


    FLOATING_CONSTANT, INTEGER_CONSTANT,


    //Function casts
    FCN_CAST_INT8, FCN_CAST_INT16, FCN_CAST_INT32, FCN_CAST_INT64, FCN_CAST_BOOL, FCN_CAST_SINGLE, FCN_CAST_FLOAT32, FCN_CAST_DOUBLE,
    FCN_CAST_FLOAT64, FCN_CAST_UINT8, FCN_CAST_UINT16, FCN_CAST_UINT32, FCN_CAST_UINT64,

    //Function logic
    FCN_STATE_IN, FCN_STATE_EN, FCN_STATE_EX, FCN_LAST, FCN_TRUE, FCN_FALSE, FCN_CHANGED,


    //Function arithmetic
    FCN_LABS, FCN_FABS, FCN_ABS, FCN_FEQ, FCN_FNEQ, FCN_MIN, FCN_MAX, ASSIGN_FP,

    //Assignment operators
    ASSIGN_ADD, ASSIGN_SUB, ASSIGN_MUL, ASSIGN_DIV, ASSIGN_OR, ASSIGN_AND, ASSIGN_XOR,

    BIN_LOGIC_OR, BIN_LOGIC_AND, BIN_ARITH_MOD, BIN_REL_NEQ, BIN_REL_EQU, POST_PLUSPLUS, POST_MINUSMINUS,

    //Operators with two characters
    BIN_REL_GEQ, BIN_REL_LEQ, BIN_ARITH_SHIFTR, BIN_ARITH_SHIFTL, BIN_ARROW,

    BIN_LOGIC_IMPL, // Replacing the arrow as "implies" operator

    BIN_REL_GRE, BIN_REL_LES,

    //Binary operators (only arithmetic)
    BIN_ARITH_ADD, BIN_ARITH_SUB, BIN_ARITH_MUL, BIN_ARITH_DIV,

    //Unary operators
    UNA_LOGIC_NOT, UNA_ARITH_NOT, BIN_ARITH_OR, BIN_ARITH_XOR, BIN_ARITH_AND,

    //Control
    ASSIGN, SEMICOLON, COMMA, QUESTION, COLON,

    //Brackets
    PAR_OPEN, PAR_CLOSE, INDEX_OPEN, INDEX_CLOSE,


    STRING, IDENTIFIER, IDENTIFIABLE_EXPRESSION,

    DOT,


    /**
     * UNMATCHED_CHARS covers characters that fit no other kind, so tokenizing returns tokens even
     * for invalid input.
     */
    WHITESPACES, NEWLINE, UNMACTHED_DOLLAR, UNMATCHED_CHARS,

    /**
     * These, with FCN_LAST, carry the names of the last, count, value and timeSince calls whose
     * variables getUsedVariableNames(true) leaves out.
     */
    FCN_COUNT,
    FCN_VALUE,
    FCN_TIME_SINCE,
    FCN_EXTERNAL,

    SUP_EVENT,
    UP_EVENT, IDENTIFIABLE_CONSTANT;

}
