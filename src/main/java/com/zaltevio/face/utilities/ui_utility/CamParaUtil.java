/*
 * Picks camera picture and preview sizes from the list a camera reports. It prefers the widest
 * size whose width is in a given range and whose width-to-height ratio is close to the surface's.
 * If none matches, it takes the widest size in range, and if none is in range, the widest size of
 * all. One lazily created shared instance holds the width comparator that both pickers use.
 */
package com.zaltevio.face.utilities.ui_utility;

import android.hardware.Camera;
import android.hardware.Camera.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

//用于参数设置和参数选择
public class CamParaUtil {

  private static final String TAG = "zaltevio";
  private static CamParaUtil myCamPara = null;
  private CameraSizeComparator sizeComparator = new CameraSizeComparator();

  private CamParaUtil() {
  }


  public static CamParaUtil getInstance() {
    if (myCamPara == null) {
      myCamPara = new CamParaUtil();
      return myCamPara;
    } else {
      return myCamPara;
    }
  }


  public boolean equalHWRate(Size s, float surfaceRate) {
    // With a tolerance of 0.03, a 1280x720 size (rate 1.7778) matches a surface rate of 1.76
    // (difference 0.0178) but not 1.7 (difference 0.0778).
    double derta = 0.03;
    float rate = (float) s.width / s.height;
    return Math.abs(rate - surfaceRate) <= derta;
  }


  public Size getPropPictureSize(List<Size> list, float surfaceRate, int minWidth,
      int maxWidth) {
    // Sorting ascending and then reversing leaves widths in descending order, so the first match
    // is the widest acceptable size; this reorders the caller's list in place.
    Collections.sort(list, sizeComparator);
    Collections.reverse(list);
    //首先按宽度降序排列
    int i = 0;
    // For example, with widths 1920, 1280 and 640, a range of 600 to 1300 and a rate of 1.333,
    // 1920 is out of range and 1280x720 fails the ratio, but 640x480 passes, so i ends at 2.
    for (Size s : list) {
      //如果找到一个宽度在范围内的分辨率，并且宽高比和所需的一样
      if ((s.width >= minWidth && s.width <= maxWidth) && equalHWRate(s, surfaceRate)) {
        break;
      }
      i++;
    }
    //未搜索到合适的分辨率 取默认
    if (i == list.size()) {
      for (Size s : list) {
        if ((s.width >= minWidth && s.width <= maxWidth)) {
          i = list.indexOf(s);
          break;
        }
      }
    }
    // If nothing is within range, fall back to the largest size; an empty list gives null.
    if (i == list.size()) {
      return list.isEmpty() ? null : list.get(0);
    }
    return list.get(i);
  }

  public Size getPropPreviewSize(List<Size> list, float surfaceRate, int minWidth,
      int maxWidth) {
    Collections.sort(list, sizeComparator);
    Collections.reverse(list);
    int i = 0;
    for (Size s : list) {
      if ((s.width >= minWidth && s.width <= maxWidth) && equalHWRate(s, surfaceRate)) {
        break;
      }
      i++;
    }
    //未搜索到合适的分辨率 取默认
    if (i == list.size()) {
      for (Size s : list) {
        if ((s.width >= minWidth && s.width <= maxWidth)) {
          i = list.indexOf(s);
          break;
        }
      }
    }
    if (i == list.size()) {
      return list.isEmpty() ? null : list.get(0);
    }
    return list.get(i);
  }

  public void printSupportFocusMode(Camera.Parameters params) {
    List<String> focusModes = params.getSupportedFocusModes();
    for (String mode : focusModes) {

    }
  }


  public void printSupportPictureSize(Camera.Parameters params) {
    List<Size> pictureSizes = params.getSupportedPictureSizes();
    for (int i = 0; i < pictureSizes.size(); i++) {
      Size size = pictureSizes.get(i);
    }
  }


  public void printSupportPreviewSize(Camera.Parameters params) {
    List<Size> previewSizes = params.getSupportedPreviewSizes();
    for (int i = 0; i < previewSizes.size(); i++) {
      Size size = previewSizes.get(i);
    }
  }


  /**
   * Compares by width only, so sizes of equal width count as equal whatever their heights.
   */
  public class CameraSizeComparator implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs) {
      if (lhs.width == rhs.width) {
        return 0;
      } else if (lhs.width > rhs.width) {
        return 1;
      } else {
        return -1;
      }
    }
  }
}
