/*
 * Drives the on-screen hint for one facial action: an image, a text line and a circular countdown
 * bar, all looked up by resource name in the given root view. Callers set the countdown length,
 * text and action image, then call ready and beginInstruction. firstStart hides the image and
 * countdown and starts a 700 ms blink loop; the loop's phase lives in mIsNormalAction, and the
 * image stays hidden while isRunning is false. pause stops the countdown and the blink, and
 * destory releases the views and the bitmap, which also ends the blink loop.
 */
package com.zaltevio.face.yitufaceverificationsdk.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevio.face.uicomponents.CircularCountDownProgressBar;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.ResourceGetter;

public class InstructionView {
  final String TAG = InstructionView.class.getSimpleName();
  ImageView mActionImageView;
  CircularCountDownProgressBar mCountDownView;
  private TextView mTextView;
  private Bitmap mActionImage;
  private String mInstructionText;
  private Handler mUIHandler;
  long mCountDownMilliSec;
  private View mRootView;
  private String mPackageName;
  /**
   * Blink phase: when true at a tick, that tick hides the image.
   */
  boolean mIsNormalAction = true;
  private final Activity mActivity;
  boolean isRunning = false;

  public InstructionView(final Activity activity, Handler UIHandler, View rootView) {
    mActivity = activity;
    mRootView = rootView;
    mUIHandler = UIHandler;
    mPackageName = activity.getPackageName();
    setUiElement();
  }

  private void setUiElement() {
    mCountDownView = mRootView.findViewById(ResourceGetter.getResourceIdByName(mPackageName, "id", "countDownBar"));
    mTextView = mRootView.findViewById(ResourceGetter.getResourceIdByName(mPackageName, "id", "hintTextText"));
    mActionImageView = mRootView.findViewById(ResourceGetter.getResourceIdByName(mPackageName, "id", "actionImageView"));
  }

  public void beginInstruction() {
    // The countdown may still be hidden from firstStart, so it is shown before starting.
    if (mCountDownView.getVisibility() == View.INVISIBLE) {
      mCountDownView.setVisibility(View.VISIBLE);
    }
    // The start runs later on the UI handler and reads mCountDownMilliSec at that moment, so
    // setCountDown must come first.
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        mCountDownView.start(mCountDownMilliSec);
      }
    });
  }

  public void destory() {
    // Each release is guarded, so a second call only logs and does not throw.
    mTextView = null;
    if (mCountDownView != null) {
      mCountDownView.destory();
      mCountDownView = null;
    }
    try {
      mActionImageView.setBackgroundResource(0);
      mActionImageView = null;
    } catch (NullPointerException e) {
      LogUtil.w(TAG, "finallize e");
    }
    try {
      mActionImage.recycle();
      mActionImage = null;
    } catch (NullPointerException e) {
      LogUtil.w(TAG, "finallize instruction view: " + e);
    }
    // Requests a collection after the bitmap is recycled.
    System.gc();
  }

  public void firstStart() {
    mCountDownView.setVisibility(View.INVISIBLE);
    mActionImageView.setVisibility(View.INVISIBLE);
    mIsNormalAction = true;
    isRunning = true;
    // Blink the action image every 700 ms while running
    mActionImageView.postDelayed(new Runnable() {
      @Override
      public void run() {
        try{
          // Hidden whenever paused; while running it alternates, visible on every second tick.
          mActionImageView.setVisibility(mIsNormalAction || !isRunning? View.INVISIBLE : View.VISIBLE);
          mIsNormalAction = !mIsNormalAction;
          mActionImageView.postDelayed(this, 700);
        } catch(NullPointerException e) {
          LogUtil.w(TAG, "Fail to change action image"+e);
        }
      }
    }, 700);
  }

  public void pause() {
    mCountDownView.stop();
    isRunning = false;
  }

  public void ready() {
    // A null text hides the text view instead of clearing it.
    if (mInstructionText != null) {
      mTextView.setText(mInstructionText);
    } else {
      mTextView.setVisibility(View.INVISIBLE);
    }
    isRunning = true;
  }

  public void setActionImageView(int actionType) {
    String resourceName = null;
    try {
      mActionImageView.setBackgroundResource(0);
      mActionImageView.setImageResource(0);
    } catch (Exception e)
    {
      LogUtil.e(TAG, "fail to clear image resource", e);
    }
    // The previous bitmap reference is dropped here; only destory recycles a bitmap.
    if (mActionImage != null) {
      mActionImage = null;
    }
    // Codes without a drawable here, such as 2 or 4, leave the image cleared.
    switch (actionType) {
      case 3:
        resourceName = "yitu_eyeclose2";
        break;
      case 53:
        resourceName = "yitu_headup2";
        break;
      case 54:
        resourceName = "yitu_headdown2";
        break;
      case 51:
        resourceName = "yitu_headleft2";
        break;
      case 52:
        resourceName = "yitu_headright2";
        break;
      case 1:
        resourceName = "yitu_mouthopen2";
        break;
    }
    if (resourceName != null) {
      // The drawable is found by name and decoded from its raw stream into mActionImage, which
      // destory later recycles.
      mActionImage = BitmapFactory.decodeStream(mActivity.getResources().openRawResource(
              ResourceGetter.getResourceIdByName(mPackageName, "drawable", resourceName)));
      mActionImageView.setImageBitmap(mActionImage);
    }
  }

  public void setCountDown(long countDownMilliSec) {
    mCountDownMilliSec = countDownMilliSec;
  }

  public void setInstructionText(String instructionText) {
    mInstructionText = instructionText;
  }

}
