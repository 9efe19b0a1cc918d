package ct.universal.pattern.model;

/**
 * A pattern parameter, which is in one of the states of {@link State}.
 */
public interface Parameter<T> extends ObservableModelEntity<T>, HasErrorHandler {
    /**
     * getState, isExpanded and isDefined all describe one parameter using the three values of
     * State.
     */
    T getValue();

    State getState();

    boolean isExpanded();

    boolean isDefined();
}
