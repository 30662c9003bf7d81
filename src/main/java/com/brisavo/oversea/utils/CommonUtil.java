/*
 * Picks a base directory path: only the MEDIA_MOUNTED state counts, so read-only or removed
 * external storage falls back to the system data directory.
 */
package com.brisavo.oversea.utils;

import android.os.Environment;

/**
 * Device helpers.
 */
public class CommonUtil {

    /**
     * The external storage root when it is mounted, else the data directory.
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Environment.getDataDirectory().getAbsolutePath();
    }
}
