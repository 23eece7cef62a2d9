package com.beldevel.activity;

import android.widget.EditText;

import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The auditing and denied pages, and the feedback the denied page leads to. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPagesTest {
    /**
     * The tab's right info button opens the screen for the account's status.
     */
    private static final int NEXT = R.id.huanbei_fragment_info_button_right;

    @Test
    public void auditingPageFromTheTabClosesOnOk() {
        AuditingAct auditing = LoanTab.tap(LoanTab.open("13966006001", "\"status\":\"AUDITING\""), NEXT, AuditingAct.class);
        assertNotNull(AppTestSupport.findText(auditing.getWindow().getDecorView(), "审核中"));
        AppTestSupport.findText(auditing.getWindow().getDecorView(), "确定").performClick();
        assertTrue(auditing.isFinishing());
    }

    @Test
    public void deniedPageFromTheTabSeeksHelpThroughFeedback() {
        DeniedAct denied = LoanTab.tap(LoanTab.open("13966006002", "\"status\":\"DENIED\""), NEXT, DeniedAct.class);
        MyAdviceEditAct advice = LoanTab.tap(denied, R.id.ActDenied_bt, MyAdviceEditAct.class);
        // The denied page closes itself when it opens feedback.
        assertTrue(denied.isFinishing());

        EditText text = advice.findViewById(R.id.my_advice_txt);
        // Feedback opens prefilled with the tag. append keeps the tag as the prefix, so the server
        // stores both parts together.
        assertEquals("#吐槽我们#", text.getText().toString());
        text.append("审核为什么没有通过呢？");
        advice.findViewById(R.id.my_advice_send).performClick();
        AppTestSupport.waitFor(advice::isFinishing);
        assertEquals("反馈成功，我们会第一时间联系您", ShadowToast.getTextOfLatestToast());
        State.LoanAccount account = AppTestSupport.server().state.loanAccount(UserSession.getInstance().getRegisterId());
        assertEquals("#吐槽我们#审核为什么没有通过呢？", account.feedback.get(0));
    }
}
