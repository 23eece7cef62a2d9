/*
 * Lists the user's cards in up to three sections, built by hand inside a LinearLayout. The Latte
 * section is skipped for the HUANBEI account type; the hb debit and hb credit sections always
 * show. Each section has a title row, one row per card, and an add row whose text and icon follow
 * hbStatus or openAccountStatus. When a uid and a mobile number are both present, a card-list POST
 * is sent and CardListCallback handles it. Card and account events only set needsRefresh. onResume
 * then reloads the list, or calls fetchCardDetail when latteNeedsRefresh is set.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.BankCardChangedEvent;
import cn.solleza.projectfoundation.event.CardUnbindEvent;
import cn.solleza.projectfoundation.event.CardUpdateEvent;
import cn.solleza.projectfoundation.manager.AccountManager;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.bankcard.CreditCard2;
import cn.solleza.projectfoundation.data.model.DebitCard;
import cn.solleza.projectfoundation.service.BankCardService;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MyBankCardActivity extends BaseActivity {

    RelativeLayout noBindPhoneLayout;
    RelativeLayout noLoginLayout;
    private LinearLayout cardContainer;

    BankCardService cardService;

    LoadingDialog loadingDialog;

    private TextView loginText;
    private TextView bindPhoneText;

    /**
     * Set by any of the four onEvent handlers and cleared in onResume just before the reload, so
     * several events arriving while the screen is hidden cause one request.
     */
    private boolean needsRefresh = false;

    /**
     * The three card lists are read by renderCards to build the rows; none of them is filled in
     * this class.
     */
    List<DebitCard> debitCards = new ArrayList<>();
    List<CreditCard2> creditCards = new ArrayList<>();
    List<DebitCard> latteCards = new ArrayList<>();

    /**
     * Drives both hb add rows. null is handled in the same branch as "CREATED".
     */
    String hbStatus = null;

    // Latte卡开户状态
    String openAccountStatus;

    // 银行卡id
    String bankCardId;

    ConfirmDialog promptDialog;
    ConfirmDialog tipDialog;
    ConfirmDialog unbindDialog;
    ConfirmDialog autoRepayDialog;

    String pendingCardId;

    /**
     * Both flags are reset to false at the start of each renderCards. latteNeedsRefresh becomes
     * true only if an AccountChangedEvent arrives while latteVisible is true.
     */
    boolean latteVisible = false;
    boolean latteNeedsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_bankcard, R.layout.title_common, R.string.my_bankcards);
        // The click listeners used in initViews already exist here, because field initializers run
        // before the onCreate body.
        initViews();
        // Registered after the views exist and unregistered in onDestroy, so events can only touch
        // a built screen.
        EventBus.getDefault().register(this);

        // pageId and pageName are fields inherited from BaseActivity.
        pageId = getString(R.string.page_id_myBandCards);
        pageName = getString(R.string.page_name_myBandCards);
    }

    private void initViews() {
        noBindPhoneLayout = (RelativeLayout) findViewById(R.id.no_bind_phone_relative);
        noLoginLayout = (RelativeLayout) findViewById(R.id.no_login_relative);
        cardContainer = (LinearLayout) findViewById(R.id.bank_card_linearlayout);

        loginText = (TextView) findViewById(R.id.login_text);
        bindPhoneText = (TextView) findViewById(R.id.bind_phone_text);

        loginText.setOnClickListener(loginClickListener);
        bindPhoneText.setOnClickListener(bindPhoneClickListener);

        // uid is checked before mobile, so a signed-out user sees only the login prompt. Cards
        // load only when both values are non-empty. These branches only make layouts visible and
        // never hide them.
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            noLoginLayout.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEmpty(UserSession.getInstance().getMobile())) {
            noBindPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            loadBankCards();
        }

    }

    /**
     * 加载银行卡列表
     */
    final void loadBankCards() {
        // A dialog that is already showing is reused, so repeated loads do not stack loading
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, R.string.loading, true);
            loadingDialog.show();
        }

        // The JSON body holds uid, userToken and hbUid, each taken from UserSession at call time.
        Map<String, Object> map = new HashMap<>();

        map.put("uid", UserSession.getInstance().getUid());
        map.put("userToken", UserSession.getInstance().getUserToken());
        map.put("hbUid", UserSession.getInstance().getHbUid());

        // The uid replaces the "{$}" placeholder in the list path before ApiUrlBuilder.buildUrl
        // finishes the URL.
        String url = ApiUrlBuilder.buildUrl(this, ApiUrls.HB_CARD_LIST.replace("{$}", UserSession.getInstance().getUid()));
        String content = new JSONObject(map).toString();

        HttpUtil.httpPost(url, content, new CardListCallback(MyBankCardActivity.this));

    }

    /**渲染页面*/
    final void renderCards() {
        latteVisible = false;
        latteNeedsRefresh = false;

        // All rows are removed first, so rendering again replaces the sections instead of
        // appending duplicates.
        cardContainer.removeAllViews();

        /* ------------ 渲染Latte卡 -------------- */
        if (AccountManager.getInstance().getAccountType(this) != AccountManager.AccountType.HUANBEI) {
            // Latte卡标题
            {
                View title = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, cardContainer, false);
                TextView feedBackTip = (TextView) title.findViewById(R.id.feedback_tip_latte);
                feedBackTip.setText(getString(R.string.title_latter_bankcards));
                cardContainer.addView(title);
            }

            // Latte卡列表
            if (latteCards != null && !latteCards.isEmpty()) {
                for (DebitCard card : latteCards) {
                    View cardView = LayoutInflater.from(this).inflate(R.layout.list_item_latte_bank_card, cardContainer, false);
                    TextView bankName = (TextView) cardView.findViewById(R.id.bankCardName);
                    TextView bankDesc = (TextView) cardView.findViewById(R.id.bankCardDesc);
                    CjjImageView bankLogo = (CjjImageView) cardView.findViewById(R.id.bank_logo_image);

                    // The default logo is set before the remote URL, so a placeholder shows until
                    // the image arrives. Without a URL the layout's own image stays.
                    if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                        bankLogo.setImageResource(R.drawable.ic_bankcard_logo_default);
                        bankLogo.setImageUrl(card.getLogoUrl());
                    }
                    if (StringUtils.isNotEmpty(card.getCardTail())) {
                        // Every "$" in the card_suffix string is replaced by the card tail and the
                        // result is appended to the bank name. Without a tail only the bank name
                        // shows.
                        bankName.setText(card.getBankName() + getString(R.string.card_suffix).replace("$", card.getCardTail()));
                    } else {
                        bankName.setText(card.getBankName());
                    }
                    // The description line is hidden when empty and shown again otherwise, so each
                    // inflated row is set explicitly either way.
                    if (StringUtils.isEmpty(card.getDescription())) {
                        bankDesc.setVisibility(View.GONE);
                    } else {
                        bankDesc.setVisibility(View.VISIBLE);
                        bankDesc.setText(card.getDescription());
                    }
                    cardView.setOnClickListener(new LatteCardClickListener(this, card));
                    cardContainer.addView(cardView);
                }
            }

            // Latte卡添加条目
            {
                View addBtn = LayoutInflater.from(this).inflate(R.layout.add_bank_card, cardContainer, false);
                TextView addText = (TextView) addBtn.findViewById(R.id.addBankCardText);

                // Only the exact value "0" selects the open-account text; any other value, null
                // included, shows the add-invest-card text.
                if ("0".equals(openAccountStatus)) {
                    addText.setText(getString(R.string.add_latte_card_open_account));
                } else {
                    addText.setText(getString(R.string.add_invest_card));
                }

                addBtn.setOnClickListener(addLatteCardListener);
                cardContainer.addView(addBtn);
            }

        }

        /* ------------ 渲染hb银行卡 -------------- */
        // hb卡标题
        {
            View title = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, cardContainer, false);
            TextView feedBackTip = (TextView) title.findViewById(R.id.feedback_tip_latte);
            // The title text depends on whether any debit cards exist: one string for a list,
            // another for none.
            if (debitCards != null && !debitCards.isEmpty()) {
                feedBackTip.setText(getString(R.string.title_hb_debit_cards));
            } else {
                feedBackTip.setText(getString(R.string.title_hb_debit_no_cards));
            }
            cardContainer.addView(title);
        }
        // hb卡list
        if (!(debitCards == null || debitCards.isEmpty())) {
            for (DebitCard card : debitCards) {
                View cardView = LayoutInflater.from(this).inflate(R.layout.list_item_hb_bank_card, cardContainer, false);
                TextView bankName = (TextView) cardView.findViewById(R.id.bankCardName);
                TextView bankDesc = (TextView) cardView.findViewById(R.id.bankCardDesc);
                ImageView autoRepay = (ImageView) cardView.findViewById(R.id.auto_pay);
                CjjImageView bankLogo = (CjjImageView) cardView.findViewById(R.id.bank_logo_image);

                if (StringUtils.isNotEmpty(card.getCardTail())) {
                    bankName.setText(card.getBankName() + getString(R.string.card_suffix).replace("$", card.getCardTail()));
                } else {
                    bankName.setText(card.getBankName());
                }

                if (StringUtils.isEmpty(card.getDescription())) {
                    bankDesc.setVisibility(View.GONE);
                } else {
                    bankDesc.setVisibility(View.VISIBLE);
                    bankDesc.setText(card.getDescription());
                }

                // The auto-repay icon shows only when getAutoPay() is exactly 1.
                if (card.getAutoPay() == 1) {
                    autoRepay.setVisibility(View.VISIBLE);
                } else {
                    autoRepay.setVisibility(View.GONE);
                }

                if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                    bankLogo.setImageResource(R.drawable.ic_bankcard_logo_default);
                        bankLogo.setImageUrl(card.getLogoUrl());
                }

                cardView.setOnClickListener(new DebitCardClickListener(this, card));
                cardContainer.addView(cardView);

            }
        }
        // hb添加条目
        {
            View addBtn = LayoutInflater.from(this).inflate(R.layout.add_bank_card, cardContainer, false);
            TextView addText = (TextView) addBtn.findViewById(R.id.addBankCardText);
            ImageView addImg = (ImageView) addBtn.findViewById(R.id.addBankCardImage);

            // AUDITING and DENIED show the no-pass text in grey with no icon. ACCEPTED shows the
            // add text, with the icon only below 5 cards; for example, 4 cards shows the icon and
            // 5 greys the text. null or CREATED shows the no-loan text in grey. Any other status
            // keeps the layout's defaults.
            if ("AUDITING".equals(hbStatus)) {
                addText.setText(getString(R.string.no_pass_hb_check));
                addText.setTextColor(getResources().getColor(R.color.app_grey));
                addImg.setVisibility(View.GONE);
            } else if ("ACCEPTED".equals(hbStatus)) {
                addText.setText(getString(R.string.add_hb_debit_card));
                if (debitCards.size() < 5) {
                    addImg.setVisibility(View.VISIBLE);
                } else {
                    addText.setTextColor(getResources().getColor(R.color.app_grey));
                    addImg.setVisibility(View.GONE);
                }
            } else if ("DENIED".equals(hbStatus)) {
                addText.setText(getString(R.string.no_pass_hb_check));
                addText.setTextColor(getResources().getColor(R.color.app_grey));
                addImg.setVisibility(View.GONE);
            } else if (hbStatus == null || "CREATED".equals(hbStatus)) {
                addText.setText(getString(R.string.no_open_hb_loan));
                addText.setTextColor(getResources().getColor(R.color.app_grey));
                addImg.setVisibility(View.GONE);
            }
            // The listener is attached whatever the status, so the add row stays clickable even
            // when it is greyed.
            addBtn.setOnClickListener(addDebitCardListener);
            cardContainer.addView(addBtn);
        }

        /* ------------ 渲染hb信用卡 -------------- */
        // hb信用卡标题
        {
            View title = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, cardContainer, false);
            TextView feedBackTip = (TextView) title.findViewById(R.id.feedback_tip_latte);
            feedBackTip.setText(getString(R.string.title_hb_credit_cards));
            cardContainer.addView(title);
        }
        // hb信用卡列表
        if (!(creditCards == null || creditCards.isEmpty())) {
            // Credit card rows get no click listener, and their description is always hidden.
            for (CreditCard2 card : creditCards) {
                View cardView = LayoutInflater.from(this).inflate(R.layout.list_item_hb_bank_card, cardContainer, false);
                TextView bankName = (TextView) cardView.findViewById(R.id.bankCardName);
                TextView bankDesc = (TextView) cardView.findViewById(R.id.bankCardDesc);
                CjjImageView bankLogo = (CjjImageView) cardView.findViewById(R.id.bank_logo_image);

                if (StringUtils.isNotEmpty(card.getCardTail())) {
                    bankName.setText(card.getBankName() + getString(R.string.card_suffix).replace("$", card.getCardTail()));
                } else {
                    bankName.setText(card.getBankName());
                }
                bankDesc.setVisibility(View.GONE);

                if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                    bankLogo.setImageResource(R.drawable.ic_bankcard_logo_default);
                        bankLogo.setImageUrl(card.getLogoUrl());
                }
                cardContainer.addView(cardView);
            }
        }
        // hb信用卡添加条目
        {
            View addBtn = LayoutInflater.from(this).inflate(R.layout.add_bank_card, cardContainer, false);
            TextView addText = (TextView) addBtn.findViewById(R.id.addBankCardText);
            ImageView addImg = (ImageView) addBtn.findViewById(R.id.addBankCardImage);

            // Same status chain as the debit add row. The null or CREATED case here only changes
            // the text, leaving the default colour and icon.
            if ("AUDITING".equals(hbStatus)) {
                addText.setText(getString(R.string.no_pass_hb_check));
                addText.setTextColor(getResources().getColor(R.color.app_grey));
                addImg.setVisibility(View.GONE);
            } else if ("ACCEPTED".equals(hbStatus)) {
                addText.setText(getString(R.string.add_hb_credit_card));
                if (creditCards.size() < 5) {
                    addImg.setVisibility(View.VISIBLE);
                } else {
                    addText.setTextColor(getResources().getColor(R.color.app_grey));
                    addImg.setVisibility(View.GONE);
                }
            } else if ("DENIED".equals(hbStatus)) {
                addText.setText(getString(R.string.no_pass_hb_check));
                addText.setTextColor(getResources().getColor(R.color.app_grey));
                addImg.setVisibility(View.GONE);
            } else if (hbStatus == null || "CREATED".equals(hbStatus)) {
                addText.setText(getString(R.string.add_hb_credit_card_open_loan));
            }
            addBtn.setOnClickListener(addCreditCardListener);
            cardContainer.addView(addBtn);
        }

    }

    /**
     * 查询银行卡信息
     */
    final void fetchCardDetail() {
        // Uses the "processing" text and reuses any dialog already showing.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, R.string.processing, true);
            loadingDialog.show();
        }
        // The uid fills "{$1}" and bankCardId fills "{$2}" in the CARD_UNBIND path, so bankCardId
        // must be set before this call. The GET sends no extra parameters and CardDetailCallback
        // handles the reply.
        String url = ApiUrls.CARD_UNBIND;
        url = url.replace("{$1}", UserSession.getInstance().getUid());
        url = url.replace("{$2}", bankCardId);
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(this, url), null, new CardDetailCallback(this));
    }

    final void showReloginDialog() {
        // The dialog is local; its listener receives it so the listener can act on this dialog.
        ConfirmDialog reloginDialog = new ConfirmDialog(this, 1);
        reloginDialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        reloginDialog.setTitleText(R.string.latte_hb_re_login_tip);
        reloginDialog.setPositiveButton(R.string.latte_hb_login_btn, new ReloginClickListener(this, reloginDialog));
        reloginDialog.show();
    }

    final void showUnbindNoticeDialog() {
        // Any unbind dialog still showing is closed before the field is replaced, so at most one
        // is visible.
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }
        unbindDialog = new ConfirmDialog(this);
        unbindDialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        unbindDialog.setCancelable(true);
        unbindDialog.setTitleText(R.string.unbind_no);
        unbindDialog.setPositiveButton(R.string.i_know, new UnbindNoticeClickListener(this));
        unbindDialog.show();
    }

    final void showAutoRepayDialog(String cardId) {
        // The card id goes to the confirm listener, which receives it along with this activity.
        // The cancel listener receives only the activity.
        autoRepayDialog = new ConfirmDialog(this);
        autoRepayDialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        autoRepayDialog.setTitleText(R.string.set_auto_repayment);
        autoRepayDialog.setNegativeButton(R.string.open_account_cancel, new AutoRepayCancelListener(this));
        autoRepayDialog.setPositiveButton(R.string.confirm, new AutoRepayConfirmListener(this, cardId));
        autoRepayDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BankCardChangedEvent event) {
        needsRefresh = true;
    }

    @Override
    public void onEvent(AccountChangedEvent event) {
        super.onEvent(event);
        needsRefresh = true;

        if (latteVisible) {
            latteNeedsRefresh = true;
        }
    }

    public void onEvent(CardUnbindEvent event) {
        needsRefresh = true;
    }

    public void onEvent(CardUpdateEvent event) {
        this.needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the checks from initViews, so signing out or losing the mobile number while away
        // shows the matching prompt and skips any reload.
        if (StringUtils.isEmpty(UserSession.getInstance().getUid())) {
            noLoginLayout.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEmpty(UserSession.getInstance().getMobile())) {
            noBindPhoneLayout.setVisibility(View.VISIBLE);
        } else if (needsRefresh) {
            needsRefresh = false;
            // latteNeedsRefresh picks fetchCardDetail instead of reloading the whole list.
            if (!latteNeedsRefresh) {
                loadBankCards();
            } else {
                fetchCardDetail();
            }
        }
    }

    /**
     * Each listener is built with this activity and kept in a field, so every row of the same kind
     * shares one instance.
     */
    private View.OnClickListener loginClickListener = new LoginClickListener(this);

    private View.OnClickListener bindPhoneClickListener = new BindPhoneClickListener(this);

    private View.OnClickListener addLatteCardListener = new AddLatteCardClickListener(this);

    private View.OnClickListener addDebitCardListener = new AddDebitCardClickListener(this);

    private View.OnClickListener addCreditCardListener = new AddCreditCardClickListener(this);

    /**
     * Package-visible and not attached anywhere in this class.
     */
    View.OnClickListener unbindClickListener = new UnbindClickListener(this);

}
