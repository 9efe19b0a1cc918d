/*
 * Creates formatted string builders: createService returns the default implementation, and the
 * createBuilder overloads make builders with or without a per-line prefix.
 */
package ct.universal.pattern.internal.core.algo.formattedstring;

import ct.universal.pattern.internal.core.algo.formattedstring.internal.FormattedStringServiceImpl;

public interface FormattedStringService
{
	static FormattedStringService createService()
	{
		return new FormattedStringServiceImpl();
	}

	//----------------------------------------------------------------------------------------------

	FormattedStringBuilder createBuilder();

	FormattedStringBuilder createBuilder(String prefix);
}
