package util;

import java.util.Collections;
import java.util.Map;

public final class MapUtils {
    public static final Map EMPTY = Collections.emptyMap();

    private MapUtils() {
    }
}
