/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: a signal registered with NativeParser.addVariable.
 */
package ct.propertyparser;

public interface IdentifierVariable {

    enum SupportKind {
        SUPPORTED, NOT_SUPPORTED
    }

    String getName();

    IdentifierType getType();

    SupportKind getSupportKind();

    boolean isFullyMapped();
}
