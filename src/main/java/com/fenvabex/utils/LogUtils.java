/*
 * Every level goes under one tag, so the tests find messages in ShadowLog by their text; the
 * method's letter picks the Log level.
 */
package com.fenvabex.utils;

import android.util.Log;

/**
 * The game's log, under one tag.
 */
public class LogUtils {
    private static final String TAG = "Fenvabex";

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void W(String msg) {
        Log.w(TAG, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
