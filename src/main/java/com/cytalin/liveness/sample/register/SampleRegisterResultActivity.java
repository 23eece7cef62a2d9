/*
 * Shows a captured photo, outlines a detected face on it, and uploads the raw image bytes through
 * UploadTask. onCreate reads username, capture_mode, image_content, face_exists and face_rect from
 * the intent extras and maps the capture mode to an upload type. It then either starts the upload
 * or asks for a retake when an ID-card photo has no face. UploadTask shows a blocking progress
 * dialog, uploads off the UI thread, and turns the returned code into a status message and button
 * visibility.
 */
package com.cytalin.liveness.sample.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalin.face.livenessdetectorsdk.config.LivenessSdkConfig;
import com.zaltevio.face.databaseimagesdk.upload.DatabaseImageUploaderImpl;
import com.zaltevio.face.utilities.backend.ServiceURLs;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;

import cn.solleza.projectfoundation.config.ServerConfig;
import com.beldevel.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 注册结果界面
 * <p/>
 * 读取传给它的图片，向"upload_database_image" API发去请求
 */
public class SampleRegisterResultActivity extends Activity {

    public static final String TAG = SampleRegisterResultActivity.class.getSimpleName();

    private ImageView captureImageView;
    private TextView captureTextView;

    private Button retakeButton;
    private Button confirmButton;
    private Button doLivenessButton;

    /**
     * Upload type sent to the server; only capture mode 0 sets it (to 2), otherwise it keeps
     * Java's default of 0.
     */
    private int captureType;
    String username;

    final Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_register_result);

        captureImageView = (ImageView) findViewById(R.id.captureImageImageView);
        captureTextView = (TextView) findViewById(R.id.captureImageTextView);
        retakeButton = (Button) findViewById(R.id.retakeButton);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        doLivenessButton = (Button) findViewById(R.id.doLivenessButton);

        Bundle extras = getIntent().getExtras();
        username = extras.getString("username");
        Log.i(TAG, "Username: " + username);

        int captureMode = extras.getInt("capture_mode");
        // 拍摄模式0（证件照）对应上传类型2
        if (captureMode == 0) {
            captureType = 2;
        } else {
            Log.wtf(TAG, "Illegal Capture Mode");
        }

        byte[] captureImageContent = extras.getByteArray("image_content");
        // The original bytes, not this bitmap, are what get uploaded, so the face outline drawn
        // below never reaches the server.
        Bitmap bitmap = BitmapFactory.decodeByteArray(captureImageContent, 0, captureImageContent.length);

        boolean faceExists = extras.getBoolean("face_exists");

        if (faceExists) {

            // A decoded bitmap may be immutable, so drawing is done on a mutable ARGB_8888 copy.
            // The outline is a black 10-pixel stroke around face_rect, parsed from the string form
            // that Rect.flattenToString produces.
            Bitmap tempCopyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas tempCanvas = new Canvas(tempCopyBitmap);
            Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
            pt.setColor(Color.BLACK);
            pt.setStyle(Paint.Style.STROKE);//画线模式
            pt.setStrokeWidth(10.0f);
            Rect faceRect = Rect.unflattenFromString(extras.getString("face_rect"));
            tempCanvas.drawRect(faceRect, pt);
            captureImageView.setImageBitmap(tempCopyBitmap);
        } else {
            captureImageView.setImageBitmap(bitmap);
        }

        retakeButton.setOnClickListener(new RetakeClickListener(this, captureMode));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        doLivenessButton.setOnClickListener(new DoLivenessClickListener(this));

        //证件照中没有人脸时提示重新拍摄
        if (captureType == 2 && !faceExists) {
            captureTextView.setText("证件照中没有人脸, 请重新拍摄");
        } else {
            //上传拍摄的图片
            new UploadTask(username, captureType, captureImageContent).execute();
        }
    }


    /**
     * Its captureMode field receives the activity's captureType, that is the upload type, not the
     * intent's capture mode.
     */
    private class UploadTask extends AsyncTask<Void, Void, Integer> {

        private String username;
        private int captureMode;
        private byte[] imageContent;
        private ProgressDialog progressDialog;

        UploadTask(String username, int captureMode, byte[] imageContent) {

            this.username = username;
            this.captureMode = captureMode;
            this.imageContent = imageContent;
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(SampleRegisterResultActivity.this, "正在注册", "请稍等...", true, false);
        }

        @Override
        protected Integer doInBackground(Void... v) {

            // The uploader is identified by the device's Settings.Secure.ANDROID_ID. The upload
            // endpoint is set globally on ServiceURLs before each upload, built from the current
            // ServerConfig base URL.
            DatabaseImageUploaderImpl userUploadTool = new DatabaseImageUploaderImpl(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            UserInfo userInfo = new UserInfo(username, LivenessSdkConfig.getInstance().getAccessInfo());

            ServiceURLs.setUserImageUploadServiceUrl(ServerConfig.getInstance().baseUrl + "/face/v1/application/identity_verification/user/upload_database_image");


            // Stays -1 when either exception is caught, which onPostExecute reports as a generic
            // failure.
            int return_code = -1;

            try {

                return_code = userUploadTool.UploadUserImage(userInfo, captureMode, imageContent);

            } catch (SocketTimeoutException e) {
                LogUtil.e(TAG, "上传登记照片超时", e);
            } catch (IOException ie) {

                LogUtil.e(TAG, "无法连接服务器", ie);
            }

            return return_code;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {

            super.onPostExecute(resultCode);

            progressDialog.dismiss();
            //注册错误可能是：上传的图片不清晰,找不到人脸
            if (resultCode == 0) {
                captureTextView.setText("恭喜您上传成功");
                doLivenessButton.setVisibility(View.VISIBLE);
                retakeButton.setVisibility(View.INVISIBLE);

            } else if (resultCode == -6008 || resultCode == -4600) {
                captureTextView.setText("请上传清晰的照片");

            } else {

                captureTextView.setText("抱歉，上传失败");
            }
        }
    }
}
