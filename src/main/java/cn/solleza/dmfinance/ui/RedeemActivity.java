/*
 * Redeems fund holdings, with a title and amount label chosen by the isFastRedeem query parameter.
 * onCreate reads the parameters, builds the layout and registers with EventBus. onResume then
 * fetches redeem info once through RedeemInfoCallback. An AccountChangedEvent rearms that fetch
 * for the next resume. minRedeemAmount and updateEstimateFee read accountInfo and fundInfoBean
 * without null checks, so both fields must be populated before amount input is evaluated. Most UI
 * behaviour lives in listener classes that each receive this activity and act on its
 * package-visible fields.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.dmfinance.R;

import cn.solleza.dmfinance.watcher.AmountInputWatcher;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.MoneyUtils;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.CancelEvent;
import cn.solleza.projectfoundation.event.CloseEvent;
import cn.solleza.projectfoundation.model.bean.AccountInfo;
import cn.solleza.projectfoundation.model.bean.FundInfo;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.manager.UserSession;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RedeemActivity extends BaseActivity {
    String accountType;
    String fundType;
    String isFastRedeem;
    String fundCode;
    String portfolioId;

    /**
     * Read directly by minRedeemAmount and updateEstimateFee with no null check.
     */
    FundInfo fundInfoBean;
    AccountInfo accountInfo;

    /**
     * Gates the info request in onResume; it is cleared when a request starts and set again by
     * AccountChangedEvent.
     */
    private boolean isFirstLoad = true;

    LoadingDialog progressDialog;
    EditText amountInput;
    ImageView clearImage;
    TextView submitButton;
    TextView productNameView;
    LinearLayout contentView;
    TextView productNameView2;
    LinearLayout payCardFrame;
    // 赎回全部
    private TextView redeemAllView;
    TextView errorMessageView;
    LinearLayout instructionsFrame;
    TextView originRateView;
    TextView estimateFeeView;
    LinearLayout estimateFeeDetailFrame;
    View divider;

    private View.OnClickListener submitClickListener = new RedeemSubmitClickListener(this);

    private TextView.OnEditorActionListener editorActionListener = new RedeemEditorActionListener(this);

    // 赎回全部
    private View.OnClickListener redeemAllClickListener = new RedeemAllClickListener(this);

    View.OnClickListener payCardClickListener = new RedeemPayCardClickListener(this);

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new RedeemCheckedChangeListener(this);

    private TextWatcher amountTextWatcher = new RedeemAmountTextWatcher(this);

    View.OnClickListener instructionsClickListener = new RedeemInstructionsClickListener(this);

    private Animation.AnimationListener animationListener = new RedeemAnimationListener(this);

    private View.OnFocusChangeListener focusChangeListener = new RedeemFocusChangeListener(this);

    private View.OnClickListener clearClickListener = new RedeemClearClickListener(this);

    View.OnClickListener secondaryClickListener = new RedeemSecondaryClickListener(this);

    private void bindViews() {

        productNameView2 = (TextView) findViewById(R.id.productName);
        productNameView = (TextView) findViewById(R.id.payedDesc);
        amountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        amountInput.setOnEditorActionListener(editorActionListener);
        // AmountInputWatcher is added before amountTextWatcher, so it receives each edit first.
        amountInput.addTextChangedListener(new AmountInputWatcher(amountInput));
        amountInput.addTextChangedListener(amountTextWatcher);
        amountInput.setOnFocusChangeListener(focusChangeListener);

        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearClickListener);

        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);

        contentView = (LinearLayout) findViewById(R.id.contentView);

        payCardFrame = (LinearLayout) findViewById(R.id.payCardFrame);

        redeemAllView = (TextView) findViewById(R.id.redeemAll);
        redeemAllView.setOnClickListener(redeemAllClickListener);

        errorMessageView = (TextView) findViewById(R.id.error_message);
        instructionsFrame = (LinearLayout) findViewById(R.id.instructionsFrame);

        // 原始打款费率和预计手续费
        originRateView = (TextView) findViewById(R.id.originRate);
        estimateFeeView = (TextView) findViewById(R.id.estimateFee);
        // A null isFastRedeem is the launch without that parameter; the amount label then shows
        // the share-based wording.
        if (isFastRedeem == null) {
            ((TextView) findViewById(R.id.purchaseAmountName)).setText(R.string.redeem_pieces);
        }

        estimateFeeDetailFrame = (LinearLayout) findViewById(R.id.estimateFeeDetailFrame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without URI data every parameter stays null, which gives the generic title and a request
        // sent with null values.
        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            isFastRedeem = getIntent().getData().getQueryParameter("isFastRedeem");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }

        int titleResId;
        // "1" selects the fast title, a missing parameter the generic one, and any other value,
        // including an empty string, the normal title.
        if ("1".equals(isFastRedeem)) {
            titleResId = R.string.fast_redeem_title;
        } else if (isFastRedeem == null) {
            titleResId = R.string.ransom;
        } else {
            titleResId = R.string.normal_redeem_title;
        }

        // The layout must be set before bindViews, which resolves views with findViewById.
        setContentViewWithTitle(R.layout.activity_redeem, R.layout.title_common, titleResId);

        bindViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CloseEvent closeEvent) {
        finish();
    }

    /**
     * Only marks the data as stale; the reload itself happens on the next onResume.
     */
    @Override
    public void onEvent(AccountChangedEvent event) {
        isFirstLoad = true;
    }

    public void onEvent(final CancelEvent cancelEvent) {
        // Calls equals on type, so a CancelEvent must carry a non-null type. "1" closes the
        // screen; anything else just drops focus from the amount field.
        if (cancelEvent.type.equals("1")) {
            finish();
        } else {
            amountInput.clearFocus();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while no account info exists and a load is due, and not while a dialog is
        // already showing. isFirstLoad is cleared before the request, so later resumes do not
        // repeat it.
        if (accountInfo == null && isFirstLoad) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                isFirstLoad = false;
                loadFundInfo();
            }
        }
    }

    private void loadFundInfo() {
        progressDialog = new LoadingDialog(RedeemActivity.this, R.string.loading, true);
        progressDialog.show();

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("accountType", accountType);
        postParams.put("fundCode", fundCode);
        postParams.put("sessionId", UserSession.getInstance().getSessionId());
        postParams.put("uid", UserSession.getInstance().getUid());
        postParams.put("token", UserSession.getInstance().getUserToken());
        // portfolioId is added only when non-empty; accountType and fundCode are always put, even
        // when null.
        if (StringUtils.isNotEmpty(portfolioId)) {
            postParams.put("portfolioId", portfolioId);
        }
        ApiUrlBuilder.addCommonParams(this, postParams);

        HttpUtil.httpGet(ApiUrls.REDEEM_INFO, postParams, new RedeemInfoCallback(this));
    }


    /**
     * 可输入的最小份额
     */
    final double minRedeemAmount() {
        // Fast redeem enforces a floor of 100: an account minimum of 50 gives 100, and one of 300
        // gives 300. Normal redeem takes the smaller of the minimum and the holding: minimum 100
        // with 30 redeemable gives 30, so a holding below the minimum can still be fully redeemed.
        return "1".equals(isFastRedeem) ? Math.max(100, accountInfo.getMinRedeemAmount()) : Math.min(accountInfo.getMinRedeemAmount(), fundInfoBean.getRedeemableAmount());
    }

    /**
     * For an amount within [minRedeemAmount, redeemable amount], shows a value range of net value
     * × amount × 0.9 to × 1.1, followed by the fee description in full-width parentheses. For
     * example, net value 1.2 and amount 1000 give 1080.00 to 1320.00 yuan.
     */
    void updateEstimateFee(String amount) {
        String value = amount;
        boolean showDefaultFeeValue = false;
        try {
            if (StringUtils.isNotEmpty(value)) {
                double amountValue = Double.parseDouble(value);
                if (amountValue >= minRedeemAmount() && amountValue <= fundInfoBean.getRedeemableAmount()) {
                    value = MoneyUtils.format(accountInfo.getNetValue() * amountValue * 0.9, 2) + getString(R.string.yuan_unit) + "~" + MoneyUtils.format(amountValue * accountInfo.getNetValue() * 1.1, 2) + getString(R.string.yuan_unit);
                    estimateFeeView.setText(value + "（" + ("1".equalsIgnoreCase(isFastRedeem) ? accountInfo.getFastRedeemFeeDesc() : accountInfo.getNormalRedeemFeeDesc()) + "）");
                } else {
                    showDefaultFeeValue = true;
                }
            } else {
                showDefaultFeeValue = true;
            }
        } catch (Exception e) {
            showDefaultFeeValue = true;
        }

        // Empty, out-of-range and unparsable input all end here and show only the fee text for the
        // current redeem type.
        if (showDefaultFeeValue) {
            estimateFeeView.setText("1".equalsIgnoreCase(isFastRedeem) ? accountInfo.getFastRedeemFeeDesc() : accountInfo.getNormalRedeemFeeDesc());
        }
    }

    boolean isFastRedeemable(AccountInfo accountInfo) {
        // Either signal is enough: the flag "1" in any letter case, or the numeric status 1.
        return "1".equalsIgnoreCase(accountInfo.getFastRedeemFlag()) || accountInfo.getFastRedeemStatus() == 1;
    }
}
