package com.beldevel.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

import static org.junit.Assert.assertEquals;

/**
 * Debit cards from the card wallet: with none bound yet, adding one asks for the card, its bank,
 * the SMS code and then the trade password (the bind request itself goes out with blank keys,
 * as the README lists).
 */
@RunWith(RobolectricTestRunner.class)
public class CardWalletTest {

    /**
     * A wallet with no debit card yet marks the new card as the first bind, and that mark reaches
     * the trade password page.
     */
    @Test
    public void firstDebitCardGoesOnToSetTheTradePassword() {
        State state = AppTestSupport.server().state;
        MineAct mine = LoanTab.tap(LoanTab.loanHome("13966006071", "\"owed\":\"1000\",\"dueInDays\":\"20\""), R.id.ActHomePass_mine, MineAct.class);
        mine.findViewById(R.id.ActMine_CardManager).performClick();
        Intent cards = AppTestSupport.nextStartedActivity();
        assertEquals(MyCardManagerAct.class.getName(), cards.getComponent().getClassName());
        ActivityController<MyCardManagerAct> controller = Robolectric.buildActivity(MyCardManagerAct.class, cards).create().start();
        MyCardManagerAct wallet = controller.get();
        // An array, because the anonymous observer can only capture an effectively final local.
        boolean[] loaded = new boolean[1];
        ((ListView) wallet.findViewById(R.id.ActCardManager_debitCardListView)).getAdapter()
                .registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        loaded[0] = true;
                    }
                });
        // The observer is registered after start and before resume, so a load that fills the list
        // on resume is caught.
        controller.resume().visible();
        AppTestSupport.waitFor(() -> loaded[0]);
        AppTestSupport.findText(wallet.getWindow().getDecorView(), "添加储蓄卡").performClick();
        Intent add = AppTestSupport.nextStartedActivity();
        assertEquals(AddDebitCardAct.class.getName(), add.getComponent().getClassName());
        // This page tag is carried on to the trade password page (checked at the end).
        assertEquals("CardManagerAct_IsFirstBind", add.getStringExtra("pageTag"));

        AddDebitCardAct act = Robolectric.buildActivity(AddDebitCardAct.class, add).setup().get();
        ((EditText) act.findViewById(R.id.ActAddDbitCard_cardNum)).setText("6222021234567890123");
        TextView bank = act.findViewById(R.id.ActAddDbitCard_bankInfo);
        EditText phone = act.findViewById(R.id.ActAddDbitCard_phoneNum);
        phone.setText("13966006071");
        AppTestSupport.findText(act.getWindow().getDecorView(), "获取验证码").performClick();
        // seqNo arrives with the SMS answer; the code is read from the server only after it.
        AppTestSupport.waitFor(() -> act.seqNo != null);
        ((EditText) act.findViewById(R.id.ActAddDbitCard_phoneCode)).setText(state.lastSmsCode("13966006071"));
        // the first tap looks the bank up by the card's BIN; the card is taken once it is known
        act.findViewById(R.id.ActAddDbitCard_commitBt).performClick();
        // The bank is filled only by the lookup the first tap started.
        AppTestSupport.waitFor(() -> "工商银行".equals(bank.getText().toString()));
        // The second tap, with the bank known, takes the card.
        AppTestSupport.findText(act.getWindow().getDecorView(), "下一步").performClick();

        Intent trade = AppTestSupport.nextStartedActivity();
        assertEquals(AddTradingPasswordAct.class.getName(), trade.getComponent().getClassName());
        assertEquals("CardManagerAct_IsFirstBind", trade.getStringExtra("pageTag"));
    }
}
