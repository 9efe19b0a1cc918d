/*
 * Lists the C basic types, each with the spelling used for it in C source, which getCString
 * returns. BOOL is spelled "unsigned int", the same string as UNSIGNED_INT, so the spelling alone
 * cannot tell the two apart. isInteger counts every type except VOID, BOOL and the three
 * floating-point types, so SIGNED_CHAR and UNSIGNED_CHAR are integers while BOOL is not.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes;

import ct.universal.pattern.internal.core.algo.util.Check;

public enum CdtBasicType {

      VOID("void"),
      BOOL("unsigned int"),
      SIGNED_CHAR("signed char"),
      SIGNED_SHORT_INT("signed short int"),
      SIGNED_INT("signed int"),
      SIGNED_LONG_INT("signed long int"),
      SIGNED_LONG_LONG_INT("signed long long int"),
      UNSIGNED_CHAR("unsigned char"),
      UNSIGNED_SHORT_INT("unsigned short int"),
      UNSIGNED_INT("unsigned int"),
      UNSIGNED_LONG_INT("unsigned long int"),
      UNSIGNED_LONG_LONG_INT("unsigned long long int"),
      FLOAT("float"),
      DOUBLE("double"),
      LONG_DOUBLE("long double");

      private final String cString;

      private CdtBasicType(String cString) {
            Check.checkNotNull(cString);
            this.cString = cString;
      }

      public boolean isInteger() {
            return this != VOID && this != BOOL && !isFloatingPoint();
      }

      public boolean isFloatingPoint() {
            return this == FLOAT || this == DOUBLE || this == LONG_DOUBLE;
      }

      public String getCString() {
            return cString;
      }

}
