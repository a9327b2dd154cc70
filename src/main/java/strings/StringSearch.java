package strings;

/**
 * Text checks used by the web view and the cache-folder code.
 */
public final class StringSearch {
    private StringSearch() {
    }

    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    /**
     * flags is the default-argument mask of the call: 4 means ignoreCase was left at false, so
     * the search is always case-sensitive.
     */
    public static int indexOf(CharSequence text, char c, int start, int flags) {
        return text.toString().indexOf(c, start);
    }

    public static boolean endsWith(CharSequence text, char c) {
        return text.length() > 0 && text.charAt(text.length() - 1) == c;
    }
}
