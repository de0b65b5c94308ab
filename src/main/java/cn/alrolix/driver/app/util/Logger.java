/*
 * Forwards messages to Android Log, turning a null message into the text "null"; f logs at debug
 * level under one fixed tag.
 */
package cn.alrolix.driver.app.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "driver";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void f(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
