/*
 * Creates one option object for each of eight C integer types and two C floating-point types, all
 * in the constructor, using the given integer and floating-point factories. The two getters map an
 * AsgNodeType to the stored options with a switch. Each getter first checks that the type belongs
 * to the matching number category, then throws UnhandledCaseException for a type of that category
 * with no case. Because the options are created only once, every lookup for the same type returns
 * the same object.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.asg.AsgNumberOptionsProvider;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptionsRndMode;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptionsType;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptionsType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * Implementiert {@link AsgNumberOptionsProvider}.
 */
class AsgNumberOptionsProviderImpl 
implements AsgNumberOptionsProvider {
  
  // --------------------------------------------------------------------------
  
  private final GnIntOptions intOptionsCSignedChar;
  /**
   * Each field holds the options for the C type that its name gives, filled once in the
   * constructor and returned by getIntOptions or getFlpOptions.
   */
  private final GnIntOptions intOptionsCSignedShortInt;
  private final GnIntOptions intOptionsCSignedInt;
  private final GnIntOptions intOptionsCSignedLongInt;
  private final GnIntOptions intOptionsCUnsignedChar;
  private final GnIntOptions intOptionsCUnsignedShortInt;
  private final GnIntOptions intOptionsCUnsignedInt;
  private final GnIntOptions intOptionsCUnsignedLongInt;
  /**
   * Both floating-point option objects use the same rounding mode, chosen in the constructor.
   */
  private final GnFlpOptions flpOptionsCFloat;
  private final GnFlpOptions flpOptionsCDouble;
  
  // --------------------------------------------------------------------------
  
  /** 
   * Erzeugt einen {@link AsgNumberOptionsProvider}, welcher die
   * Optionen für alle C-Zahlentypen mit den gegebenen Factories
   * einmalig erzeugt.
   */
  protected AsgNumberOptionsProviderImpl(
    Asg asg, 
    GnIntFactory gnIntFactory, 
    GnFlpFactory gnFlpFactory
  ) {
    // asg is checked for null but not kept in a field.
    Check.checkNotNull(asg);
    Check.checkNotNull(gnIntFactory);
    Check.checkNotNull(gnFlpFactory);
    
    // The integer options are created here without a rounding mode; only the floating-point
    // options below take one.
    this.intOptionsCSignedChar 
      = gnIntFactory.createOptions(GnIntOptionsType.C_SIGNED_CHAR);
    this.intOptionsCSignedShortInt 
      = gnIntFactory.createOptions(GnIntOptionsType.C_SIGNED_SHORT_INT);
    this.intOptionsCSignedInt 
      = gnIntFactory.createOptions(GnIntOptionsType.C_SIGNED_INT);
    this.intOptionsCSignedLongInt 
      = gnIntFactory.createOptions(GnIntOptionsType.C_SIGNED_LONG_INT);
    
    this.intOptionsCUnsignedChar 
      = gnIntFactory.createOptions(GnIntOptionsType.C_UNSIGNED_CHAR);
    this.intOptionsCUnsignedShortInt 
      = gnIntFactory.createOptions(GnIntOptionsType.C_UNSIGNED_SHORT_INT);
    this.intOptionsCUnsignedInt 
      = gnIntFactory.createOptions(GnIntOptionsType.C_UNSIGNED_INT);
    this.intOptionsCUnsignedLongInt 
      = gnIntFactory.createOptions(GnIntOptionsType.C_UNSIGNED_LONG_INT);
    
    // C float and C double both round to nearest, with ties to even.
    final GnFlpOptionsRndMode RND_TO_NEAREST_TIES_TO_EVEN
      = GnFlpOptionsRndMode.TO_NEAREST_TIES_TO_EVEN;
    
    this.flpOptionsCFloat 
      = gnFlpFactory.createOptions(GnFlpOptionsType.C_FLOAT,  RND_TO_NEAREST_TIES_TO_EVEN);
    this.flpOptionsCDouble 
      = gnFlpFactory.createOptions(GnFlpOptionsType.C_DOUBLE, RND_TO_NEAREST_TIES_TO_EVEN);
  }
  
  // --------------------------------------------------------------------------
  
  /** {@inheritDoc} */
  @Override
  public GnIntOptions getIntOptions(AsgNodeType nodeType) {
    // Precondition: the type must be in the INT category. For example, C_FLOAT fails this check
    // before the switch is reached.
    Check.checkArgument(nodeType.getNumCategory() == AsgNodeType.NumCategory.INT);
    switch (nodeType) {
      case C_SIGNED_CHAR:         return intOptionsCSignedChar;
      case C_SIGNED_SHORT_INT:    return intOptionsCSignedShortInt;
      case C_SIGNED_INT:          return intOptionsCSignedInt;
      case C_SIGNED_LONG_INT:     return intOptionsCSignedLongInt;
      case C_UNSIGNED_CHAR:       return intOptionsCUnsignedChar;
      case C_UNSIGNED_SHORT_INT:  return intOptionsCUnsignedShortInt;
      case C_UNSIGNED_INT:        return intOptionsCUnsignedInt;
      case C_UNSIGNED_LONG_INT:   return intOptionsCUnsignedLongInt;
      // Reached only by an INT-category type with no case above, which throws instead of returning
      // null.
      default:                    throw new UnhandledCaseException(nodeType.toString());
    }
  }
  
  
  
  /** {@inheritDoc} */
  @Override
  public GnFlpOptions getFlpOptions(AsgNodeType nodeType) {
    // Precondition: the type must be in the FLP category. For example, C_SIGNED_INT fails this
    // check before the switch is reached.
    Check.checkArgument(nodeType.getNumCategory() == AsgNodeType.NumCategory.FLP);
    switch (nodeType) {
      case C_FLOAT:         return flpOptionsCFloat;
      case C_DOUBLE:        return flpOptionsCDouble;
      // Reached only by an FLP-category type other than C_FLOAT and C_DOUBLE.
      default:              throw new UnhandledCaseException(nodeType.toString());
    }
  }
  
  // --------------------------------------------------------------------------
  
}
