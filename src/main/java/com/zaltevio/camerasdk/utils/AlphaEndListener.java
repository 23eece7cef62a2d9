package com.zaltevio.camerasdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends ViewAnimHelper.pulseAlpha: the flash view stays transparent and stops taking space in
 * drawing.
 */
public class AlphaEndListener extends AnimatorListenerAdapter {
  private final View mView;

  public AlphaEndListener(View view) {
    mView = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Alpha is reset to 0 so the next pulse starts transparent. INVISIBLE still keeps the view's
    // layout space.
    mView.setAlpha(0f);
    mView.setVisibility(View.INVISIBLE);
  }
}
