package ct.universal.pattern.internal.core.algo.util;

/**
 * A <i>LFSR</i> (Linear Feedback Shift Register) implements a pseudo random number
 * generator on a 32 bit register.
 * 
 * The feedback bit is taken from the register bits 31, 21, 1 and 0.
 */
public class Lfsr {
    /**
     * Only the low 32 bits remain after any shift. A long is used so that bit 31 is not a sign
     * bit.
     */
    private long value;
    
    public Lfsr() {
        reset();
    }
    
    public Lfsr(long value) {
        reset(value);
    }

    /** 
     * Reset the LFSR to it's initial state.
     * 
     * The implementation internally replaces an initial value of 0
     * (would be fatal) with 1. 
     */
    public void reset() {
        // reset(long) turns 0 into 1, so the default start state is seed 1.
        final long DEFAULT_VALUE_AFTER_RESET = 0;
        reset(DEFAULT_VALUE_AFTER_RESET);
    }
    
    /** 
     * Reset the LFSR to it's initial state.
     * 
     * The implementation internally replaces an initial value of 0
     * (would be fatal) with 1. 
     * 
     * Only the 32 lowest bits of the value are kept once the register is shifted. 
     */
    public void reset(long value) {
        // sorry, zero would be fatal ...
        this.value = (value != 0) ? value : 1;
        
        // rotate to remove repetitions from initial value
        for (int i = 0; i < 16; i++) {
            // Sixteen 32-shift rotations (512 shifts) spread a small seed such as 1 across the
            // register before the first value is returned.
            randomPositiveInt();
        }
    }

    /**
     * Returns a random bit as boolean.
     *
     * @return true or false
     */
    public boolean randomBitIsOne() {
        // Performs a single shift, so the returned low bit is the fresh feedback bit.
        return (rotate(1) & 0x1) == 1;
    }

    /**
     * Returns a random non-negative value.
     *
     * @return a non-negative value greater or equal to zero.
     */
    public int randomPositiveInt() {
        // mask out sign bit to get the non-negative value
        return (int)((rotate(32) - 1) & 0x7FFFFFFF);          
    }
    
    /**
     * Shifts left nrShifts times, feeding in the XOR of bits 31, 21, 1 and 0, then masks back to
     * 32 bits. Returns the register after the last shift.
     */
    private long rotate(int nrShifts) {
        // create feedbackShiftRegister
        for (int i = 0; i < nrShifts; i++) {
            // find new bit
            final long feedbackShiftRegister = value;
            final long bit = (feedbackShiftRegister >> 31 ^ // x32
                              feedbackShiftRegister >> 21 ^ // x22
                              feedbackShiftRegister >>  1 ^ // x1
                              feedbackShiftRegister >>  0 ) // x0
                              & 0x1;
        
            // shift value, but only 32 bits
            final long newValue = value << 1 | bit;
            value = newValue & 0x0FFFFFFFFL;
        }
        return value;
    }
    
}
