/*
 * Holds the numeric type of one signal for the native parser: its type name, float and fixed-point
 * flags, signedness, bit width, and the lsb and offset scaling. All values are set once in the
 * constructor, and the getters only read them.
 */
package ct.universal.pattern.internal.expressionparser;

import ct.propertyparser.IdentifierType;

public class IdentifierTypeImpl  implements IdentifierType {

  private String  typeName;
  private boolean isSigned;
  private boolean isFlt;
  private boolean isFxp;
  private int     bitWidth;
  private double  lsb;
  private double  offset;

  /**
   * The arguments come as float flag, then fixed-point flag, then signed flag, unlike the field
   * order; createIdentifierType passes them in this order.
   */
  public IdentifierTypeImpl(String typeName,
                            boolean isFlt,
                            boolean isFxp,
                            boolean isSigned,
                            int bitWidth, double lsb,
                            double offset) {
    this.typeName = typeName;
    this.isFlt = isFlt;
    this.isFxp = isFxp;
    this.isSigned = isSigned;
    this.bitWidth = bitWidth;
    this.lsb = lsb;
    this.offset = offset;
  }

  public String getTypeName() {
    return typeName;
  }

  public boolean isSigned() {
    return isSigned;
  }

  public int getBitWidth() {
    return bitWidth;
  }

  public double getLSB() {
    return lsb;
  }

  public double getOffset() {
    return offset;
  }

  public boolean isFloatingPoint() {
    return isFlt;
  }

  public boolean isFixedPoint() {
    return isFxp;
  }

}
