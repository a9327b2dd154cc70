// Stand-in for the utilcode library's LogUtils: writes to android.util.Log at the given level.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {
    private static final String DEFAULT_TAG = "LogUtils";

    private LogUtils() {
    }

    public static void i(Object... contents) {
        log(Log.INFO, "", contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, "", contents);
    }

    public static void log(int type, String tag, Object... contents) {
        Log.println(type, tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, Arrays.deepToString(contents));
    }
}
