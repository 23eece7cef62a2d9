/*
 * Holds a face-size range and a search window, each as fractions of the image size, and turns them
 * into JSON with both limit flags set to true. The setters derive all six values from one face's
 * width and centre, and the Bounded variant clamps them.
 */
package com.zaltevio.face.yitufaceverificationsdk.datatype;

import android.graphics.Point;
import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectionSearchRange {
    public float minFaceWidthRatio;
    public float maxFaceWidthRatio;

    public float searchRangeLeft;

    public float searchRangeRight;

    public float searchRangeUp;

    public float searchRangeDown;

    public JSONObject getJSONObject() throws JSONException {
        JSONObject detectionRangeObject = new JSONObject();
        detectionRangeObject.put("enable_size_limit", true);
        detectionRangeObject.put("enable_search_range_limit", true);
        detectionRangeObject.put("min_face_width_ratio", minFaceWidthRatio);
        detectionRangeObject.put("max_face_width_ratio", maxFaceWidthRatio);
        detectionRangeObject.put("search_range_left", searchRangeLeft);
        detectionRangeObject.put("search_range_right", searchRangeRight);
        detectionRangeObject.put("search_range_up", searchRangeUp);
        detectionRangeObject.put("search_range_down", searchRangeDown);
        return detectionRangeObject;
    }

    /**
     * Width ratios are 1.5 and 4 face widths over image width; the window spans 3 face widths left
     * and right, 2.2 up and 3.8 down. For 640x480, width 100, centre (320,240): min 0.234, max
     * 0.625, left 0.031, right 0.969, up 0.042, down 1.292, so values can fall outside 0..1 here.
     */
    public void setDetectionSearchRange(Point imageSize, int faceWidth, Point faceCenter) {
        minFaceWidthRatio = faceWidth * 1.5f / imageSize.x;
        maxFaceWidthRatio = faceWidth * 4f / imageSize.x;
        searchRangeLeft = (faceCenter.x - faceWidth * 3f)/ imageSize.x;
        searchRangeRight = (faceCenter.x + faceWidth * 3f)/ imageSize.x;
        searchRangeUp = (faceCenter.y - faceWidth * 2.2f)/ imageSize.y;
        searchRangeDown = (faceCenter.y + faceWidth * 3.8f)/ imageSize.y;
    }

    /**
     * faceWidth is 8/20 of the rect width in integer arithmetic, so a 101-pixel rect gives 40
     * rather than 40.4; the centre comes from Rect's integer centerX and centerY.
     */
    public void setDetectionSearchRange(Point imageSize, Rect faceRect) {
        int faceWidth = faceRect.width() * 8/20;
        Point faceCenter = new Point(faceRect.centerX(), faceRect.centerY());
        setDetectionSearchRange(imageSize, faceWidth, faceCenter);
    }

    /**
     * Same formulas as above, but minFaceWidthRatio is only floored at 0, maxFaceWidthRatio only
     * capped at 1, and each window edge is clamped to 0..1; in the example above down becomes 1.
     */
    public void setDetectionSearchRangeBounded(Point imageSize, int faceWidth, Point faceCenter) {
        minFaceWidthRatio = Math.max(0f, faceWidth * 1.5f / imageSize.x);
        maxFaceWidthRatio = Math.min(1f, faceWidth * 4f / imageSize.x);
        searchRangeLeft = Math.min(1f, Math.max(0f, (faceCenter.x - faceWidth * 3f) / imageSize.x));
        searchRangeRight = Math.min(1f, Math.max(0f, (faceCenter.x + faceWidth * 3f) / imageSize.x));
        searchRangeUp = Math.min(1f, Math.max(0f, (faceCenter.y - faceWidth * 2.2f) / imageSize.y));
        searchRangeDown = Math.min(1f, Math.max(0f, (faceCenter.y + faceWidth * 3.8f) / imageSize.y));
    }
}
