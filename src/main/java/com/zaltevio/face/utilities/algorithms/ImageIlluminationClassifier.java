/*
 * Judges whether the lighting on a face region is too strong, too dark or uneven.
 * classifyIllumination reads the bitmap's pixels and turns them grey in place, then runs the
 * strong, dark and uneven tests in that order, stopping at the first positive label. Each test
 * samples only the pixels inside a disc centred in rect and reads the red channel scaled to [0,1).
 * The tests compare a fraction or a variance against thresholds in one shared static Parameter
 * instance, which getParameter exports as JSON.
 */
package com.zaltevio.face.utilities.algorithms;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.zaltevio.face.utilities.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageIlluminationClassifier {
    private static final String TAG = "IllumClassifier";
    /**
     * Shared by every static method; thresholds are read on each call, so any change to this
     * instance affects all later classifications.
     */
    private static final Parameter mParams = new Parameter();

    /**
     * Score is the fraction of disc pixels darker than TL0, and the label is POSITIVE when that
     * fraction exceeds SL0; pixels must already be grey and rect must lie within the width by
     * height image.
     */
    public static IlluminationResult classifyDarkIllum(int []pixels, int width, int height, Rect rect)
    {
        IlluminationResult result = new IlluminationResult();

        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        // The centre is relative to rect, and x and y below run over rect-local coordinates.
        int x_c = w / 2;
        int y_c = h / 2;
        double score = 0.0;
        int count = 0;
        int l_limit = Math.min(w, h);
        // The disc radius is radius times half the shorter side: for a 200x100 rect with radius
        // 0.8, l_limit is 100 and squres_radius is 0.25*0.64*10000 = 1600, a 40-pixel radius.
        double squres_radius = 0.25 * mParams.radius * mParams.radius * l_limit * l_limit;
        for (int y = 0; y < h; ++y)
        {
            for (int x = 0; x < w; ++x)
            {
                double sqdist = (x - x_c) * (x - x_c) + (y - y_c) * (y - y_c);
                if (sqdist < squres_radius)
                {
                    ++count;
                    // Maps rect-local (x, y) to the row-major image index; dividing by 256 keeps
                    // 255 just under 1.
                    float red = Color.red(pixels[(rect.top + y) * width + rect.left + x]) / 256.0f;
                    if ( red < mParams.TL0)
                    {
                        ++score;
                    }
                }
            }
        }
        // With an empty disc, count is 0 and 0.0/0 gives NaN, which fails the comparison and
        // yields NEGATIVE.
        result.score = score / count;
        if ( result.score > mParams.SL0)
        {
            result.label = IlluminationResult.IllumLabel.POSITIVE;
        }
        else
        {
            result.label = IlluminationResult.IllumLabel.NEGATIVE;
        }
        return result;

    }

    /**
     * Returns three slots in the order strong, dark, uneven; slots after a POSITIVE result stay
     * null.
     */
    public static IlluminationResult[] classifyIllumination(Bitmap origImage, Rect rect)
    {
        IlluminationResult []results = new IlluminationResult[3];
        int[] pixels = getPixels(origImage);
        // Needed because every test reads only the red channel, which after conversion carries the
        // grey value.
        pixels = toGreyScale(pixels, origImage.getWidth(), origImage.getHeight());
        results[0] = classifyStrongIllum(pixels, origImage.getWidth(), origImage.getHeight(), rect);
        if(results[0].label != IlluminationResult.IllumLabel.POSITIVE)
        {
            results[1] = classifyDarkIllum(pixels, origImage.getWidth(), origImage.getHeight(), rect);
            if( results[1].label != IlluminationResult.IllumLabel.POSITIVE )
            {
                results[2] = classifyUnevenIllum(pixels, origImage.getWidth(), origImage.getHeight(), rect);
            }
        }
        return results;
    }

    /**
     * Score is the fraction of disc pixels brighter than TH0, and the label is POSITIVE when it
     * exceeds SH0.
     */
    public static IlluminationResult classifyStrongIllum(int []pixels, int width, int height, Rect rect) {
        IlluminationResult result = new IlluminationResult();

        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        // These checks only log; classification proceeds with the same sizes.
        if(w <= 0)
        {
            LogUtil.e(TAG, "width of face rect is " + w );
        }
        if(h <= 0)
        {
            LogUtil.e(TAG, "heigth of face rect is " + h );
        }
        if(width < w)
        {
            LogUtil.e(TAG, "imageWidth: " + width + " width: "+ w);
        }
        if(height < h)
        {
            LogUtil.e(TAG, "imageHeight: " + height + " height: " + h);
        }
        int x_c = w / 2;
        int y_c = h / 2;
        double score = 0.0;
        int count = 0;
        int l_limit = Math.min(w, h);
        double squres_radius = 0.25 * mParams.radius * mParams.radius * l_limit * l_limit;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                double sqdist = (x - x_c) * (x - x_c) + (y - y_c) * (y - y_c);
                if (sqdist < squres_radius) {
                    ++count;
                    float red = Color.red(pixels[(rect.top + y) * width + rect.left + x]) / 256.0f;
                    if (red > mParams.TH0) {
                        ++score;
                    }
                }
            }
        }
        result.score = score / count;
        if (result.score > mParams.SH0) {
            result.label = IlluminationResult.IllumLabel.POSITIVE;
        } else {
            result.label = IlluminationResult.IllumLabel.NEGATIVE;
        }
        return result;
    }

    /**
     * Score is the variance of disc intensities, and a spread above V labels the region POSITIVE.
     */
    public static IlluminationResult classifyUnevenIllum(int []pixels, int width, int height, Rect rect)
    {
        IlluminationResult result = new IlluminationResult();
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        int x_c = w / 2;
        int y_c = h / 2;
        // Sized for the whole rect, which bounds the number of disc pixels, so count never outruns
        // the array.
        float v[] = new float[w * h];
        double score = 0.0;
        int count = 0;
        int l_limit = Math.min(w, h);
        double squres_radius = 0.25 * mParams.radius * mParams.radius * l_limit * l_limit;
        for (int y = 0; y < h; ++y)
        {
            for (int x = 0; x < w; ++x)
            {
                double sqdist = (x - x_c) * (x - x_c) + (y - y_c) * (y - y_c);
                if(sqdist < squres_radius)
                {
                    float intensity = Color.red(pixels[(rect.top + y) * width + rect.left + x]) / 256.0f;
                    v[count++] = intensity; //red, green, blue should be the same
                    score += intensity;
                }
            }
        }

        // score is reused as the mean intensity for the variance pass.
        score /= count;
        double varience = 0.0;
        for (int i = 0; i < count; ++i)
        {
            varience += (score - v[i]) * (score - v[i]);
        }

        varience /= count;
        result.score = varience;
        // Intensities lie in [0,1), so the variance is at most 0.25; with V at 0.07 the standard
        // deviation must pass about 0.26.
        if(result.score > mParams.V)
        {
            result.label = IlluminationResult.IllumLabel.POSITIVE;
        }
        else
        {
            result.label = IlluminationResult.IllumLabel.NEGATIVE;
        }
        return result;
    }

    /**
     * Clamps rect to the bitmap bounds before cropping; createBitmap throws if the clamped area
     * has zero width or height.
     */
    public static Bitmap cropFaceImage(Bitmap faceImage, Rect rect) {
        Rect intersectionRect = new Rect(Math.max(rect.left, 0), Math.max(rect.top, 0), Math.min(rect.right, faceImage.getWidth()), Math.min(rect.bottom, faceImage.getHeight()));
        Bitmap cropImage = Bitmap.createBitmap(faceImage, intersectionRect.left, intersectionRect.top, intersectionRect.width(), intersectionRect.height());
        return cropImage;
    }

    public static JSONObject getParameter()
    {
        return mParams.toJson();
    }

    public static int[] getPixels(Bitmap bitmap)
    {
        // Fills ARGB ints row by row with a stride of the bitmap width, matching the indexing used
        // by the tests.
        int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    public static int[] toGreyScale(int[] pixels, int width, int height)
    {
        int l = width * height;
        for (int i = 0; i < l; ++i)
        {
            int pixel = pixels[i];
            // Luma weighting whose default weights sum to 1, so the grey level stays in the 0–255
            // channel range before the int cast truncates it.
            float value = mParams.GS_RED * Color.red(pixel) + mParams.GS_GREEN * Color.green(pixel) + mParams.GS_BLUE * Color.blue(pixel);
            {
                // Alpha is kept, and the grey value is written to all three colour channels.
                pixels[i] = Color.argb(Color.alpha(pixel), (int)value, (int)value, (int)value);
            }
        }
        return pixels;
    }

    static public class Parameter
    {
        /**
         * Fraction of half the rect's shorter side used as the sampling disc radius.
         */
        public Double radius = 0.8;
        /**
         * TH0 and SH0 are the bright-pixel threshold and fraction, TL0 and SL0 are the dark pair,
         * and V is the variance limit.
         */
        public Double TH0 = 0.87;
        public Double SH0 = 0.45;

        public Double TL0 = 0.17;
        public Double SL0 = 0.6;

        public Double V = 0.07;

        public float GS_RED = 0.299f;
        public float GS_GREEN = 0.587f;
        public float GS_BLUE = 0.114f;

        /**
         * Each key except "L" is required, since get throws JSONException when a key is absent;
         * the Double casts also need decimal values. An optional "L" then overrides SH0.
         */
        public void fromJson(JSONObject jParam) throws JSONException {
            radius = (Double)jParam.get("radius");
            TH0 = (Double)jParam.get("TH0");
            SH0 = (Double)jParam.get("SH0");
            TL0 = (Double)jParam.get("TL0");
            SL0 = (Double)jParam.get("SL0");
            V = (Double)jParam.get("V");
            GS_RED = (float)jParam.getDouble("GS_RED");
            GS_GREEN = (float)jParam.getDouble("GS_GREEN");
            GS_BLUE = (float)jParam.getDouble("GS_BLUE");
            SH0 = jParam.optDouble("L", SH0);
        }

        /**
         * Writes every field except the optional "L"; a JSONException is printed and the object
         * built so far is returned.
         */
        public JSONObject toJson() {
            JSONObject jParam = new JSONObject();
            try {
                jParam.put("radius", radius);
                jParam.put("TH0", TH0);
                jParam.put("SH0", SH0);
                jParam.put("TL0", TL0);
                jParam.put("SL0", SL0);
                jParam.put("V", V);
                jParam.put("GS_RED", GS_RED);
                jParam.put("GS_GREEN", GS_GREEN);
                jParam.put("GS_BLUE", GS_BLUE);
            } catch (JSONException e) {
               e.printStackTrace();
           }
           return jParam;
        }
    }
}
