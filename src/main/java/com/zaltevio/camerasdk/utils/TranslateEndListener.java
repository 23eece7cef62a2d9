package com.zaltevio.camerasdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the centring move of ViewAnimHelper.playSlideScale: the panel is back at its own place.
 */
public class TranslateEndListener extends AnimatorListenerAdapter {
  private final View mView;

  public TranslateEndListener(View view) {
    mView = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Only Y is reset here; ScaleEndListener clears X when the slide ends.
    mView.setTranslationY(0);
  }
}
