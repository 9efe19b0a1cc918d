/*
 * Checks rules of the algorithm core directly: whether a parse succeeds, how syntax errors are
 * reported, and how C integer arithmetic wraps. The parse helper wires the core's pieces together
 * by hand, and each call builds a fresh chain, so no state carries over from one expression to the
 * next.
 */
package ct.universal.pattern.internal.core.algo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsFlag;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpOperatorType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpParseResult;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptionsType;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Rules of the algorithm core that the parser and the code generator rest on. */
class CoreRulesTest {

  /** Parses as CgStageE does: tokenizer, filter, parser with unknown names allowed. */
  private static ExpParseResult parse(String expression) {
    // The graph is made from the integer and floating-point number factories, and the flag lets
    // undeclared names such as x and f parse without any declarations.
    Asg asg = Asg.createAsg(GnIntFactory.createFactory(), GnFlpFactory.createFactory());
    AsgMakeSettingsBuilder settings = asg.createMakeSettingsBuilder();
    settings.setFlag(AsgMakeSettingsFlag.ALLOW_UNKNOWN_VARS_AND_FUNCS, true);
    AsgMaker asgMaker =
        asg.createMaker(CdtFactory.createFactory().createVarsAndFuncsBuilder(), settings);
    ExpFactory expFactory = ExpFactory.createFactory();
    // Data flows from the symbol reader over the string, through the tokenizer with the property
    // parser's token types and the token filter, into the parser, which is given every operator
    // type.
    return expFactory
        .createParser(
            expFactory.createTokenFilter(
                expFactory.createTokenizer(
                    expFactory.createSymbolReader(expression),
                    ExpTokenType.propertyParserTokenTypes())),
            Arrays.asList(ExpOperatorType.values()),
            asg,
            asgMaker)
        .parse();
  }

  @Test
  void validExpressionGivesTree() {
    // The trailing // comment is accepted, and a valid parse gives a tree with no error
    // information.
    ExpParseResult result = parse("x + 1 > 2 && !(f < 3.5) // comment");
    assertFalse(result.haveErrorInformation());
    assertNotNull(result.getAsgNode());
  }

  @Test
  void syntaxErrorsGiveMessageAndLocation() {
    // A failed parse gives no tree but a message, and for this one-line input the location text
    // contains "1:".
    ExpParseResult incomplete = parse("x >");
    assertTrue(incomplete.haveErrorInformation());
    assertNull(incomplete.getAsgNode());
    assertNotNull(incomplete.getErrorMessage());
    assertTrue(incomplete.getErrorLocationString().contains("1:"));

    // An empty input and an input with "->" are also reported as errors.
    assertTrue(parse("").haveErrorInformation());
    assertTrue(parse("a -> b").haveErrorInformation());
  }

  @Test
  void signed32BitArithmeticWrapsAround() {
    GnIntFactory factory = GnIntFactory.createFactory();
    GnIntOptions int32 = factory.createOptions(GnIntOptionsType.C_SIGNED_INT);
    GnIntOptions uint8 = factory.createOptions(GnIntOptionsType.C_UNSIGNED_CHAR);

    // With C signed int options, MAX_VALUE + 1 wraps to MIN_VALUE; with unsigned char options, 0 -
    // 1 wraps to 255.
    assertEquals(Integer.MIN_VALUE,
        factory.createNumber(Integer.MAX_VALUE, int32).add(factory.createNumber(1, int32), int32)
            .getLongValue());
    assertEquals(255,
        factory.createNumber(0, uint8).sub(factory.createNumber(1, uint8), uint8).getLongValue());
  }
}
