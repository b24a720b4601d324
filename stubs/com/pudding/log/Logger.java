// Stand-in for the pudding library's Logger: writes each level onto android.util.Log.
package com.pudding.log;

import android.util.Log;

public class Logger {

    private static String tag = "pudding";
    // v and d are written only in debug mode; i, w and e always
    private static boolean debug = true;

    public static void init(String logTag, boolean debugMode) {
        tag = logTag;
        debug = debugMode;
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
