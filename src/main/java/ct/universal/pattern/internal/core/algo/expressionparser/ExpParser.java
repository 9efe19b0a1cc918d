package ct.universal.pattern.internal.core.algo.expressionparser;

/**
 * Parser analyzing the structure of the token stream and building an ASG from it.
 */
public interface ExpParser {
    /**
     * Parses the tokens and returns the result.
     */
    ExpParseResult parse();

}
