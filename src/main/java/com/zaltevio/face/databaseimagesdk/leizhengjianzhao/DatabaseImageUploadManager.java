/*
 * Takes a photo from the camera callback, turns it upright and hands it to a background task. The
 * task may crop the photo to the on-screen guide area, checks that it holds exactly one large
 * enough face, and uploads it as JPEG. onPictureTaken creates and starts the task, which reads
 * this manager's fragment, user info, image type and cached crop area, so setDatabaseImageType and
 * setUserInfo must be called before a picture arrives. onPostExecute reports results on the UI
 * thread to both the fragment and the separate listener. The capture listener gets the image
 * twice: once rotated and once after cropping.
 */
package com.zaltevio.face.databaseimagesdk.leizhengjianzhao;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zaltevio.camerasdk.CameraManager;
import com.zaltevio.camerasdk.utils.ExifUtil;
import com.zaltevio.camerasdk.utils.FrameCaptureEventListener;
import com.zaltevio.face.databaseimagesdk.upload.DatabaseImageUploaderImpl;
import com.zaltevio.face.utilities.algorithms.DetectedRect;
import com.zaltevio.face.utilities.algorithms.FaceDetectionUtil;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.ImageUtil;
import com.zaltevio.face.utilities.utils.LogUtil;
import com.zaltevio.face.utilities.utils.ResourceGetter;

import java.util.List;

public class DatabaseImageUploadManager implements Camera.AutoFocusCallback,
        CameraManager.CameraPictureCallback, FrameCaptureEventListener {
    private Fragment mContext;
    private OnUploadResultListener mOnUploadResultListener;
    private static String TAG = "DBImageUploadManager";
    private ProgressBar mUploadProgressView;
    private OnCaptureIDCardEventListener mOnCaptureIDCardEventListener;
    private RectF mUploadImageArea;
    /**
     * Scales the guide view's size by 20% on each axis so the crop keeps a margin around it; a
     * guide half the preview's width gives a crop 0.6 of the bitmap's width.
     */
    private float mQueryImageEnlargeRatio = 1.2f;
    private UploadImageAsyncTask mUploadTask;
    private String mUserId;
    private byte[] mPreviewImageData;
    /**
     * Passed straight to the uploader; if it is still null at upload time, the uploader's call on
     * it throws inside the try and the task reports onUploadFail.
     */
    private UserInfo mUserInfo;
    private static int mJPGQuality = 100;
    /**
     * Picks per-type handling: 2 adds a further -90 degree turn in onPictureTaken, 3 makes the
     * task crop to the guide area, and any other value uploads the whole rotated picture.
     */
    private int mDatabaseImageType;

    public DatabaseImageUploadManager(final Fragment context,
                               String userId,
                               final OnUploadResultListener onUploadResultListener,
                               final OnCaptureIDCardEventListener onCaptureIDCardEventListener) {
        mContext = context;
        mOnUploadResultListener = onUploadResultListener;
        mOnCaptureIDCardEventListener = onCaptureIDCardEventListener;
        mUserId = userId;
    }

    public interface OnCaptureIDCardEventListener {
        void onCaptured(Bitmap idCardBitmap);
    }

    /**
     * Returns the crop as fractions of the preview, each clamped to [0, 1], centred horizontally
     * and centred vertically on the guide's middle. Example: a 600x800 guide with its top at 400
     * in a 1000x1600 preview gives widthRatio 0.72 and heightRatio 0.6. That makes left 0.14 and
     * right 0.86, and with a centre of 0.5, top 0.2 and bottom 0.8.
     */
    private RectF generateUploadImageArea() {
        RectF imageArea = new RectF();

        String packageName = mContext.getActivity().getPackageName();
        int skeletonViewResId = ResourceGetter.getResourceIdByName(packageName, "id",
                "yitu_face_faceSkeletonImageLayout");
        final View skeletonView = mContext.getActivity().findViewById(skeletonViewResId);
        int previewViewResId = ResourceGetter.getResourceIdByName(packageName, "id",
                "yitu_face_cameraPreviewView");
        final View previewView = mContext.getActivity().findViewById(previewViewResId);

        Float widthRatio = (float) skeletonView.getWidth() / (float) previewView.getWidth()
                * mQueryImageEnlargeRatio;
        Float heightRatio = (float) skeletonView.getHeight() / (float) previewView.getHeight()
                * mQueryImageEnlargeRatio;
        Float centerYRatio = (float) (skeletonView.getTop() + skeletonView.getHeight() / 2)
                / (float) previewView.getHeight();
        imageArea.left = Math.max((1f - widthRatio) / 2f, 0f);
        imageArea.right = Math.min((1f + widthRatio) / 2f, 1f);
        imageArea.top = Math.max(centerYRatio - heightRatio / 2f, 0f);
        imageArea.bottom = Math.min(centerYRatio + heightRatio / 2f, 1f);

        Rect rect = new Rect();
        skeletonView.getDrawingRect(rect);
        Log.i(TAG, "skeleton layout size: " + rect);
        previewView.getDrawingRect(rect);
        Log.i(TAG, "preview view size: " + rect);
        Log.i(TAG, "face area ratio percent: " + imageArea);

        return imageArea;
    }

    /**
     * Runs the crop, the face checks and the upload off the UI thread and returns (success,
     * message). success is null when the upload threw, false when the image was refused and true
     * when the server returned 0.
     */
    private class UploadImageAsyncTask extends AsyncTask<Void, Integer, Pair<Boolean, String>> {

        private Bitmap mIDCardBitmap;

        public UploadImageAsyncTask(Bitmap IDCardBitmap, int jpgQuality) {
            mIDCardBitmap = IDCardBitmap;
            mJPGQuality = jpgQuality;
        }

        @Override
        protected Pair<Boolean, String> doInBackground(Void...params) {
            // The crop area and the device id are both read from the page, so nothing is uploaded
            // once it is closed.
            Activity activity = mContext.getActivity();
            if (activity == null) {
                return new Pair<Boolean, String>(false, "page closed");
            }
            Log.i(TAG, "crop image to display area");
            Rect cropRect = new Rect();
            Bitmap bitmap;
            // The area is computed once and cached, so later layout changes are not picked up.
            if (mDatabaseImageType == 3) {
                if (mUploadImageArea == null) {
                    mUploadImageArea = generateUploadImageArea();
                }

                cropRect.left = (int) (mIDCardBitmap.getWidth() * mUploadImageArea.left);
                cropRect.top = (int) (mIDCardBitmap.getHeight() * mUploadImageArea.top);
                // Dividing by 2 and multiplying by 2 rounds the width down to an even number.
                // Example: a 1080-pixel bitmap with left 0.14 and width 0.72 gives left 151, and
                // 777.6 truncates to 777 and then to 776, so right is 927.
                cropRect.right = (int) (mIDCardBitmap.getWidth() * mUploadImageArea.width()) / 2 * 2
                        + cropRect.left;
                cropRect.bottom = (int) (mIDCardBitmap.getHeight() * mUploadImageArea.height()) / 2
                        * 2 + cropRect.top;
                bitmap = Bitmap.createBitmap(mIDCardBitmap, cropRect.left, cropRect.top, cropRect.width(),
                        cropRect.height());
            } else {
                bitmap = mIDCardBitmap;
                cropRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            mIDCardBitmap = null;
            Log.i(TAG, "display image crop rect: " + cropRect);
            // This call runs on the task's worker thread, unlike the one in onPictureTaken.
            mOnCaptureIDCardEventListener.onCaptured(bitmap);

            Log.i(TAG, "TODO: illumination test");

            Log.i(TAG, "detect face on display image...");
            List<DetectedRect> faces = FaceDetectionUtil.DetectAndroid(bitmap);
            Log.i(TAG, "detect face on display image...find " + faces.size() + " faces");
            // Exactly one face must be found; with zero or several faces the image is refused with
            // a message and nothing is uploaded.
            if (faces.size() > 1) {
                return new Pair<Boolean, String>(false, "上传图像中有多张人脸");
            } else if (faces.size() == 0) {
                return new Pair<Boolean, String>(false, "上传图像中没有检测到人脸");
            }
            DetectedRect faceRect = faces.get(0);
            Log.i(TAG,
                    "detect face on display image...face size: " + faceRect.rect + ", score: "
                            + faceRect.score);

            // Faces under 200 pixels on either side of the cropped image are refused.
            if (faceRect.rect.width() < 200 || faceRect.rect.height() < 200) {
                return new Pair<Boolean, String>(false, "上传图像中的人脸太小");
            }

            Log.i(TAG, "find a suitable face, uploading...");
            Boolean result = true;
            String info = "";
            String deviceId = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            try {
                DatabaseImageUploaderImpl uploader = new DatabaseImageUploaderImpl(deviceId);
                // The image is always sent as type 3, re-encoded as JPEG at quality 80.
                int rtn = uploader.UploadUserImage(mUserInfo, 3,
                        ImageUtil.convertBitmapToJPEGByteArray(bitmap, 80));
                // Any non-zero rtn counts as a refusal, but info still reads as success in that
                // case.
                result = rtn == 0;

                info = "上传成功";
            } catch (Exception e) {
                info = e.toString();
                result = null;
            }
            return new Pair<Boolean, String>(result, info);
        }

        @Override
        protected void onPostExecute(Pair<Boolean, String> result) {
            // Runs on the UI thread; the message is logged whether or not the fragment is still
            // attached.
            Boolean succeed = result.first;
            String message = result.second;
            Log.i(TAG, "database image upload message: " + message);

            // The fragment is cast to OnUploadResultListener, so it must implement it or a
            // ClassCastException follows; both it and the separate listener are notified.
            // Results are only reported while the fragment is still attached.
            if (succeed == null) {
                if (mContext.isAdded()) {
                    ((OnUploadResultListener) mContext).onUploadFail();
                    mOnUploadResultListener.onUploadFail();
                }
            } else if (succeed) {
                if (mContext.isAdded()) {
                    ((OnUploadResultListener) mContext).onUploadSuccess();
                    mOnUploadResultListener.onUploadSuccess();
                }
                Log.i(TAG, "upload database image success");
            } else {
                if (mContext.isAdded()) {
                    ((OnUploadResultListener) mContext).onUploadRefused();
                    mOnUploadResultListener.onUploadRefused();
                }
                Log.i(TAG, "upload database image failed");
            }
        }

        @Override
        protected void onProgressUpdate(Integer...values) {
            if (mUploadProgressView != null) {
                mUploadProgressView.setProgress(values[2]);
            }
        }
    }

    ;

    /**
     * Returns true whenever a task has ever been started, even one that already finished, since
     * mUploadTask is never cleared; cancel(true) may interrupt the worker thread.
     */
    public boolean cancelUploadTask() {
        boolean cancelled = false;
        if (mUploadTask != null) {
            mUploadTask.cancel(true);
            cancelled = true;
        }
        return cancelled;
    }

    @Override
    public boolean handleImageCallback(Bitmap bitmap, ImageView displayImageView,
                                       ImageView skeletonImageImageView) {
        Log.i(TAG, "in handleImageCallback()...");
        return true;
    }

    @Override
    public boolean handleImageCallback(final byte[] data, CameraManager.CameraProxy cameraProxy,
                                       ImageView displayImageView, ImageView skeletonImageImageView) {
        Log.i(TAG, "in handleImageCallback(final byte[] data,...)...");
        return true;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.i(TAG, "onAutoFocus..." + success);

        Log.i(TAG, "onAutoFocus done");
    }

    @Override
    public void onPictureTaken(byte[] data, CameraManager.CameraProxy cameraProxy) {

        LogUtil.i(TAG, "onPictureTaken...");

        // 采集和预览的方向相差90度
        float rotate = -90f;
        // Type 2 needs a further 90 degrees in the same direction, so its base turn is -180.
        switch (mDatabaseImageType) {
            case 2:
                rotate -= 90f;
                break;
            default:
                break;
        }

        int orientation = ExifUtil.getOrientation(ExifUtil.getExif(data));
        rotate -= orientation;

        Bitmap bitmap = ImageUtil.convertByteArrayToBitmap(data, cameraProxy.getCamera());
        // Adding 720 before the % keeps the angle non-negative, because Java's % keeps the
        // dividend's sign. Example: a base of -90 minus an orientation of 90 gives -180, and 540 %
        // 360 is 180.
        bitmap = ImageUtil.getRotateBitmap(bitmap, (rotate + 720f) % 360f);
        mOnCaptureIDCardEventListener.onCaptured(bitmap);
        // Each picture gets a new task; the earlier task is replaced in mUploadTask, not
        // cancelled.
        mUploadTask = new UploadImageAsyncTask(bitmap, mJPGQuality);
        // From Honeycomb onward execute() runs tasks one at a time, so the thread pool executor
        // lets uploads overlap; older releases already run execute() on a pool.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mUploadTask.execute();
        }

        LogUtil.i(TAG, "onPictureTaken done");
    }

    public void setDatabaseImageType(int databaseImageType) {
        mDatabaseImageType = databaseImageType;
    }

    public void setUploadProgressView(ProgressBar progressView) {
        this.mUploadProgressView = progressView;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
}
