package ct.universal.pattern.internal.model;

import ct.universal.pattern.internal.listeners.ErrorHandlerExt;
import ct.universal.pattern.model.HasErrorHandler;

/**
 * <p>
 * Interface expanding {@link HasErrorHandler} for internal use without cast.
 *
 */
public interface HasErrorHandlerExt extends HasErrorHandler {
    
    /* Narrows the return type to ErrorHandlerExt, so we do not have to cast in every implementation. */

    /** {@inheritDoc}. */
    @Override
    public ErrorHandlerExt getErrorHandler();

}
