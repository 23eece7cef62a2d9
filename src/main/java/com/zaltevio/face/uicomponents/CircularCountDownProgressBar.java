package com.zaltevio.face.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over a given time: start(ms) begins the countdown, stop() freezes it,
 * destory() ends it for good. The remaining fraction is redrawn about 20 times a second.
 */
public class CircularCountDownProgressBar extends View {
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF mOval = new RectF();
  private long mStartTime;
  private long mDuration;
  private boolean mRunning;
  private boolean mDestroyed;
  private float mRemaining = 1f;

  private final Runnable mTick = new Runnable() {
    @Override
    public void run() {
      // stop or destory may have run since this tick was posted.
      if (!mRunning || mDestroyed) {
        return;
      }
      long elapsed = System.currentTimeMillis() - mStartTime;
      // This is the fraction left. For example, 3000 ms with 750 elapsed gives 0.75, and a zero or
      // negative duration empties the ring at once.
      mRemaining = mDuration <= 0 ? 0f : Math.max(0f, 1f - (float) elapsed / mDuration);
      invalidate();
      if (mRemaining > 0f) {
        // The 50 ms delay gives about 20 redraws a second. The tick that reaches 0 draws the empty
        // ring and leaves mRunning false.
        postDelayed(this, 50);
      } else {
        mRunning = false;
      }
    }
  };

  public CircularCountDownProgressBar(Context context) {
    this(context, null);
  }

  public CircularCountDownProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(6f);
    mPaint.setColor(Color.WHITE);
  }

  public void start(long durationMillis) {
    if (mDestroyed) {
      return;
    }
    // A restart drops any pending tick so that two tick loops never run at once.
    removeCallbacks(mTick);
    mDuration = durationMillis;
    mStartTime = System.currentTimeMillis();
    mRemaining = 1f;
    mRunning = true;
    post(mTick);
  }

  public void stop() {
    mRunning = false;
    removeCallbacks(mTick);
  }

  public void destory() {
    stop();
    // After this, start does nothing and the ring keeps its last fraction.
    mDestroyed = true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Inset by the stroke width so the stroke stays inside the view's bounds.
    float inset = mPaint.getStrokeWidth();
    mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
    // Starts at 12 o'clock (-90°) and sweeps clockwise over the remaining fraction.
    canvas.drawArc(mOval, -90f, 360f * mRemaining, false, mPaint);
  }
}
