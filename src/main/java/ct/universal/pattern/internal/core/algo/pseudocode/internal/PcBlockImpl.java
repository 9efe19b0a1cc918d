/*
 * Renders a block made of variable declarations followed by statements, in C with braces and in
 * Python as an indented suite. The declarations and statements are copied into arrays at
 * construction, and either list may be null. Both renderings raise the builder's indent around the
 * body and put one blank line between the declarations and the statements only when both are
 * present. Python output adds "pass" when the block holds nothing but comments, including when it
 * is empty.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcComment;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableDecl;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.List;

class PcBlockImpl extends PcAbstractObject implements PcBlock {
	
	private final PcVariableDecl[] variableDecls;
	private final PcStatement[] statements;

	/**
	 * Either list may be null; null becomes an empty array, so the render loops and length checks
	 * never see null.
	 */
	protected PcBlockImpl(FormattedStringService formattedStringService, List<? extends PcVariableDecl> variableDecls,
			List<? extends PcStatement> statements) {
		super(formattedStringService);
		
		Check.mightBeNull(variableDecls);
		Check.mightBeNull(statements);
		
		if (variableDecls != null) {
			this.variableDecls = new PcVariableDecl[variableDecls.size()];
			variableDecls.toArray(this.variableDecls);
		} else {
			this.variableDecls = new PcVariableDecl[0];
		}
		if (statements != null) {
			this.statements = new PcStatement[statements.size()];
			statements.toArray(this.statements);
		} else {
			this.statements = new PcStatement[0];
		}
	}
	
	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder) {
		// Indent is raised before the opening brace and lowered after the closing one, so the
		// change stays inside this block.
		formattedStringBuilder.increaseIndent();
		formattedStringBuilder.appendLine("{");
		for (PcVariableDecl variableDecl : variableDecls) {
			variableDecl.getCString(formattedStringBuilder);
		}
		// Separates declarations from statements, e.g. two declarations and one statement give one
		// blank line, while declarations with no statements give none.
		if (variableDecls.length > 0 && statements.length > 0) {
			formattedStringBuilder.appendNewline();
		}
		for (PcStatement statement : statements) {
			statement.getCString(formattedStringBuilder);
		}
		formattedStringBuilder.appendLine("}");
		formattedStringBuilder.decreaseIndent();
	}
	
	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.increaseIndent();
		for (PcVariableDecl variableDecl : variableDecls) {
			variableDecl.getPythonString(formattedStringBuilder);
		}
		if (variableDecls.length > 0 && statements.length > 0) {
			formattedStringBuilder.appendNewline();
		}
		for (PcStatement statement : statements) {
			statement.getPythonString(formattedStringBuilder);
		}
		// A Python suite cannot be empty or hold only comments, so "pass" is added; e.g. a block
		// whose only statement is a comment yields "# text" then "pass".
		if (blockContainsOnlyComments()) {
			formattedStringBuilder.appendLine("pass");
		}
		formattedStringBuilder.decreaseIndent();
	}
	
	/**
	 * Returns true for a block with no declarations and no statements, since neither loop finds a
	 * non-comment.
	 */
	private boolean blockContainsOnlyComments() {
		for (PcVariableDecl variableDecl : variableDecls) {
			if (!(variableDecl instanceof PcComment)) {
				return false;
			}
		}
		for (PcStatement statement : statements) {
			if (!(statement instanceof PcComment)) {
				return false;
			}
		}
		return true;
	}

}
