/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: thrown when a macro uses itself.
 */
package ct.propertyparser;

public class IdentifierRecursionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IdentifierRecursionException() {
        super("A macro uses itself");
    }
}
