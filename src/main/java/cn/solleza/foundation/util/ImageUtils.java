package cn.solleza.foundation.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picked images: the file behind a content or file Uri, and a JPEG copy of a decoded picture.
 */
public class ImageUtils {

    /** The file path of a picked image (file:// or a media content:// Uri); null if none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks only for the DATA column; a provider without it throws from
            // getColumnIndexOrThrow.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // A provider that refuses the query or lacks the column gives null.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Saves the bitmap as JPEG (quality 80) in dir, named after the source file, and returns the
     * saved file's path (the same source gives the same path).
     */
    public static String compressAndSave(String srcPath, Bitmap bitmap, String dir) {
        File folder = new File(dir);
        // Also creates missing parent folders; an existing folder is left as it is.
        folder.mkdirs();
        // Cuts the extension and adds .jpg: "a/IMG_1.png" becomes "IMG_1.jpg" in dir, so
        // same-named sources in different folders share one file.
        File dest = new File(folder, new File(srcPath).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // With a null bitmap the file is still created, empty.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The path is returned even when writing failed.
        return dest.getAbsolutePath();
    }
}
