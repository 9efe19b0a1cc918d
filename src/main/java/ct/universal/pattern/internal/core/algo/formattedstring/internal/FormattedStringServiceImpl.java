/*
 * Creates FormattedStringBuilderImpl instances; the no-argument createBuilder passes a null
 * prefix, which the builder stores as empty, so nothing is prepended to its lines.
 */
package ct.universal.pattern.internal.core.algo.formattedstring.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;

public class FormattedStringServiceImpl implements FormattedStringService
{
	@Override
	public FormattedStringBuilder createBuilder()
	{
		return createBuilder(null);
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public FormattedStringBuilder createBuilder(String prefix)
	{
		return new FormattedStringBuilderImpl(prefix);
	}
}
