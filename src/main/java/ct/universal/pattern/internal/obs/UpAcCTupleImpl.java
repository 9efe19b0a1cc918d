package ct.universal.pattern.internal.obs;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpAcCTuple;

/**
 * The implementation of the {@link UpAcCTuple} interface.
 *
 */
public class UpAcCTupleImpl implements UpAcCTuple {

	/** The universal pattern */
	private final UniversalPattern universalPattern;
	/** The expression parser */
	private final ExpressionParser expressionParser;
	/** The expression C code generator */
	private final ExpressionCCodeGenerator expressionCodeGenerator;

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param universalPattern      the universal pattern, must not be
	 *                              {@code null}
	 * @param expressionParser      the expression parser for the universal pattern,
	 *                              must not be {@code null}
	 * @param expressionCodeGenerator the generator for the C code of expressions, must not be {@code null}
	 * @throws NullPointerException
	 *                              if any {@code universalPattern},
	 *                              {@code expressionParser}, or
	 *                              {@code expressionCodeGenerator} is
	 *                              {@code null}
	 */
	public UpAcCTupleImpl(UniversalPattern universalPattern,
			ExpressionParser expressionParser,
			ExpressionCCodeGenerator expressionCodeGenerator) {
		// All three checks run before any field is assigned, so a null argument throws
		// NullPointerException and no half-built tuple exists. The final fields make the tuple
		// unchangeable after construction. Getters return the references exactly as passed in.
		Preconditions.checkNotNull(universalPattern);
		Preconditions.checkNotNull(expressionParser);
		Preconditions.checkNotNull(expressionCodeGenerator);
		this.universalPattern = universalPattern;
		this.expressionParser = expressionParser;
		this.expressionCodeGenerator = expressionCodeGenerator;
	}

	@Override
	public UniversalPattern getUniversalPattern() {
		return universalPattern;
	}

	@Override
	public ExpressionParser getExpressionParser() {
		return expressionParser;
	}

	/**
	 * The value comes from the field named expressionCodeGenerator.
	 */
	@Override
	public ExpressionCCodeGenerator getExpressionCCodeGenerator() {
		return expressionCodeGenerator;
	}

}
