package com.torritor.sy.sdk.core.ht;

import android.util.Log;

/**
 * Writes to android.util.Log only while the debug mode is on.
 */
public class LogUtils {

    private static boolean debug;

    public static void setDebugLogModel(boolean debugLogModel) {
        debug = debugLogModel;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, msg);
    }
}
