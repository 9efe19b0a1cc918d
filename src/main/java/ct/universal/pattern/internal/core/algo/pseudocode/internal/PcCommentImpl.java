/*
 * Holds a comment of zero or more lines and renders it as a C comment or as Python "#" lines. Each
 * line is stored after passing through Comments.maskSlashAsterisk, so both renderings use the
 * masked text. A null list yields zero lines, and then neither rendering writes anything.
 * Non-empty lines get a single space after the comment marker, and empty or null lines get none.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcComment;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Comments;

import java.util.List;

class PcCommentImpl extends PcAbstractObject implements PcComment {
	
	private final String[] lines;
	
	protected PcCommentImpl(FormattedStringService formattedStringService, List<String> lines) {
		super(formattedStringService);
		Check.mightBeNull(lines);
		if (lines != null) {
			this.lines = copyAndMaskSlashAsterisk(lines);
		} else {
			this.lines = new String[0];
		}
	}

	/**
	 * Fills the array in the list's iteration order, so the output lines keep the caller's order.
	 */
	private static String[] copyAndMaskSlashAsterisk(List<String> lines) {
        String[] linesArray = new String[lines.size()];
        int i = 0;
        for (String line: lines) {
            linesArray[i] = Comments.maskSlashAsterisk(line);
            i++;
        }
        return linesArray;
    }

	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder) {
		Check.checkNotNull(formattedStringBuilder);
		if (lines.length == 1) {
			formattedStringBuilder.appendLine("/*" + addSpace(lines[0]) + " */");
		} else if (lines.length >= 2) {
			formattedStringBuilder.appendLine("/*");
			for (String line : lines) {
				formattedStringBuilder.appendLine(" *" + addSpace(line));	
			}
			formattedStringBuilder.appendLine(" */");
		}
	}

	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
		Check.checkNotNull(formattedStringBuilder);
		for (String line : lines) {
			formattedStringBuilder.appendLine("#" + addSpace(line));	
		}
	}
	
	/**
	 * Avoids trailing spaces: "x" becomes " x", while "" or null becomes "", so an empty Python
	 * line renders as just "#".
	 */
	private static String addSpace(String string) {
		if ((string == null) || string.isEmpty()) {
			return "";
		} else {
			return " " + string;
		}
	}

}
