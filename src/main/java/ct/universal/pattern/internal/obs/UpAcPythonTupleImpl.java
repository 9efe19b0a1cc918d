package ct.universal.pattern.internal.obs;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ExpressionPythonCodeGenerator;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpAcPythonTuple;

/**
 * The implementation of the {@link UpAcPythonTuple} interface.
 *
 */
public class UpAcPythonTupleImpl implements UpAcPythonTuple {

	/** The universal pattern */
	private final UniversalPattern universalPattern;
	/** The expression parser */
	private final ExpressionParser expressionParser;
	/** The expression python code generator */
	private final ExpressionPythonCodeGenerator expressionCodeGenerator;

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param universalPattern        the universal pattern, must not be
	 *                                {@code null}
	 * @param expressionParser        the expression parser for the universal
	 *                                pattern, must not be {@code null}
	 * @param expressionCodeGenerator the generator for the Python code of
	 *                                expressions, must not be {@code null}
	 * @throws NullPointerException
	 *                              if any {@code universalPattern},
	 *                              {@code expressionParser}, or
	 *                              {@code expressionCodeGenerator} is
	 *                              {@code null}
	 */
	public UpAcPythonTupleImpl(UniversalPattern universalPattern,
			ExpressionParser expressionParser,
			ExpressionPythonCodeGenerator expressionCodeGenerator) {
		// Every argument is checked before assignment, so a null argument throws
		// NullPointerException and no instance is created. Because the fields are final, the three
		// references stay fixed for the life of the tuple.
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
	 * The value comes from the field named expressionCodeGenerator, which holds the Python
	 * generator.
	 */
	@Override
	public ExpressionPythonCodeGenerator getExpressionPythonCodeGenerator() {
		return expressionCodeGenerator;
	}

}
