/*
 * Lets the user photograph the front and back of an identity card, sends each photo for
 * recognition, shows the returned fields for editing, and uploads the final details as JSON.
 * Clicking a shoot area starts SampleImageCaptureActivity with a capture_mode. onActivityResult
 * fetches the image bytes by handle, stores them in photoData, displays them, saves them to a file
 * and posts them Base64-encoded with the front or back callback. Submitting requires both photos,
 * the infoRecognized flag and a non-empty name before uploadIdInfo runs. onCreate, two
 * startActivity calls and the HTTP post are built as join points and passed to AnalyticsManager's
 * around methods through closure objects, and the static helpers at the end take the same argument
 * order as those closures. When the "load_from_server" extra is set, saved details are loaded from
 * the server, and they are loaded again on every AccountChangedEvent.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltefen.cjjanalytics.agent.AnalyticsAgent;
import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.veltefen.util.KeyboardUtil;
import com.veltefen.util.Logger;
import com.veltefen.util.StorageUtil;
import com.cytalin.liveness.sample.register.SampleImageCaptureActivity;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.ParamCacheManager;
import com.beldevel.data.UserSession;
import com.beldevel.data.request.idcard.BackIdCardRequest;
import com.beldevel.data.request.idcard.FrontIdCardRequest;
import com.beldevel.data.request.idcard.IdCardInfoRequest;
import com.beldevel.tracking.EventTracker;
import com.zhy.http.okhttp.request.OkHttpRequest;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ServerConfig;
import cn.solleza.projectfoundation.event.AccountChangedEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

@Secured(enabled = true)
public class IdCardAct extends BaseActivity2 {
    private static final String TAG = IdCardAct.class.getSimpleName();
    /**
     * Sent unchanged as the "address" field by uploadIdInfo; this class never assigns it beyond
     * the empty initial value.
     */
    String address = "";

    ImageView frontImage;
    ImageView backImage;
    ViewGroup infoLayout;
    ViewGroup addressLayout;
    View frontIcon;
    View backIcon;
    TextView retakeFrontText;
    TextView retakeBackText;
    View idSeparator;
    ImageView frontStamp;
    ImageView backStamp;
    EditText nameEdit;

    private Button nextButton;
    private RelativeLayout shootFrontLayout;
    private RelativeLayout shootBackLayout;
    private TextView editNameText;
    private TextView editIssueByText;
    private TextView progressText;

    TextView idNumText;
    EditText issuedByEdit;
    TextView cardValidDateText;
    private TextView adviceText;

    /**
     * Keyed "photoFront" or "photoBack". A retake overwrites the same key, so size() reaches 2
     * only once both sides exist, which is the first submit precondition.
     */
    Map<String, byte[]> photoData = new HashMap<>();
    /**
     * Must be true for validateAndSubmit to upload; this class only reads it.
     */
    boolean infoRecognized = false;
    /**
     * When true, the next button validates and uploads; otherwise it opens BindCreditCardInfoAct.
     * Every click other than the next button resets it to true.
     */
    boolean verifyMode = true;
    /**
     * Read from the "load_from_server" extra in doCreate and onNewIntent; it decides whether an
     * AccountChangedEvent triggers loadIdInfo.
     */
    boolean loadFromServer = false;

    /**
     * Each callback is given this activity so the response handlers can update its fields and
     * views.
     */
    private CjjHttpCallback<String> uploadCallback = new UploadIdInfoCallback(this);

    private CjjHttpCallback<FrontIdCardRequest> frontCallback = new FrontIdCardCallback(this);

    private CjjHttpCallback<BackIdCardRequest> backCallback = new BackIdCardCallback(this);

    @Override
    public void onBackPressed() {
        AnalyticsAgent.onEvent(this, "身份证验证_返回");
        // Opens the app shell with FLAG_ACTIVITY_CLEAR_TOP before the default back handling
        // finishes this screen.
        Navigator.getInstance().open(this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.onBackPressed();
    }

    /**
     * Every successful savePhoto appends here, and a retake appends the same file name again, so
     * duplicates are possible; deletePhotos copes because it checks existence first.
     */
    List<String> photoPaths = new ArrayList<>();

    /**
     * Type 0 writes PhotoFront.jpg and type 1 PhotoBack.jpg; any other type leaves the name empty.
     * The name is appended straight to the storage directory with no separator, and when storage
     * is not mounted it is only a bare relative name. FileOutputStream truncates, so a retake
     * replaces the earlier photo.
     */
    private String savePhoto(byte[] photoBytes, int type) throws IOException {
        String file = "";
        if (StorageUtil.isMounted()) {
            file = StorageUtil.getDirectory();
        }
        String fileName = "";
        if (type == 0) {
            fileName = file + "PhotoFront.jpg";
        } else if (type == 1) {
            fileName = file + "PhotoBack.jpg";
        }
        Logger.log("info", fileName);
        File targetFile = new File(fileName);
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
        bos.write(photoBytes);
        bos.flush();
        bos.close();
        photoPaths.add(fileName);
        return fileName;
    }

    // Entry points for the callback classes to the private helpers below.
    static void showRetryDialogFor(IdCardAct act, String askStr, boolean needFinish) {
        act.showRetryDialog(askStr, needFinish);
    }

    static void deletePhotosFor(IdCardAct act, List list) {
        act.deletePhotos(list);
    }

    /**
     * Cancel and retry both receive the dialog so they can dismiss it; needFinish is passed only
     * to the retry listener.
     */
    private void showRetryDialog(String askStr, boolean needFinish) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(askStr);
        dialog.setNegativeButton(R.string.txt_cancel, new RetryCancelListener(this, dialog));
        dialog.setPositiveButton("重试", new RetryClickListener(this, needFinish, dialog));
        dialog.show();
    }

    /**
     * The side is passed as the string "true" or "false", and the request is built with that same
     * string; any other value sends nothing and shows no progress indicator.
     */
    private void recognizeIdCard(String isFront, byte[] idBytes) {
        try {
            // The photo is saved before the progress indicator and the request, so an IOException
            // from savePhoto skips both and only shows the toast. NO_WRAP gives one Base64 line
            // with no line breaks.
            if (StringUtils.equals(isFront, "false")) {
                savePhoto(idBytes, 1);
                ProgressHelper.show(this);
                new BackIdCardRequest().buildParams(isFront, Base64.encodeToString(idBytes, Base64.NO_WRAP))
                        .requestResource(context, backCallback);
            } else if (StringUtils.equals(isFront, "true")) {
                savePhoto(idBytes, 0);
                ProgressHelper.show(this);
                new FrontIdCardRequest().buildParams(isFront, Base64.encodeToString(idBytes, Base64.NO_WRAP))
                        .requestResource(context, frontCallback);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(context, "照片保存失败，请重新拍照", 1);
        }
    }

    /**
     * Only files that still exist are deleted. The log line follows the delete call whatever that
     * call returns.
     */
    private void deletePhotos(List<String> photoPaths) {
        for (String filePath : photoPaths) {
            File photoFile = new File(filePath);
            if (photoFile.exists()) {
                photoFile.delete();
                Logger.log("deletePhotos", "删除成功");
            }
        }
    }

    final void onStepChanged(int step) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both capture launches use request code 10001, so the side is told apart only by the
        // returned "capture_mode"; a missing extra gives -1 and falls to default.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            int captureMode = data.getIntExtra("capture_mode", -1);
            int idContentHandler = data.getIntExtra("image_content", -1);
            if (idContentHandler >= 0) {
                // The image is not carried in the result Intent; an integer handle is used to look
                // the bytes up in ParamCacheManager.
                byte[] idPhoto = (byte[]) ParamCacheManager.getInstance().get(idContentHandler);
                Bitmap idBitmap = BitmapFactory.decodeByteArray(idPhoto, 0, idPhoto.length);
                // capture mode 0 is the front side, 1 the back side
                switch (captureMode) {
                    case 0:
                        // Name and ID number are cleared first, so the values from an earlier
                        // front photo are not left showing while the new recognition is pending.
                        nameEdit.setText("");
                        idNumText.setText("");
                        photoData.put("photoFront", idPhoto);
                        frontImage.setImageBitmap(idBitmap);
                        frontStamp.setVisibility(View.VISIBLE);
                        frontIcon.setVisibility(View.GONE);
                        // 展示正反面身份证信息
                        infoLayout.setVisibility(View.VISIBLE);
                        retakeFrontText.setVisibility(View.VISIBLE);
                        recognizeIdCard("true", idPhoto);
                        break;
                    case 1:
                        // Unlike the front case, no fields are cleared here before recognition.
                        photoData.put("photoBack", idPhoto);
                        backImage.setImageBitmap(idBitmap);
                        backStamp.setVisibility(View.VISIBLE);
                        backIcon.setVisibility(View.GONE);
                        //展示地址信息
                        addressLayout.setVisibility(View.VISIBLE);
                        retakeBackText.setVisibility(View.VISIBLE);
                        recognizeIdCard("false", idPhoto);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Must run after setContentLayout, because every lookup reads the act_idcard layout. Six views
     * use this activity as their click listener, so all their taps go to onClick.
     */
    private void initViews() {
        nextButton = (Button) findViewById(R.id.ActIdCard_nextWayBt);
        shootFrontLayout = (RelativeLayout) findViewById(R.id.ActIdCard_shootFront);
        shootBackLayout = (RelativeLayout) findViewById(R.id.ActIdCard_shootOpposite);
        nameEdit = (EditText) findViewById(R.id.ActIdCard_name);
        editNameText = (TextView) findViewById(R.id.ActIdCard_edit_name);
        progressText = (TextView) findViewById(R.id.info_step_progress_text);
        idNumText = (TextView) findViewById(R.id.ActIdCard_idNum);
        issuedByEdit = (EditText) findViewById(R.id.ActIdCard_issuedBy);
        editIssueByText = (TextView) findViewById(R.id.ActIdCard_edit_issueby);
        cardValidDateText = (TextView) findViewById(R.id.ActIdCard_createCardTime);
        adviceText = (TextView) findViewById(R.id.ActIdCard_adviceTxt);

        frontImage = (ImageView) findViewById(R.id.ActIdCard_imgFront);
        backImage = (ImageView) findViewById(R.id.ActIdCard_imgOpposite);
        frontStamp = (ImageView) findViewById(R.id.ActIdCard_imgFront_stamp);
        backStamp = (ImageView) findViewById(R.id.ActIdCard_imgOpposite_stamp);
        infoLayout = (ViewGroup) findViewById(R.id.ActIdCard_infoLayout);
        addressLayout = (ViewGroup) findViewById(R.id.ActIdCard_addressInfo);
        frontIcon = findViewById(R.id.ActIdCard_iconFront);
        backIcon = findViewById(R.id.ActIdCard_iconOpposite);
        retakeFrontText = (TextView) findViewById(R.id.retake_front);
        retakeBackText = (TextView) findViewById(R.id.retake_back);
        idSeparator = findViewById(R.id.id_card_separator);
        setStepProgress(25);
        // The string resource is filled with 25 and parsed as HTML, matching the value passed to
        // setStepProgress.
        progressText.setText(Html.fromHtml(getString(R.string.info_step_progress, 25)));
        nextButton.setOnClickListener(this);
        shootFrontLayout.setOnClickListener(this);
        shootBackLayout.setOnClickListener(this);
        editNameText.setOnClickListener(this);
        adviceText.setOnClickListener(this);
        editIssueByText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of doCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called through EventBus by its onEvent method name. Server data is reloaded only when the
     * screen was opened to load from the server.
     */
    public void onEvent(AccountChangedEvent event) {
        if (loadFromServer) {
            loadIdInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent replaces the flag, so a later intent without the extra turns reloading
        // off.
        loadFromServer = intent.getBooleanExtra("load_from_server", false);
        if (loadFromServer) {
            loadIdInfo();
        }
    }

    public void loadIdInfo() {
        ProgressHelper.show(this);
        // Shows the progress indicator before the request; the response goes to
        // IdInfoLoadCallback.
        new IdCardInfoRequest().buildParams().requestResource(this, new IdInfoLoadCallback(this));
    }

    final void openFrontCapture() {
        // The two capture launches differ only in capture_mode, which the capture screen sends
        // back for onActivityResult to pick the side.
        Intent intent = new Intent(this, SampleImageCaptureActivity.class);
        String username = "TestUserName";
        intent.putExtra("username", username);
        intent.putExtra("capture_mode", 0);
        startActivityForResult(intent, 10001);
    }

    final void openBackCapture() {
        Intent intent = new Intent(this, SampleImageCaptureActivity.class);
        String username = "TestUserName";
        intent.putExtra("username", username);
        intent.putExtra("capture_mode", 1);
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for both editable fields so it does not stay open over the next
        // screen.
        KeyboardUtil.hide(nameEdit, context);
        KeyboardUtil.hide(issuedByEdit, context);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Clearing focus on both fields first ends any edit in progress before a capture, submit
        // or refocus runs.
        nameEdit.clearFocus();
        issuedByEdit.clearFocus();

        int id = view.getId();
        if (id == R.id.ActIdCard_nextWayBt) {
            AnalyticsAgent.onEvent(this, "身份证验证_认证提交");
            EventTracker.getInstance().onSubmitClick(context);
            if (verifyMode) {
                validateAndSubmit();
            } else {
                Intent intent = new Intent(context, BindCreditCardInfoAct.class);
                // The start is built as a join point and handed to
                // AnalyticsManager.aroundStartActivity instead of calling startActivity directly.
                // finish() then drops this screen from the back stack.
                JoinPoint joinPoint = Factory.makeJP(bindCardJoinPoint, this, this, intent);
                AnalyticsManager aspect = AnalyticsManager.aspectOf();
                Object[] args = {this, this, intent, joinPoint};
                aspect.aroundStartActivity(new StartBindCardClosure(args).linkClosureAndJoinPoint(4112));
                finish();
            }
        } else {
            verifyMode = true;
            if (id == R.id.ActIdCard_shootFront) {
                EventTracker.getInstance().onShootFrontClick(context);
                AnalyticsAgent.onEvent(this, "身份证验证_正面拍照");
                openFrontCapture();
            } else if (id == R.id.ActIdCard_shootOpposite) {
                EventTracker.getInstance().onShootBackClick(context);
                AnalyticsAgent.onEvent(this, "身份证验证_反面拍照");
                openBackCapture();
            } else if (id == R.id.ActIdCard_edit_name) {
                EventTracker.getInstance().onEditNameClick(context);
                focusNameEdit();
            } else if (id == R.id.ActIdCard_adviceTxt) {
                EventTracker.getInstance().onAdviceClick(context);
                openFeedback();
            } else if (id == R.id.ActIdCard_edit_issueby) {
                focusIssuedByEdit();
            }
        }
    }

    private void openFeedback() {
        Intent feedbackIntent = new Intent();
        // The page title set in doCreate is wrapped in hash marks, so "身份证信息" gives the hint
        // "#身份证信息#".
        feedbackIntent.putExtra("hintText", "#" + getPageTitle() + "#");
        feedbackIntent.setClass(context, FeedBackAct.class);
        JoinPoint joinPoint = Factory.makeJP(feedbackJoinPoint, this, this, feedbackIntent);
        AnalyticsManager aspect = AnalyticsManager.aspectOf();
        Object[] args = {this, this, feedbackIntent, joinPoint};
        aspect.aroundStartActivity(new StartFeedbackClosure(args).linkClosureAndJoinPoint(4112));
    }

    private void focusNameEdit() {
        AnalyticsAgent.onEvent(this, "身份证验证_修改身份证姓名");
        // The field is made focusable, then cleared and refocused, with the cursor moved to the
        // end of its text before the keyboard opens.
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.clearFocus();
        nameEdit.requestFocus();
        nameEdit.setSelection(nameEdit.getEditableText().length());
        KeyboardUtil.show(nameEdit, context);
    }

    private void focusIssuedByEdit() {
        AnalyticsAgent.onEvent(this, "身份证验证_修改发证机关");
        issuedByEdit.setFocusable(true);
        issuedByEdit.setFocusableInTouchMode(true);
        issuedByEdit.clearFocus();
        issuedByEdit.requestFocus();
        issuedByEdit.setSelection(issuedByEdit.getEditableText().length());
        KeyboardUtil.show(issuedByEdit, context);
    }

    private void validateAndSubmit() {
        // Checks run in order: both photos, then recognition, then a non-empty name. Only the
        // first failure is shown and logged, and each failure sends the submit event with a
        // "checkError" entry.
        String name = nameEdit.getText().toString();
        Map<String, String> errorInfoMap = new HashMap<>();
        if (photoData.size() < 2) {
            ToastUtil.show(context, "请先识别身份证正反面信息", 1);
            errorInfoMap.put("checkError", "请先识别身份证正反面信息");
            AnalyticsAgent.onEvent(this, "身份证验证_认证提交", errorInfoMap);
        } else if (!infoRecognized) {
            ToastUtil.show(context, "未识别出身份信息，请重新拍照", 1);
            errorInfoMap.put("checkError", "未识别出身份信息，请重新拍照");
            AnalyticsAgent.onEvent(IdCardAct.this, "身份证验证_认证提交", errorInfoMap);
        } else if (StringUtils.isEmpty(name)) {
            ToastUtil.show(context, "姓名为空，请重新拍照", 1);
            errorInfoMap.put("checkError", "姓名为空，请重新拍照");
            AnalyticsAgent.onEvent(IdCardAct.this, "身份证验证_认证提交", errorInfoMap);
        } else {
            AnalyticsAgent.onEvent(this, "身份证验证_认证提交");
            uploadIdInfo();
        }
    }

    /**
     * Builds the static join point parts that every Factory.makeJP call in this class needs.
     * Calling it from the static initializer fills them before any instance exists.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("IdCardAct.java", IdCardAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.IdCardAct", "android.os.Bundle", "savedInstanceState", "", "void"), 113);
        bindCardJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.IdCardAct", "android.content.Intent", "intent", "", "void"), 256);
        feedbackJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.IdCardAct", "android.content.Intent", "intent", "", "void"), 291);
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.lang.String:cn.solleza.foundation.network.CjjHttpCallback", "url:content:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 380);
    }

    private void uploadIdInfo() {
        // For a user ID of 42 the path is "/clientfaceloan/f/userloan/users/42/uploadIdInfo".
        // ServerConfig and then ApiUrlBuilder turn it into the final URL.
        String url = "/clientfaceloan/f/userloan/users/" + UserSession.getInstance().getUserId()
                + "/uploadIdInfo";
        url = ServerConfig.getInstance().buildUrl(url);
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", UserSession.getInstance().getSessionId());
        // Values are taken from the views as displayed, so any user edits to name or issuing
        // authority are what get uploaded.
        map.put("issueGroup", issuedByEdit.getText().toString());
        map.put("identificationNo", idNumText.getText().toString());
        map.put("name", nameEdit.getText().toString());
        map.put("cardValidDate", cardValidDateText.getText().toString());
        map.put("address", address);
        ProgressHelper.show(this);
        url = ApiUrlBuilder.build(context, url);
        // The six map entries become one flat JSON object that is posted as the request body.
        String content = new JSONObject(map).toString();
        CjjHttpCallback<String> callback = uploadCallback;
        // The target is null because HttpUtil.httpPost is static. The three arguments are recorded
        // in call order.
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{url, content, callback});
        AnalyticsManager aspect = AnalyticsManager.aspectOf();
        Object[] args = {this, url, content, callback, joinPoint};
        aspect.aroundHttpPost(new HttpPostClosure(args).linkClosureAndJoinPoint(4096));
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart bindCardJoinPoint;
    private static JoinPoint.StaticPart feedbackJoinPoint;
    private static JoinPoint.StaticPart httpPostJoinPoint;

    static {
        initJoinPoints();
        eventTracker = EventTracker.getInstance();
    }

    // The actual creation work runs in doCreate, wrapped by the analytics aspect.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The work is passed to AnalyticsManager.aroundOnCreate as a closure with its join point.
        // The args array matches doCreate's parameter order.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        AnalyticsManager aspect = AnalyticsManager.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        aspect.aroundOnCreate(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * superOnCreate runs first because Android requires super.onCreate before other setup. The
     * load flag is read after initViews, so loadIdInfo's callback finds the views already bound,
     * and EventBus registration comes last.
     */
    static final void doCreate(IdCardAct target, Bundle savedInstanceState, JoinPoint joinPoint) {
        target.superOnCreate(savedInstanceState);
        target.pageId = target.getString(R.string.page_id_hbScaneID);
        target.pageName = target.getString(R.string.page_name_hbScaneID);
        target.setPageTitle("身份证信息");
        target.setContentLayout(R.layout.act_idcard);
        target.setBackEnabled(true);
        target.initViews();
        target.loadFromServer = target.getIntent().getBooleanExtra("load_from_server", false);
        if (target.loadFromServer) {
            target.loadIdInfo();
        }
        EventBus.getDefault().register(target);
    }

    /**
     * Same body as startNextActivity: it starts the given intent from targetContext, and the other
     * arguments are unused.
     */
    static final void launchActivity(IdCardAct sourceContext, IdCardAct targetContext, Intent intent, JoinPoint joinPoint) {
        targetContext.startActivity(intent);
    }

    static final void startNextActivity(IdCardAct sourceContext, IdCardAct targetContext, Intent intent, JoinPoint joinPoint) {
        targetContext.startActivity(intent);
    }

    /**
     * Performs the actual POST and returns the request object from HttpUtil.httpPost.
     */
    static final OkHttpRequest postHttp(IdCardAct sourceContext, String url, String content, CjjHttpCallback callback, JoinPoint joinPoint) {
        return HttpUtil.httpPost(url, content, callback);
    }

    /**
     * The static doCreate cannot call super.onCreate on another instance, so this instance method
     * gives it access to the superclass onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
