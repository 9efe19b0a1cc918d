/*
 * Sorts the known token types into sets by number format, keeping only those in the SYMPAT
 * category. This lets the tokenizer ask cheaply whether a given type is a known SYMPAT type and
 * whether any known type uses a given number format. All sets are filled once in the constructor
 * and only read afterwards.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class ExpTokenTypeMatcher
{
  /**
   * Holds every SYMPAT-category type from the constructor's collection; each format set below is a
   * subset of it.
   */
  private final Set<ExpTokenType> sympatSet;
  private final Set<ExpTokenType> dotNumberSet;
  private final Set<ExpTokenType> binNumberSet;
  private final Set<ExpTokenType> octNumberSet;
  private final Set<ExpTokenType> decNumberSet;
  private final Set<ExpTokenType> hexNumberSet;

  protected ExpTokenTypeMatcher(Collection<ExpTokenType> knownTokenTypes)
  {
    Check.checkNotNull(knownTokenTypes);
      
    sympatSet = new HashSet<ExpTokenType>();
    dotNumberSet = new HashSet<ExpTokenType>();
    binNumberSet = new HashSet<ExpTokenType>();
    octNumberSet = new HashSet<ExpTokenType>();
    decNumberSet = new HashSet<ExpTokenType>();
    hexNumberSet = new HashSet<ExpTokenType>();
    for (ExpTokenType tokenType : knownTokenTypes)
    {
      ExpTokenType.Category category = tokenType.getCategory();
      ExpTokenType.NumFormat numFormat = tokenType.getNumFormat();
      
      if (category != ExpTokenType.Category.SYMPAT) continue; // Must be SYMPAT token type.
  
      sympatSet.add(tokenType);
      // FLP_DEC counts as both a dot number and a decimal number, so one floating decimal type
      // makes both dotNumberIsKnown and decNumberIsKnown true. FLP_HEX is grouped with INT_HEX in
      // the same way.
      if (numFormat == ExpTokenType.NumFormat.FLP_DEC) dotNumberSet.add(tokenType);
      if (numFormat == ExpTokenType.NumFormat.INT_BIN) binNumberSet.add(tokenType);
      if (numFormat == ExpTokenType.NumFormat.INT_OCT) octNumberSet.add(tokenType);
      if (numFormat == ExpTokenType.NumFormat.INT_DEC || numFormat == ExpTokenType.NumFormat.FLP_DEC) decNumberSet.add(tokenType);
      if (numFormat == ExpTokenType.NumFormat.INT_HEX || numFormat == ExpTokenType.NumFormat.FLP_HEX) hexNumberSet.add(tokenType);
    }
  }
  
  public boolean isKnownSympat(ExpTokenType tokenType)
  {
    return sympatSet.contains(tokenType);
  }
  
  /**
   * Each ...IsKnown query is true when at least one SYMPAT type of that format was supplied, so an
   * empty input collection makes all of them false.
   */
  public boolean dotNumberIsKnown()
  {
    return !dotNumberSet.isEmpty();
  }
  
  public boolean binNumberIsKnown()
  {
    return !binNumberSet.isEmpty();
  }
  public boolean octNumberIsKnown()
  {
    return !octNumberSet.isEmpty();
  }
  public boolean decNumberIsKnown()
  {
    return !decNumberSet.isEmpty();
  }
  public boolean hexNumberIsKnown()
  {
    return !hexNumberSet.isEmpty();
  }
}
