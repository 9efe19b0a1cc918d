// Stand-in for the outside package ct.observer (not part of this project): only what the project
// calls.
package ct.observer;

/**
 * A condition on an observer variable: the variable equals an expected value.
 */
public interface Goal {
}
