package cn.solleza.foundation.util;

import android.os.Environment;

/**
 * External storage: whether it is mounted, and its root path (ending with a separator).
 */
public class StorageUtils {

    public static boolean isExternalStorageAvailable() {
        // Only a read-write mount counts; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        // The trailing "/" lets callers append a relative name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
