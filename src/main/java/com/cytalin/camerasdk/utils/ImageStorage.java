package com.cytalin.camerasdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zaltevio.face.utilities.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a captured JPEG as DCIM/Camera/&lt;title&gt;.jpg and adds it to the MediaStore image table,
 * for MediaSaveService.
 */
public class ImageStorage {
    private static final String TAG = ImageStorage.class.getSimpleName();

    /**
     * Writes the JPEG (with the given EXIF orientation written into the file when exif is given)
     * and inserts its row; returns the row's Uri, or null if the file or the row could not be made.
     */
    public static Uri addImage(ContentResolver resolver, String title, long date, Location location,
            int orientation, ExifInterface exif, byte[] jpeg, int width, int height) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File file = new File(dir, title + ".jpg");
        FileOutputStream out = null;
        try {
            // The result is ignored; a directory that cannot be made shows up as the IOException
            // of the next line.
            dir.mkdirs();
            out = new FileOutputStream(file);
            out.write(jpeg);
            // Closed before ExifInterface reopens the file by path; clearing out keeps finally
            // from closing it a second time.
            out.close();
            out = null;
            // Only the orientation tag is copied; no other EXIF field of exif is written.
            if (exif != null) {
                ExifInterface fileExif = new ExifInterface(file.getAbsolutePath());
                fileExif.setAttribute(ExifInterface.TAG_ORIENTATION,
                        exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                fileExif.saveAttributes();
            }
        } catch (IOException e) {
            // A failed EXIF write also ends here, which leaves the JPEG on disk without a
            // MediaStore row.
            LogUtil.e(TAG, "Failed to write image " + file, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        // DATA ties the row to the file just written.
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        // Without a location the row has no latitude or longitude.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        try {
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable th) {
            LogUtil.e(TAG, "Failed to write MediaStore", th);
            return null;
        }
    }
}
