/*
 * Internal expression contract adding error handling, after-load initialization, parser access and
 * rewriting of phase event keywords through an old-to-new map.
 */
package ct.universal.pattern.internal.model;

import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.Expression;

import java.util.Map;

public interface ExpressionExt extends Expression, HasErrorHandlerExt, RecursivelyInitializable, HasExpressionParser {
	
	void updateUpEventKeywords(Map<UpEventKeyword, UpEventKeyword> oldUpEventKeywordToNewUpEventKeyword);

}
