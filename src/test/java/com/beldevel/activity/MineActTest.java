package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.connection.UserInfo;
import com.veltefen.huanbei.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "me" page of the loan module, opened from the home as the app does. */
@RunWith(RobolectricTestRunner.class)
public class MineActTest {

    /** Opens the home, waits for the status, and taps "me". */
    private static MineAct openMine() {
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        TextView button = home.findViewById(R.id.ActHome_bt01);
        AppTestSupport.waitFor(() -> "完善资料".equals(button.getText().toString()));
        home.findViewById(R.id.ActHome_mineBt).performClick();
        Intent mine = AppTestSupport.nextStartedActivity();
        assertEquals(MineAct.class.getName(), mine.getComponent().getClassName());
        return Robolectric.buildActivity(MineAct.class, mine).setup().get();
    }

    private static String next(android.app.Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        return AppTestSupport.nextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logOutEndsTheSessionAndReturnsHome() {
        State.User u = AppTestSupport.loanLogIn("13900000501");
        MineAct mine = openMine();
        mine.findViewById(R.id.ActMine_logoutBt).performClick();

        Intent home = AppTestSupport.nextStartedActivity();
        assertEquals(HomeAct.class.getName(), home.getComponent().getClassName());
        assertEquals(true, home.getBooleanExtra("isLoginOut", false));
        assertNull(UserInfo.userInfo);
        assertNull(u.sessionId);
    }

    @Test
    public void menuOpensPasswordsFeedbackAndAbout() {
        AppTestSupport.loanLogIn("13900000502");
        MineAct mine = openMine();
        assertEquals(MyPasswordManagerAct.class.getName(), next(mine, R.id.ActMine_PWDManagerBt));
        assertEquals(MyAdviceEditAct.class.getName(), next(mine, R.id.ActMine_adviceBt));
        assertEquals(MyAboutHbAct.class.getName(), next(mine, R.id.ActMine_aboutUsBt));
    }

    @Test
    public void faqListOpensTheAnswerPage() {
        AppTestSupport.loanLogIn("13900000503");
        assertEquals(MyQuestionsAct.class.getName(), next(openMine(), R.id.ActMine_questionsBt));
        MyQuestionsAct questions = Robolectric.buildActivity(MyQuestionsAct.class).setup().get();
        ListView list = questions.findViewById(R.id.ActQuestions_questionList);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        android.view.View row = list.getAdapter().getView(0, null, list);
        String title = ((TextView) row.findViewById(R.id.AdapterQues_title)).getText().toString();
        row.findViewById(R.id.AdapterQues_rootLayout).performClick();
        Intent page = AppTestSupport.nextStartedActivity();
        assertEquals(CommonWebViewAct.class.getName(), page.getComponent().getClassName());
        assertEquals(AppTestSupport.server().baseUrl() + "/pages/", page.getStringExtra(CommonWebViewAct.URL).substring(0, AppTestSupport.server().baseUrl().length() + 7));
        assertEquals(false, title.isEmpty());
    }

    @Test
    public void checkUpdateOffersANewerRelease() {
        AppTestSupport.post("/_admin/release", "{\"latest\":103,\"minimum\":0,\"version\":\"1.0.3\"}");
        try {
            MyAboutHbAct about = Robolectric.buildActivity(MyAboutHbAct.class).setup().get();
            about.findViewById(R.id.my_check_update_layout).performClick();
            AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本,点击升级更新", shadowOf(dialog).getMessage().toString());
        } finally {
            AppTestSupport.post("/_admin/release", "{\"latest\":102,\"minimum\":0,\"version\":\"1.0.2\"}");
        }
    }
}
