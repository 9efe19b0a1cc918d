/*
 * Renders a named class whose members are top-level items. Python output is a "class name:" line
 * followed by each member's Python text one indent level deeper. The members are copied into an
 * array at construction, and both the name and the list must be non-null. Asking for C text throws
 * UnhandledCaseException.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcClass;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTopLevel;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.List;

class PcClassImpl extends PcAbstractObject implements PcClass {

	private final String name;
	/**
	 * A snapshot of the list passed in; later changes to that list do not reach this array.
	 */
	private final PcTopLevel[] classContent;
	
	protected PcClassImpl(FormattedStringService formattedStringService, String name,
			List<? extends PcTopLevel> classContent) {
		super(formattedStringService);
		
		Check.checkNotNull(name);
		Check.checkNotNull(classContent);
		
		this.name = name;
		this.classContent = new PcTopLevel[classContent.size()];
		classContent.toArray(this.classContent);
	}

	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder) {
		throw new UnhandledCaseException();
	}

	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
		Check.checkNotNull(formattedStringBuilder);
		
		formattedStringBuilder.appendLine("class " + name + ":");
		// Members are written between the increase and the decrease, so they sit one level deeper
		// than the header and the indent is restored afterwards.
		formattedStringBuilder.increaseIndent();
		for (PcTopLevel content : classContent) {
			content.getPythonString(formattedStringBuilder);
		}
		formattedStringBuilder.decreaseIndent();
	}

}
