/*
 * Lists bank cards in one of two modes chosen in onCreate. With intent extras it is a picker over
 * the cards in the bankCards extra, with an add-card footer, item clicks, and the card matching
 * the cardId query parameter passed to the adapter. Without extras it shows the user's own cards,
 * fetched from the server, with no footer, no item click handler and no selected card. Bank-card
 * and account change events received through EventBus set needRefresh, and the next onResume
 * reloads the list.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.dmfinance.adapter.BankCardAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.data.model.BankCard;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.BankCardChangedEvent;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class ChooseBankCardActivity extends BaseActivity {
    String accountType;
    String fundttType;
    private String cardId;

    /**
     * This is the list handed to BankCardAdapter in initViews. In picker mode it is filled from
     * the intent before that happens.
     */
    List<BankCard> bankCards = new ArrayList<>();
    RelativeLayout noBankCardLayout;
    private RelativeLayout addBankCardLayout;
    private String productCode;

    PullToRefreshListView bankCardList;
    View footerView;
    BankCardAdapter bankCardAdapter;

    /**
     * Set by either change event. It is cleared and acted on only in onResume, so several events
     * before a resume cause a single reload.
     */
    private boolean needRefresh = false;
    private boolean isMyBankCards = false;
    LoadingDialog loadingDialog;


    View.OnClickListener footerClickListener = new ChooseBankCardFooterClickListener(this);

    private View.OnClickListener addCardClickListener = new ChooseBankCardAddClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ChooseBankCardItemClickListener(this);

    private void initViews() {
        noBankCardLayout = (RelativeLayout) findViewById(R.id.no_bankcard_relative);
        addBankCardLayout = (RelativeLayout) findViewById(R.id.addBankCardRelative);
        addBankCardLayout.setOnClickListener(addCardClickListener);

        // init list view
        bankCardList = (PullToRefreshListView) findViewById(R.id.bankCardList);
        // Pull gestures are switched off, so the widget works as a plain list.
        bankCardList.setMode(PullToRefreshBase.Mode.DISABLED);
        bankCardList.setPullToRefreshOverScrollEnabled(false);

        // The footer and item clicks exist only in picker mode.
        if (!isMyBankCards) {
            footerView = LayoutInflater.from(this).inflate(R.layout.footer_add_bank_card,
                    (ViewGroup) bankCardList.getRefreshableView(), false);
            footerView.setOnClickListener(footerClickListener);
            ((ListView) bankCardList.getRefreshableView()).setOnItemClickListener(itemClickListener);
            ((ListView) bankCardList.getRefreshableView()).addFooterView(footerView);
        }

        // Passing null in my-cards mode means no card is shown as selected.
        bankCardAdapter = new BankCardAdapter(this, bankCards, isMyBankCards ? null : cardId);
        ((ListView) bankCardList.getRefreshableView()).setAdapter(bankCardAdapter);
    }

    /**
     * Optional filters are sent only when non-empty. Session, user id and token are always added,
     * and the reply goes to ChooseBankCardListResponseHandler with this activity.
     */
    private void loadBankCards() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty(accountType)) {
            params.put("accountType", accountType);
        }
        if (StringUtils.isNotEmpty(productCode)) {
            params.put("productCode", productCode);
        }
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());

        // The common parameters are merged into the same map before the GET request is sent.
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.BANK_CARD_LIST, params, new ChooseBankCardListResponseHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_choose_bank_cards, R.layout.title_common, "");

        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundttType = getIntent().getData().getQueryParameter("fundttType");
            productCode = getIntent().getData().getQueryParameter("productCode");
            cardId = getIntent().getData().getQueryParameter("cardId");
        }

        ActivityTracker.trackActivity(this);

        if (getIntent().getExtras() != null) {
            setTitle(R.string.choose_bank_cards);
            // If the extras lack bankCards, the cast yields null and the list stays empty.
            List<BankCard> cards = (List<BankCard>) getIntent().getSerializableExtra("bankCards");

            if (cards != null) {
                bankCards.addAll(cards);
            }

            // isMyBankCards must be decided before initViews, which reads it to choose the footer,
            // click handling and selected card.
            isMyBankCards = false;
        } else {
            isMyBankCards = true;
            setTitle(R.string.my_bank_cards);
            // The request is sent before initViews, so the adapter is created after the load has
            // started.
            loadBankCards();
        }

        initViews();
        // The activity is registered after the views exist and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(BankCardChangedEvent event) {
        needRefresh = true;
    }

    /**
     * The base class's handling runs first, and a reload is then scheduled for the next resume.
     */
    @Override
    public void onEvent(AccountChangedEvent event) {
        super.onEvent(event);
        needRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needRefresh) {
            // The flag is cleared before loading, so any event that arrives during the load
            // schedules another reload on a later resume.
            needRefresh = false;
            loadBankCards();
        }
    }
}
