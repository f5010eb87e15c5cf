/*
 * Xorshift pseudo-random generator over one 64-bit state, seeded with the current time unless a
 * seed is given.
 */
package jp.co.weltalin.android.common.apn;

public class XorShiftRandom {

    private long state;

    public XorShiftRandom() {
        this(System.currentTimeMillis());
    }

    public XorShiftRandom(long seed) {
        state = seed;
    }

    public int nextBoundedInt(int range) {
        long x = state;
        x ^= x << 21;
        x ^= x >>> 35;
        x ^= x << 4;
        state = x;
        // The cast applies before the modulo, so the low 32 bits are reduced: -7 with range 5
        // gives -2, negated to 2. For a positive range results fall in 0 to range-1; range 0
        // throws ArithmeticException.
        x = (int) x % range;
        if (x < 0) {
            x = -x;
        }
        return (int) x;
    }

}
