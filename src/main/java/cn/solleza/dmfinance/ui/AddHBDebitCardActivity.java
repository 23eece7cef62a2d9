package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.DebitCard;
import cn.solleza.projectfoundation.bean.UserInfo;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.BankCardChangedEvent;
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
 * 添加HB借记卡页面
 */

public class AddHBDebitCardActivity extends BaseActivity {

    private LinearLayout availableBanksLayout;
    LoadingDialog loadingDialog;
    /**
     * Starts true so the first onResume triggers a load; onResume clears it right after calling
     * loadBankCards.
     */
    private boolean needsRefresh = true;
    List<DebitCard> bankCards = new ArrayList<>();
    UserInfo userInfo;
    /**
     * Stays empty when the page opens without a data URI or its URI has no "pageTag".
     */
    String pageTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_available_banks, R.layout.title_common, R.string.add_hb_debit_card);

        // Makes the decor view's background transparent instead of the theme's window background.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        if (getIntent().getData() != null) {
            // defaultString falls back to the current value, so a URI such as "?pageTag=abc" gives
            // "abc", while a URI without the parameter leaves the empty string.
            pageTag = StringUtils.defaultString(getIntent().getData().getQueryParameter("pageTag"), pageTag);
        }

        initViews();

        // Registered only after the views exist, and unregistered in onDestroy, so the onEvent
        // handlers only reach a live instance.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        availableBanksLayout = (LinearLayout) findViewById(R.id.available_banks_cards_linearlayout);
    }

    private void loadBankCards() {
        // A new dialog is made for every load and replaces the earlier reference held in
        // loadingDialog.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> supportedBanks = new HashMap<>();
        supportedBanks.put("uid", UserSession.getInstance().getUid());
        supportedBanks.put("userToken", UserSession.getInstance().getUserToken());
        supportedBanks.put("hbUid", UserSession.getInstance().getHbUid());
        // The uid is used twice: it replaces the "{$}" placeholder in the URL and is also sent in
        // the JSON body with the token and hbUid; the response goes to a callback built with this
        // activity.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.HB_DEBIT_CARDS_URL.replace("{$}", UserSession.getInstance().getUid())), new JSONObject(supportedBanks).toString(), new AddHBCardsCallback(this));
    }

    final void renderBankCards() {
        // Views are cleared only on this branch, since the other branch leaves the page. Rows are
        // added in order: title, one row per card, the warning, then the "add new card" entry.
        if (bankCards != null && !bankCards.isEmpty()) {
            availableBanksLayout.removeAllViews();
            View titleView = LayoutInflater.from(this).inflate(R.layout.bank_card_title_layout, availableBanksLayout, false);
            TextView tipText = (TextView) titleView.findViewById(R.id.feedback_tip_latte);
            tipText.setText(getString(R.string.choose_available_invest_cards));
            availableBanksLayout.addView(titleView);
            for (final DebitCard card : bankCards) {
                View view = LayoutInflater.from(this).inflate(R.layout.list_item_hb_bank_card, availableBanksLayout, false);
                TextView nameText = (TextView) view.findViewById(R.id.bankCardName);
                TextView descText = (TextView) view.findViewById(R.id.bankCardDesc);
                CjjImageView logoImage = (CjjImageView) view.findViewById(R.id.bank_logo_image);
                ImageView arrow = (ImageView) view.findViewById(R.id.item_forward);
                if (StringUtils.isNotEmpty(card.getLogoUrl())) {
                    logoImage.setPlaceholder(R.drawable.ic_bankcard_logo_default).setImageUrl(card.getLogoUrl());
                }

                if (StringUtils.isNotEmpty(card.getCardTail())) {
                    // The card_suffix text gets its "$" replaced by the tail; for a suffix text of
                    // "($)" and tail "1234", "Some Bank" becomes "Some Bank(1234)". Without a tail
                    // only the bank name is shown.
                    nameText.setText(card.getBankName() + getString(R.string.card_suffix).replace("$", card.getCardTail()));
                } else {
                    nameText.setText(card.getBankName());
                }

                if (StringUtils.isNotEmpty(card.getDescription())) {
                    descText.setText(card.getDescription());
                } else {
                    descText.setVisibility(View.GONE);
                }

                // Any status other than 1 greys the name and hides the arrow; the click listener
                // below is still attached either way.
                if (1 != card.getStatus()) {
                    nameText.setTextColor(getResources().getColor(R.color.app_light_grey));
                    arrow.setVisibility(View.GONE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                }

                view.setOnClickListener(new AddHBCardClickListener(this, card));
                availableBanksLayout.addView(view);
            }
            View warnView = LayoutInflater.from(this).inflate(R.layout.layout_add_hb_debit_card_warn, availableBanksLayout, false);
            availableBanksLayout.addView(warnView);
            View addBankCardView = LayoutInflater.from(this).inflate(R.layout.add_bank_card, availableBanksLayout, false);
            TextView textView = (TextView) addBankCardView.findViewById(R.id.addBankCardText);
            textView.setText(getString(R.string.add_new_hb_debit_card));
            addBankCardView.setOnClickListener(addCardClickListener);
            availableBanksLayout.addView(addBankCardView);
        } else {
            // No cards: forward to the add-card page with pageTag and the user's ID number and
            // name, then finish so going back does not return to an empty list.
            Bundle bundle = new Bundle();
            bundle.putString("pageTag", pageTag);
            bundle.putString("idCardNo", userInfo.getIdCardNo());
            bundle.putString("userName", userInfo.getUserName());
            Navigator.getInstance().open(this, "dmlife://addHuanbeiDebitCard", bundle);
            finish();
        }
    }

    /**
     * Field initializers run when the activity is constructed, so this listener exists before
     * onCreate and before any call to renderBankCards.
     */
    private View.OnClickListener addCardClickListener = new AddHBAddCardClickListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any change to bank cards closes this page rather than refreshing it.
     */
    public void onEvent(BankCardChangedEvent event) {
        finish();
    }

    @Override
    public void onEvent(AccountChangedEvent event) {
        // Only marks the list stale; the reload happens on the next onResume.
        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the load is started, so later resumes do not repeat the POST
        // unless an AccountChangedEvent sets it again.
        if (needsRefresh) {
            loadBankCards();
            needsRefresh = false;
        }
    }
}
