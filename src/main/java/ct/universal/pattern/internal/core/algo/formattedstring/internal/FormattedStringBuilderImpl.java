/*
 * Builds text line by line. Appended text collects in currentLine, and flushCurrentLine, reached
 * through appendNewline or appendLine, moves it with the prefix into the finished lines list.
 * Indentation of four spaces per level is inserted only at the start of a line, and charNumber
 * tracks the length of the current line so that appendLine and indent can demand column zero.
 * toString joins the finished lines plus any unfinished line, while getLines returns only finished
 * lines.
 */
package ct.universal.pattern.internal.core.algo.formattedstring.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@linkplain FormattedStringBuilder}
 */
public class FormattedStringBuilderImpl implements FormattedStringBuilder
{
	//----------------------------------------------------------------------------------------------
	// constants
	//----------------------------------------------------------------------------------------------

	private static final String indentString = "    ";
	/**
	 * indentDecl pads toward 10 × 4 = 40 columns.
	 */
	private static final int indentDeclLineOffset = 10;

	//----------------------------------------------------------------------------------------------
	// fields
	//----------------------------------------------------------------------------------------------

	private final String prefix;

	private final StringBuilder currentLine;
	private final List<String> lines;

	/**
	 * Stays within 0 to 101, because increaseIndent checks the value before incrementing and
	 * decreaseIndent refuses to go below zero.
	 */
	private int indentCounter;
	private int lineNumber;
	/**
	 * Length of currentLine, with the prefix not counted; reset to zero on every flush.
	 */
	private int charNumber;

	//----------------------------------------------------------------------------------------------
	// constructor
	//----------------------------------------------------------------------------------------------

	/**
	 * Constructs a new {@linkplain FormattedStringBuilderImpl} object.
	 * @param prefix An (optional) prefix which is prepended to every single line of the built
	 *        lines. The prefix must be a newline-free string.
	 */
	protected FormattedStringBuilderImpl(String prefix)
	{
		// A null prefix passes this check and is then stored as an empty string.
		Check.checkArgument(!stringContainsNewline(prefix));

		//----------------------------------------------------------------------
		// init fields
		//----------------------------------------------------------------------

		this.prefix = (prefix != null) ? prefix : "";

		currentLine = new StringBuilder();
		lines = new ArrayList<>();

		indentCounter = 0;
		lineNumber = 0;
		charNumber = 0;
	}

	//----------------------------------------------------------------------------------------------
	// methods
	//----------------------------------------------------------------------------------------------

	private static boolean stringContainsNewline(String string)
	{
		// Null counts as containing no newline, so null arguments pass every newline check.
		return (string != null) ? string.contains("\n") : false;
	}

	//----------------------------------------------------------------------------------------------
	// methods to create and format the string
	//----------------------------------------------------------------------------------------------

	@Override
	public void append(String text) // $codepro.audit.disable commentRequired
	{
		// Text must be single-line; line breaks go through appendNewline so that each line gets
		// its own prefix.
		Check.checkArgument(!stringContainsNewline(text));

		if(text != null)
		{
			appendToCurrentLine(text);
		}
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void appendConditionally(boolean condition, String text) // $codepro.audit.disable commentRequired
	{
		if(condition)
		{
			append(text);
		}
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void appendNewline() // $codepro.audit.disable commentRequired
	{
		flushCurrentLine();
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void appendLine(String line) // $codepro.audit.disable commentRequired
	{
		Check.checkArgument(!stringContainsNewline(line));
		// appendLine needs an empty current line, so append("a") followed by appendLine("b") fails
		// here.
		Check.checkState(charNumber == 0, "previous line was not properly finished");

		// append
		final String nonNullLine = (line != null) ? line : "";

		// An empty or null line is flushed without indentation, so blank lines carry only the
		// prefix and no trailing spaces.
		if(!nonNullLine.isEmpty())
		{
			indent();

			appendToCurrentLine(nonNullLine);
		}

		flushCurrentLine();
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void appendLines(List<String> lines) // $codepro.audit.disable commentRequired
	{
		if(lines != null)
		{
			for(String line : lines)
			{
				appendLine(line);
			}
		}
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void indent() // $codepro.audit.disable commentRequired
	{
		Check.checkState(charNumber == 0, "indent not at the beginning of current line");

		for(int i = 0; i < indentCounter; i++)
		{
			appendToCurrentLine(indentString);
		}
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void increaseIndent() // $codepro.audit.disable commentRequired
	{
		// Because the check runs before the increment, the counter can reach 101.
		Check.checkState(indentCounter <= 100, "indent is too large");

		indentCounter += 1;
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void decreaseIndent() // $codepro.audit.disable commentRequired
	{
		Check.checkState(indentCounter > 0, "indent would become negative");

		indentCounter -= 1;
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void indentDecl() // $codepro.audit.disable commentRequired
	{

		// Always appends at least one space, then stops once charNumber reaches 39. From
		// charNumber 12 it adds 27 spaces; from 45 it adds just one, giving 46.
		final int maxOffset = (indentDeclLineOffset * indentString.length());

		do
		{
			appendToCurrentLine(" ");
		} while ((charNumber + 1) < maxOffset);
	}

	//----------------------------------------------------------------------------------------------
	// methods to get the resulting string
	//----------------------------------------------------------------------------------------------

	@Override
	public List<String> getLines()
	{
		// A read-only view of the live list, so later flushes show up in it; the unfinished
		// current line is not included.
		return Collections.unmodifiableList(lines);
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();

		for(String line : lines)
		{
			stringBuilder.append(line);
			stringBuilder.append("\n");
		}

		// The prefix is added only to a non-empty trailing line. Lines ["> a"] with current "b"
		// give "> a\n> b", and right after a flush the result ends in "\n" with nothing after it.
		if(currentLine.length() > 0)
		{
			stringBuilder.append(prefix);
		}
		stringBuilder.append(currentLine.toString());

		return stringBuilder.toString();
	}

	//----------------------------------------------------------------------------------------------
	// private methods
	//----------------------------------------------------------------------------------------------

	private void appendToCurrentLine(String string)
	{
		currentLine.append(string);
		charNumber += string.length();
	}

	//----------------------------------------------------------------------------------------------

	private void flushCurrentLine()
	{
		// The prefix is prepended only at flush time, so indentation and column counts ignore it.
		lines.add(prefix + currentLine.toString());
		currentLine.setLength(0);

		lineNumber += 1;
		charNumber = 0;
	}

	//----------------------------------------------------------------------------------------------
}
