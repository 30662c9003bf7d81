/*
 * Sends debug lines to Android's log, printing a null message as the text null.
 */
package com.brisavo.oversea.utils.string;

import android.util.Log;

/**
 * SDK logging.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
