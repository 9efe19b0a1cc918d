/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: generated function text (C or Python) and its return type. Fixed
 * point is not modelled: the result is never fixed point, LSB 1, offset 0.
 */
package ct.propertyparser;

import java.util.Locale;

public final class FunctionInformation {

    /**
     * The generator indexes its own type table by ordinal, so the order of these constants is
     * fixed. The first spelling of each is its C code name.
     */
    public enum CType {
        UNSIGNED_CHAR("unsigned char", "uint8", "uint8_t"),
        SIGNED_CHAR("signed char", "char", "int8", "int8_t"),
        VOID("void"),
        SIGNED_SHORT_INT("signed short int", "short", "short int", "signed short", "int16", "int16_t"),
        UNSIGNED_SHORT_INT("unsigned short int", "unsigned short", "uint16", "uint16_t"),
        SIGNED_INT("signed int", "int", "signed", "int32", "int32_t"),
        UNSIGNED_INT("unsigned int", "unsigned", "uint32", "uint32_t", "bool", "boolean"),
        SIGNED_LONG_INT("signed long int", "long", "long int", "signed long"),
        UNSIGNED_LONG_INT("unsigned long int", "unsigned long"),
        SIGNED_LONG_LONG_INT("signed long long int", "long long", "long long int", "signed long long", "int64", "int64_t"),
        UNSIGNED_LONG_LONG_INT("unsigned long long int", "unsigned long long", "uint64", "uint64_t"),
        FLOAT("float", "single", "float32"),
        DOUBLE("double", "float64"),
        LONG_DOUBLE("long double");

        private final String[] spellings;

        CType(String... spellings) {
            this.spellings = spellings;
        }

        public String getCString() {
            return spellings[0];
        }

        /** Accepts C spellings with or without "signed"/"int", '_' for ' ', and intN/uintN names. */
        public static CType findTypeByCodeName(String name) {
            String wanted = normalize(name);
            for (CType type : values()) {
                for (String spelling : type.spellings) {
                    if (normalize(spelling).equals(wanted)) {
                        return type;
                    }
                }
            }
            throw new IllegalArgumentException("Unknown C type name '" + name + "'");
        }

        private static String normalize(String name) {
            return name.toLowerCase(Locale.ROOT).replace('_', ' ').trim().replaceAll("\\s+", " ");
        }
    }

    private final String code;
    private final CType cType;

    FunctionInformation(String code, CType cType) {
        this.code = code;
        this.cType = cType;
    }

    /** The function text; for Python too. */
    public String getCCode() {
        return code;
    }

    public CType getCType() {
        return cType;
    }

    public boolean isReturnValueFixedPoint() {
        return false;
    }

    public double getLSB() {
        return 1.0;
    }

    public double getOffset() {
        return 0.0;
    }
}
