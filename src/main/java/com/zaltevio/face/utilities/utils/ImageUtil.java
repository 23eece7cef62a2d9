/*
 * Converts camera preview frames, ARGB pixel arrays and bitmaps between JPEG bytes, bitmaps and
 * greyscale bytes. Camera frames are decoded according to the preview format. NV21 frames in the
 * two capture methods are first compressed to JPEG by YuvImage, while RGB_565 frames are decoded
 * directly. Each decoded frame then goes through a Matrix that flips it horizontally and may
 * rotate it before Bitmap.createBitmap builds the result. The ARGB path builds an ARGB_8888 bitmap
 * and hands it to the JPEG compressor, and the remaining helpers rotate, downsample and upscale,
 * crop or read the pixels of a bitmap; the class holds no state beyond its log tag.
 */
package com.zaltevio.face.utilities.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Returns null without creating a bitmap when width or height is not positive; otherwise
     * imageBits is read row by row with a stride of width, so it must hold at least width*height
     * colors.
     */
    public static byte[] convertARGBDataToJpegByteArray(int[] imageBits, int width, int height, int quality) {
        byte[] content = null;
        if (width > 0 && height > 0) {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(imageBits, 0, width, 0, 0, width, height);
            content = convertBitmapToJPEGByteArray(bmp, quality);
        }
        return content;
    }

    /**
     * The bytes are taken from the in-memory stream before it is closed; null is returned only
     * when an IOException is caught and logged.
     */
    public static byte[] convertBitmapToJPEGByteArray(Bitmap bitmap, int quality) {
        byte[] result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
            out.flush();
            out.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }
        return result;
    }

    public static Bitmap convertByteArrayToBitmap(byte[] clone, Camera mCamera) {
        Bitmap prev = null;
        // Width, height and format come from the camera's current preview parameters, so clone
        // must be a frame captured with those settings.
        final Camera.Parameters params = mCamera.getParameters();
        final int width = params.getPreviewSize().width;
        final int height = params.getPreviewSize().height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inMutable = true;

        // A preview format other than the two listed leaves prev null.
        switch (params.getPreviewFormat()) {
            case ImageFormat.NV21:
                prev = BitmapFactory.decodeByteArray(clone, 0, clone.length, options);
                break;
            case ImageFormat.RGB_565:
                prev = BitmapFactory.decodeByteArray(clone, 0, clone.length, options);
                break;
        }

        System.gc();
        final Matrix matrix = new Matrix();
        // The shorter side decides downscaling: for a 1920x1440 frame the shorter side is 1440,
        // above 1080, so ratio is 0.75 and the shorter side becomes 1080 before rotation.
        float bitmapSize = (float) Math.min(prev.getWidth(), prev.getHeight());
        float destSize = 1080.0f;
        if (bitmapSize > destSize) {
            float ratio = destSize / bitmapSize;
            matrix.setScale(ratio, ratio);
        }
        // The post operations apply after the scale, first a horizontal mirror and then a
        // 90-degree rotation, which swaps width and height in the created bitmap.
        matrix.postScale(-1, 1);
        matrix.postRotate(90f);
        return Bitmap.createBitmap(prev, 0, 0, prev.getWidth(), prev.getHeight(), matrix, true);
    }

    /**
     * Unlike the other camera method, NV21 frames are JPEG-compressed at quality 75 over the full
     * preview size before decoding, and no downscaling is applied.
     */
    public static Bitmap convertCapturedDataToBitmap(byte[] clone, Camera mCamera, boolean isMirror) {
        Bitmap prev = null;
        final Camera.Parameters params = mCamera.getParameters();
        final int width = params.getPreviewSize().width;
        final int height = params.getPreviewSize().height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inMutable = true;
        switch (params.getPreviewFormat()) {
            case ImageFormat.NV21:
                int format = ImageFormat.NV21;
                YuvImage yuvImage = new YuvImage(clone, format, width, height, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Rect region = new Rect(0, 0, width, height);
                int jpegQuality = 75;
                // A failed compression is only logged; decoding then proceeds on whatever bytes
                // the stream holds.
                if (!yuvImage.compressToJpeg(region, jpegQuality, stream)) {
                    LogUtil.e(TAG, "failed to compress image to JPG, image size: " + width + "x" + height + ", region to be compressed: " + region.width() + "x" + region.height() + ", JPG Quality = " + jpegQuality);
                }
                byte[] compressedData = stream.toByteArray();
                prev = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length, options);
                break;
            case ImageFormat.RGB_565:
                prev = BitmapFactory.decodeByteArray(clone, 0, clone.length, options);
                break;
        }

        System.gc();
        final Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        // After the horizontal flip, isMirror true rotates by -90 degrees and false by 90, so the
        // two cases turn the image in opposite directions.
        matrix.postRotate(isMirror ? -90f : 90f);


        return Bitmap.createBitmap(prev, 0, 0, prev.getWidth(), prev.getHeight(), matrix, true);
    }

    /**
     * Takes frame size, quality and format as arguments instead of reading them from a camera, and
     * for NV21 compresses only a square crop of the frame.
     */
    public static Bitmap convertCapturedDataToBitmap(byte[] clone, boolean isMirror, int width, int height, int jpegQuality, int previewFormat) {
        Bitmap prev = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inMutable = true;
        options.inSampleSize = 1;

        switch (previewFormat) {
            case ImageFormat.NV21:
                int format = ImageFormat.NV21;
                YuvImage yuvImage = new YuvImage(clone, format, width, height, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // For a 640x480 frame, w is 384 and the region below spans x 128 to 512 and y 48
                // to 432: a 384x384 square whose right edge sits at four fifths of the width,
                // centred vertically.
                final int w = height * 8 / 10; //缩放到原来的4/5 previoiw 帧是横屏的，需要宽度大于 height
                Rect region = new Rect(width * 4 / 5 - w, (height - w) / 2, width * 4 / 5, (height + w) / 2);
                if (!yuvImage.compressToJpeg(region, jpegQuality, stream)) {
                    LogUtil.e("convertCapturedDataToBitmap", "failed to compress image to JPG, image size: " + width + "x" + height + ", region to be compressed: " + region.width() + "x" + region.height() + ", JPG Quality = " + jpegQuality);
                }
                byte[] compressedData = stream.toByteArray();
                prev = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length, options);
                break;
            case ImageFormat.RGB_565:
                prev = BitmapFactory.decodeByteArray(clone, 0, clone.length, options);
                break;
        }


        final Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        // When isMirror is true only the horizontal flip is applied; otherwise the flipped image
        // is also rotated 90 degrees.
        matrix.postRotate(isMirror ? 0 : 90f);


        return Bitmap.createBitmap(prev, 0, 0, prev.getWidth(), prev.getHeight(), matrix, true);
    }

    // get ARGB pixels from bitmap
    public static int[] getPixels(Bitmap bmp) {
        // The array is row-major with stride equal to the width, so pixel (x, y) is at index
        // y*width + x, the layout toGreyScale reads.
        int[] mPixels = new int[bmp.getHeight() * bmp.getWidth()];
        bmp.getPixels(mPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return mPixels;
    }

    /**
     * Filtering is off, and for 90 or 270 degrees the result has width and height swapped.
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();

        matrix.postRotate(degree);
        //创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        return resizedBitmap;
    }

    /**
     * The sample size computed into o is copied into the caller's options, or o is used when none
     * are given. The result is then scaled up so its width equals maxWidth if it is narrower.
     */
    public static Bitmap getScaledBitmap(byte[] data, int width, int height, int maxWidth, BitmapFactory.Options options) {
        /**
         * BitmapFactor 压缩
         * 1，inSampleSize = 2, 1/4 的原始图
         * 2，inSampleSize = 4, 1/16 的原始图
         */
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Sample size doubles while half the source width divided by it is still at least
        // maxWidth: width 4000 and maxWidth 1000 give half 2000, then 2000 >= 1000 makes 2, 1000
        // >= 1000 makes 4, and 500 stops, leaving 4.
        o.inSampleSize = 1;
        if (width > maxWidth) {
            int half = width / 2;
            while ((half / o.inSampleSize) >= maxWidth) {
                o.inSampleSize *= 2;
            }
        }
        if (options == null) {
            options = o;
        } else {
            options.inSampleSize = o.inSampleSize;
        }
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        /**
         * 如果需要，插值 放大
         */
        Matrix matrix = new Matrix();
        // Scaling is uniform, so height grows by the same factor; a decoded width at or above
        // maxWidth is returned as it is.
        if (maxWidth > bmp.getWidth()) {
            float scale = (float) maxWidth / bmp.getWidth();
            matrix.postScale(scale, scale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        return bmp;
    }

    /**
     * The crop is anchored at the top-left corner and each side is clamped to the bitmap's size,
     * so a request larger than the bitmap returns its full area.
     */
    public static Bitmap getSubBitmap(Bitmap bmp, int expectedWidth, int expectedHeight) {
        // crop
        return Bitmap.createBitmap(bmp, 0, 0, Math.min(bmp.getWidth(), expectedWidth),
                Math.min(bmp.getHeight(), expectedHeight));
    }

    /**
     * argb must hold at least width*height pixels in the order getPixels produces; the result has
     * one byte per pixel in the same order.
     */
    public static byte[] toGreyScale(int[] argb, int width, int height) {
        int pixelCount = width * height;
        int red, green, blue, pixel;
        float R = 0.299f;
        float G = 0.587f;
        float B = 0.114f;

        byte[] result = new byte[width * height];
        for (int i = 0; i < pixelCount; i++) {
            pixel = argb[i];
            red = Color.red(pixel);
            green = Color.green(pixel);
            blue = Color.blue(pixel);
            // Alpha is ignored and the weighted sum is truncated toward zero: a pixel with red 100
            // and no green or blue gives 29.9, stored as 29. Levels above 127 read as negative
            // when the byte is treated as signed.
            result[i] = (byte) (R * red + G * green + B * blue);
        }
        return result;
    }
}
