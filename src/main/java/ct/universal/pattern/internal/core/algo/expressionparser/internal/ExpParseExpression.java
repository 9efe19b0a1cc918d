/*
 * Turns the token stream supplied by ExpParserImpl into a node tree by recursive descent with
 * precedence climbing. parseOperand picks an operand or prefix operation from two tokens of
 * lookahead. parseBinaryInfixOperatorOrIte then keeps attaching infix operators and ?: operations
 * to the result so far, as long as they bind more strongly than the bound set by the enclosing
 * operator. Each nesting level, whether top level, round brackets or a ?: branch, is ended by its
 * own set of terminating token types. These are only peeked, so the construct that opened the
 * level consumes its closing token. Numbers, variables, function calls, named constants and macro
 * calls are parsed by the parser itself.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpOperatorType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.Set;

class ExpParseExpression
{
    private final ExpParserImpl parser;
    private final ExpOperatorMatcher operatorMatcher;
    private final AsgMaker asgMaker;

    /**
     * These are the stop sets for each nesting level; the loop that checks one peeks at the
     * terminator and does not consume it.
     */
    private final Set<ExpTokenType> terminatingTokenTypesForTopLevel;
    private final Set<ExpTokenType> terminatingTokenTypesForRoundBrackets;
    private final Set<ExpTokenType> terminatingTokenTypesForIte1;
    private final Set<ExpTokenType> terminatingTokenTypesForIte2;

    protected ExpParseExpression(
            ExpParserImpl parser, ExpOperatorMatcher operatorMatcher, AsgMaker asgMaker)
    {
        Check.checkNotNull(parser);
        Check.checkNotNull(operatorMatcher);
        Check.checkNotNull(asgMaker);

        this.parser = parser;
        this.operatorMatcher = operatorMatcher;
        this.asgMaker = asgMaker;

        this.terminatingTokenTypesForTopLevel = parser.createTokenSet(
            ExpTokenType.END_OF_DATA);
        this.terminatingTokenTypesForRoundBrackets  = parser.createTokenSet(
            ExpTokenType.END_OF_DATA,
            ExpTokenType.SYMBOL_ROUND_BRACKET_CLOSE);
        // The middle branch of ?: ends only at the colon, so a bracket, comma or end of data there
        // is not taken as its end.
        this.terminatingTokenTypesForIte1 = parser.createTokenSet(
            ExpTokenType.SYMBOL_COLON);
        // The last branch may end wherever an enclosing construct could end: at a closing bracket,
        // the colon of an outer ?:, a comma, or end of data.
        this.terminatingTokenTypesForIte2 = parser.createTokenSet(
            ExpTokenType.SYMBOL_ROUND_BRACKET_CLOSE,
            ExpTokenType.SYMBOL_COLON,
            ExpTokenType.SYMBOL_COMMA,
            ExpTokenType.END_OF_DATA);
    }

    /**
     * Parses the whole input up to end of data, then passes the result through
     * asgMaker.makeBoolCastIfNeeded and returns what that gives.
     */
    protected AsgNode parseTopLevelExpression() throws ExpParseException
    {
        AsgNode asgNode = parseExpression(terminatingTokenTypesForTopLevel);

        return asgMaker.makeBoolCastIfNeeded(asgNode);
    }

    protected AsgNode parseExpression(Set<ExpTokenType> terminatingTokenTypes) throws ExpParseException
    {
        return parseExpression(terminatingTokenTypes, ExpOperatorType.UNUSED_PRECEDENCE);
    }

    /**
     * Calls coming through parseExpression(Set) start with UNUSED_PRECEDENCE as the bound. The
     * else branch of ?: passes ITE's precedence instead, so operators that do not bind more
     * strongly than ?: are left to the caller.
     */
    private AsgNode parseExpression(Set<ExpTokenType> terminatingTokenTypes, int precedence) throws ExpParseException
    {
        Check.checkNotNull(terminatingTokenTypes);

        AsgNode firstOperand = parseOperand();

        return parseBinaryInfixOperatorOrIte(terminatingTokenTypes, firstOperand, precedence);
    }

    /**
     * The subexpression stops at ')' or end of data, and the ')' is then read with a type
     * expectation. The PARENTHESIS node is widened to span from the opening bracket to the closing
     * one, so its error location covers the brackets too.
     */
    private AsgNode parseExpressionInRoundBrackets() throws ExpParseException
    {
        ExpToken tokenRoundBracketOpen = parser.readTokenAndExpectType(ExpTokenType.SYMBOL_ROUND_BRACKET_OPEN);

        AsgNode subexpression = parseExpression(terminatingTokenTypesForRoundBrackets);

        ExpToken tokenRoundBracketClose = parser.readTokenAndExpectType(ExpTokenType.SYMBOL_ROUND_BRACKET_CLOSE);

        AsgNode asgNode = null;

        try
        {
            asgNode = asgMaker.makeOperation(AsgNodeKind.PARENTHESIS, subexpression);

            asgNode.updateSymbolReaderPositionStart(
                tokenRoundBracketOpen.getSymbolReaderPositionStart());

            asgNode.updateSymbolReaderPositionEnd(
                tokenRoundBracketClose.getSymbolReaderPositionEnd());

            return asgNode;
        }
        catch (AsgMakeException asgMakeException)
        {
            throw new ExpParseException(asgMakeException);
        }
    }

    private AsgNode parseOperand() throws ExpParseException
    {
        // Two tokens are peeked without being consumed. The second is needed only to tell a
        // function call (an identifier followed by '(') from a plain variable, which is why that
        // test comes before the plain identifier test.
        ExpToken token0 = parser.peekToken(0);

        ExpToken token1 = parser.peekToken(1);

        if (tokenIsRoundBracketOpen(token0))
        {
            return parseExpressionInRoundBrackets();
        }
        else if (tokenIsUnaryPrefixOperator(token0))
        {
            return parseUnaryPrefixOperator();
        }
        else if (tokenIsNumber(token0))
        {
            return parser.parseNumberString();
        }
        else if (tokenIsIdentifier(token0) && tokenIsRoundBracketOpen(token1))
        {
            return parser.parseFunctionCall();
        }
        else if (tokenIsIdentifier(token0))
        {
            return parser.parseVariable();
        }
        else if (tokenIsHashIdentifier(token0))
        {
            return parser.parseNamedConstant();
        }
        else if (tokenIsDollarIdentifier(token0))
        {
            return parser.parseMacroCall();
        }
        else
        {
            throw new ExpParseException("unary prefix operator or operand expected", token0);
        }
    }

    private AsgNode parseUnaryPrefixOperator() throws ExpParseException
    {
        // The operand is parsed with parseOperand, not as a full expression, so a prefix operator
        // binds only to the next operand. If minus is a known prefix operator, then for -a * b the
        // node -a is built first, and the caller's infix loop attaches the multiplication
        // afterwards. Stacked prefixes recurse through parseOperand.
        ExpToken token = parser.readToken();
        ExpTokenType tokenType = token.getType();
        Verify.verifyState(operatorMatcher.matchesKnownUnaryPrefixOperator(tokenType));
        ExpOperatorType operatorType = operatorMatcher.getOperatorTypeOfKnownUnaryPrefixOperator(tokenType);

        AsgNodeKind asgNodeKind = operatorType.getAsgNodeKind();
        AsgNode operand = parseOperand();
        AsgNode asgNode = null;

        try
        {
            asgNode = asgMaker.makeOperation(asgNodeKind, token, operand);

            return asgNode;
        }
        catch (AsgMakeException asgMakeException)
        {
            // asgNode should always be null here

            throw new ExpParseException(asgMakeException);
        }
    }

    /**
     * firstOperand always holds everything parsed so far at this level. An operator that does not
     * bind more strongly than precedence ends the loop without being read, leaving it for an outer
     * call with a lower bound. Assuming * binds more strongly than +: for a + b * c, the right
     * operand of + picks up b * c inside its recursive call, giving a + (b * c). For a * b + c,
     * the recursion under * stops at +, returns a * b, and this loop then builds (a * b) + c.
     */
    private AsgNode parseBinaryInfixOperatorOrIte(
            Set<ExpTokenType> terminatingTokenTypes,
            AsgNode initialOperand,
            int precedence)
            throws ExpParseException
    {
        AsgNode firstOperand = initialOperand;
        ExpOperatorType operatorType;

        while (!expressionIsTerminated(terminatingTokenTypes))
        {
            ExpToken token = parser.peekToken();
            if (tokenIsBinaryInfixOperator(token))
            {
                operatorType = getBinaryInfixOperatorType(token);
                if (operatorType.precedenceAndAssociativityBindStrongerThan(precedence))
                {
                    firstOperand = parseBinaryInfixOperator(terminatingTokenTypes, firstOperand, operatorType);
                }
                else
                {
                    break;
                }
            }
            else if (tokenIsQuestionMark(token))
            {
                operatorType = ExpOperatorType.ITE;
                if (operatorType.precedenceAndAssociativityBindStrongerThan(precedence))
                {
                    firstOperand = parseIteOperation(firstOperand);
                }
                else
                {
                    break;
                }
            }
            else
            {
                // A token that neither ends the level nor is an infix operator or '?' is reported
                // here, for example the second of two operands in a row, as in a b.
                throw new ExpParseException("binary infix operator or ITE expected", token);
            }
        }

        return firstOperand;
    }

    private AsgNode parseBinaryInfixOperator(
            Set<ExpTokenType> terminatingTokenTypes,
            AsgNode firstOperand,
            ExpOperatorType operatorType)
            throws ExpParseException
    {
        // After the operator and its immediate right operand are read, the recursive call with
        // this operator's precedence absorbs any following operators that bind more strongly into
        // the right operand. It inherits the same terminators, so a bracket or branch end still
        // stops it.
        ExpToken token = parser.readToken();
        AsgNode secondOperand = parseOperand();
        int currentPrecedence = operatorType.getPrecedence();

        secondOperand = parseBinaryInfixOperatorOrIte(terminatingTokenTypes, secondOperand, currentPrecedence);

        AsgNodeKind asgNodeKind = operatorType.getAsgNodeKind();

        AsgNode asgNode = null;

        try
        {
            asgNode = asgMaker.makeOperation(asgNodeKind, token, firstOperand, secondOperand);
            return asgNode;
        }
        catch (AsgMakeException asgMakeException)
        {
            // asgNode should always be null here

            throw new ExpParseException(asgMakeException);
        }
    }

    private AsgNode parseIteOperation(AsgNode firstOperand) throws ExpParseException
    {
        // The condition is the already parsed firstOperand. The then branch is a full expression
        // up to ':', and the else branch is parsed with ITE's precedence, so only operators
        // binding more strongly than ?: join it.
        parser.readTokenAndExpectType(ExpTokenType.SYMBOL_QUESTION_MARK);
        AsgNode secondOperand = parseExpression(terminatingTokenTypesForIte1);
        parser.readTokenAndExpectType(ExpTokenType.SYMBOL_COLON);
        int precedence = ExpOperatorType.ITE.getPrecedence();
        AsgNode thirdOperand = parseExpression(terminatingTokenTypesForIte2, precedence);

        AsgNode asgNode = null;
        try
        {
            asgNode = asgMaker.makeOperation(AsgNodeKind.ITE, firstOperand, secondOperand, thirdOperand);

            return asgNode;
        }
        catch (AsgMakeException asgMakeException)
        {
            throw new ExpParseException(asgMakeException);
        }
    }

    /**
     * This only peeks, so the terminating token stays in the stream for the construct that expects
     * it, for example ')' for parseExpressionInRoundBrackets or ':' for parseIteOperation.
     */
    private boolean expressionIsTerminated(Set<ExpTokenType> terminatingTokenTypes) throws ExpParseException
    {
        ExpToken token = parser.peekToken();

        return terminatingTokenTypes.contains(token.getType());
    }

    private ExpOperatorType getBinaryInfixOperatorType(ExpToken token)
    {
        ExpTokenType tokenType = token.getType();
        Verify.verifyState(operatorMatcher.matchesKnownBinaryInfixOperator(tokenType));
        return operatorMatcher.getOperatorTypeOfKnownBinaryInfixOperator(tokenType);
    }

    private boolean tokenIsUnaryPrefixOperator(ExpToken token)
    {
        return operatorMatcher.matchesKnownUnaryPrefixOperator(token.getType());
    }

    private boolean tokenIsBinaryInfixOperator(ExpToken token)
    {
        return operatorMatcher.matchesKnownBinaryInfixOperator(token.getType());
    }

    private boolean tokenIsRoundBracketOpen(ExpToken token)
    {
        return token.getType() == ExpTokenType.SYMBOL_ROUND_BRACKET_OPEN;
    }

    private boolean tokenIsIdentifier(ExpToken token)
    {
        return token.getType() == ExpTokenType.SYMPAT_IDENTIFIER;
    }

    private boolean tokenIsHashIdentifier(ExpToken token)
    {
        return token.getType() == ExpTokenType.SYMPAT_HASH_IDENTIFIER;
    }

    private boolean tokenIsDollarIdentifier(ExpToken token)
    {
        return token.getType() == ExpTokenType.SYMPAT_DOLLAR_IDENTIFIER;
    }

    private boolean tokenIsQuestionMark(ExpToken token)
    {
        return token.getType() == ExpTokenType.SYMBOL_QUESTION_MARK;
    }

    private boolean tokenIsNumber(ExpToken token)
    {
        // Any token type that reports itself as a number counts, so the number kinds are not
        // listed here one by one.
        return token.getType().isNumber();
    }
}
