/*
 * Renders an if / else-if / else chain. Each branch is delegated to its PcIfStatement, with the
 * keyword for the target language passed in: "else if" for C and "elif" for Python. A null list of
 * else-if branches means there are none, and a null else block means no else is written. The
 * else-if statements are copied into an array at construction, so later changes to the caller's
 * list do not affect output.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcIfSequence;
import ct.universal.pattern.internal.core.algo.pseudocode.PcIfStatement;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.List;

class PcIfSequenceImpl extends PcAbstractObject implements PcIfSequence
{
	private final PcIfStatement ifStatement;
	private final PcIfStatement[] elseIfStatements;
	private final PcBlock elseBlock;

	protected PcIfSequenceImpl(FormattedStringService formattedStringService, PcIfStatement ifStatement, List<PcIfStatement> elseIfStatements, PcBlock elseBlock)
	{
		super(formattedStringService);

		Check.checkNotNull(ifStatement);
		Check.mightBeNull(elseIfStatements);
		Check.mightBeNull(elseBlock);

		this.ifStatement = ifStatement;

		// The array is sized exactly, so toArray fills it. A null list leaves zero else-if
		// branches.
		if (elseIfStatements != null)
		{
			this.elseIfStatements = new PcIfStatement[elseIfStatements.size()];
			elseIfStatements.toArray(this.elseIfStatements);
		}
		else
		{
			this.elseIfStatements = new PcIfStatement[0];
		}
		this.elseBlock = elseBlock;
	}

	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder)
	{
		Check.checkNotNull(formattedStringBuilder);

		// The first branch uses the statement's single-argument renderer. Later branches pass
		// their keyword explicitly.
		ifStatement.getCString(formattedStringBuilder);
		for (PcIfStatement elseIfStatement : elseIfStatements)
		{
			// Passing the keyword lets the same statement type render every follow-up branch, for
			// example "else if (x)" after the opening "if".
			elseIfStatement.getCString(formattedStringBuilder, "else if");
		}

		if (elseBlock != null)
		{
			// The keyword gets a line of its own, and the else block renders below it.
			formattedStringBuilder.appendLine("else");
			elseBlock.getCString(formattedStringBuilder);
		}
	}

	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder)
	{
		Check.checkNotNull(formattedStringBuilder);

		ifStatement.getPythonString(formattedStringBuilder);
		for (PcIfStatement elseIfStatement : elseIfStatements)
		{
			elseIfStatement.getPythonString(formattedStringBuilder, "elif");
		}

		if (elseBlock != null)
		{
			// Python needs the trailing colon, unlike the C "else" line.
			formattedStringBuilder.appendLine("else:");
			elseBlock.getPythonString(formattedStringBuilder);
		}
	}

}
