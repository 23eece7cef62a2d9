/*
 * Lists the cards the available-banks endpoint returns so the user can pick one, followed by a
 * safety-tip block and a further list of cards. Purchase context (account and fund types, fund
 * code, portfolio values, a callback key) is read from the data URI in onCreate. Like the HB card
 * page, it loads in onResume only while needsRefresh is set, and an AccountChangedEvent sets the
 * flag again. renderBankCards rebuilds the whole list from bankCards, safeTipInfo and extraCards.
 * A BankCardChangedEvent, or a CloseEvent2 of type "1", closes the page; other CloseEvent2 types
 * are ignored.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.DebitCard;
import cn.solleza.projectfoundation.data.model.InvestBankCard;
import cn.solleza.projectfoundation.data.model.SafeTipInfo;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.BankCardChangedEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.manager.UserSession;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 添加可用投资卡页面
 */
public class AvailableBanksActivity extends BaseActivity {

    private LinearLayout bankListLayout;

    LoadingDialog loadingDialog;

    List<DebitCard> bankCards = new ArrayList<>();
    /**
     * Shown after the safety-tip block. These rows never show a card tail or a status, and their
     * arrow is always visible.
     */
    List<InvestBankCard> extraCards = new ArrayList<>();

    String accountType;
    String fundttType;
    String fundCode;
    String callbackKey;
    /**
     * Stays false when the URI is missing or lacks the parameter.
     */
    boolean isOpenAccount;

    /**
     * Portfolio fields keep these defaults unless the data URI supplies them.
     */
    boolean isPortfolioPay = false;
    String portfolioCode = null;
    String portfolioAmount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_available_banks, R.layout.title_common, R.string.add_invest_card);

        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundttType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            // getBooleanQueryParameter treats "false" and "0" (any case) as false and any other
            // value as true, so "isOpenAccount=1" gives true, "isOpenAccount=0" gives false, and a
            // missing parameter gives the default false.
            isOpenAccount = getIntent().getData().getBooleanQueryParameter("isOpenAccount", false);
            isPortfolioPay = getIntent().getData().getBooleanQueryParameter("isPortfolioPay", false);
            portfolioCode = getIntent().getData().getQueryParameter("portfolioCode");
            portfolioAmount = getIntent().getData().getQueryParameter("portfolioAmount");
            callbackKey = getIntent().getData().getQueryParameter("callbackKey");
        }
        // Registers this activity with ActivityTracker before the views are set up.
        ActivityTracker.trackActivity(this);

        initViews();

        EventBus.getDefault().register(this);
    }

    /**
     * Starts true so the first onResume loads the list.
     */
    private boolean needsRefresh = true;

    private void initViews() {
        bankListLayout = (LinearLayout) findViewById(R.id.available_banks_cards_linearlayout);
    }

    private void loadBankCards() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> supportedBanks = new HashMap<>();
        supportedBanks.put("uid", UserSession.getInstance().getUid());
        supportedBanks.put("userToken", UserSession.getInstance().getUserToken());
        supportedBanks.put("hbUid", UserSession.getInstance().getHbUid());
        // The uid fills the "{$}" placeholder in AVAILABLE_BANKS_URL and is also sent in the body;
        // the response goes to a callback built with this activity.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.AVAILABLE_BANKS_URL.replace("{$}", UserSession.getInstance().getUid())), new JSONObject(supportedBanks).toString(), new AvailableBanksCallback(this));
    }

    /**
     * Starts as an empty object so renderBankCards can read it before any response is applied;
     * with its defaults the fund-account warning stays hidden unless its flag is 1.
     */
    SafeTipInfo safeTipInfo = new SafeTipInfo();

    final void renderBankCards() {
        // Clearing first lets this be called again without doubling rows; unlike the HB page, an
        // empty card list stays on this page and still shows the tip block and extra cards.
        bankListLayout.removeAllViews();
        if (bankCards != null && !bankCards.isEmpty()) {
            View titleView = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, bankListLayout, false);
            TextView tipText = (TextView) titleView.findViewById(R.id.feedback_tip_latte);
            tipText.setText(getString(R.string.choose_available_hb_debir_cards));
            bankListLayout.addView(titleView);
            for (final DebitCard card : bankCards) {
                View view = LayoutInflater.from(this).inflate(R.layout.list_item_hb_bank_card, bankListLayout, false);
                TextView nameText = (TextView) view.findViewById(R.id.bankCardName);
                TextView descText = (TextView) view.findViewById(R.id.bankCardDesc);
                CjjImageView logoImage = (CjjImageView) view.findViewById(R.id.bank_logo_image);
                ImageView arrow = (ImageView) view.findViewById(R.id.item_forward);
                if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                    logoImage.setPlaceholder(R.drawable.ic_bankcard_logo_default).setImageUrl(card.getLogoUrl());
                }

                if (StringUtils.isNotEmpty(card.getCardTail())) {
                    nameText.setText(card.getBankName() + getString(R.string.card_suffix).replace("$", card.getCardTail()));
                } else {
                    nameText.setText(card.getBankName());
                }

                // Status 1 keeps the arrow; any other value greys the name and hides the arrow,
                // but the click listener below is still set.
                if (1 != card.getStatus()) {
                    nameText.setTextColor(getResources().getColor(R.color.app_light_grey));
                    arrow.setVisibility(View.GONE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isNotEmpty(card.getDescription())) {
                    descText.setText(card.getDescription());
                } else {
                    descText.setVisibility(View.GONE);
                }
                view.setOnClickListener(new AvailableBanksCardClickListener(this, card));

                bankListLayout.addView(view);
            }
        }

        // The tip block is always added, between the card rows and the extra cards; each part of
        // it is hidden on its own condition below.
        View safeTipView = LayoutInflater.from(this).inflate(R.layout.layout_available_banks_cards_safe_tip, bankListLayout, false);
        RelativeLayout warnFrame = (RelativeLayout) safeTipView.findViewById(R.id.warn_relative);
        TextView safeTip = (TextView) safeTipView.findViewById(R.id.safeDesc);
        RelativeLayout safeFrame = (RelativeLayout) safeTipView.findViewById(R.id.safeFrame);
        LinearLayout warnFundAccount = (LinearLayout) safeTipView.findViewById(R.id.warn_fund_account);

        //只有标志为1时才显示基金账户提示
        if (1 != safeTipInfo.getFundAccountWarn()) {
            warnFundAccount.setVisibility(View.GONE);
        }

        // With no main cards the warning frame is hidden, so only the safety text (if any) and the
        // extra cards remain.
        if (bankCards == null || bankCards.isEmpty()) {
            warnFrame.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(safeTipInfo.getSafeDesc())) {
            safeTip.setText(safeTipInfo.getSafeDesc());
        } else {
            safeFrame.setVisibility(View.GONE);
        }
        bankListLayout.addView(safeTipView);

        if (extraCards != null && !extraCards.isEmpty()) {
            for (final InvestBankCard card : extraCards) {
                View view = LayoutInflater.from(this).inflate(R.layout.list_item_hb_bank_card, bankListLayout, false);
                TextView nameText = (TextView) view.findViewById(R.id.bankCardName);
                CjjImageView logoImage = (CjjImageView) view.findViewById(R.id.bank_logo_image);
                ImageView arrow = (ImageView) view.findViewById(R.id.item_forward);
                arrow.setVisibility(View.VISIBLE);
                TextView descText = (TextView) view.findViewById(R.id.bankCardDesc);
                if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                    logoImage.setPlaceholder(R.drawable.ic_bankcard_logo_default).setImageUrl(card.getLogoUrl());
                }
                nameText.setText(card.getBankName());
                if (StringUtils.isNotEmpty(card.getDescription())) {
                    descText.setText(card.getDescription());
                } else {
                    descText.setVisibility(View.GONE);
                }

                // Extra cards use their own listener type, built with the InvestBankCard instead
                // of a DebitCard.
                view.setOnClickListener(new AvailableBanksExtraCardClickListener(this, card));
                bankListLayout.addView(view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BankCardChangedEvent event) {
        finish();
    }

    @Override
    public void onEvent(AccountChangedEvent event) {
        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag after starting the load stops later resumes from repeating it.
        if (needsRefresh) {
            loadBankCards();
            needsRefresh = false;
        }
    }

    public void onEvent(CloseEvent2 event) {
        // Only type "1" closes the page; BankCardPayActivity reacts to other types by clearing
        // input focus, while this page ignores them.
        if (event.type.equals("1")) {
            finish();
        }
    }
}
