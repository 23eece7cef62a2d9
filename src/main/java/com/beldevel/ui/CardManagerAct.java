/*
 * Shows the user's credit and debit cards in two lists inside one scroll view and lets the user
 * open the add-card screens. onCreate builds the layout and binds both adapters to empty lists.
 * Every onResume calls loadCards, which shows a progress dialog and requests the card list with
 * cardsCallback. On success bindCards pushes the returned lists into the adapters, greys out an
 * add button once its list holds five or more cards, and sets pageTag, which openAddDebitCard
 * forwards to the next screen.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;

import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.api.card.Card;
import com.beldevel.data.api.card.CardListResponse;
import com.beldevel.tracking.EventTracker;
import com.beldevel.ui.CreditCardAdapter;
import com.beldevel.ui.DebitCardAdapter;
import com.beldevel.ui.views.ListView4ScrollView;

import java.util.ArrayList;
import java.util.List;

@Secured(enabled = true)
public class CardManagerAct extends BaseActivity2 {
    private ScrollView rootScrollView;
    private ListView4ScrollView creditCardListView;
    private ListView4ScrollView debitCardListView;
    private TextView addCreditCardView;
    private TextView addDebitCardView;

    private List<Card> creditCards = new ArrayList<Card>();
    private List<Card> debitCards = new ArrayList<Card>();
    /**
     * Tells the add-debit-card screen whether the user has any debit cards yet; it keeps this
     * not-first-bind value until a response arrives, so a tap on add before loading finishes sends
     * it.
     */
    private String pageTag = "CardManagerAct_NotFirstBind";

    // shared tracker instance held by the base activity
    static {
        // Runs once when the class loads, before any instance exists, so the shared tracker is set
        // before any activity uses it.
        eventTracker = EventTracker.getInstance();
    }

    private void initViews() {
        rootScrollView = (ScrollView) findViewById(R.id.ActCardManager_rootScrollView);
        creditCardListView = (ListView4ScrollView) findViewById(R.id.ActCardManager_creditCardListView);
        debitCardListView = (ListView4ScrollView) findViewById(R.id.ActCardManager_debitCardListView);
        addCreditCardView = (TextView) findViewById(R.id.ActCardManager_addCreditCard);
        addDebitCardView = (TextView) findViewById(R.id.ActCardManager_addDebitCard);

        rootScrollView.scrollTo(0, 0);
        creditCards = new ArrayList<Card>();
        debitCards = new ArrayList<Card>();

        // Adapters are built here, before onResume triggers the first load, because bindCards
        // calls setData on them without null checks.
        debitCardAdapter = new DebitCardAdapter(debitCards, context);
        creditCardAdapter = new CreditCardAdapter(creditCards, context);
        creditCardListView.setAdapter(creditCardAdapter);
        debitCardListView.setAdapter(debitCardAdapter);

        addCreditCardView.setOnClickListener(this);
        addDebitCardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ActCardManager_addCreditCard) {
            EventTracker.getInstance().trackAddCreditCard(context);
            openAddCreditCard();
        } else if (id == R.id.ActCardManager_addDebitCard) {
            EventTracker.getInstance().trackAddDebitCard(context);
            openAddDebitCard();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means cards added in the add screens show up when the user
        // comes back.
        loadCards();
    }

    private CjjHttpCallback<CardListResponse> cardsCallback = new CjjHttpCallback<CardListResponse>() {
        public void onSuccess(com.beldevel.data.api.card.CardListResponse entity) {
            bindCards(entity);
        };

        public void onFailure(Throwable error, String content, int errorCode, String errorMessage) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        };

        @Override
        public void onFinish() {
            // Closes the progress dialog opened in loadCards; neither onSuccess nor onFailure
            // closes it.
            ProgressHelper.dismissProgress();
        }
    };

    CreditCardAdapter creditCardAdapter;
    DebitCardAdapter debitCardAdapter;

    /**
     * A null response changes nothing, so the lists and buttons keep their previous state. Limit
     * example: a response with five credit cards greys out and disables the add-credit button;
     * with four the button is left as it was.
     */
    private void bindCards(CardListResponse entity) {
        if (entity != null) {
            creditCards = entity.getCreditCards();
            creditCardAdapter.setData(creditCards);
            if (creditCards.size() >= 5) {
                addCreditCardView.setTextColor(getResources().getColor(R.color.color_text_gray));
                addCreditCardView.setEnabled(false);
            }

            debitCards = entity.getDebitCards();
            debitCardAdapter.setData(debitCards);
            // A null or empty debit list marks the user as binding a first debit card.
            if (debitCards == null || debitCards.size() == 0) {
                pageTag = "CardManagerAct_IsFirstBind";
            } else {
                pageTag = "CardManagerAct_NotFirstBind";
            }
            if (debitCards != null && debitCards.size() >= 5) {
                addDebitCardView.setTextColor(getResources().getColor(R.color.color_text_gray));
                addDebitCardView.setEnabled(false);
            }
        }

    }

    private void openAddCreditCard() {
        Intent intent = new Intent(context, AddCreditCardAct.class);
        startActivity(intent);
    }

    private void loadCards() {
        ProgressHelper.showProgress(CardManagerAct.this);
        new CardListResponse().buildParams().requestResource(context, cardsCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("银行卡管理");
        setContentLayout(R.layout.act_cardmanager);
        initViews();
    }

    private void openAddDebitCard() {
        Intent intent = new Intent();
        intent.setClass(context, AddDebitCardAct.class);
        // pageTag is read at tap time, so the value reflects the latest completed load.
        String debitPageTag = pageTag;
        intent.putExtra("pageTag", debitPageTag);
        startActivity(intent);
    }
}
