package ct.universal.pattern.internal.core.algo.expressionparser;

import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.Arrays;
import java.util.List;

/**
 * Representation of the operators supported by the expression parser.
 *
 * The code symbol sequences are oriented towards the C operators.
 * A smaller precedence number means a higher precedence.
 *
 * The considered operators are:
 *     plus, minus, not, bitwise not,
 *     multiplication, division, modulo,
 *     addition, subtraction,
 *     bitwise shift left, bitwise shift right,
 *     less, less-or-equal, greater, greater-or-equal,
 *     equal, not equal,
 *     bitwise and,
 *     bitwise xor,
 *     bitwise or,
 *     and, or, implies,
 *     if-then-else/ternary
 */
public enum ExpOperatorType {
    /**
     * Precedence 1 is the highest. Every unary prefix operator must have precedence 2 and every
     * other operator a weaker one, which the static block verifies.
     */
    PLUS(Category.UNARY_PREFIX, ExpTokenType.SYMBOL_PLUS, AsgNodeKind.PLUS, 2),
    MINUS(Category.UNARY_PREFIX, ExpTokenType.SYMBOL_MINUS, AsgNodeKind.MINUS, 2),
    NOT(Category.UNARY_PREFIX, ExpTokenType.SYMBOL_EXCLAMATION_MARK, AsgNodeKind.NOT, 2),
    BITWISE_NOT(Category.UNARY_PREFIX, ExpTokenType.SYMBOL_TILDE, AsgNodeKind.BITWISE_NOT, 2),

    MUL(Category.BINARY_INFIX, ExpTokenType.SYMBOL_ASTERISK, AsgNodeKind.MUL, 3),
    DIV(Category.BINARY_INFIX, ExpTokenType.SYMBOL_SLASH, AsgNodeKind.DIV, 3),
    MOD(Category.BINARY_INFIX, ExpTokenType.SYMBOL_PERCENT, AsgNodeKind.MOD, 3),

    /**
     * ADD and SUB reuse the token types of PLUS and MINUS, so a token type alone does not identify
     * an operator; the category, prefix or infix, tells them apart.
     */
    ADD(Category.BINARY_INFIX, ExpTokenType.SYMBOL_PLUS, AsgNodeKind.ADD, 4),
    SUB(Category.BINARY_INFIX, ExpTokenType.SYMBOL_MINUS, AsgNodeKind.SUB, 4),

    BITWISE_LSHIFT(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_LESS_LESS, AsgNodeKind.BITWISE_LSHIFT, 5),
    BITWISE_RSHIFT(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_GREATER_GREATER, AsgNodeKind.BITWISE_RSHIFT, 5),

    LESS(Category.BINARY_INFIX, ExpTokenType.SYMBOL_LESS, AsgNodeKind.LESS, 6),
    LESS_EQUAL(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_LESS_EQUAL, AsgNodeKind.LESS_EQUAL, 6),
    GREATER(Category.BINARY_INFIX, ExpTokenType.SYMBOL_GREATER, AsgNodeKind.GREATER, 6),
    GREATER_EQUAL(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_GREATER_EQUAL, AsgNodeKind.GREATER_EQUAL, 6),

    EQUAL_EQUAL(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_EQUAL_EQUAL, AsgNodeKind.EQUAL, 7),
    NOT_EQUAL(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_EXCLAMATION_MARK_EQUAL, AsgNodeKind.NOT_EQUAL, 7),

    BITWISE_AND(Category.BINARY_INFIX, ExpTokenType.SYMBOL_AMPERSAND, AsgNodeKind.BITWISE_AND, 8),
    BITWISE_XOR(Category.BINARY_INFIX, ExpTokenType.SYMBOL_HAT, AsgNodeKind.BITWISE_XOR, 9),
    BITWISE_OR(Category.BINARY_INFIX, ExpTokenType.SYMBOL_PIPE, AsgNodeKind.BITWISE_OR, 10),
    AND(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_AMPERSAND_AMPERSAND, AsgNodeKind.AND, 11),

    OR(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_PIPE_PIPE, AsgNodeKind.OR, 12),

    /**
     * IMPLIES and ITE share the lowest precedence 13.
     */
    IMPLIES(Category.BINARY_INFIX, ExpTokenType.SYMSEQ2_EQUAL_GREATER, AsgNodeKind.IMPLIES, 13),

    // ternary
    ITE(Category.TERNARY_INFIX, ExpTokenType.SYMBOL_QUESTION_MARK, AsgNodeKind.ITE, 13),

    /**
     * This semicolon ends the constant list. New operators go above it and must keep the unary
     * precedence rule, or the static check rejects them.
     */
    ;

    public enum Category {
        UNARY_PREFIX,
        BINARY_INFIX,

        TERNARY_INFIX
    }

    /**
     * No constant uses precedence 1; the constructor accepts the whole range from 1 to 13.
     */
    public static final int HIGHEST_PRECEDENCE = 1;
    public static final int UNARY_PRECEDENCE = 2;

    public static final int LOWEST_PRECEDENCE = 13;

    /**
     * A invalid precedence, a precedence which is guaranteed to be lower than all other precedences actually used
     * in this type.
     */
    public static final int UNUSED_PRECEDENCE = 14;

    static {
        // Enum constants are built before this block runs, so values() already holds the complete
        // list.
        List<ExpOperatorType> knownOperatorTypes = Arrays.asList(values());
        Verify.verifyState(knownOperatorTypesLookOk(knownOperatorTypes));
    }

    private final Category category;
    private final ExpTokenType tokenType;
    private final AsgNodeKind asgNodeKind;
    private final int precedence;

    ExpOperatorType(Category category, ExpTokenType tokenType, AsgNodeKind asgNodeKind, int precedence) {
        Check.checkNotNull(category);
        Check.checkNotNull(tokenType);
        Check.checkNotNull(asgNodeKind);

        // Nothing outside 1 to 13 is accepted, so UNUSED_PRECEDENCE 14 is weaker than every real
        // operator.
        Check.checkArgument(precedence >= HIGHEST_PRECEDENCE && precedence <= LOWEST_PRECEDENCE);
        this.category = category;
        this.tokenType = tokenType;
        this.precedence = precedence;
        this.asgNodeKind = asgNodeKind;
    }

    public Category getCategory() {
        return category;
    }

    public ExpTokenType getTokenType() {
        return tokenType;
    }

    public AsgNodeKind getAsgNodeKind() {
        return asgNodeKind;
    }

    public int getPrecedence() {
        return precedence;
    }

    /**
     * Compares precedence with the other.
     * Returns:
     *       -1 if this operator type has lower precedence than the other
     *        0 if this operator type has equal precedence to the other
     *        1 if this operator type has higher precedence than the other
     */
    public int comparePrecedenceTo(int precedence) {
        // The number runs opposite to the binding strength. Comparing MUL (3) to 4 returns 1, and
        // comparing ADD (4) to 3 returns -1.
        if (this.precedence > precedence) {
            return -1;
        } else if (this.precedence < precedence) {
            return 1;
        } else {
            return 0;
        }
    }

    public int comparePrecedenceTo(ExpOperatorType operatorType) {
        return comparePrecedenceTo(operatorType.getPrecedence());
    }

    /**
     * Is this operator type's precedence lower than the other operator type's precedence?
     */
    public boolean precedenceIsLowerThan(int precedence) {
        return comparePrecedenceTo(precedence) < 0;
    }
    /**
     * Is this operator type's precedence lower than the other operator type's precedence?
     */
    public boolean precedenceIsLowerThan(ExpOperatorType operatorType) {
        return precedenceIsLowerThan(operatorType.getPrecedence());
    }

    /**
     * Is this operator type's precedence higher than the other operator type's precedence?
     */
    public boolean precedenceIsHigherThan(int precedence) {
        return comparePrecedenceTo(precedence) > 0;
    }
    /**
     * Is this operator type's precedence higher than the other operator type's precedence?
     */
    public boolean precedenceIsHigherThan(ExpOperatorType operatorType) {
        return precedenceIsHigherThan(operatorType.getPrecedence());
    }

    /**
     * Is this operator type's precedence equal to the other operator type's precedence?
     */
    public boolean precedenceIsEqualTo(int precedence) {
        return comparePrecedenceTo(precedence) == 0;
    }
    /**
     * Is this operator type's precedence equal to the other operator type's precedence?
     */
    public boolean precedenceIsEqualTo(ExpOperatorType operatorType) {
        return precedenceIsEqualTo(operatorType.getPrecedence());
    }

    /**
     * Binary operators return true only for a strictly higher precedence, while unary and ternary
     * ones also return true at equal precedence. E.g. MUL against 3 gives false, but NOT against 2
     * gives true.
     */
    public boolean precedenceAndAssociativityBindStrongerThan(int precedence) {
        if (category == Category.UNARY_PREFIX) {
            return precedenceIsHigherThan(precedence) || precedenceIsEqualTo(precedence);
        } else if (category == Category.BINARY_INFIX) {
            return precedenceIsHigherThan(precedence);
        } else if (category == Category.TERNARY_INFIX) {
            return precedenceIsHigherThan(precedence) || precedenceIsEqualTo(precedence);
        } else {
            // Reachable only if a Category constant is added without extending this chain.
            throw new UnhandledCaseException(category.toString());
        }
    }

    /**
     * The operand count follows the category alone: 1 for prefix, 2 for infix, 3 for ternary, so
     * ITE takes the condition and both branches.
     */
    public int getNumberOfArguments() {
        if (category == Category.UNARY_PREFIX) {
            return 1;
        } else if (category == Category.BINARY_INFIX) {
            return 2;
        } else if (category == Category.TERNARY_INFIX) {
            return 3;
        } else {
            throw new UnhandledCaseException(category.toString());
        }
    }

    /**
     * Used for verifying the constants.
     * @return if the given known types look OK and can be used
     */
    private static boolean knownOperatorTypesLookOk(List<ExpOperatorType> knownOperatorTypes) {
        return unaryPrefixOperatorsLookOk(knownOperatorTypes);
    }

    // TODO support suffixes
    private static boolean unaryPrefixOperatorsLookOk(List<ExpOperatorType> knownOperatorTypes) {
        // First pass: every prefix operator must have exactly UNARY_PRECEDENCE 2.
        for (ExpOperatorType operatorType : knownOperatorTypes) {
            if (operatorType.getCategory() == Category.UNARY_PREFIX) {
                if (!operatorType.precedenceIsEqualTo(UNARY_PRECEDENCE)) {
                    return false;
                }
            }
        }
        // Second pass: every other operator needs a number of 3 or more, so no infix or ternary
        // operator binds tighter than a prefix one.
        for (ExpOperatorType operatorType : knownOperatorTypes) {
            if (operatorType.getCategory() != Category.UNARY_PREFIX) {
                if (!operatorType.precedenceIsLowerThan(UNARY_PRECEDENCE)) {
                    return false;
                }
            }
        }
        return true;
    }

}
