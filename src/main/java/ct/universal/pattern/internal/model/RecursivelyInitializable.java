package ct.universal.pattern.internal.model;

import ct.universal.pattern.ExpressionParser;

/**
 * Implemented by model objects that have to be completed after unmarshalling from XML.
 */
public interface RecursivelyInitializable {

	/**
	 * Recursively initializes after load from XML.
	 * 
	 * @param expressionParser The expression parser to use.
	 * @param onlyReparse If <code>true</code>, no initialization other than reparsing will happen.
	 */
	void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse);
}
