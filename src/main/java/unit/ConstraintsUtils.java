package unit;

/**
 * Reads packed constraints: width in the upper 32 bits, height in the lower 32.
 */
public final class ConstraintsUtils {
    private ConstraintsUtils() {
    }

    public static int width(long constraints) {
        return (int) (constraints >>> 32);
    }

    public static int height(long constraints) {
        return (int) constraints;
    }
}
