package com.zaltevio.camerasdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends ViewAnimHelper.playSlideScale: the panel has slid out, so it is hidden and its scale and
 * offset are reset for the next time.
 */
public class ScaleEndListener extends AnimatorListenerAdapter {
  private final View mView;

  public ScaleEndListener(View view) {
    mView = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // GONE rather than INVISIBLE because the panel has slid out. Scale and offsets go back to
    // identity so the next show starts at normal size.
    mView.setVisibility(View.GONE);
    mView.setScaleX(1f);
    mView.setScaleY(1f);
    mView.setTranslationX(0);
    mView.setTranslationY(0);
  }
}
