/*
 * Emits a fixed library of C helper functions that perform integer arithmetic, integer conversions
 * and float/double-to-integer conversions while detecting overflow, and hands it to the stage when
 * the caller asks for it. The constructor is the only place the library is requested, and only
 * when includeOverflowCheckFunctions is true; the C text itself is built line by line in
 * getRawOverflowFunctions. Every emitted helper has the same three leading parameters: a flag
 * pointer, a pointer that receives the tag of the offending expression, and that tag. On a
 * detected overflow a helper sets both pointers. It still returns the plain C result of the
 * operation.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.pseudocode.PcConstants;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.List;

/**
 * Intended to be used only from within this package.
 */
class CgStageO extends CgStage {

	/**
	 * Passing includeOverflowCheckFunctions as false leaves the stage without any helper text.
	 * Passing true requires a C target, because the emitted lines are C source and C preprocessor
	 * directives.
	 */
	protected CgStageO(CgData data, PcFactory pcFactory, PcTargetSyntax pcTargetSyntax, boolean includeOverflowCheckFunctions) {
		// The base stage receives the shared data and factory before any helper text is added, so
		// the add call below runs against an initialised stage.
		super(data, pcFactory);
		if (includeOverflowCheckFunctions) {
			Check.checkArgument(pcTargetSyntax == PcTargetSyntax.C);
			// The raw strings are handed to pcRawLines first, and its result is what
			// stageAddOverflowCheckFunc receives; the helper text is taken verbatim and is not
			// generated from pseudocode nodes.
			stageAddOverflowCheckFunc(pcRawLines(getRawOverflowFunctions()));
		}
	}

	/**
	 * Returns one string per C source line, with blank strings as separators between functions.
	 * The list is rebuilt on every call.
	 */
	private List<String> getRawOverflowFunctions() {
		// TODO maybe somehow check if up_bool_t is just a typedef to some basic type and not
		// a macro with more complex stuff in it
		Verify.verifyState(PcDataType.BOOL.getCString().equals("up_bool_t"));
		// The emitted C spells the boolean type and its true constant literally instead of reading
		// these constants. These checks stop the text from silently diverging if any of the
		// constants change.
		Verify.verifyState(PcConstants.UP_PREFIX_UPPERCASE.equals("UP_"));
		Verify.verifyState(PcConstants.UP_FALSE.equals("UP_FALSE"));
		Verify.verifyState(PcConstants.UP_TRUE.equals("UP_TRUE"));
		// Every emitted function name is this prefix followed by the operation and the type, for
		// example overflow_check_add_int32.
		String prefix = "overflow_check_";
		List<String> list = new ArrayList<>();
		// The minimum is written as (-0x7fffffff - 1) because C has no negative literals, so a
		// literal 0x80000000 would be read as an unsigned constant rather than as the most
		// negative int.
		list.add("#define UP_INT32_MIN                   (-0x7fffffff - 1)");
		list.add("#define UP_INT32_MAX                   0x7fffffff");
		// The square-root bounds mark where a product can no longer overflow. 46340 * 46340 =
		// 2147395600, which is still at most 0x7fffffff = 2147483647, so a product of two factors
		// inside ±46340 always fits. The unsigned 0xffff works the same way: 0xffff * 0xffff =
		// 0xfffe0001 fits in 32 bits.
		list.add("#define UP_INT32_MIN_SQRT              (-46340)");
		list.add("#define UP_INT32_MAX_SQRT              46340");
		list.add("#define UP_UINT32_MIN                  0U");
		list.add("#define UP_UINT32_MAX                  0xffffffffU");
		list.add("#define UP_UINT32_MAX_SQRT             0xffffU");
		list.add("");
		// uminus

		list.add("static signed int");
		// Negating the most negative int is the only signed negation that overflows, because
		// +2147483648 has no int representation. Every other argument negates without setting the
		// flag.
		list.add(prefix+"uminus_int32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         argument)");
		list.add("");
		list.add("    {");
		list.add("    if (argument == UP_INT32_MIN)");
		list.add("        {");
		// The helpers only ever set the flag to UP_TRUE and never clear it. A run of calls
		// therefore reports whether any of them overflowed, and the tag pointer keeps the tag of
		// the most recent overflowing call.
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (-argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned int");
		// In unsigned arithmetic every nonzero argument wraps when negated, so only 0 passes
		// unflagged. For example, 5 becomes 0xfffffffb.
		list.add(prefix+"uminus_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    unsigned int                       argument)");
		list.add("");
		list.add("    {");
		list.add("    if (argument != 0)");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (-argument);");
		list.add("    }");
		list.add("");

		// conversions between integers

		list.add("static unsigned int");
		// A negative argument cannot be represented as unsigned and wraps modulo 2^32, so -1 is
		// flagged and returned as 0xffffffff.
		list.add(prefix+"int32_to_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         argument)");
		list.add("");
		list.add("    {");
		list.add("    if (argument < 0)");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (argument);");
		list.add("    }");
		list.add("");
		list.add("static signed long");
		// C guarantees that long is at least as wide as int, so every int argument converts
		// exactly. This helper has no check and never touches the flag or the tag.
		list.add(prefix+"int32_to_long32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         argument)");
		list.add("");
		list.add("    {");
		list.add("    return (argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned long");
		// Here the source is signed long rather than int, but the rule is the same: only negative
		// values are flagged, because only they wrap when converted to unsigned long.
		list.add(prefix+"long32_to_ulong32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed long                        argument)");
		list.add("");
		list.add("    {");
		list.add("    if (argument < 0)");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned long");
		list.add(prefix+"int32_to_ulong32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         argument)");
		list.add("");
		list.add("    {");
		list.add("    if (argument < 0)");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (argument);");
		list.add("    }");
		list.add("");

		// add

		list.add("static signed int");
		// The test runs before the addition so that the test itself never overflows. UP_INT32_MAX
		// - addend is only evaluated for positive addends, and UP_INT32_MIN - addend only for
		// negative ones. For example, 2147483600 + 100: the bound is 2147483647 - 100 =
		// 2147483547, and 2147483600 is greater, so the call is flagged.
		list.add(prefix+"add_int32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         augend,");
		list.add("    signed int                         addend)");
		list.add("");
		list.add("    {");
		list.add("    if (((addend > 0) && (augend > UP_INT32_MAX - addend)) ||");
		list.add("        ((addend < 0) && (augend < UP_INT32_MIN - addend)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (augend + addend);");
		list.add("    }");
		list.add("");

		// sub

		list.add("static signed int");
		// This mirrors the addition check with the signs reversed. Subtracting a negative number
		// can only exceed the maximum, and subtracting a positive number can only fall below the
		// minimum. For example, 2147483645 - (-5): the bound is 2147483647 + (-5) = 2147483642,
		// the minuend is greater, so the call is flagged.
		list.add(prefix+"sub_int32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         minuend,");
		list.add("    signed int                         subtrahend)");
		list.add("");
		list.add("    {");
		list.add("    if (((subtrahend < 0) && (minuend > UP_INT32_MAX + subtrahend)) ||");
		list.add("        ((subtrahend > 0) && (minuend < UP_INT32_MIN + subtrahend)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (minuend - subtrahend);");
		list.add("    }");
		list.add("");

		// mul

		list.add("static signed int");
		// The check runs in three tiers, from cheapest to most expensive. The first tier covers
		// factors that cannot overflow: 0 or 1 on either side, or -1 times anything except the
		// minimum. The second tier covers both factors lying within the square-root bounds. Only
		// the remaining cases pay for divisions. The empty braces in the first two tiers mean that
		// nothing needs to be done.
		list.add(prefix+"mul_int32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         multiplier,");
		list.add("    signed int                         multiplicand)");
		list.add("");
		list.add("    {");
		list.add("    if (((multiplier >= 0) && (multiplier <= 1)) ||");
		list.add("        ((multiplicand >= 0) && (multiplicand <= 1)) ||");
		list.add("        ((multiplier == -1) && (multiplicand > UP_INT32_MIN)) ||");
		list.add("        ((multiplier > UP_INT32_MIN) && (multiplicand == -1)))");
		list.add("        {");
		list.add("        }");
		list.add("    else if ((multiplier >= UP_INT32_MIN_SQRT) && (multiplier <= UP_INT32_MAX_SQRT) &&");
		list.add("        (multiplicand >= UP_INT32_MIN_SQRT) && (multiplicand <= UP_INT32_MAX_SQRT))");
		list.add("        {");
		list.add("        }");
		list.add("    else");
		list.add("        {");
		// The final tier compares one factor against the limit divided by the other, choosing MAX
		// or MIN according to the sign of the multiplicand. Dividing at this point is safe because
		// multiplicand is outside 0..1 and not -1 times a non-minimum. Example: 50000 * 50000
		// fails both earlier tiers; the multiplicand is positive, and UP_INT32_MAX / 50000 =
		// 42949, which is less than 50000, so the call is flagged.
		list.add("        if ((multiplier == UP_INT32_MIN) ||");
		list.add("            (multiplicand == UP_INT32_MIN) ||");
		list.add("            ((multiplicand > 0) && (multiplier > UP_INT32_MAX / multiplicand)) ||");
		list.add("            ((multiplicand > 0) && (multiplier < UP_INT32_MIN / multiplicand)) ||");
		list.add("            ((multiplicand < 0) && (multiplier > UP_INT32_MIN / multiplicand)) ||");
		list.add("            ((multiplicand < 0) && (multiplier < UP_INT32_MAX / multiplicand)))");
		list.add("            {");
		list.add("            *overflow_occurred = UP_TRUE;");
		list.add("            *expression_with_overflow = expression_tag;");
		list.add("            }");
		list.add("        }");
		list.add("    return (multiplier * multiplicand);");
		list.add("    }");
		list.add("");

		// div

		list.add("static signed int");
		// Signed division overflows only for the minimum divided by -1, because the quotient would
		// be +2147483648. Every other pair is passed straight to C division.
		list.add(prefix+"div_int32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         dividend,");
		list.add("    signed int                         divisor)");
		list.add("");
		list.add("    {");
		list.add("    if ((dividend == UP_INT32_MIN) && (divisor == -1))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (dividend / divisor);");
		list.add("    }");
		list.add("");

		// fxpdiv

		list.add("static signed int");
		// In addition to the minimum-by-minus-one case, this helper also flags any division that
		// leaves a remainder. For example, 7 / 2 has remainder 1, so it is flagged, and it still
		// returns the truncated quotient 3.
		list.add(prefix+"fxpdiv_int32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    signed int                         dividend,");
		list.add("    signed int                         divisor)");
		list.add("");
		list.add("    {");
		list.add("    if (((dividend == UP_INT32_MIN) && (divisor == -1)) ||");
		list.add("        (dividend % divisor != 0))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (dividend / divisor);");
		list.add("    }");

		// add

		list.add("");
		list.add("static unsigned int");
		// UP_UINT32_MAX - addend can never wrap, because addend is at most the maximum, which
		// makes the bound safe to compute. Example: 0xfffffff0 + 0x20. The bound is 0xffffffdf,
		// the augend is greater, so the call is flagged, and the returned sum wraps to 0x10.
		list.add(prefix+"add_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    unsigned int                       augend,");
		list.add("    unsigned int                       addend)");
		list.add("");
		list.add("    {");
		list.add("    if (augend > UP_UINT32_MAX - addend)");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (augend + addend);");
		list.add("    }");

		// sub

		list.add("");
		list.add("static unsigned int");
		// Unsigned subtraction wraps exactly when the minuend is the smaller operand. For example,
		// 3 - 5 is flagged and returns 0xfffffffe.
		list.add(prefix+"sub_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    unsigned int                       minuend,");
		list.add("    unsigned int                       subtrahend)");
		list.add("");
		list.add("    {");
		list.add("    if (minuend < subtrahend)");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (minuend - subtrahend);");
		list.add("    }");

		// mul

		list.add("");
		list.add("static unsigned int");
		// A factor of 0 or 1, or two factors both within 0xffff, cannot overflow. Only the
		// remaining case reaches the division. That division is safe because multiplicand is
		// greater than 1 at that point. Example: 70000 * 70000 gives UP_UINT32_MAX / 70000 =
		// 61356, which is less than 70000, so the call is flagged.
		list.add(prefix+"mul_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    unsigned int                       multiplier,");
		list.add("    unsigned int                       multiplicand)");
		list.add("");
		list.add("    {");
		list.add("    if ((multiplier > 1) && (multiplicand > 1) &&");
		list.add("        ((multiplier > UP_UINT32_MAX_SQRT) || (multiplicand > UP_UINT32_MAX_SQRT)) &&");
		list.add("        (multiplier > UP_UINT32_MAX / multiplicand))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (multiplier * multiplicand);");
		list.add("    }");

		// div

		list.add("");
		list.add("static unsigned int");
		// Unlike the other arithmetic helpers, this one has no condition. It only returns the
		// quotient and leaves the flag and the tag untouched.
		list.add(prefix+"div_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    unsigned int                       dividend,");
		list.add("    unsigned int                       divisor)");
		list.add("");
		list.add("    {");
		list.add("    return (dividend / divisor);");
		list.add("    }");

		// fxpdiv

		list.add("");
		list.add("static unsigned int");
		// As in the signed version, a nonzero remainder is flagged. For example, 10 / 4 is flagged
		// and returns 2, while 12 / 4 returns 3 without setting the flag.
		list.add(prefix+"fxpdiv_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    unsigned int                       dividend,");
		list.add("    unsigned int                       divisor)");
		list.add("");
		list.add("    {");
		list.add("    if (dividend % divisor != 0)");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return (dividend / divisor);");
		list.add("    }");

		// conversions from float to different types

		list.add("");
		list.add("static signed char");
		list.add(prefix+"float_to_int8(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    float                              argument)");
		list.add("");
		list.add("    {");
		// The test is written as a negated range so that a NaN argument, for which every
		// comparison is false, lands in the flagged branch. The open bounds -129 and 128 admit
		// fractional values such as -128.9 and 127.9, which C truncates toward zero into -128 and
		// 127.
		list.add("    if (! ((argument > -129.0F) && (argument < 128.0F)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((signed char) argument);");
		list.add("    }");
		list.add("");
		list.add("static signed short");
		list.add(prefix+"float_to_int16(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    float                              argument)");
		list.add("");
		list.add("    {");
		// This uses the same open-interval scheme as the 8-bit case, widened to the 16-bit limits.
		// For example, -32768.5 passes and truncates to -32768, while -32769.0 itself is flagged.
		list.add("    if (! ((argument > -32769.0F) && (argument < 32768.0F)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((signed short) argument);");
		list.add("    }");
		list.add("");
		list.add("static signed int");
		list.add(prefix+"float_to_int32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    float                              argument)");
		list.add("");
		list.add("    {");
		// Unlike the narrower float checks, both bounds here are inclusive. -2147483648.0F passes,
		// and 2147483520.0F is the largest argument accepted; any larger float is flagged.
		list.add("    if (! ((argument >= -2147483648.0F) && (argument <= 2147483520.0F)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((signed int) argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned char");
		list.add(prefix+"float_to_uint8(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    float                              argument)");
		list.add("");
		list.add("    {");
		// The lower bound is -1.0 rather than 0.0 because values such as -0.5 truncate toward zero
		// to 0, which fits. Anything from -1.0 downward is flagged.
		list.add("    if (! ((argument > -1.0F) && (argument < 256.0F)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((unsigned char) argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned short");
		list.add(prefix+"float_to_uint16(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    float                              argument)");
		list.add("");
		list.add("    {");
		list.add("    if (! ((argument > -1.0F) && (argument < 65536.0F)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((unsigned short) argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned int");
		list.add(prefix+"float_to_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    float                              argument)");
		list.add("");
		list.add("    {");
		// The upper bound is inclusive, as in float_to_int32. 4294967040.0F is accepted, and
		// anything above it is flagged, as is any value at or below -1.0.
		list.add("    if (! ((argument > -1.0F) && (argument <= 4294967040.0F)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((unsigned int) argument);");
		list.add("    }");

		// conversions from double to different types

		list.add("");
		list.add("static signed char");
		list.add(prefix+"double_to_int8(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    double                             argument)");
		list.add("");
		list.add("    {");
		// These double versions repeat the float scheme with double literals. The negated form
		// still sends NaN to the flagged branch.
		list.add("    if (! ((argument > -129.0) && (argument < 128.0)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((signed char) argument);");
		list.add("    }");
		list.add("");
		list.add("static signed short");
		list.add(prefix+"double_to_int16(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    double                             argument)");
		list.add("");
		list.add("    {");
		list.add("    if (! ((argument > -32769.0) && (argument < 32768.0)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((signed short) argument);");
		list.add("    }");
		list.add("");
		list.add("static signed int");
		list.add(prefix+"double_to_int32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    double                             argument)");
		list.add("");
		list.add("    {");
		// Because a double holds these integers exactly, open bounds one step beyond the int32
		// range can be used here. -2147483648.9 passes and truncates to the minimum, while
		// -2147483649.0 is flagged.
		list.add("    if (! ((argument > -2147483649.0) && (argument < 2147483648.0)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((signed int) argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned char");
		list.add(prefix+"double_to_uint8(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    double                             argument)");
		list.add("");
		list.add("    {");
		list.add("    if (! ((argument > -1.0) && (argument < 256.0)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((unsigned char) argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned short");
		list.add(prefix+"double_to_uint16(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    double                             argument)");
		list.add("");
		list.add("    {");
		list.add("    if (! ((argument > -1.0) && (argument < 65536.0)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((unsigned short) argument);");
		list.add("    }");
		list.add("");
		list.add("static unsigned int");
		list.add(prefix+"double_to_uint32(");
		list.add("    up_bool_t                          *overflow_occurred,");
		list.add("    signed int                         *expression_with_overflow,");
		list.add("    signed int                         expression_tag,");
		list.add("    double                             argument)");
		list.add("");
		list.add("    {");
		// The open upper bound 4294967296.0 admits values such as 4294967295.5, which truncate to
		// 0xffffffff. The lower bound follows the same rule as the smaller unsigned conversions.
		list.add("    if (! ((argument > -1.0) && (argument < 4294967296.0)))");
		list.add("        {");
		list.add("        *overflow_occurred = UP_TRUE;");
		list.add("        *expression_with_overflow = expression_tag;");
		list.add("        }");
		list.add("    return ((unsigned int) argument);");
		list.add("    }");
		list.add("");

		// The caller receives the list in emission order: the macros first, then every helper
		// function. The helpers refer to those macros, so they must come after the defines.
		return list;
	}

}
