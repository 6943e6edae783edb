import java.util.Random;

public final class RandomUtil {

    private static Random random;

    /**
     * get a random value unsigned from 0 to n, n not included
     */
    public static int randomInt(int n) {
        // Seeded from the clock on first use. Clearing the sign bit gives 0..2^31-1 before the
        // remainder, so the result is 0..n-1. n must be positive; 0 throws ArithmeticException.
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
        //positive value, contain 0
        return (random.nextInt() & 0x7FFFFFFF) % n;
    }

    /**
     * get random signed integer between -n and n, both excluded
     */
    public static int randomSignedInt(int n) {
        // The remainder keeps the sign of nextInt, so the result lies in -(n-1)..n-1.
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
        //maybe negative and positive value or 0
        return random.nextInt() % n;
    }
}
