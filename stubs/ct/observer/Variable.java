// Stand-in for the outside package ct.observer (not part of this project): only what the project
// calls.
package ct.observer;

/**
 * A C variable of a generated observer.
 */
public interface Variable {

    /**
     * The C name of the variable.
     */
    String identifier();

    CCodeBuiltinDataType type();
}
