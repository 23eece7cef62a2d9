package com.zaltevio.camerasdk.utils;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the orientation tag of a JPEG.
 */
public class ExifUtil {
  /** The JPEG's EXIF data, or null when it has none that can be read. */
  public static ExifInterface getExif(byte[] jpeg) {
    if (jpeg == null) {
      return null;
    }
    try {
      // The InputStream constructor of android.media.ExifInterface needs API 24 or later.
      return new ExifInterface(new ByteArrayInputStream(jpeg));
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  /** The rotation in degrees (0, 90, 180, 270) that the EXIF orientation asks for; 0 for null. */
  public static int getOrientation(ExifInterface exif) {
    if (exif == null) {
      return 0;
    }
    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        return 90;
      case ExifInterface.ORIENTATION_ROTATE_180:
        return 180;
      case ExifInterface.ORIENTATION_ROTATE_270:
        return 270;
      // Flips, transposes and an absent tag all count as 0, because only pure rotations are
      // reported.
      default:
        return 0;
    }
  }
}
