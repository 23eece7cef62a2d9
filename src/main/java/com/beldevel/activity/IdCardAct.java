/*
 * Runs an identity-card capture screen. Tapping the front or back tile hides the form and top bar
 * and adds a camera fragment. When the fragment reports a captured image, the fragment is removed,
 * the picture is shown in its tile, kept in card_param, written to the cache directory and
 * uploaded for recognition, with replies going to callback objects built with this activity. Once
 * both sides are held, recognition has succeeded and a name is present, the next button opens a
 * confirmation dialog, and uploadInformation sends every field together with both saved photos.
 * mTag records whether the camera fragment is showing, so the back key either closes the screen or
 * only removes the fragment.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4IdentificationInfo;
import com.beldevel.bean.BeanResp4IdentificationInfo_back;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;
import com.zaltevio.face.databaseimagesdk.fanpaizhao.CaptureDatabaseImageFragment;
import com.zaltevio.face.databaseimagesdk.fanpaizhao.OnDatabaseImageCapturedEventListener;
import com.zaltevio.face.utilities.algorithms.DetectedRect;
import com.zaltevio.face.utilities.datatype.AccessInfo;
import com.zaltevio.face.utilities.datatype.UserInfo;
import com.zaltevio.face.utilities.utils.LogUtil;

import commutils.KeyboardUtils;
import commutils.LogUtils;

import commutils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 身份证信息确认（拍照页）
 */
public class IdCardAct extends BaseAct4BalaceTransfer implements OnDatabaseImageCapturedEventListener {
    // 身份验证 界面
    public static IdCardAct act;
    //能力开放的账号和密码
    private AccessInfo accessInfo = new AccessInfo(MobileApplication.yituId, MobileApplication.yituSecret);
    /**
     * Built from the access pair above; only its access info is used, handed to the camera
     * fragment when a new one is created.
     */
    private UserInfo mUserInfo = new UserInfo("test_uid_sample", accessInfo);
    //拍照的Tag
    private int faceTag = 2;  // 0正面拍照，1反面拍照
    /**
     * Set to 1 by both shoot actions and reset to 0 by onBackPressed and OnDatabaseImageCaptured.
     */
    private int mTag = 0;  // 0默认 1等待Fragment回调。点击箭头和回退键都需要注意。
    /**
     * Read in OnDatabaseImageCaptured: when greater than zero, a new capture of that side first
     * hides the recognised fields for that side and empties them before uploading again.
     */
    int frontFlag = 0;
    int backFlag = 0;
    // 住址
    String address = "";
    // 存储身份证正面 反面
    Map<String, byte[]> card_param = new HashMap<String, byte[]>();
    // 判断正反面是否识别成功 识别成功之前，不能进入下一步
    boolean uploadTag = false;
    // 本地保存的照片路径
    List<String> outPutFileNames = new ArrayList<String>();

    /**
     * Log tag used when attaching the camera fragment.
     */
    private static final String TAG = IdCardAct.class.getSimpleName();
    TextView text01View;
    RelativeLayout text02View;
    /**
     * 下一步
     */
    private TextView nextWayBtView;
    private FrameLayout shootFrontView;
    private FrameLayout shootOppositeView;
    private ImageView frontImgView;//拍摄正面
    private TextView frontIconView;
    private ImageView oppositeImgView;//拍摄反面
    private TextView oppositeIconView;
    // 信息确认，按布局顺序
    /**
     * 根视图
     */
    private ScrollView mMainLayout;

    LinearLayout infoLayoutView;
    EditText nameView;
    /**
     * 编辑
     */
    private TextView editNameBtView;
    TextView idNumView;
    EditText issuedByView;
    /**
     * 编辑
     */
    private TextView edit_issuedByView;
    TextView createCardTimeView;
    /**
     * 遇到问题？
     */
    private TextView adviceTxtView;
    LinearLayout addressInfoLayout;
    /**
     * 身份信息+图片上传的Callback
     */
    private CjjHttpCallback<String> uploadInfoCallBack = new IdCardSubmitCallback(this);


    /**
     * Each callback receives this activity, and the same instance is reused for every upload of
     * that side.
     */
    private CjjHttpCallback<BeanResp4IdentificationInfo> uploadCallBack4Front = new IdCardFrontUploadCallback(this);


    private CjjHttpCallback<BeanResp4IdentificationInfo_back> uploadCallBack4Back = new IdCardBackUploadCallback(this);
    /**
     * 两张照片
     * 两张图片的地址
     */
    private String fileName_front;
    /**
     * Both paths are set by saveJpegToSdcard inside uploadIdImage, and uploadInformation reads
     * both, so it depends on both sides having been captured.
     */
    private String fileName_back;

    /**
     * 能力开放Fragment。
     */
    private CaptureDatabaseImageFragment mUserRegistrationCameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Static reference to the latest instance, so other classes can reach this screen through
        // it.
        act = this;
        //设置标题
        setTopTitle("身份证信息");
        //加载页面
        loadViewContent(R.layout.act_idcard);
        initView();
        // Picks up a camera fragment still registered under its tag, or null if none, so
        // onBackPressed has the instance to remove.
        mUserRegistrationCameraFragment = (CaptureDatabaseImageFragment) getFragmentManager().findFragmentByTag(CaptureDatabaseImageFragment.TAG);
    }

    private void initView() {
        nextWayBtView = (TextView) findViewById(R.id.ActIdCard_nextWayBt);
        shootFrontView = (FrameLayout) findViewById(R.id.ActIdCard_shootFront);
        shootOppositeView = (FrameLayout) findViewById(R.id.ActIdCard_shootOpposite);
        frontImgView = (ImageView) findViewById(R.id.ActIdCard_imgFront);
        oppositeImgView = (ImageView) findViewById(R.id.ActIdCard_imgOpposite);
        frontIconView = (TextView) findViewById(R.id.ActIdCard_iconFront);
        oppositeIconView = (TextView) findViewById(R.id.ActIdCard_iconOpposite);
        mMainLayout = (ScrollView) findViewById(R.id.ActIdCard_rootLayout);


        infoLayoutView = (LinearLayout) findViewById(R.id.ActIdCard_infoLayout);
        nameView = (EditText) findViewById(R.id.ActIdCard_name);
        editNameBtView = (TextView) findViewById(R.id.ActIdCard_edit_name);
        idNumView = (TextView) findViewById(R.id.ActIdCard_idNum);
        issuedByView = (EditText) findViewById(R.id.ActIdCard_issuedBy);
        edit_issuedByView = (TextView) findViewById(R.id.ActIdCard_edit_issuedBy);
        createCardTimeView = (TextView) findViewById(R.id.ActIdCard_createCardTime);
        adviceTxtView = (TextView) findViewById(R.id.ActIdCard_adviceTxt);
        addressInfoLayout = (LinearLayout) findViewById(R.id.ActIdCard_addressInfo);
        text01View = (TextView) findViewById(R.id.ActIdCard_text01);
        text02View = (RelativeLayout) findViewById(R.id.ActIdCard_text02);

        // Every clickable view routes to onClick below, which dispatches by view id.
        nextWayBtView.setOnClickListener(this);
        shootFrontView.setOnClickListener(this);
        shootOppositeView.setOnClickListener(this);
        editNameBtView.setOnClickListener(this);
        edit_issuedByView.setOnClickListener(this);
        text01View.setOnClickListener(this);
        text02View.setOnClickListener(this);
        adviceTxtView.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen pauses, so it is not left open after an edit action.
        KeyboardUtils.hideKeyboard(nameView, mContext);
    }


    private void nextWayAction() {
        //点击下一步        进入下一个类
        //先要判断，参数是否已经获取完整。
        String name = nameView.getText().toString();
        // card_param uses the fixed keys "photoFront" and "photoBack", so a retake overwrites its
        // entry; the size reaches 2 only after each side has been captured at least once.
        if (card_param.size() < 2) {
            ToastUtils.showLong(mContext, "请先识别身份证正反面信息");// 身份证照片未选择
        } else if (!uploadTag) {
            ToastUtils.showLong(mContext, "未识别出身份信息，请重新拍照");// 身份信息未识别出来
        } else if (org.apache.commons.lang3.StringUtils.isEmpty(name)) {
            ToastUtils.showLong(mContext, "姓名为空，请重新拍照");// 姓名为空
        } else {
            //确定验证个人信息的正确性和逻辑性。
            new AlertDialog.Builder(this)
                    .setTitle("请再次确认身份证信息，一旦确认将无法修改")
                    .setMessage(nameView.getEditableText() + "\n" + idNumView.getText())
                    .setNegativeButton("修改", new IdCardDismissListener(this))
                    .setPositiveButton("确认", new IdCardConfirmListener(this))
                    .create()
                    .show();
        }
    }

    /**
     * Enabling and styling change together, so the button looks clickable exactly when it is.
     */
    final void changeBt2Blue() {
        nextWayBtView.setEnabled(true);
        nextWayBtView.setBackgroundResource(R.drawable.bg_bt_coner_blue);
        nextWayBtView.setTextColor(getResources().getColor(R.color.color_text_white));
    }

    final void changeBt2Gray() {
        nextWayBtView.setEnabled(false);
        nextWayBtView.setBackgroundResource(R.drawable.bg_bt_coner_gray);
        nextWayBtView.setTextColor(getResources().getColor(R.color.color_text_gray));
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The front tile and the text01 view both start the front capture; the back pair below
            // does the same for the back.
            case R.id.ActIdCard_shootFront://拍摄正面
            case R.id.ActIdCard_text01:
                shootFrontAction();
                break;
            case R.id.ActIdCard_shootOpposite://拍摄反面
            case R.id.ActIdCard_text02:
                shootOppositeAction();
                break;
            case R.id.ActIdCard_edit_name:
                editNameAction();
                break;
            case R.id.ActIdCard_edit_issuedBy:
                editIssuedByAction();
                break;
            case R.id.ActIdCard_nextWayBt:
                nextWayAction();
                break;
            case R.id.ActIdCard_adviceTxt:
                adviceAction();
                break;
            default:
                break;
        }
    }

    private void adviceAction() {
        TCAgent.onEvent(mContext, "身份证拍照页_问题反馈按钮");
        Intent intent = new Intent();
        // The current title wrapped in # signs goes to the feedback screen as hint text; a title T
        // gives the extra "#T#".
        intent.putExtra("hintText", "#" + getTopTitle() + "#");
        intent.setClass(mContext, MyAdviceEditAct.class);
        startActivity(intent);
    }

    private void editIssuedByAction() {
        // Enabling focus, then clearing and requesting it, moves focus into the field; the caret
        // is then placed after the last character before the keyboard opens.
        issuedByView.setFocusable(true);
        issuedByView.setFocusableInTouchMode(true);
        issuedByView.clearFocus();
        issuedByView.requestFocus();
        issuedByView.setSelection(issuedByView.getEditableText().length());
        KeyboardUtils.showKeyboard(issuedByView, mContext);
    }


    private void editNameAction() {
        TCAgent.onEvent(mContext, "身份证拍照页_修改名字按钮");
        // Same focus sequence as the issuing-authority field, preceded by an analytics event.
        nameView.setFocusable(true);
        nameView.setFocusableInTouchMode(true);
        nameView.clearFocus();
        nameView.requestFocus();
        nameView.setSelection(nameView.getEditableText().length());
        KeyboardUtils.showKeyboard(nameView, mContext);
    }

    private void shootFrontAction() {
        //点击正面拍照
        TCAgent.onEvent(mContext, "身份证拍照页_正面拍照按钮");
        // The top bar stays hidden while the camera fragment is shown and is restored in
        // onBackPressed or OnDatabaseImageCaptured.
        topLayoutView.setVisibility(View.GONE);
        mTag = 1;
        faceTag = 0;  // 0正面拍照，1反面拍照
        // The argument matches faceTag (0 front, 1 back) and is passed to the fragment as its tag.
        attachUserImageRegistractionFragment(0);  // 用户身份验证
    }

    private void shootOppositeAction() {
        TCAgent.onEvent(mContext, "身份证拍照页_反面拍照按钮");
        topLayoutView.setVisibility(View.GONE);
        mTag = 1;
        faceTag = 1;  // 0正面拍照，1反面拍照
        attachUserImageRegistractionFragment(1);  // 用户身份验证
    }

    final void deletePhotos(List<String> list) {
        // Each listed path is deleted only if the file exists, so repeated paths in the list cause
        // no error.
        for (String fileName : list) {
            File f = new File(fileName);
            if (f.exists()) {
                f.delete();
                LogUtils.infoWithTag("deletePhotos", "删除成功");
            }
        }
    }

    /**
     * 清除
     */
    final void clearPhoto(int x) {
        //点击清除当前保存下来的照片
        if (x == 0) {
            // An x of 0 resets the front tile to its icon; any other value resets the back tile.
            frontImgView.setVisibility(View.GONE);
            frontIconView.setVisibility(View.VISIBLE);
        } else {
            oppositeImgView.setVisibility(View.GONE);
            oppositeIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // mTag 0 means no camera fragment is showing, so the back key closes the activity.
        if (mTag == 0) {
            //默认
            this.finish();
        } else if (mTag == 1) {
            mTag = 0;
            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            //START----- 活体检测----
            transaction.remove(mUserRegistrationCameraFragment);
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved, where commit would throw.
            transaction.commitAllowingStateLoss();

            // Hides the fragment area and shows the form again; the form was hidden in
            // attachUserImageRegistractionFragment.
            findViewById(R.id.ActIdCard_livenessDetectionFragment).setVisibility(View.INVISIBLE);
            findViewById(R.id.ActIdCard_rootLayout).setVisibility(View.VISIBLE);
            //END----- 活体检测----
            //顶部栏显示
            topLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传身份证照片。
     *
     * @param type
     * @param contents
     */
    private void uploadIdImage(String type, byte[] contents) {
        MobileApplication.startWaitingDialog(IdCardAct.this);
        // The URL is root + "/users/" + registerId + "/identificationInfo"; root R and id 42 give
        // R/users/42/identificationInfo.
        String url = Config4App.getRootUrlLoan() + "/users/" + com.beldevel.data.UserSession.getInstance().getRegisterId() + "/identificationInfo";
        Map<String, String> bundle = new HashMap<>();
        bundle.put("sessionId", com.beldevel.data.UserSession.getInstance().getToken());
        // The type is the string "true" for the front and "false" for the back; any other value
        // uploads nothing.
        bundle.put("idPhotoType", type);// true:ID正面 ,false:ID 反面
        Map<String, String> headers = new HashMap<>();
        headers.put("enctype", "multipart/form-data");
        File file;
        Pair<String, File> idPhotoPair;
        try {
            if (org.apache.commons.lang3.StringUtils.equals(type, "false")) {
                // The file name is fixed per side, so a retake overwrites the same file and
                // appends the same path again; outPutFileNames can therefore hold duplicates.
                fileName_back = this.saveJpegToSdcard(contents, 1);
                outPutFileNames.add(fileName_back);
                file = new File(fileName_back);
                idPhotoPair = new Pair<String, File>("idPhoto", file);
                // Sent as a multipart form whose single file part is named idPhoto; the back reply
                // goes to uploadCallBack4Back.
                HttpUtil.uploadMultipart(ApiUrlBuilder.buildUrl(mContext, url), bundle, headers,
                        "multipart/form-data", uploadCallBack4Back, "uploadIdCard", idPhotoPair);
            } else if (org.apache.commons.lang3.StringUtils.equals(type, "true")) {
                fileName_front = this.saveJpegToSdcard(contents, 0);
                outPutFileNames.add(fileName_front);
                file = new File(fileName_front);
                idPhotoPair = new Pair<String, File>("idPhoto", file);
                HttpUtil.uploadMultipart(ApiUrlBuilder.buildUrl(mContext, url), bundle, headers,
                        "multipart/form-data", uploadCallBack4Front, "uploadIdCard", idPhotoPair);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void uploadInformation() {
        //提交所有身份信息和两张照片
        MobileApplication.startWaitingDialog(IdCardAct.this);
        // Same URL pattern as the single-photo upload, but ending in /identificationPhotos.
        String url = Config4App.getRootUrlLoan() + "/users/" + com.beldevel.data.UserSession.getInstance().getRegisterId() + "/identificationPhotos";
        Map<String, String> bundle = new HashMap<>();
        bundle.put("sessionId", com.beldevel.data.UserSession.getInstance().getToken());
        // Field values are read from the views at call time, so edits made through the edit
        // buttons are included.
        bundle.put("issueGroup", issuedByView.getText().toString());
        bundle.put("identificationNo", idNumView.getText().toString());
        bundle.put("name", nameView.getText().toString());
        bundle.put("cardValidDate", createCardTimeView.getText().toString());
        bundle.put("address", address);
        Map<String, String> headers = new HashMap<>();
        headers.put("enctype", "multipart/form-data");
        // Both files come from the paths saved during the per-side uploads; the form sends them as
        // idPhotoFront and idPhotoBack.
        File idPhotoFront = new File(fileName_front);
        File idPhotoBack = new File(fileName_back);
        Pair<String, File> photo1 = new Pair<String, File>("idPhotoFront", idPhotoFront);
        Pair<String, File> photo2 = new Pair<String, File>("idPhotoBack", idPhotoBack);
        HttpUtil.uploadMultipart(ApiUrlBuilder.buildUrl(mContext, url), bundle, headers,
                "multipart/form-data", uploadInfoCallBack, "uploadIdCard", photo1, photo2);
    }

    @Override
    public void OnDatabaseImageCaptured(byte[] bytes, DetectedRect face) {
        // Leaving capture mode first, so a later back key closes the screen instead of removing a
        // fragment.
        mTag = 0;
        topLayoutView.setVisibility(View.VISIBLE);

        //START----- 活体检测----
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        // The same removal as in onBackPressed, committed even if state was already saved.
        transaction.remove(mUserRegistrationCameraFragment);
        transaction.commitAllowingStateLoss();

        findViewById(R.id.ActIdCard_livenessDetectionFragment).setVisibility(View.INVISIBLE);
        findViewById(R.id.ActIdCard_rootLayout).setVisibility(View.VISIBLE);
        //END----- 活体检测----

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // faceTag was set by the shoot action that opened the camera, so it decides which side
        // these bytes belong to.
        if (faceTag == 0) {
            // For a retake, the earlier recognition result is hidden and emptied so stale name and
            // number values are not shown with the new photo.
            if (frontFlag > 0) {
                text01View.setVisibility(View.VISIBLE);
                infoLayoutView.setVisibility(View.GONE);
                nameView.setText("");
                idNumView.setText("");
            }
            // Overwrites any earlier front capture, keeping card_param at no more than two
            // entries.
            card_param.put("photoFront", bytes);
            frontImgView.setVisibility(View.VISIBLE);
            frontImgView.setImageBitmap(bitmap);
            frontIconView.setVisibility(View.GONE);
            //异步上传图片
            uploadIdImage("true", bytes);
        } else if (faceTag == 1) {
            // On a back retake, the issuing authority and validity date are emptied for the same
            // reason as on the front.
            if (backFlag > 0) {
                text02View.setVisibility(View.VISIBLE);
                addressInfoLayout.setVisibility(View.GONE);
                issuedByView.setText("");
                createCardTimeView.setText("");
            }
            // Overwrites any earlier back capture.
            card_param.put("photoBack", bytes);
            oppositeImgView.setVisibility(View.VISIBLE);
            oppositeImgView.setImageBitmap(bitmap);
            oppositeIconView.setVisibility(View.GONE);
            //异步上传图片
            uploadIdImage("false", bytes);
        }
    }


    /**
     * Writes into the app's cache directory under a fixed name per side; a faceTag other than 0 or
     * 1 leaves the name empty.
     */
    private String saveJpegToSdcard(byte[] bytes, int faceTag) throws IOException {
        File dir = getCacheDir();
        String fileName = "";
        if (faceTag == 0) {
            fileName = new File(dir, "PhotoFront.jpg").getPath();  // 正面
        } else if (faceTag == 1) {
            fileName = new File(dir, "PhotoBack.jpg").getPath();
        }
        LogUtils.infoWithTag("info", fileName);
        File file = new File(fileName);
        // Creates the file if needed; FileOutputStream then replaces any older content, so each
        // capture overwrites the previous one for that side.
        if (!file.exists()) {
            file.createNewFile();
        }
        BufferedOutputStream outStream = new BufferedOutputStream(
                new FileOutputStream(file));
        outStream.write(bytes);
        outStream.flush();
        outStream.close();
        // The returned path is what uploadIdImage records in fileName_front or fileName_back.
        return fileName;
    }

    private void attachUserImageRegistractionFragment(int tag) {
        // Hides the whole form while the camera fragment is shown; onBackPressed and
        // OnDatabaseImageCaptured make it visible again.
        mMainLayout.setVisibility(View.GONE);
        FragmentManager fm = this.getFragmentManager();
        // A fragment already registered under the tag is reused and only logged; a new one is
        // created with this activity as context and listener, the access info and the side tag.
        CaptureDatabaseImageFragment mUserRegistrationCameraFragment1 = (CaptureDatabaseImageFragment) fm.findFragmentByTag(CaptureDatabaseImageFragment.TAG);
        if (mUserRegistrationCameraFragment1 == null) {
            mUserRegistrationCameraFragment1 = CaptureDatabaseImageFragment.newInstance(this, mUserInfo.getAccessInfo(), this, tag);
            LogUtils.infoWithTag(TAG, "fragment is not added to activity, create new instance");
            FragmentTransaction transaction = fm.beginTransaction();
            // The container is made visible before the add, so the fragment shows as soon as the
            // commit runs.
            findViewById(R.id.ActIdCard_userImageRegisterFragment).setVisibility(View.VISIBLE);
            transaction.add(R.id.ActIdCard_userImageRegisterFragment, mUserRegistrationCameraFragment1, CaptureDatabaseImageFragment.TAG);
            transaction.commit();
        } else if (mUserRegistrationCameraFragment1.isAdded()) {
            LogUtil.i(TAG, "user image register fragment already attached");
        }
        // Stores whichever fragment was found or created, so the back key and the capture callback
        // remove that same instance.
        mUserRegistrationCameraFragment = mUserRegistrationCameraFragment1;
    }

}
