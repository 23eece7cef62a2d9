/*
 * Runs face liveness detection and uploads the captured face images. The OK button starts the
 * liveness SDK, and its onFinish callback adds the SDK fragment and asks the user to begin. A
 * successful check writes each image to a JPEG in the cache directory and sends the files in one
 * multipart upload. mTag records whether detection is showing, so Back first closes the detection
 * view and only finishes the activity when none is open. SDK failures are shown through dialogs
 * posted to the UI thread.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.CjjHttpCallback;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.dialog.Dialog4VerifyTitle;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.yitufaceverificationsdk.fragment.LivenessDetectionFragment;
import com.zaltevio.face.yitulivenessdetectionsdk.face_image_verification.FaceImageVerificationClientIf;
import com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection.VerificationResultListener;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.LivenessDetectionSDK;
import com.zaltevio.face.yitulivenessdetectionsdk.sdk.OnInitializeFinishEventListener;

import commutils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInformationAct extends BaseAct4BalaceTransfer implements VerificationResultListener, OnInitializeFinishEventListener {

    private static final String TAG = UserInformationAct.class.getSimpleName();
    private TextView okBtView, adviceTxtView;
    LivenessDetectionSDK mLivenessDetectionSDK;
    LivenessDetectionFragment mLivenessDetectionFragment;
    Dialog4VerifyTitle dialog;
    /**
     * A static handle to the most recently created instance, set in onCreate; the SDK calls below
     * pass it rather than this.
     */
    public static UserInformationAct act;

    /**
     * It is never reassigned in this class, so init always runs without immediate start and
     * onFinish always shows the start dialog.
     */
    private static boolean startImmediate = false;// 设置完成后立马进行识别

    /**
     * Both are built when the activity is constructed, from the application's stored credentials;
     * mUserInfo is used when livenessDetection receives null info.
     */
    private AccessInfo accessInfo = new AccessInfo(MobileApplication.yituId, MobileApplication.yituSecret);
    private UserInfo mUserInfo = new UserInfo("test_uid_sample", accessInfo);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        act = this;
        setTopTitle("人脸识别");
        loadViewContent(R.layout.act_userinformation);
        // The full-screen verify dialog appears only when the screen is opened with pageTag
        // RegisterAct. setFullFram reads dialog, so it runs only on that path.
        String status = getIntent().getStringExtra("pageTag");
        if (org.apache.commons.lang3.StringUtils.equals(status, "RegisterAct")) {
            dialog = new Dialog4VerifyTitle(mContext);
            dialog.show();
            setFullFram();
        }
        initView();
    }

    private void initView() {
        okBtView = (TextView) findViewById(R.id.ActUserInformation_okBt);
        adviceTxtView = (TextView) findViewById(R.id.ActUserInformation_adviceTxt);
        okBtView.setOnClickListener(this);
        adviceTxtView.setOnClickListener(this);
    }

    /**
     * 联系客服
     */
    private void adviceAction() {
        Intent intent = new Intent();
        intent.putExtra("hintText", "#" + getTopTitle() + "#");
        intent.setClass(this, MyAdviceEditAct.class);
        startActivity(intent);
    }


    /**
     * 活体识别
     */
    private void livenessDetection(UserInfo info, FaceImageVerificationClientIf client) {
        // Setting mTag to 1 tells onBackPressed that detection is showing; the fragment slot is
        // then shown and the button row hidden.
        this.mTag = 1;
        findViewById(R.id.livenessDetectionFragment).setVisibility(View.VISIBLE);
        findViewById(R.id.choose_button_layout).setVisibility(View.INVISIBLE);
        mLivenessDetectionSDK = new LivenessDetectionSDK();
        mLivenessDetectionSDK.setVerificationResultListener(this);
        if (client != null) {
            mLivenessDetectionSDK.setFaceImageVerificationClient(client);
        }
        // With caller info, the SDK runs verify type 3 against it; otherwise it runs type 0 with
        // mUserInfo. okAction passes null for both arguments, so it takes the type 0 path and sets
        // no verification client.
        if (info != null) {
            mLivenessDetectionSDK.setVerifyType(3);
            mLivenessDetectionSDK.init(act, info, this, startImmediate);
        } else {
            mLivenessDetectionSDK.setVerifyType(0);
            mLivenessDetectionSDK.init(act, mUserInfo, this, startImmediate);
        }
    }

    /**
     * ok按钮事件
     */
    private void okAction() {
        livenessDetection(null, null);
    }

    /**
     * 0 means no detection view is showing and 1 means the detection fragment is open.
     * livenessDetection sets it to 1, and Back or a successful verification sets it back to 0.
     */
    int mTag = 0;
    @Override
    public void onBackPressed() {
        // With detection open, Back recycles the SDK fragment and restores the buttons instead of
        // leaving; any other mTag value does nothing.
        if (mTag == 0) {
            finish();
        } else if (mTag == 1) {
            TCAgent.onEvent(mContext, "人脸识别页_取消识别");
            mTag = 0;
            LivenessDetectionSDK.recycleFragment(mLivenessDetectionFragment, act);
            findViewById(R.id.livenessDetectionFragment).setVisibility(View.INVISIBLE);
            findViewById(R.id.choose_button_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.base_topLeftBtVew: {
                TCAgent.onEvent(mContext, "人脸识别页_返回");
                onBackPressed();
                break;
            }
            case R.id.ActUserInformation_okBt:
                okAction();
                break;
            case R.id.ActUserInformation_adviceTxt:
                adviceAction();
                break;
        }

    }


    @Override
    public void onFinish() {
        // The SDK whose init was given this listener calls this back. The fragment is taken from
        // the SDK held by the static act and added to the placeholder. commitAllowingStateLoss
        // lets the commit proceed even after the activity's state has been saved.
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        mLivenessDetectionFragment = act.mLivenessDetectionSDK.getLivenessDetectionFragment(act);

        fragmentManager.add(R.id.livenessDetectionFragment, mLivenessDetectionFragment, LivenessDetectionFragment.TAG);
        fragmentManager.commitAllowingStateLoss();

        if (!startImmediate) {
            //点击"开始"进行人脸识别
            new AlertDialog.Builder(this).setMessage("请在光照良好的环境下进行人脸识别").setPositiveButton("开始", new StartFaceDetectionClickListener(this)).create().show();
        }
    }

    @Override
    public void onFail(Exception e) {
        // runOnUiThread shows the dialog on the UI thread, whichever thread this callback arrives
        // on.
        runOnUiThread(new FaceStartFailDialogRunnable(this));
    }

    //待保存的照片路径
    List<String> outPutFileNames;

    @Override
    public void onVerificationSuccess(float confidence, String externaImageId,
                                      List<byte[]> imageBytes, String deltas, String bestImage) {
        try {
            // Any failure while writing a file or setting up the upload is caught and only logged;
            // the user sees no message.
            this.mTag = 0;
            // A new list for each success, so paths from an earlier verification are not uploaded
            // again.
            outPutFileNames = new ArrayList<>();
            byte[] compareImageBytes;
            for (int i = 0; i < imageBytes.size(); i++) {
                compareImageBytes = imageBytes.get(i);
                String outputFileName = saveJpegToSdcard(compareImageBytes);
                outPutFileNames.add(outputFileName);
            }
            upLoadytPhoto(outPutFileNames);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.infoWithTagAlt(TAG, "save face failed ");
        }
    }

    void setFullFram() {
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为全屏
        p.height = d.getHeight(); // 高度设置为全屏
        // The window margin is a share of the screen's height: this is 10 pixels.
        p.verticalMargin = 10f / d.getHeight();
        dialog.getWindow().setAttributes(p); // 设置生效
    }

    private String saveJpegToSdcard(byte[] jpegBytes) throws IOException {
        // Each call creates a new, uniquely named file in the cache directory.
        File outputFile = File.createTempFile("detect_face_", ".jpg", getCacheDir());
        String filePath = outputFile.getAbsolutePath();
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFile));
        bos.write(jpegBytes);
        bos.flush();
        bos.close();
        return filePath;
    }

    @Override
    public void onVerificationFail(VerificationFailReason reason, float confidence,
                                   String externalImageId, List<byte[]> imageBytes, String deltas) {
        // Whatever the failure reason, the user gets the retry dialog on the UI thread.
        reason.name();
        runOnUiThread(new FaceRetryDialogRunnable(this));
    }

    private CjjHttpCallback<String> uploadCallBack = new UploadPhotosCallback(this);

    /**
     * Needs at least six paths. Entries 0 to 5 each go in as a part named photos, and any later
     * entries are not sent; fewer paths throw IndexOutOfBoundsException after the waiting dialog
     * has started.
     */
    private void upLoadytPhoto(List<String> photoId) {
        MobileApplication.startWaitingDialog(this);
        // The URL joins the loan root URL, the session's register id and /ytPhoto; for example, a
        // root of R and id 42 give R/users/42/ytPhoto. ApiUrlBuilder.buildUrl then processes it
        // before sending, and the session token goes along as the form field sessionId.
        String url = Config4App.getRootUrlLoan() + "/users/" + com.beldevel.data.UserSession.getInstance().getRegisterId() + "/ytPhoto";

        Map<String, String> params = new HashMap<>();
        params.put("sessionId", com.beldevel.data.UserSession.getInstance().getToken());
        Map<String, String> noParams = new HashMap<>();
        noParams.put("enctype", "multipart/form-data");
        Pair<String, File> file = new Pair<>("photos", new File(photoId.get(0)));
        Pair<String, File> file1 = new Pair<>("photos", new File(photoId.get(1)));
        Pair<String, File> file2 = new Pair<>("photos", new File(photoId.get(2)));
        Pair<String, File> file3 = new Pair<>("photos", new File(photoId.get(3)));
        Pair<String, File> file4 = new Pair<>("photos", new File(photoId.get(4)));
        Pair<String, File> file5 = new Pair<>("photos", new File(photoId.get(5)));
        HttpUtil.uploadMultipart(ApiUrlBuilder.buildUrl(mContext, url), params, noParams, "multipart/form-data",
                uploadCallBack, "upLoadytPhoto", file, file1, file2, file3, file4, file5);
    }

    /**
     * Deletes each listed file that exists and skips paths already gone; the log line follows the
     * delete call whatever its boolean result.
     */
    final void deletePhotos(List<String> photoPathes) {
        for (String file : photoPathes) {
            File mfile = new File(file);
            if (mfile.exists()) {
                mfile.delete();
                LogUtils.infoWithTag("deletePhotos", "删除成功");
            }
        }
    }
}
