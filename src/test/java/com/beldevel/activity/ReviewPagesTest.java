package com.beldevel.activity;

import android.content.Intent;
import android.widget.EditText;

import com.beldevel.R;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The auditing and denied pages, and the feedback the denied page leads to. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPagesTest {

    @Test
    public void auditingPageClosesOnOk() {
        AuditingAct auditing = Robolectric.buildActivity(AuditingAct.class).setup().get();
        auditing.findViewById(R.id.ActAuditing_okBt).performClick();
        assertTrue(auditing.isFinishing());
    }

    @Test
    public void deniedPageSeeksHelpThroughFeedback() {
        State state = AppTestSupport.server().state;
        State.User u = AppTestSupport.loanLogIn("13900000401");

        DeniedAct denied = Robolectric.buildActivity(DeniedAct.class).setup().get();
        denied.findViewById(R.id.ActDenied_bt).performClick();
        Intent help = AppTestSupport.nextStartedActivity();
        assertEquals(MyAdviceEditAct.class.getName(), help.getComponent().getClassName());
        assertTrue(denied.isFinishing());

        MyAdviceEditAct advice = Robolectric.buildActivity(MyAdviceEditAct.class, help).setup().get();
        EditText text = advice.findViewById(R.id.my_advice_txt);
        assertEquals("#吐槽我们#", text.getText().toString());
        text.append("审核为什么没有通过呢？");
        advice.findViewById(R.id.my_advice_send).performClick();
        AppTestSupport.waitFor(advice::isFinishing);
        assertEquals("反馈成功，我们会第一时间联系您", ShadowToast.getTextOfLatestToast());
        assertEquals("#吐槽我们#审核为什么没有通过呢？", state.loanAccount(u.uid).feedback.get(0));
    }
}
