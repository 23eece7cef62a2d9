package com.zaltevio.face.utilities.algorithms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.zaltevio.face.utilities.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * utilities for android embedded face detector
 */
public class FaceDetectionUtil {
  private static String TAG = "FaceDetectionUtil";

  /**
   * Core face detection function
   *
   * @param orig_bitmap The bitmap object to be detected
   */
  public static List<DetectedRect> DetectAndroid(Bitmap orig_bitmap) {
    List<DetectedRect> detectedRects = new ArrayList<DetectedRect>();
    FaceDetector.Face[] faces = new FaceDetector.Face[1];
    FaceDetector face_detector = new FaceDetector(orig_bitmap.getWidth(),
            orig_bitmap.getHeight(), 1);

    int nFace = face_detector.findFaces(orig_bitmap, faces);

    for (int i=0; i<nFace; ++i) {
      FaceDetector.Face face = faces[i];

      PointF midpoint = new PointF();
      face.getMidPoint(midpoint);

      final float EYES_DISTANCE_RATIO = 1.25f;
      final double HEAD_UP_RATIO = 0.5;
      final float HEAD_DOWN_RATIO = 1.25f;

      float eyes_distance = face.eyesDistance();
      DetectedRect detectedRect = new DetectedRect();
      // The box is 2.5 eye distances wide and tall, shifted down by half an eye distance. With
      // midpoint (100,100) and eye distance 40 it gives (50,70)-(150,170). The result is not
      // clamped, so it can lie partly outside the bitmap.
      detectedRect.rect = new Rect((int) (midpoint.x - EYES_DISTANCE_RATIO * eyes_distance),
              (int) (midpoint.y - eyes_distance * EYES_DISTANCE_RATIO + eyes_distance * HEAD_UP_RATIO),
              (int) (midpoint.x + eyes_distance * EYES_DISTANCE_RATIO),
              (int) (midpoint.y + eyes_distance * HEAD_DOWN_RATIO + eyes_distance * HEAD_UP_RATIO ));
      detectedRects.add(detectedRect);
    }
    return detectedRects;
  }

  /**
   * Draw a rectangle on a copy of the bitmap and save the copy
   *
   * @param bitmap The bitmap to draw
   * @param rect The rectangle
   * @param color The color of the rectangle
   */
  public static void DrawAndSave(Bitmap bitmap, Rect rect, int color) {
    // Drawing goes onto a mutable copy, so the caller's bitmap stays unchanged.
    Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
    DrawRectOnBitmapWithColor(copy, rect, color);
    FileUtil.saveBitmap(copy);
  }

  /**
   * Draw rectangle on bitmap
   *
   * @param bitmap Input bitmap
   * @param color The color to use
   * @param rect The rectangle to draw
   */
  public static void DrawRectOnBitmapWithColor(Bitmap bitmap, Rect rect, int color) {
    // A null rect draws nothing, but the caller still saves the copy.
    if (rect != null) {
      Canvas canvas = new Canvas(bitmap);
      Paint myRectPaint = new Paint();
      myRectPaint.setStyle(Paint.Style.STROKE);
      myRectPaint.setColor(color);
      myRectPaint.setStrokeWidth(10);
      canvas.drawRect(rect, myRectPaint);
    }
  }

  /**
   * The bitmap must be mutable for Canvas to draw on it.
   */
  public static void DrawRectsOnBitmap(Bitmap bitmap, List<Rect> rects) {
    final int []colors = {Color.BLUE, Color.CYAN, Color.RED,
        Color.YELLOW, Color.GREEN, Color.BLACK,
        Color.DKGRAY, Color.GRAY, Color.LTGRAY,
        Color.MAGENTA,
        Color.TRANSPARENT,
        Color.WHITE} ;
    int size = rects.size();
    Canvas canvas = new Canvas(bitmap);
    Paint myRectPaint = new Paint();
    myRectPaint.setStyle(Paint.Style.STROKE);
    myRectPaint.setStrokeWidth(10);
    for (int i = 0; i < size; ++i) {
      // Colours repeat when there are more rects than colours, so the 13th rect is blue again.
      myRectPaint.setColor(colors[i % colors.length]);
      canvas.drawRect(rects.get(i), myRectPaint);
    }
  }
}
