package cn.solleza.foundation.util;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and removal of files and folders (the settings page's cache entry).
 */
public class FileUtils {

    /** The bytes of the file, or of all files under the folder; 0 when it does not exist. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a folder it cannot read, and such a folder counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** The size for people: "0B", "512B", "1.5KB", "2.0MB", "1.1GB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Stops at TB: 2048 TB prints as "2048.0TB". 1536 bytes is 1.5 after one division, so
        // "1.5KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the dot as the decimal separator.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** Removes the file, or the folder's content and then the folder. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because a folder is removed only when it is empty.
        file.delete();
    }
}
