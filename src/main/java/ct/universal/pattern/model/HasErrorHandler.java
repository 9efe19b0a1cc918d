package ct.universal.pattern.model;

import ct.universal.pattern.model.listeners.ErrorHandler;

/**
 * Classes implementing this interface hold an error handler.
 */
public interface HasErrorHandler {
    /**
     * A pattern change of type ERROR names such an object as its origin.
     */
    ErrorHandler getErrorHandler();
}
