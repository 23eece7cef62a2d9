/*
 * Collects a feedback submission: an optional choice among server-provided options, free text with
 * a counter of characters left out of 1000, and up to five gallery images, then posts them as
 * JSON. onCreate reads the launch intent (a FeedbackItem extra, or a data URI carrying
 * hbFeedBackTip or type) before initViews and initInputs run, because both branch on queryTip and
 * feedbackItem. Picked images go from onActivityResult into addSelectedImage, which compresses
 * each one into a copy, records it in selectedImages and shows a removable preview. The submit
 * listener checks the chosen option and the image count, and submitFeedback Base64-encodes the
 * stored copies into a DeviceInfo sent as additionalInfo.
 */
package cn.solleza.dmprofile.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import cn.solleza.foundation.network.error.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import commutils.ToastUtils;
import cn.solleza.foundation.customview.FeedbackPreviewView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.foundation.util.ImageUtils;
import cn.solleza.foundation.util.StorageUtils;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.AccountManager;
import cn.solleza.projectfoundation.model.data.DeviceInfo;
import cn.solleza.projectfoundation.model.feedback.FeedbackItem;
import cn.solleza.projectfoundation.model.feedback.FeedbackOption;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;

/**
 * 意见反馈
 */
public class FeedbackDetailActivity extends BaseActivity {

    private TextView feedbackTipText;
    RadioGroup feedbackRadioGroup;
    FeedbackItem feedbackItem;

    LoadingDialog loadingDialog;
    EditText adviceEdit;
    TextView adviceLeftCount;
    Button selectImageButton;
    View loadingView;
    String queryTip;
    LinearLayout imagePreviewLayout;

    /**
     * Keyed by the path of the compressed copy, which is also each preview's tag. Insertion order
     * is kept, so the images are encoded and numbered image1 to image5 in the order they were
     * picked.
     */
    Map<String, File> selectedImages = new LinkedHashMap<>();
    FrameLayout titleFrame;
    private TextView editTitle;
    private TextView uploadImageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app theme has no window title, so the title layout goes above the content.
        setContentViewWithTitle(R.layout.activity_feedback_detail, R.layout.title_common, R.string.profile_feedback);

        // Must run before initViews and initInputs, since both read queryTip. Without a data URI,
        // queryTip stays null and every queryTip branch is skipped.
        if (getIntent().getData() != null) {
            queryTip = getIntent().getData().getQueryParameter("hbFeedBackTip");
        }

        initViews();
        initInputs();

        ActivityTracker.addActivity(this);
        pageId = getString(R.string.page_id_feedback2);
        pageName = getString(R.string.page_name_feedback2);
    }

    private void initViews() {
        titleFrame = (FrameLayout) findViewById(R.id.title_frameLayout);
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(R.string.profile_feedback);

        loadingView = findViewById(R.id.feedback_loading_relative);
        findViewById(R.id.title_back).setOnClickListener(this);
        imagePreviewLayout = (LinearLayout)findViewById(R.id.image_preview_layout);
        feedbackRadioGroup = (RadioGroup) findViewById(R.id.feedback_radiogroup);

        findViewById(R.id.feedback_submit).setOnClickListener(submitClickListener);

        // The branches are checked in order: an extras bundle, then a tip in the URI, then a type
        // query parameter, then a HUANBEI account. Only the first match runs, so a launch with
        // both extras and a tip never hides the title frame.
        if (getIntent().getExtras() != null) {
            feedbackItem = (FeedbackItem) getIntent().getExtras().get("feedbackItem");
            fillFeedbackOptions();

        } else if (StringUtils.isNotEmpty(queryTip)) {
            titleFrame.setVisibility(View.GONE);
        }else if (getIntent().getData() != null && StringUtils.isNotEmpty(getIntent().getData().getQueryParameter("type"))) {

            String type = getIntent().getData().getQueryParameter("type");
            findViewById(R.id.feedback_loading_relative).setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("type", type);
            ApiUrlBuilder.addCommonParams(FeedbackDetailActivity.this, params);
            // The response body is never read. Both callbacks only hide the loading view that was
            // shown just before the request.
            HttpUtil.httpGet(ApiUrls.debitProcessTip, params, new CjjHttpCallback<JSONObject>() {
                @Override
                public void onError(Request call, Exception e, ErrorResponse error) {
                    findViewById(R.id.feedback_loading_relative).setVisibility(View.GONE);
                }

                @Override
                public void onResponse(JSONObject response) {
                    findViewById(R.id.feedback_loading_relative).setVisibility(View.GONE);
                }
            });

        }else
         if (AccountManager.getInstance().getAccountType(this) == AccountManager.AccountType.HUANBEI)
        {
            // Same request as the type branch, but with the type fixed to hb for HUANBEI accounts
            // that were launched without extras, a tip or a type.
            findViewById(R.id.feedback_loading_relative).setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("type", "hb");
            ApiUrlBuilder.addCommonParams(FeedbackDetailActivity.this, params);
            HttpUtil.httpGet(ApiUrls.debitProcessTip, params, new CjjHttpCallback<JSONObject>() {
                @Override
                public void onError(Request call, Exception e, ErrorResponse error) {
                    findViewById(R.id.feedback_loading_relative).setVisibility(View.GONE);
                }

                @Override
                public void onResponse(JSONObject response) {
                    findViewById(R.id.feedback_loading_relative).setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Each RadioButton's id is its option index, so getCheckedRadioButtonId later doubles as an
     * index into feedbackItem.getOptions(). A 1dp separator image with 20dp side padding follows
     * every button except the last. For example, three options give ids 0, 1 and 2 plus two
     * separators.
     */
    final void fillFeedbackOptions() {
        titleFrame.setVisibility(View.VISIBLE);
        feedbackTipText = (TextView) findViewById(R.id.feedback_tip);
        feedbackTipText.setText(feedbackItem.getTip());
        feedbackRadioGroup = (RadioGroup) findViewById(R.id.feedback_radiogroup);
        int index = 0;
        for (FeedbackOption option : feedbackItem.getOptions()) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radio_button_feedback, feedbackRadioGroup, false);
            radioButton.setId(index);
            radioButton.setText(option.getName());
            feedbackRadioGroup.addView(radioButton);
            ImageView imageView = new ImageView(this);
            if (index != feedbackItem.getOptions().size() - 1) {
                imageView.setImageResource(R.color.bg_navigation);
                imageView.setPadding(DensityUtils.dip2px(this, 20), 0, DensityUtils.dip2px(this, 20), 0);
                imageView.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 1)));
                feedbackRadioGroup.addView(imageView);
            }
            index++;
        }
    }

    private void initInputs() {
        editTitle = (TextView)findViewById(R.id.edit_title);
        uploadImageTitle = (TextView)findViewById(R.id.upload_image_title);
        adviceEdit = (EditText) findViewById(R.id.my_advice_txt);
        adviceLeftCount = (TextView) findViewById(R.id.my_advice_left_cont);
        selectImageButton = (Button) findViewById(R.id.select_image_button);

        // A tip from the URI turns both headings into their required wording and pre-fills the
        // advice box with the tip text.
        if (StringUtils.isNotEmpty(queryTip)){
            editTitle.setText(getString(R.string.supplement_required));
            uploadImageTitle.setText(getString(R.string.upload_images_required));
            adviceEdit.setText(queryTip);
        }

        // HUANBEI accounts with no options to choose from get the same required headings as the
        // tip case.
        if (AccountManager.getInstance().getAccountType(this) == AccountManager.AccountType.HUANBEI &&
                (feedbackItem == null || feedbackItem.getOptions() == null || feedbackItem.getOptions().isEmpty())){
            editTitle.setText(getString(R.string.supplement_required));
            uploadImageTitle.setText(getString(R.string.upload_images_required));
        }

        adviceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 995 characters gives 5 left, which is below 10, so the count turns
                // red. At 991 characters, 9 are left and it is also red; at 990, 10 are left and
                // it stays black.
                int left = 1000 - s.length();
                adviceLeftCount.setText(left + "");
                if (left < 10) {
                    adviceLeftCount.setTextColor(Color.RED);
                } else {
                    adviceLeftCount.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        selectImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
                // Opens the system gallery picker. The result comes back through onActivityResult
                // with request code 1000.
                startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Uses external storage when it is available and the app cache directory otherwise. The folder
     * name is appended to that root as it stands.
     */
    private String getPhotoDirectory() {
        String rootDir = StorageUtils.isExternalStorageAvailable() ? StorageUtils.getExternalStoragePath() : this.getCacheDir().getAbsolutePath();
        return rootDir + "feedBackPhoto";
    }

    /**
     * 添加已经压缩过的照片
     */
    private void addSelectedImage(Uri selectedImage) {
        // Files over 5 * 1024 * 1024 = 5,242,880 bytes are rejected with a toast before any
        // decoding. If the picked URI resolves to no path, nothing happens.
        String filePath = ImageUtils.getPath(this, selectedImage);
        if (null != filePath) {
            File file = new File(filePath);
            if (file.length() > (5 * 1024 * 1024)) {
                ToastUtils.showShort(FeedbackDetailActivity.this, FeedbackDetailActivity.this.getString(R.string.image_size_limit_tip));
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes at half the width and half the height, so about a quarter
            // of the pixels. The same bitmap is both compressed to disk and shown in the preview.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            String dest = ImageUtils.compressAndSave(filePath, bitmap, getPhotoDirectory());
            // A pick counts as a duplicate only when compressAndSave returns a path that is
            // already a key.
            if (selectedImages.containsKey(dest)) {
                ToastUtils.showShort(FeedbackDetailActivity.this, FeedbackDetailActivity.this.getString(R.string.duplicated_image));
                return;
            }
            File selectedFile = new File(dest);

            selectedImages.put(dest, selectedFile);
            FeedbackPreviewView feedbackPreviewView = new FeedbackPreviewView(FeedbackDetailActivity.this);
            feedbackPreviewView.setTag(dest);
            feedbackPreviewView.getImageView().setImageBitmap(bitmap);

            feedbackPreviewView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 64), DensityUtils.dip2px(this, 64)));
            imagePreviewLayout.addView(feedbackPreviewView);

            // Deleting a preview removes the file, the map entry and the view, and it always shows
            // the pick button again, since the count has just dropped below five.
            feedbackPreviewView.setDeleteListener(new FeedbackPreviewView.IPhotoDelete() {
                @Override
                public void onDelete(View v) {
                    deleteImageFile((String)feedbackPreviewView.getTag());
                    selectedImages.remove(feedbackPreviewView.getTag());
                    imagePreviewLayout.removeView(feedbackPreviewView);
                    selectImageButton.setVisibility(View.VISIBLE);
                }
            });
            // At five images the pick button becomes invisible. The submit listener also reads
            // that visibility to decide whether a radio choice is taken.
            if (selectedImages.size() >= 5) {
                selectImageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void deleteImageFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the pick button is hidden (five images), the radio choice is ignored and
            // radioId is -1.
            int radioId = selectImageButton.getVisibility() == View.VISIBLE ?
                    feedbackRadioGroup.getCheckedRadioButtonId() : -1;
            // HUANBEI accounts may submit with no option chosen. For other accounts, radioId -1
            // shows the select-option toast and stops here.
            if (AccountManager.getInstance().getAccountType(FeedbackDetailActivity.this) == AccountManager.AccountType.HUANBEI &&
                    radioId == -1){
                radioId = -1;
            }
            else   if (radioId == -1) {
                ToastUtils.showShort(FeedbackDetailActivity.this, FeedbackDetailActivity.this.getString(R.string.select_feedback_option));
                return;
            }

            // Submission goes ahead only with five images, or with an option chosen that is the
            // last one. For example, with 3 options and 2 images, only radioId 2 submits; with 5
            // images, the size check alone lets it through.
            if (selectedImages.size() < 5 && (feedbackItem == null || feedbackItem.getOptions().isEmpty() || radioId != feedbackItem.getOptions().size() - 1)) {
                ToastUtils.showShort(FeedbackDetailActivity.this, FeedbackDetailActivity.this.getString(R.string.upload_image_title));
            } else {
                submitFeedback(radioId);
            }
        }
    };

    private void submitFeedback(int radioId) {
        // Created fresh on each submit and dismissed in either network callback.
        loadingDialog = new LoadingDialog(this, R.string.submitting, true);
        loadingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // radioId is the option index assigned in fillFeedbackOptions, so it selects the
            // option whose id is sent as feedbackId. At -1 the key is left out.
            if (radioId != -1) {
                jsonObject.put("feedbackId", feedbackItem.getOptions().get(radioId).getId());
            }
            DeviceInfo info = ApiUrlBuilder.getDeviceInfo(FeedbackDetailActivity.this);
            if (StringUtils.isNotEmpty(adviceEdit.getText())) {
                info.setAdvice(adviceEdit.getText().toString());
            }
            if (selectedImages.size() > 0) {
                String[] images = new String[selectedImages.size()];
                try {
                    int index = 0;
                    // Each stored copy is read fully into memory in 8 KB chunks before encoding.
                    for (File file : selectedImages.values()) {
                        InputStream in = new FileInputStream(file.getAbsolutePath());
                        byte[] buffer = new byte[8192];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        try {
                            for (int len; (len = in.read(buffer)) != -1; ) {
                                bos.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // NO_WRAP yields one line with no embedded newlines.
                        images[index] = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
                        index++;
                    }
                } catch (Exception e) {
                }
                // Counts 1 to 5 fill image1 to imageN in pick order. Any other count sets no image
                // fields.
                switch (images.length) {
                    case 1:
                        info.setImage1(images[0]);
                        break;
                    case 2:
                        info.setImage1(images[0]);
                        info.setImage2(images[1]);
                        break;
                    case 3:
                        info.setImage1(images[0]);
                        info.setImage2(images[1]);
                        info.setImage3(images[2]);
                        break;
                    case 4:
                        info.setImage1(images[0]);
                        info.setImage2(images[1]);
                        info.setImage3(images[2]);
                        info.setImage4(images[3]);
                        break;
                    case 5:
                        info.setImage1(images[0]);
                        info.setImage2(images[1]);
                        info.setImage3(images[2]);
                        info.setImage4(images[3]);
                        info.setImage5(images[4]);
                        break;
                    default:
                        break;
                }
            }
            // Round-tripping through Gson and JSONObject nests DeviceInfo as a JSON object rather
            // than a quoted string. Any exception in this block is swallowed, and the request is
            // still sent with whatever keys were added.
            jsonObject.put("additionalInfo", new JSONObject(new Gson().toJson(info)));
        } catch (Exception e) {
        }

        String url = ApiUrlBuilder.buildUrl(FeedbackDetailActivity.this, ApiUrls.submitFeedback);
        HttpUtil.httpPost(url, jsonObject.toString(), new CjjHttpCallback<JSONObject>() {
            @Override
            public void onError(Request call, Exception e, ErrorResponse error) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showShort(FeedbackDetailActivity.this, FeedbackDetailActivity.this.getString(R.string.submit_failed));
            }

            @Override
            public void onResponse(JSONObject response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On success the screen closes. Otherwise the server's message is shown, or the
                // generic failure text if the response has no message.
                if (response.optBoolean("success")) {
                    ToastUtils.showShort(FeedbackDetailActivity.this, FeedbackDetailActivity.this.getString(R.string.submit_success));
                    finish();
                }
                else
                {
                    ToastUtils.showShort(FeedbackDetailActivity.this, response.optString("message", getString(R.string.submit_failed)));
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only request code 1000 is issued in this class, so the request code is not checked.
            // A cancelled pick has no RESULT_OK and is ignored.
            addSelectedImage(data.getData());
        }
    }
}
