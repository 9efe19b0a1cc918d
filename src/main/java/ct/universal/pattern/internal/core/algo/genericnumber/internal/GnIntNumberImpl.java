/*
 * Holds one integer as a Java long and models C-style integer arithmetic on it. Values come from a
 * long, another integer, a truncated floating number, or text in binary, octal, decimal or hex;
 * text is range-checked against the C type named by the options. Arithmetic and bitwise operations
 * compute in 64 bits and then pass the result through applyOptions, which masks it to the type's
 * bit width and, for signed types, sign-extends it, so overflow wraps as in C. Instances never
 * change; each operation returns a new object, or null for a zero divisor or a negative shift
 * count.
 */
package ct.universal.pattern.internal.core.algo.genericnumber.internal;

import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntStringFormat;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

public class GnIntNumberImpl implements GnIntNumber {
	/**
	 * The constructors that take options store this already wrapped into the type's range; the
	 * plain long constructor and castToBool store it unchanged.
	 */
	private final long value;
	
	/**
	 * Keeps the value as given, with no masking or range check.
	 */
	protected GnIntNumberImpl(final long value) {
		this.value = value;
	}
	
	/**
	 * Parses the text in the given format and rejects out-of-range values with
	 * NumberFormatException instead of wrapping them; e.g. "300" with C_UNSIGNED_CHAR throws.
	 */
	protected GnIntNumberImpl(final String numberAsString, final GnIntStringFormat gnIntStringFormat, final GnIntOptions gnIntOptions) throws NumberFormatException {
		Check.checkNotNull(numberAsString);
		Check.checkNotNull(gnIntStringFormat);
		Check.checkNotNull(gnIntOptions);
		this.value = extractFromString(numberAsString, gnIntStringFormat, gnIntOptions);		
	}
	
	/**
	 * Wraps the value into the options' width; e.g. 300 with 8 unsigned bits gives 300 & 0xFF =
	 * 44.
	 */
	protected GnIntNumberImpl(final long value, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntOptions);
		this.value = applyOptions(value, gnIntOptions);
	}
	
	protected GnIntNumberImpl(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		this.value = applyOptions(gnIntNumber.getLongValue(), gnIntOptions);
	}

	/**
	 * The Java cast truncates the double toward zero, so 3.9 becomes 3 and -3.9 becomes -3, before
	 * wrapping.
	 */
	protected GnIntNumberImpl(final GnFlpNumber gnFlpNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnFlpNumber);
		Check.checkNotNull(gnIntOptions);
		this.value = applyOptions((long) gnFlpNumber.getDoubleValue(), gnIntOptions);
	}
	
	/**
	 * Chooses the inclusive bounds of the C type; int and long int share the 32-bit bounds, as do
	 * their unsigned forms. Types not listed raise UnhandledCaseException.
	 */
	private static long extractFromString(final String numberAsString, final GnIntStringFormat gnIntStringFormat, final GnIntOptions gnIntOptions) throws NumberFormatException {
		switch (gnIntOptions.getType()) {
		case C_SIGNED_CHAR:
			return extractFromString(numberAsString, gnIntStringFormat, -128, 127);
		case C_SIGNED_SHORT_INT:
			return extractFromString(numberAsString, gnIntStringFormat, -32768, 32767);			
		case C_SIGNED_INT:
		case C_SIGNED_LONG_INT:
			return extractFromString(numberAsString, gnIntStringFormat, -2147483648, 2147483647);
		case C_UNSIGNED_CHAR:
			return extractFromString(numberAsString, gnIntStringFormat, 0, 255);
		case C_UNSIGNED_SHORT_INT:
			return extractFromString(numberAsString, gnIntStringFormat, 0, 65535);
		case C_UNSIGNED_INT:
		case C_UNSIGNED_LONG_INT:
			return extractFromString(numberAsString, gnIntStringFormat, 0, 4294967295L);			
        default:
            throw new UnhandledCaseException(gnIntOptions.getType().toString());
		}		
	}	
	
	/**
	 * Each helper parses with Long.parseLong, so bad digits or values beyond the long range also
	 * throw NumberFormatException.
	 */
	private static long extractFromString(final String numberAsString, final GnIntStringFormat gnIntStringFormat, final long minimumValue, final long maximumValue) throws NumberFormatException {
		switch (gnIntStringFormat) {
		case BIN:
			return extractFromBinString(numberAsString, minimumValue, maximumValue);
		case OCT:
			return extractFromOctString(numberAsString, minimumValue, maximumValue);
		case DEC:
			return extractFromDecString(numberAsString, minimumValue, maximumValue);
		case HEX:
			return extractFromHexString(numberAsString, minimumValue, maximumValue);
        default:
            throw new UnhandledCaseException(gnIntStringFormat.toString());
		}
	}
	
	private static long extractFromBinString(final String numberAsString, final long minimumValue, final long maximumValue) throws NumberFormatException {
		// Needs the 0b or 0B prefix plus at least one digit after it; anything else throws.
		if (numberAsString.length() >= 3 && prefixIsZeroAndB(numberAsString)) {
			final String numberWithoutZeroB = numberAsString.substring(2);
			return withinRange(Long.parseLong(numberWithoutZeroB, 2), minimumValue, maximumValue);
		}
		throw new NumberFormatException();
	}
	
	private static long extractFromOctString(final String numberAsString, final long minimumValue, final long maximumValue) throws NumberFormatException {
		// Octal takes no prefix; a leading 0 is simply a digit, and an empty string throws.
		if (numberAsString.length() >= 1) {
			return withinRange(Long.parseLong(numberAsString, 8), minimumValue, maximumValue);
		}
		throw new NumberFormatException();
	}
	
	private static long extractFromDecString(final String numberAsString, final long minimumValue, final long maximumValue) throws NumberFormatException {
		// Long.parseLong accepts a leading minus sign, so "-5" parses and is then checked against
		// the bounds; unsigned types reject it.
		if (numberAsString.length() >= 1) {
			return withinRange(Long.parseLong(numberAsString, 10), minimumValue, maximumValue);
		}
		throw new NumberFormatException();
	}
	
	private static long extractFromHexString(final String numberAsString, final long minimumValue, final long maximumValue) throws NumberFormatException {
		// Needs the 0x or 0X prefix plus at least one hex digit; e.g. "0xFF" parses "FF" as 255.
		if (numberAsString.length() >= 3 && prefixIsZeroAndX(numberAsString)) {
			final String numberWithoutZeroX = numberAsString.substring(2);
			return withinRange(Long.parseLong(numberWithoutZeroX, 16), minimumValue, maximumValue);
		}
		throw new NumberFormatException();
	}
	
	private static boolean prefixIsZeroAndB(final String numberAsString) {
		if (numberAsString.length() >= 2) {
			char char0 = numberAsString.charAt(0);
			char char1 = numberAsString.charAt(1);
			return char0 == '0' && (char1 == 'b' || char1 == 'B');
		}
		return false;
	}
	
	private static boolean prefixIsZeroAndX(final String numberAsString) {
		if (numberAsString.length() >= 2) {
			char char0 = numberAsString.charAt(0);
			char char1 = numberAsString.charAt(1);
			return char0 == '0' && (char1 == 'x' || char1 == 'X');
		}	
		return false;
	}
	
	/**
	 * Bounds are inclusive; e.g. with 0..255, 255 passes and 256 throws.
	 */
	private static long withinRange(final long value, final long minimumValue, final long maximumValue) throws NumberFormatException {
		if (value < minimumValue || value > maximumValue) {
			throw new NumberFormatException();
		}
		return value;
	}
	
	/**
	 * Widths above 32 bits fail verifyState, so the shifts of 1L by the width below stay well
	 * inside the long.
	 */
	private static long applyOptions(final long value, final GnIntOptions gnIntOptions) {
		final boolean isSigned = gnIntOptions.isSigned();
		final int numberOfBits = gnIntOptions.getNumberOfBits();
		Verify.verifyState(numberOfBits <= 32);
		return isSigned ? maskAndSignExtend(value, numberOfBits) : mask(value, numberOfBits);
	}

	private static long mask(final long value, int numberOfBits) {
		// E.g. 8 bits gives mask 0xFF, so -1 becomes 255.
		final long mask = (1L << numberOfBits) - 1L;
		return value & mask;
	}
	
	/**
	 * Tests the type's top bit: if set, every bit above the width is forced to 1 so the value
	 * stays negative in 64 bits, otherwise they are cleared. E.g. with 8 bits, 200 (0xC8) has bit
	 * 0x80 set and becomes -56; 127 + 1 = 128 likewise wraps to -128.
	 */
	private static long maskAndSignExtend(final long value, int numberOfBits) {
		final long bit = 1L << (numberOfBits - 1);
		final long mask = (1L << numberOfBits) - 1L; 
		return ((value & bit) != 0L) ? (value | ~mask) : (value & mask);
	}
	
	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low 32 with XOR, so equal values always hash equally.
		return (int)(value ^ (value >> 32));
	}
	
	@Override
	public boolean equals(Object object) {		
		if (object == this) {
			return true;
		} else if (object == null) {
			return false;
		} else if (object.getClass() != getClass()) {
			return false;
		} 
		final GnIntNumberImpl gnIntNumber = (GnIntNumberImpl) object;
		return isEqual(gnIntNumber);
	}
	
	@Override
	public String toString() {
		return String.format("%d", value);
	}
	
	@Override
	public String toHexString() {
		// %x prints a negative long as its 64-bit two's-complement pattern, e.g. -1 gives
		// 0xffffffffffffffff.
		return String.format("0x%x", value);
	}	
	
	@Override
	public long getLongValue() {
		return this.value;
	}
	
	@Override
	public boolean isZero() {
		return this.value == 0L;
	}	
	
	/**
	 * Comparisons use the stored longs directly; unsigned values are kept non-negative and signed
	 * ones sign-extended, so the order matches the C values when both were wrapped with the same
	 * options.
	 */
	@Override
	public boolean isLess(final GnIntNumber gnIntNumber) {
		Check.checkNotNull(gnIntNumber);
		return this.value < gnIntNumber.getLongValue();
	}

	@Override
	public boolean isLessEqual(final GnIntNumber gnIntNumber) {
		Check.checkNotNull(gnIntNumber);
		return this.value <= gnIntNumber.getLongValue();
	}

	@Override
	public boolean isGreater(final GnIntNumber gnIntNumber) {
		Check.checkNotNull(gnIntNumber);
		return this.value > gnIntNumber.getLongValue();
	}

	@Override
	public boolean isGreaterEqual(final GnIntNumber gnIntNumber) {
		Check.checkNotNull(gnIntNumber);
		return this.value >= gnIntNumber.getLongValue();
	}

	@Override
	public boolean isEqual(final GnIntNumber gnIntNumber) {
		Check.checkNotNull(gnIntNumber);
		return this.value == gnIntNumber.getLongValue();
	}

	@Override
	public boolean isNotEqual(final GnIntNumber gnIntNumber) {
		Check.checkNotNull(gnIntNumber);
		return this.value != gnIntNumber.getLongValue();
	}
	
	@Override
	public GnIntNumber castToBool() {
		// Maps any nonzero value to 1 and zero to 0, without applying options.
		return new GnIntNumberImpl(this.value != 0 ? 1L : 0L);
	}
	
	@Override
	public GnIntNumber minus(final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntOptions);
		// Negates in two's complement, then wraps; e.g. 1 with 8 unsigned bits gives -1 & 0xFF =
		// 255.
		return new GnIntNumberImpl(-this.value, gnIntOptions);
	}

	@Override
	public GnIntNumber add(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		return new GnIntNumberImpl(this.value + gnIntNumber.getLongValue(), gnIntOptions);
	}

	@Override
	public GnIntNumber sub(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		return new GnIntNumberImpl(this.value - gnIntNumber.getLongValue(), gnIntOptions);
	}

	@Override
	public GnIntNumber mul(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		// Even when the 64-bit product overflows, its low bits are exact, so masking still gives
		// the wrapped C result.
		return new GnIntNumberImpl(this.value * gnIntNumber.getLongValue(), gnIntOptions);
	}

	@Override
	public GnIntNumber div(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		// A zero divisor yields null rather than an exception, so callers must check the result;
		// division truncates toward zero, e.g. -7 / 2 = -3.
		if (gnIntNumber.getLongValue() != 0L) {
			return new GnIntNumberImpl(this.value / gnIntNumber.getLongValue(), gnIntOptions);
		}
		return null;
	}

	@Override
	public GnIntNumber mod(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		if (gnIntNumber.getLongValue() != 0L) {
			// The remainder takes the dividend's sign, e.g. -7 % 2 = -1; a zero divisor yields
			// null.
			return new GnIntNumberImpl(this.value % gnIntNumber.getLongValue(), gnIntOptions);
		}
		return null;
	}

	@Override
	public GnIntNumber lshift(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		// A negative count yields null. Java uses only the low six bits of a long shift count, so
		// a count of 64 shifts by 0; the result is then masked to the width.
		if (gnIntNumber.getLongValue() >= 0L) {
			return new GnIntNumberImpl(this.value << gnIntNumber.getLongValue(), gnIntOptions);
		}
		return null;
	}

	@Override
	public GnIntNumber rshift(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		if (gnIntNumber.getLongValue() >= 0L) {
			// The shift is arithmetic and copies the sign bit, so a negative signed value stays
			// negative.
			return new GnIntNumberImpl(this.value >> gnIntNumber.getLongValue(), gnIntOptions);
		}
		return null;
	}

	@Override
	public GnIntNumber neg(final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntOptions);
		// Complements every bit, then wraps; e.g. 0 with 8 unsigned bits gives ~0 = -1, masked to
		// 255.
		return new GnIntNumberImpl(~this.value, gnIntOptions);
	}

	@Override
	public GnIntNumber and(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		return new GnIntNumberImpl(this.value & gnIntNumber.getLongValue(), gnIntOptions);
	}

	@Override
	public GnIntNumber or(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		return new GnIntNumberImpl(this.value | gnIntNumber.getLongValue(), gnIntOptions);
	}

	@Override
	public GnIntNumber xor(final GnIntNumber gnIntNumber, final GnIntOptions gnIntOptions) {
		Check.checkNotNull(gnIntNumber);
		Check.checkNotNull(gnIntOptions);
		return new GnIntNumberImpl(this.value ^ gnIntNumber.getLongValue(), gnIntOptions);
	}
}
