package ct.universal.pattern.internal.core.algo.formattedstring;

import java.util.List;

/**
 * A builder for strings formatted according to certain conventions regarding indenting, spaces and
 * lines.
 */
public interface FormattedStringBuilder
{
	//----------------------------------------------------------------------------------------------
	// methods to create and format the string
	//----------------------------------------------------------------------------------------------

	void append(String string);
	
	/**
	 * Appends only when the condition holds; the same rules as append apply.
	 */
	void appendConditionally(boolean condition, String string);	

	void appendNewline();

	/**
	 * Writes the indentation and the text, then ends the line. The current line must be empty.
	 */
	void appendLine(String string);

	void appendLines(List<String> lines);

	void indent();

	void increaseIndent();

	void decreaseIndent();

	/**
	 * Pads the current line with spaces up to a fixed column.
	 */
	void indentDecl();
	
	//----------------------------------------------------------------------------------------------
	// methods to get the resulting string
	//----------------------------------------------------------------------------------------------

	List<String> getLines();

	/**
	 * Returns the finished lines plus any unfinished one.
	 */
	@Override
	String toString();
}
