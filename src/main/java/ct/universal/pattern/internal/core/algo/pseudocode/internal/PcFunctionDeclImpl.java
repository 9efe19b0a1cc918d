/*
 * Represents a function signature and renders it as a C prototype or as a Python def header. It
 * holds either type-only or named parameters, never both. The C layout puts the optional prefix
 * and the return type on one line, then the name and parameters on following lines, then ")" with
 * an optional ";" and a blank line. The protected two-argument renderers let PcFunctionImpl reuse
 * the signature without a semicolon before its body.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDeclPrefix;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunctionDecl;
import ct.universal.pattern.internal.core.algo.pseudocode.PcParameter;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class PcFunctionDeclImpl extends PcAbstractObject implements PcFunctionDecl
{
	private final PcDeclPrefix declPrefix;
	private final PcDataType returnType;
	private final String name;
	private final PcDataType[] anonymousParameters;
	private final PcParameter[] parameters;

	protected PcFunctionDeclImpl(
			FormattedStringService formattedStringService,
			PcDeclPrefix declPrefix,
			PcDataType returnType,
			String name,
			List<PcDataType> anonymousParameters,
			List<PcParameter> parameters)
	{
		super(formattedStringService);

		Check.checkNotNull(declPrefix);
		Check.checkNotNull(returnType);
		Check.checkArgument(Identifiers.fullIdentifierLooksOk(name));
		Check.mightBeNull(anonymousParameters);
		Check.mightBeNull(parameters);

		this.declPrefix = declPrefix;
		this.returnType = returnType;
		this.name = name;

		// Anonymous parameters take priority: when they are given, any named list is ignored and
		// the named array stays empty.
		if (anonymousParameters != null)
		{
			this.anonymousParameters = new PcDataType[anonymousParameters.size()];
			anonymousParameters.toArray(this.anonymousParameters);
			this.parameters = new PcParameter[0];
		}
		else if (parameters != null)
		{
			this.anonymousParameters = new PcDataType[0];
			this.parameters = new PcParameter[parameters.size()];
			parameters.toArray(this.parameters);
		}
		else
		{
			// When both lists are null, both arrays are empty and the C output becomes a (void)
			// parameter list.
			this.anonymousParameters = new PcDataType[0];
			this.parameters = new PcParameter[0];
		}
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public List<PcParameter> getParameters()
	{
		// Gives a read-only list view over the internal array, so callers cannot change the stored
		// parameters through it.
		return Collections.unmodifiableList(Arrays.asList(parameters));
	}

	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder)
	{
		// The public form renders a plain prototype, which ends with a semicolon.
		getCString(formattedStringBuilder, true);
	}

	protected void /*yes protected */ getCString(FormattedStringBuilder formattedStringBuilder, boolean requireSemicolon)
	{
		Check.checkNotNull(formattedStringBuilder);

		formattedStringBuilder.indent();
		// The prefix text and a space are written only for prefixes other than NONE. The return
		// type follows on the same line.
		formattedStringBuilder.appendConditionally(declPrefix != PcDeclPrefix.NONE, declPrefix.getCString()+" ");
		returnType.getCString(formattedStringBuilder);
		formattedStringBuilder.appendNewline();
		// Type-only parameters stay on one line after the name, for example "name(int, float);".
		if (anonymousParameters.length > 0)
		{
			formattedStringBuilder.append(name + "(");
			for (int i = 0; i < anonymousParameters.length; i++)
			{
				formattedStringBuilder.appendConditionally(i>0, ", ");
				anonymousParameters[i].getCString(formattedStringBuilder);
			}
			closingParenthesisAndNewline(formattedStringBuilder, requireSemicolon);
		}
		else if (parameters.length > 0)
		{
			// Named parameters each get their own line, one indent level deeper. A comma and
			// newline come before every parameter except the first, so the last one is followed
			// directly by ")".
			formattedStringBuilder.appendLine(name + "(");
			formattedStringBuilder.increaseIndent();
			for (int i = 0; i < parameters.length; i++)
			{
				if (i>0)
				{
					formattedStringBuilder.append(",");
					formattedStringBuilder.appendNewline();
				}
				// This indent comes after the newline of the previous line, so each parameter
				// starts at the increased depth.
				formattedStringBuilder.indent();
				parameters[i].getCString(formattedStringBuilder);
			}
			closingParenthesisAndNewline(formattedStringBuilder, requireSemicolon);
			// The indent is restored only after the closing line, so the ")" sits on the last
			// parameter's line.
			formattedStringBuilder.decreaseIndent();
		}
		else
		{
			// With no parameters, "void" is written on its own indented line under "name(", the
			// same way a single named parameter would be.
			boolean withAdditionalNewline = true;
			if (withAdditionalNewline)
			{
				formattedStringBuilder.appendLine(name + "(");
				formattedStringBuilder.increaseIndent();
				formattedStringBuilder.indent();
				PcDataType.VOID.getCString(formattedStringBuilder);
				closingParenthesisAndNewline(formattedStringBuilder, requireSemicolon);
				formattedStringBuilder.decreaseIndent();
			}
			else
			{
				formattedStringBuilder.append(name + "(" + PcDataType.VOID.getCString());
				closingParenthesisAndNewline(formattedStringBuilder, requireSemicolon);
			}
		}
		// Leaves an empty line after the signature.
		formattedStringBuilder.appendNewline();
	}

	/**
	 * Used by all C branches: ")" plus ";" when requested, then the line ends.
	 */
	private void closingParenthesisAndNewline(FormattedStringBuilder formattedStringBuilder, boolean requireSemicolon)
	{
		formattedStringBuilder.append(")");
		formattedStringBuilder.appendConditionally(requireSemicolon, ";");
		formattedStringBuilder.appendNewline();
	}

	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder)
	{
	}

	protected void /*yes protected */ getPythonString(FormattedStringBuilder formattedStringBuilder, boolean requireSemicolon)
	{
		Check.checkNotNull(formattedStringBuilder);
		// Python headers never end with a semicolon, so callers must pass false.
		Check.checkArgument(requireSemicolon == false);

		formattedStringBuilder.indent();
		// The header always starts with self, because calls render as "self.name(...)".
		formattedStringBuilder.append("def " + name + "(" + "self");
		if (anonymousParameters.length > 0)
		{
			// Type-only parameters have no names to write in a Python def, so this case is
			// rejected.
			throw new UnhandledCaseException();
		}
		else if (parameters.length > 0)
		{
			for (int i = 0; i < parameters.length; i++)
			{
				// Each named parameter follows ", " because self is already first: parameters a
				// and b give "def f(self, a, b):".
				formattedStringBuilder.append(", ");
				parameters[i].getPythonString(formattedStringBuilder);
			}
		}
		formattedStringBuilder.append("):");
		formattedStringBuilder.appendNewline();
	}

}
