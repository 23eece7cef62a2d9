package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.help.H4SubStr;
import com.veltefen.huanbei.AppTestSupport;
import com.veltefen.huanbei.ui.MainActivity;

import cn.solleza.dmlogin.ui.PasswordSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" page of the loan module (from the loan home's 我的, by the words it shows), and the me tab's way to the loan passwords. */
@RunWith(RobolectricTestRunner.class)
public class MineActTest {

    /**
     * Owed 1500 and due in 9 days make the user one who owes money, which loanHome needs.
     */
    private static MineAct openMine(String mobile) {
        HomePassAct pass = LoanTab.loanHome(mobile, "\"owed\":\"1500\",\"dueInDays\":\"9\"");
        return LoanTab.tap(pass, R.id.ActHomePass_mine, MineAct.class);
    }

    /** Taps the entry that shows that word and starts the screen it opens. */
    private static <T extends android.app.Activity> T entry(android.app.Activity from, String word, Class<T> screen) {
        // The row around the text carries the click, so its parent is tapped. That parent needs an
        // id that finds it in the screen, because tap looks the view up by id.
        View shown = AppTestSupport.findText(from.getWindow().getDecorView(), word);
        return LoanTab.tap(from, ((View) shown.getParent()).getId(), screen);
    }

    @Test
    public void logOutEndsTheSessionAndReturnsHome() {
        MineAct mine = openMine("13966006061");
        // The user is read before logout so that its sessionId can be checked after.
        State.User u = AppTestSupport.server().state.userByMobile("13966006061");
        HomeAct home = entry(mine, "退出登录", HomeAct.class);
        assertEquals(true, home.getIntent().getBooleanExtra("isLoginOut", false));
        // Logout empties the register id locally and clears the server-side session.
        assertEquals("", UserSession.getInstance().getRegisterId());
        assertNull(u.sessionId);
    }

    @Test
    public void entriesOpenRecordsCardsTradePasswordAndFeedback() {
        // Each test uses its own mobile so the server state of one test never feeds another.
        MineAct mine = openMine("13966006062");
        entry(mine, "借还记录", BorrowAlsoRecordAct.class);
        entry(mine, "银行卡管理", MyCardManagerAct.class);
        MyPasswordManagerAct passwords = entry(mine, "密码管理", MyPasswordManagerAct.class);
        entry(passwords, "还呗交易密码", MyTradePwdEditAct.class);
        // the login password fields start hidden; each eye shows its own field
        MyLoginPwdEditAct login = entry(passwords, "登录密码", MyLoginPwdEditAct.class);
        EditText old = login.findViewById(R.id.my_login_oldpwd);
        EditText fresh = login.findViewById(R.id.my_login_newpwd);
        assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Only the old field's eye is tapped, so the new field must still be masked.
        login.findViewById(R.id.my_login_showoldpwd).performClick();
        assertTrue(old.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(fresh.getTransformationMethod() instanceof PasswordTransformationMethod);

        MyAdviceEditAct advice = entry(mine, "意见反馈", MyAdviceEditAct.class);
        // Submitting with an empty text only toasts and sends nothing.
        AppTestSupport.findText(advice.getWindow().getDecorView(), "提交").performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) advice.findViewById(R.id.my_advice_txt)).setText("借款到账很快，希望额度再高一些");
        advice.findViewById(R.id.my_advice_send).performClick();
        // The page finishes once the send is answered; the text then sits first in the server's
        // feedback list.
        AppTestSupport.waitFor(advice::isFinishing);
        assertEquals("借款到账很快，希望额度再高一些",
                AppTestSupport.server().state.loanAccount(UserSession.getInstance().getRegisterId()).feedback.get(0));
    }

    @Test
    public void tradePasswordChangeGetsItsSmsCodeUpToTheBlankKeyRefusal() {
        String mobile = "13966006066";
        MyTradePwdEditAct trade = entry(entry(openMine(mobile), "密码管理", MyPasswordManagerAct.class), "还呗交易密码", MyTradePwdEditAct.class);
        // The toast count is taken first so the test can prove that a successful code request
        // shows no toast.
        int toasts = ShadowToast.shownToastCount();
        AppTestSupport.findText(trade.getWindow().getDecorView(), "获取验证码").performClick();
        // seqNo turns non-empty once the SMS-code request is answered.
        AppTestSupport.waitFor(() -> !trade.seqNo.isEmpty());
        assertEquals(toasts, ShadowToast.shownToastCount());
        String code = AppTestSupport.server().state.lastSmsCode(mobile);
        assertNotNull(code);

        ((EditText) trade.findViewById(R.id.my_trade_vcode)).setText(code);
        ((EditText) trade.findViewById(R.id.my_trade_name)).setText("张三");
        ((EditText) trade.findViewById(R.id.my_trade_idcard)).setText("110101199001011234");
        ((EditText) trade.findViewById(R.id.my_trade_pwd)).setText("135790");
        // The submit waits until the page's resultBean has arrived.
        AppTestSupport.waitFor(() -> trade.resultBean != null);
        AppTestSupport.findText(trade.getWindow().getDecorView(), "提交").performClick();
        // The test drives the flow only this far; the exact refusal toast is what it pins.
        AppTestSupport.waitFor(() -> "参数错误：缺少c".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void faqListOpensTheAnswerPage() {
        MyQuestionsAct questions = entry(openMine("13966006063"), "帮助与问题", MyQuestionsAct.class);
        ListView list = questions.findViewById(R.id.ActQuestions_questionList);
        // The FAQ list is filled asynchronously, so the test waits for at least one row.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // Row 0 is built straight from the adapter, and its root layout takes the click.
        View row = list.getAdapter().getView(0, null, list);
        String title = ((TextView) row.findViewById(R.id.AdapterQues_title)).getText().toString();
        row.findViewById(R.id.AdapterQues_rootLayout).performClick();
        Intent page = AppTestSupport.nextStartedActivity();
        assertEquals(CommonWebViewAct.class.getName(), page.getComponent().getClassName());
        // Only the prefix is compared: base URL plus "/pages/", which is 7 characters.
        assertEquals(AppTestSupport.server().baseUrl() + "/pages/", page.getStringExtra(CommonWebViewAct.URL).substring(0, AppTestSupport.server().baseUrl().length() + 7));
        assertEquals(false, title.isEmpty());
    }

    @Test
    public void aboutOpensTheAgreementAndOffersANewerRelease() {
        MyAboutHbAct about = entry(openMine("13966006064"), "关于我们", MyAboutHbAct.class);
        CommonWebViewAct agreement = entry(about, "用户协议", CommonWebViewAct.class);
        assertEquals(AppTestSupport.server().baseUrl() + "/pages/registerContract.html", agreement.getIntent().getStringExtra(CommonWebViewAct.URL));

        // The latest release is raised to 103 so the about page offers an update. The finally
        // block puts 102 back even when the test fails, since the stub server's state outlives
        // this test.
        AppTestSupport.post("/_admin/release", "{\"latest\":103,\"minimum\":0,\"version\":\"1.0.3\"}");
        try {
            ((View) AppTestSupport.findText(about.getWindow().getDecorView(), "检查更新").getParent()).performClick();
            AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本,点击升级更新", shadowOf(dialog).getMessage().toString());
        } finally {
            AppTestSupport.post("/_admin/release", "{\"latest\":102,\"minimum\":0,\"version\":\"1.0.2\"}");
        }
    }

    @Test
    public void meTabPasswordsReachTheLoanTradePasswordWithTheTabsSession() {
        // This path enters through the shell's me tab, not the loan home, and needs no owed
        // amount.
        MainActivity main = LoanTab.open("13966006065", "\"status\":\"ACCEPTED\"");
        main.findViewById(com.veltefen.huanbei.R.id.tab_me).performClick();
        // The logout button exists and is visible only after the me tab has loaded.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.ActMine_logoutBt) != null
                && main.findViewById(R.id.ActMine_logoutBt).getVisibility() == View.VISIBLE);
        PasswordSecurityActivity security = LoanTab.tap(main, R.id.ActMine_PWDManagerBt, PasswordSecurityActivity.class);
        MyPasswordManagerAct passwords = LoanTab.tap(security, R.id.modify_hb_transaction_password_relative, MyPasswordManagerAct.class);
        MyTradePwdEditAct trade = entry(passwords, "还呗交易密码", MyTradePwdEditAct.class);
        // The masked phone is the one from the tab's login, which shows the trade page runs in
        // that user's session.
        assertEquals(H4SubStr.subPhoneNum("13966006065"), ((TextView) trade.findViewById(R.id.my_trade_phone)).getText().toString());
    }
}
