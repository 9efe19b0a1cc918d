/*
 * Turns an expression string into a list of this program's Token objects. It hands the scan to a
 * LexerService, then maps each scanned token's type by its name onto a TokenType. A scanned token
 * whose type name matches no TokenType constant is dropped, so the result can be shorter than the
 * scan. Each kept token carries its raw text, normalized text and start index.
 */
package ct.universal.pattern.internal.expressionparser;

import ct.propertyparser.LexerService;
import ct.propertyparser.TokenSTO;
import ct.universal.pattern.ExpressionLexer;
import ct.universal.pattern.Token;
import ct.universal.pattern.TokenType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A lexer for parsing an expression String into distinct {@link Token} objects.
 *
 */
public class ExpressionLexerImpl implements ExpressionLexer {

  private LexerService lexerService;

  public ExpressionLexerImpl(LexerService lexerService) {
    this.lexerService = lexerService;
  }

  @Override
  public List<Token> tokenizeExpression(String expression) {
    List<Token> mappedTokens = new ArrayList<>();
    // Lookup from each TokenType constant's toString text to that constant; it is rebuilt on every
    // call.
    Map<String, TokenType> tokenTypeMap = Stream.of(TokenType.values()).collect(Collectors.toMap(t -> t.toString(), t -> t));

    // Null or empty input returns an empty list without calling the lexer service.
    if ((expression == null) || expression.isEmpty()) {
      return mappedTokens;
    }

    List<TokenSTO> tokens = lexerService.scan(expression);

    for (TokenSTO t : tokens) {
      String typeAsString = t.getType().toString();
      if (!tokenTypeMap.containsKey(typeAsString)) {
        continue;
      }

      mappedTokens.add(new Token(tokenTypeMap.get(typeAsString),
                                 t.getTokenText(),
                                 t.getNormalizedTokenText(),
                                 t.getStartIndex()));
    }

    return mappedTokens;
  }

}
