/*
 * Hosts one child view and turns it in place by the angle in orientation, swapping width and
 * height for quarter turns. onFinishInflate takes the first child and moves its pivot to the
 * top-left corner. onMeasure sizes the group from the child, then shifts and rotates the child by
 * the negative angle so the turned content lands back inside the group. onLayout places the child
 * at its unrotated size. Rotation and translation are applied only when VersionUtil reports
 * Honeycomb or later.
 */
package com.zaltevio.camerasdk.ui.base;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zaltevio.face.utilities.utils.ResourceGetter;
import com.zaltevio.camerasdk.utils.VersionUtil;

public class RotatableViewGroup extends ViewGroup {
  private static final String TAG = RotatableViewGroup.class.getSimpleName();

  /**
   * Angle in degrees. Only 0, 90, 180 and 270 are handled; any other value leaves the measured
   * size at 0 by 0 and the child is not laid out.
   */
  private int orientation;

  private Matrix matrix = new Matrix();

  protected View childView;

  public RotatableViewGroup(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    setBackgroundResource(ResourceGetter.getResourceIdByName(context.getPackageName(), "color",
        "transparent"));
  }

  public int getOrientation() {
    return orientation;
  }

  @Override
  protected void onFinishInflate() {
    // Only the first child is managed, and later methods use childView without a null check, so
    // the inflated layout must give this group at least one child.
    childView = getChildAt(0);
    if (VersionUtil.isHoneycombOrLater()) {
      // A top-left pivot makes setRotation turn the child about its origin, which the translations
      // in onMeasure then correct for.
      childView.setPivotX(0);
      childView.setPivotY(0);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int width = r - l;
    final int height = b - t;

    switch (orientation) {
      case 0:
      case 180:
        childView.layout(0, 0, width, height);
        break;
      case 90:
      case 270:
        // For quarter turns the child is laid out as height by width, so after rotation it covers
        // width by height.
        childView.layout(0, 0, height, width);
        break;
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int width = 0;
    int height = 0;

    switch (orientation) {
      case 0:
      case 180:
        measureChild(childView, widthSpec, heightSpec);
        width = childView.getMeasuredWidth();
        height = childView.getMeasuredHeight();
        break;
      case 90:
      case 270:
        // The specs are swapped so the child is measured as if the group were turned, and the
        // child's measured width becomes this group's height.
        measureChild(childView, heightSpec, widthSpec);
        width = childView.getMeasuredHeight();
        height = childView.getMeasuredWidth();
        break;
    }
    setMeasuredDimension(width, height);

    switch (orientation) {
      case 0:
        if (VersionUtil.isHoneycombOrLater()) {
          childView.setTranslationX(0);
          childView.setTranslationY(0);
        }
        break;
      case 90:
        if (VersionUtil.isHoneycombOrLater()) {
          childView.setTranslationX(0);
          // At 90, rotating by -90 about the top-left swings the child into negative y, so moving
          // it down by the group height brings it back into view; 180 shifts both axes and 270
          // shifts only x.
          childView.setTranslationY(height);
        }
        break;
      case 180:
        if (VersionUtil.isHoneycombOrLater()) {
          childView.setTranslationX(width);
          childView.setTranslationY(height);
        }
        break;
      case 270:
        if (VersionUtil.isHoneycombOrLater()) {
          childView.setTranslationX(width);
          childView.setTranslationY(0);
        }
    }
    if (VersionUtil.isHoneycombOrLater()) {
      childView.setRotation(-orientation);
    }
  }

  @Override
  public boolean shouldDelayChildPressedState() {
    // Returning false stops the framework from delaying the child's pressed state, as it would for
    // a scrolling container.
    return false;
  }
}
