package graphics;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * The hash of a packed color, the same as Long.hashCode: the two halves xor-ed together.
     */
    public static int hash(long color) {
        return Long.hashCode(color);
    }
}
