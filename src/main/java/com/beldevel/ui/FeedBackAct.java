/*
 * Runs a feedback screen that collects advice text, an optional phone number and selected images,
 * then sends them in one request. Each picked image is decoded at half resolution and saved as a
 * JPEG copy. The copy is tracked in photoFiles by its saved path and shown as a removable preview.
 * On submit, the phone is validated when its field is shown, the copies are read back and
 * Base64-encoded, and a FeedbackRequest is sent. onCreate hands its setup to AnalyticsManager
 * through a closure that runs onCreateImpl, and onDestroy deletes every saved copy.
 */
package com.beldevel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.util.ToastUtil;

import com.veltefen.cjjanalytics.core.AnalyticsManager;
import com.veltefen.util.DensityUtil;
import com.veltefen.util.Logger;
import com.veltefen.util.StorageUtil;
import com.veltefen.util.UriUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.data.net.request.FeedbackRequest;
import com.beldevel.text.PhoneFormatWatcher;
import com.beldevel.ui.views.ImagePreviewView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 意见反馈
 *
 */
public class FeedBackAct extends BaseActivity2 {

    Button sendButton;
    EditText adviceText;
    TextView leftCountText;
    /**
     * Prefilled advice text from the "hintText" extra; it may be null when the extra is absent.
     * submitFeedback treats text still equal to it as no input.
     */
    public String hintText = "";
    /**
     * Keyed by saved JPEG path; the insertion order of LinkedHashMap makes the uploaded images
     * array follow selection order.
     */
    Map<String, File> photoFiles = new LinkedHashMap<>();
    LinearLayout imagePreviewLayout;
    Button selectImageButton;
    TextView phoneNumberTip;
    EditText phoneNumberInput;

    /**
     * Writes the bitmap as JPEG at quality 85 and returns the target file name even when writing
     * threw, so the caller always gets a name.
     */
    private String savePhoto(String path, Bitmap bitmap) {
        // The folder name is appended straight onto the external storage path, or onto the cache
        // dir when external storage is unavailable.
        String mPlainPicDir = (StorageUtil.isExternalStorageAvailable() ? StorageUtil.getExternalStoragePath() : context.getCacheDir().getAbsolutePath()) + "huanbeiPhoto";
        File dirHuanBeiPhoto = new File(mPlainPicDir);
        if (!dirHuanBeiPhoto.exists()) {
            dirHuanBeiPhoto.mkdirs();
        }
        // Naming by the source path's hashCode maps the same source to the same file;
        // handleImageResult relies on this to detect duplicates.
        String fileName = mPlainPicDir + "/photo_selected_" + path.hashCode() + ".jpg";
        Logger.log("info", fileName);
        File dfile = new File(fileName);
        try {
            if (!dfile.exists()) {
                dfile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(dfile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(null, "Save file error!");
        }

        return fileName;
    }

    /**
     * Must run after setContentLayout, since every findViewById here needs the inflated layout.
     */
    private void initViews() {

        sendButton = (Button) findViewById(R.id.my_advice_send);
        sendButton.setOnClickListener(new SendClickListener(this));

        adviceText = (EditText) findViewById(R.id.my_advice_txt);
        imagePreviewLayout = (LinearLayout) findViewById(R.id.image_preview_layout);

        phoneNumberTip = (TextView) findViewById(R.id.phone_number_tip);
        phoneNumberInput = (EditText) findViewById(R.id.phone_number_input);
        phoneNumberInput.addTextChangedListener(new PhoneFormatWatcher(phoneNumberInput, null));
        // The phone number is only asked for when the session has none
        if (TextUtils.isEmpty(UserSession.getInstance().getMobile())) {
            phoneNumberTip.setVisibility(View.VISIBLE);
            phoneNumberInput.setVisibility(View.VISIBLE);
        } else {
            phoneNumberTip.setVisibility(View.GONE);
            phoneNumberInput.setVisibility(View.GONE);
        }

        selectImageButton = (Button) findViewById(R.id.select_image_button);
        selectImageButton.setOnClickListener(new SelectImageClickListener(this));

        adviceText.setSingleLine(false);
        adviceText.setHorizontallyScrolling(false);
        // Places the cursor after the prefilled text; the isEmpty guard also covers a null
        // hintText.
        adviceText.setText(hintText);
        if (!StringUtils.isEmpty(hintText)) {
            adviceText.setSelection(hintText.length());
        }
        leftCountText = (TextView) findViewById(R.id.my_advice_left_cont);
        // leftCountText is assigned just above, so it is already set when this watcher is
        // attached.
        adviceText.addTextChangedListener(new AdviceTextWatcher(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any request returning OK with data is treated as an
        // image pick.
        if (resultCode == Activity.RESULT_OK) {
            handleImageResult(data.getData());
        }
    }

    private void handleImageResult(Uri uri) {
        // A URI that resolves to no file path is ignored silently.
        String path = UriUtil.getPath(context, uri);
        if (path != null) {
            File sourceFile = new File(path);
            long length = sourceFile.length();
            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes of the source file, checked before
            // any decoding.
            if (length > 5 * 1024 * 1024) {
                ToastUtil.show(context, R.string.image_size_limit_tip, Toast.LENGTH_SHORT);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each side: a 4000x3000 photo decodes to 2000x1500, a
                // quarter of the pixels.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // The copy is written before the duplicate check, so picking the same image again
                // rewrites the same file and then hits the duplicate branch.
                String fileName = savePhoto(path, bitmap);
                if (photoFiles.containsKey(fileName)) {
                    ToastUtil.show(context, R.string.duplicated_image, Toast.LENGTH_SHORT);
                } else {
                    File file = new File(fileName);
                    photoFiles.put(fileName, file);
                    ImagePreviewView view = new ImagePreviewView(context);
                    // The saved path is the preview's tag, the same key used in photoFiles.
                    view.setTag(fileName);
                    view.getImageView().setImageBitmap(bitmap);
                    view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 64.0F),
                            DensityUtil.dip2px(context, 64.0F)));
                    imagePreviewLayout.addView(view);
                    view.setDeleteListener(new PhotoDeleteListener(this, view));
                    // The pick button is hidden once the map holds five photos.
                    if (photoFiles.size() >= 5) {
                        selectImageButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Built once in the static initializer and reused by every onCreate call.
     */
    private static JoinPoint.StaticPart executionJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FeedBackAct.java", FeedBackAct.class);
        executionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4",
                "onCreate", "com.beldevel.ui.FeedBackAct", "android.os.Bundle", "savedInstanceState",
                "", "void"), 69);
    }

    // Body of onCreate, run by the analytics advice through FeedBackActClosure
    static final void onCreateImpl(final FeedBackAct act, final Bundle savedInstanceState, final JoinPoint _join_point_) {
        // A static method cannot call super, so superOnCreate exposes it. hintText is read before
        // initViews because initViews copies it into the editor.
        act.superOnCreate(savedInstanceState);
        act.setTitleText(R.string.feedback);
        act.setContentLayout(R.layout.act_my_adviceedit);
        act.hintText = act.getIntent().getStringExtra("hintText");
        act.initViews();
        act.pageId = act.getString(R.string.page_id_feedback2);
        act.pageName = act.getString(R.string.page_name_feedback2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate does no setup itself. It passes this, the bundle and the join point to the
        // closure, in that order, and hands the result to AnalyticsManager.
        JoinPoint _join_point_ = Factory.makeJP(executionJoinPoint,
                this, this, savedInstanceState);
        AnalyticsManager.getInstance().onActivityCreate(new FeedBackActClosure(new Object[]{this,
                savedInstanceState, _join_point_}).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onDestroy() {
        // Removes every saved copy when the screen closes; the map itself is not cleared.
        final Set<String> keySet = photoFiles.keySet();
        for (final String photoPath : keySet) {
            deletePhoto(photoPath);
        }
        super.onDestroy();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Lets the delete listener remove a saved photo file
    static void deletePhotoFile(FeedBackAct act, String photoPath) {
        act.deletePhoto(photoPath);
    }

    /**
     * Deletes only the file and leaves photoFiles untouched; a missing file is skipped without
     * logging.
     */
    private void deletePhoto(final String photoPath) {
        File file = new File(photoPath);
        if (file.exists()) {
            file.delete();
            Logger.log("deletePhoto", "删除成功");
        }
    }

    /**
     * Validates the phone field, then requires real input before encoding the photos and sending.
     */
    final void submitFeedback() {
        if (phoneNumberInput.getVisibility() == View.VISIBLE) {
            try {
                // Spaces are removed before parsing, and "CN" is the default region for numbers
                // typed without a country code.
                Phonenumber.PhoneNumber phone = PhoneNumberUtil.getInstance().parse(phoneNumberInput.getText().toString().replace(" ", ""), "CN");
                // A number that parses but is not valid is rethrown as NumberParseException, so
                // one catch shows the error toast and stops submission.
                if (!PhoneNumberUtil.getInstance().isValidNumber(phone)) {
                    throw new NumberParseException(NumberParseException.ErrorType.INVALID_COUNTRY_CODE, "Invalid phonenumber");
                }
            } catch (NumberParseException e) {
                Log.e(RegisterAct.class.getSimpleName(), e.getMessage());
                ToastUtil.show(context, R.string.phonenumber_input_error, Toast.LENGTH_LONG);
                return;
            }
        }
        // Sends when the text is non-empty and differs from the prefilled hint, or when at least
        // one photo is attached, so photos alone are enough.
        if ((!StringUtils.isEmpty(adviceText.getText()) && !adviceText.getText().toString().equals(hintText)) || !photoFiles.isEmpty()) {
            ProgressHelper.showLoading(this);
            int i = 0;
            // Sized to the photo count, and i fills it in map iteration order.
            String[] images = new String[photoFiles.size()];
            try {
                Collection<File> fileCollection = photoFiles.values();
                Iterator<File> iterator = fileCollection.iterator();
                while (iterator.hasNext()) {
                    File fil = iterator.next();
                    String imagesPath = fil.getAbsolutePath();
                    InputStream stream = new FileInputStream(imagesPath);
                    byte[] buffer = new byte[8192];
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int len;
                    try {
                        while ((len = stream.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    byte[] data = baos.toByteArray();
                    // NO_WRAP gives each image as a single line of Base64 without line breaks.
                    images[i++] = Base64.encodeToString(data, Base64.NO_WRAP);
                }
            } catch (Exception e) {
            }
            // The phone text is sent as typed, spaces included, even when the field is hidden.
            new FeedbackRequest().buildParams(context, adviceText.getText().toString(),
                    phoneNumberInput.getText().toString(),
                    images).requestResource(context, new FeedbackCallback(this));
        } else {
            ToastUtil.show(context, R.string.feedback_input_tip, Toast.LENGTH_LONG);
        }
    }

}
