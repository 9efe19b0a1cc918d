package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Ranks run from 0 to 15 with one rank per type. The exception is INVALID and C_VOID, which share
 * rank 0, so rankIsEqualTo() treats those two as equal.
 */
public enum AsgNodeType {

    INVALID(NumCategory.NONE, 0, 0),
    C_VOID(NumCategory.NONE, 0, 0),
    C_BOOL(NumCategory.BOOL, 1, 1),
    C_SIGNED_CHAR(NumCategory.INT, 2, 4),
    C_UNSIGNED_CHAR(NumCategory.INT, 3, 4),
    C_SIGNED_SHORT_INT(NumCategory.INT, 4, 6),
    C_UNSIGNED_SHORT_INT(NumCategory.INT, 5, 6),
    C_SIGNED_INT(NumCategory.INT, 6, 10),
    C_UNSIGNED_INT(NumCategory.INT, 7, 10),
    C_SIGNED_LONG_INT(NumCategory.INT, 8, 10),
    C_UNSIGNED_LONG_INT(NumCategory.INT, 9, 10),
    C_SIGNED_LONG_LONG_INT(NumCategory.INT, 10, 12),
    C_UNSIGNED_LONG_LONG_INT(NumCategory.INT, 11, 12),
    C_FLOAT(NumCategory.FLP, 12, 13),
    C_DOUBLE(NumCategory.FLP, 13, 14),
    C_LONG_DOUBLE(NumCategory.FLP, 14, 14),
    C_ANY(NumCategory.NONE, 15, 15);

    public static enum NumCategory {
        NONE,
        BOOL,
        INT,
        FLP
    }

    /**
     * The constructor rejects any rank below this value. explicitCastRank has no range check.
     */
    public static final int LOWEST_RANK = 0;

    private final NumCategory numCategory;
    private final int rank;

    /**
     * Lowest rank of a target type that requires an explicit cast
     * from this type, see {@link #requiresExplicitCastTo(AsgNodeType)}.
     */
    private final int explicitCastRank;

    AsgNodeType(NumCategory numCategory, int rank, int explicitCastRank) {
        Check.checkNotNull(numCategory);
        Check.checkArgument(rank >= LOWEST_RANK);
        this.numCategory = numCategory;
        this.rank = rank;
        this.explicitCastRank = explicitCastRank;
    }

    public NumCategory getNumCategory() {
        return numCategory;
    }

    /**
     * Floating-point types, INVALID and C_VOID are excluded. C_ANY is accepted even though its
     * category is NONE.
     */
    public boolean isBitwiseOperand() {
        return (this == AsgNodeType.C_ANY
                || this.numCategory == NumCategory.BOOL
                || this.numCategory == NumCategory.INT);
    }

    /**
     * Get the rank of this node.
     * <ul>
     * <li>The lowest rank is {@link #LOWEST_RANK} (0).</li>
     * </ul>
     */
    public int getRank() {
        return rank;
    }

    /**
     * Get the relative rank difference between this node, and
     * the other rank.
     */
    public int compareRankTo(int otherRank) {
        // This returns only -1, 0 or 1, never the numeric gap between ranks.
        if (this.rank < otherRank) {
            return -1;
        } else if (this.rank > otherRank) {
            return 1;
        }
        return 0;
    }

    /**
     * Get the relative rank difference between this node,
     * and another node.
     */
    public int compareRankTo(AsgNodeType otherNode) {
        return compareRankTo(otherNode.getRank());
    }

    /**
     * Return {@code (compareRankTo(otherRank) < 0)}.
     */
    public boolean rankIsLowerThan(int otherRank) {
        return compareRankTo(otherRank) < 0;
    }

    /**
     * Return {@code (compareRankTo(otherNode) < 0)}.
     */
    public boolean rankIsLowerThan(AsgNodeType otherNode) {
        return rankIsLowerThan(otherNode.getRank());
    }

    /**
     * Return {@code (compareRankTo(otherRank) <= 0)}.
     */
    public boolean rankIsLowerThanOrEqualTo(int otherRank) {
        return compareRankTo(otherRank) <= 0;
    }

    /**
     * Return {@code (compareRankTo(otherNode) <= 0)}.
     */
    public boolean rankIsLowerThanOrEqualTo(AsgNodeType otherNode) {
        return rankIsLowerThanOrEqualTo(otherNode.getRank());
    }

    /**
     * Return {@code (compareRankTo(otherRank) > 0)}.
     */
    public boolean rankIsHigherThan(int otherRank) {
        return compareRankTo(otherRank) > 0;
    }

    /**
     * Return {@code (compareRankTo(otherNode) > 0)}.
     */
    public boolean rankIsHigherThan(AsgNodeType otherNode) {
        return rankIsHigherThan(otherNode.getRank());
    }

    /**
     * Return {@code (compareRankTo(otherRank) >= 0)}.
     */
    public boolean rankIsHigherThanOrEqualTo(int otherRank) {
        return compareRankTo(otherRank) >= 0;
    }

    /**
     * Return {@code (compareRankTo(otherNode) >= 0)}.
     */
    public boolean rankIsHigherThanOrEqualTo(AsgNodeType otherNode) {
        return rankIsHigherThanOrEqualTo(otherNode.getRank());
    }

    /**
     * Return {@code (compareRankTo(otherRank) == 0)}.
     */
    public boolean rankIsEqualTo(int otherRank) {
        return compareRankTo(otherRank) == 0;
    }

    /**
     * Return {@code (compareRankTo(otherNode) == 0)}.
     */
    public boolean rankIsEqualTo(AsgNodeType otherNode) {
        return rankIsEqualTo(otherNode.getRank());
    }

    /**
     * Define if this type requires an explicit cast to
     * the other type.
     * <ul>
     * <li>{@link AsgNodeType#explicitCastRank}</li>
     * <li>In {@code a = b}, we are casting b "to" a, i.e. here
     * this is b, and the other is a.</li>
     * </ul>
     */
    public boolean requiresExplicitCastTo(AsgNodeType otherNode) {
        // An explicit cast is needed only when the target rank differs from this rank and is at
        // least this explicitCastRank. For example, C_SIGNED_CHAR (rank 2, threshold 4) to
        // C_UNSIGNED_CHAR (rank 3) needs none. To C_SIGNED_SHORT_INT (rank 4) it needs one.
        // Casting to a lower rank, such as C_DOUBLE to C_SIGNED_INT, never needs one.
        return !otherNode.rankIsEqualTo(this) && otherNode.rankIsHigherThanOrEqualTo(this.explicitCastRank);
    }
}
