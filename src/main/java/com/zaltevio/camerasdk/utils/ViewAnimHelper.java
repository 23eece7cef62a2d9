/*
 * Static helpers that animate a view's visibility and placement. fadeIn and fadeOut change
 * visibility at once and play a view alpha animation, but only when the visibility actually
 * changes. playSlideScale and pulseAlpha keep their property animators in static fields, so each
 * new call cancels the previous run if it is still going. Both do nothing below Ice Cream
 * Sandwich.
 */
package com.zaltevio.camerasdk.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewAnimHelper {
  /**
   * A single slide set is shared by every caller, so starting a slide on any panel cancels one in
   * progress on another.
   */
  static AnimatorSet slideAnimatorSet;
  static ObjectAnimator alphaAnimator;


  public static void fadeIn(View view) {
    fadeInWithRange(view, 0, 1, 400L);
    // Enabling comes after the fade check, so a view that was already visible is also enabled.
    view.setEnabled(true);
  }

  public static void fadeInWithRange(View view, float start, float end, long duration) {
    // Views that are already VISIBLE are left alone, so repeated calls do not restart the fade.
    if (view.getVisibility()!= View.VISIBLE) {
      view.setVisibility(View.VISIBLE);
      AlphaAnimation anim = new AlphaAnimation(start, end);
      anim.setDuration(duration);
      view.startAnimation(anim);
    }
  }

  public static void fadeOut(View view) {
    fadeOutWithRange(view, 1, 0, 400L);
  }

  public static void fadeOutWithRange(View view, float start, float end, long duration) {
    if (view.getVisibility() == View.VISIBLE) {
      // The view is disabled first so it stops taking input while it fades.
      view.setEnabled(false);
      AlphaAnimation anim = new AlphaAnimation(start, end);
      anim.setDuration(duration);
      view.startAnimation(anim);
      view.setVisibility(View.GONE);
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void playSlideScale(final View mainPanel) {
    if (VersionUtil.isIceCreamSandwichOrLater()) {
      if (slideAnimatorSet != null && slideAnimatorSet.isStarted()) {
        slideAnimatorSet.cancel();
      }
      View parent = (View) mainPanel.getParent();
      // This offset moves the panel's left edge to the parent's right edge and is the end value of
      // the slide-out.
      float translationX = parent.getWidth() - mainPanel.getLeft();

      // start scaled up by the larger of the two parent/panel ratios
      float scale = (float) parent.getWidth() / mainPanel.getWidth();
      float scaleY = (float) parent.getHeight() / mainPanel.getHeight();
      // The larger ratio wins. For example, a 1080x1920 parent and a 540x480 panel give 2.0 and
      // 4.0, so the panel starts at 4x.
      if (!(scale > scaleY)) {
        scale = scaleY;
      }

      int midX = mainPanel.getLeft() + mainPanel.getWidth() / 2;
      int midY = mainPanel.getTop() + mainPanel.getHeight() / 2;
      Animator scaleX = ObjectAnimator.ofFloat(mainPanel, "scaleX", scale, 1)
          .setDuration(400L);

      Animator scaley = ObjectAnimator.ofFloat(mainPanel, "scaleY", scale, 1)
          .setDuration(400L);

      // The panel starts with its centre on the parent's centre. For example, a parent width of
      // 1080 and a panel midpoint of 700 give -160, which animates back to 0.
      Animator trX = ObjectAnimator
          .ofFloat(mainPanel, "translationX", parent.getWidth() / 2 - midX, 0)
          .setDuration(400L);

      Animator trY = ObjectAnimator
          .ofFloat(mainPanel, "translationY", parent.getHeight() / 2 - midY, 0)
          .setDuration(400L);

      trY.addListener(new TranslateEndListener(mainPanel));

      Animator translationXBackAnimator = ObjectAnimator
          .ofFloat(mainPanel, "translationX", 0, translationX)
          .setDuration(1100L);
      // The panel holds still after the 400 ms scale-in, then slides right for 1100 ms after a
      // 2900 ms delay, so the whole set lasts 4000 ms.
      translationXBackAnimator.setStartDelay(2900L);

      slideAnimatorSet = new AnimatorSet();
      // All five animators start together; only the slide-out waits, because of its start delay.
      slideAnimatorSet.playTogether(scaleX, scaley, trX, trY, translationXBackAnimator);

      slideAnimatorSet.addListener(new ScaleEndListener(mainPanel));

      slideAnimatorSet.start();
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void pulseAlpha(View view) {
    if (VersionUtil.isIceCreamSandwichOrLater()) {
      if (alphaAnimator != null && alphaAnimator.isRunning()) {
        alphaAnimator.cancel();
      }
      // The view fades from 0.3 alpha to fully transparent over 300 ms.
      alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 0);
      alphaAnimator.setDuration(300L);
      alphaAnimator.addListener(new AlphaEndListener(view));
      alphaAnimator.start();
    }
  }

}
