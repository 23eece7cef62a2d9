package com.zaltevio.camerasdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container the camera preview is put in (see PhotoModule.init).
 */
public class CameraRootView extends FrameLayout {
  /**
   * It has no behaviour of its own; PhotoModule.init adds a full-size SurfaceView to it, since it
   * is a ViewGroup.
   */
  public CameraRootView(Context context) {
    super(context);
  }

  public CameraRootView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
