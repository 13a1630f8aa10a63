/**
 * Fixed-point arithmetic on longs with 16 fraction bits. Angles are in fixed-point radians, and
 * toInt rounds to the nearest whole number.
 */
public class FixedMath {

    private static final long ONE = 1L << 16;
    public static final long PI = Math.round(Math.PI * ONE);

    public static long toFixed(long n) {
        return n << 16;
    }

    public static long toInt(long f) {
        // Adding half before the shift rounds to the nearest, e.g. 1.5 = 98304 gives (98304 +
        // 32768) >> 16 = 2. Since >> floors, -1.5 rounds to -1.
        return (f + ONE / 2) >> 16;
    }

    public static long add(long a, long b) {
        return a + b;
    }

    public static long subtract(long a, long b) {
        return a - b;
    }

    public static long multiply(long a, long b) {
        // The raw product carries 32 fraction bits, so it is shifted back down by 16.
        return a * b >> 16;
    }

    public static long divide(long a, long b) {
        // The dividend is shifted first so that the quotient keeps 16 fraction bits, e.g. 1 / 2 =
        // (65536 << 16) / 131072 = 32768. A b of 0 throws ArithmeticException.
        return (a << 16) / b;
    }

    public static long sin(long a) {
        return Math.round(Math.sin((double) a / ONE) * ONE);
    }

    public static long cos(long a) {
        return Math.round(Math.cos((double) a / ONE) * ONE);
    }

    public static long tan(long a) {
        return Math.round(Math.tan((double) a / ONE) * ONE);
    }

    public static long acos(long a) {
        return Math.round(Math.acos((double) a / ONE) * ONE);
    }

    public static long sqrt(long a) {
        return Math.round(Math.sqrt((double) a / ONE) * ONE);
    }
}
