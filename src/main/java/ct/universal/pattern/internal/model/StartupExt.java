/*
 * Combines the startup model with error handling, post-load reinitialization and expression parser
 * access, adding no members of its own.
 */
package ct.universal.pattern.internal.model;

import ct.universal.pattern.model.Startup;

public interface StartupExt extends Startup, HasErrorHandlerExt, RecursivelyInitializable, HasExpressionParser {

}
