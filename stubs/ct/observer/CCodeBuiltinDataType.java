// Stand-in for the outside package ct.observer (not part of this project): only what the project
// calls. Limits: long and unsigned long are taken as 64 bits wide (LP64), and long double values
// are kept with double precision.
package ct.observer;

import ct.values.Value;

import java.math.BigInteger;

/**
 * The built-in C data types of observer variables.
 */
public enum CCodeBuiltinDataType {
    _BOOL(1, false, false),
    DOUBLE(64, true, true),
    FLOAT(32, true, true),
    LONG_DOUBLE(64, true, true),
    SIGNED_CHAR(8, true, false),
    INT(32, true, false),
    LONG(64, true, false),
    LONG_LONG(64, true, false),
    SHORT(16, true, false),
    UNSIGNED_CHAR(8, false, false),
    UNSIGNED_INT(32, false, false),
    UNSIGNED_LONG(64, false, false),
    UNSIGNED_LONG_LONG(64, false, false),
    UNSIGNED_SHORT(16, false, false),
    VOID(0, false, false);

    private final int bits;
    private final boolean signed;
    private final boolean floating;
    private final ValueType valueType = new ValueType();

    CCodeBuiltinDataType(int bits, boolean signed, boolean floating) {
        this.bits = bits;
        this.signed = signed;
        this.floating = floating;
    }

    /**
     * The values of this type.
     */
    public ValueType valueType() {
        return valueType;
    }

    /**
     * Parses C literals into values of its type.
     */
    public final class ValueType {

        private ValueType() {
        }

        /**
         * A decimal literal as a value of this type.
         *
         * @throws IllegalArgumentException if the text is no number, is out of the type's range,
         *         is not whole for an integer type, or the type is void
         */
        public Value valueOf(String text) {
            CCodeBuiltinDataType type = CCodeBuiltinDataType.this;
            if (type == VOID) {
                throw new IllegalArgumentException("void has no values");
            }
            if (floating) {
                double value = Double.parseDouble(text.trim());
                return new TypedValue(type, type == FLOAT ? (double) (float) value : value);
            }
            BigInteger value = new BigInteger(text.trim());
            BigInteger min = signed ? BigInteger.ONE.shiftLeft(bits - 1).negate() : BigInteger.ZERO;
            BigInteger max = signed ? BigInteger.ONE.shiftLeft(bits - 1).subtract(BigInteger.ONE)
                    : BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE);
            if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
                throw new IllegalArgumentException(text + " is out of the range of " + type);
            }
            return new TypedValue(type, value);
        }
    }

    private record TypedValue(CCodeBuiltinDataType type, Number number) implements Value {
        @Override
        public String toString() {
            return number.toString();
        }
    }
}
