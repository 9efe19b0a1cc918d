/*
 * Holds how a generic pattern is activated: a mode and, only when that mode is cyclic, the delay
 * between cycles. The two constructors split on Mode.isCyclic(), so a non-cyclic instance keeps a
 * null duration and a cyclic one a non-null duration, and getCyclicDelayDuration relies on that
 * pairing. The no-argument getFormattedString creates a fresh builder from the shared
 * FormattedStringService and fills it through the builder overload, so both give the same text.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpActivation;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

/**
 * An implementation of {@link GpActivation}.
 */
public class GpActivationImpl implements GpActivation {

	private final Mode mode;
	/**
	 * Null exactly when the mode is not cyclic, as the two constructors check.
	 */
	private final GpExpressionTime duration;
	private final FormattedStringService formattedStringService;
	
	
	protected GpActivationImpl(Mode mode, FormattedStringService formattedStringService) {
		Check.checkNotNull(mode);
		Check.checkArgument(!mode.isCyclic());
		Check.checkNotNull(formattedStringService);
		this.mode = mode;
		this.duration = null;
		this.formattedStringService = formattedStringService;
	}

	protected GpActivationImpl(Mode mode, GpExpressionTime duration,
			FormattedStringService formattedStringService) {
		Check.checkNotNull(mode);
		Check.checkArgument(mode.isCyclic());
		Check.checkNotNull(duration);
		Check.checkNotNull(formattedStringService);
		this.mode = mode;
		this.duration = duration;
		this.formattedStringService = formattedStringService;
	}
	
	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public boolean isCyclic() {
		return mode.isCyclic();
	}
	
	@Override
	public GpExpressionTime getCyclicDelayDuration() {
		// Callers must check isCyclic() first; the verify restates the constructor rule that a
		// cyclic mode always arrives with a duration.
		Check.checkState(isCyclic());
		Verify.verifyNotNull(duration);
		return duration;
	}

	@Override
	public String getFormattedString() {
		FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
		getFormattedString(formattedStringBuilder);
		return formattedStringBuilder.toString();
	}
	
	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.appendLine("Activation:");
		// Child lines are indented under the heading, and the decreaseIndent at the end must stay
		// paired with this call so the caller's later lines are not left indented.
		formattedStringBuilder.increaseIndent();
		formattedStringBuilder.appendLine("mode:     " + getMode().toString());
		if (isCyclic()) {
			formattedStringBuilder.appendLine("duration: " + getCyclicDelayDuration().getFormattedString());
		}
		formattedStringBuilder.decreaseIndent();
	}
	
}
