/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: the type of a registered signal.
 */
package ct.propertyparser;

public interface IdentifierType {

    String getTypeName();

    boolean isSigned();

    int getBitWidth();

    double getLSB();

    double getOffset();

    boolean isFloatingPoint();

    boolean isFixedPoint();
}
