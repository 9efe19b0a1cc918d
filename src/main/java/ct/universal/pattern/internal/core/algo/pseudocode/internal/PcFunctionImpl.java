/*
 * A function definition: the inherited signature followed by a body block. The superclass gets
 * null for the anonymous parameters, so only the named list (or none) is used. C output is the
 * signature without a semicolon, then the block, then a newline. Python output is the def header,
 * then the block.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDeclPrefix;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcParameter;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.List;

class PcFunctionImpl extends PcFunctionDeclImpl implements PcFunction
{
	private final PcBlock block;

	protected PcFunctionImpl(
			FormattedStringService formattedStringService,
			PcDeclPrefix declPrefix,
			PcDataType returnType,
			String name,
			List<PcParameter> parameters,
			PcBlock block)
	{
		// A null anonymous list makes the superclass use the named parameters.
		super(formattedStringService, declPrefix, returnType, name, null, parameters);

		Check.checkNotNull(block);

		this.block = block;
	}

	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder)
	{
		Check.checkNotNull(formattedStringBuilder);

		// No semicolon here, so the body block follows the signature directly.
		getCString(formattedStringBuilder, false);
		block.getCString(formattedStringBuilder);
		formattedStringBuilder.appendNewline();
	}

	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder)
	{
		Check.checkNotNull(formattedStringBuilder);

		// The Python header renderer only accepts false.
		getPythonString(formattedStringBuilder, false);
		block.getPythonString(formattedStringBuilder);
		formattedStringBuilder.appendNewline();
	}
}
