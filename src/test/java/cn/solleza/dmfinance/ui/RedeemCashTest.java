package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.solleza.projectfoundation.bean.UserInfo;
import cn.solleza.projectfoundation.manager.UserSession;

import com.google.gson.Gson;
import com.solleza.dmfinance.R;
import com.veltefen.huanbei.AppTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RedeemCashTest {

    @Test
    public void couponIsRedeemedToTheChosenCardWithTheSmsCode() {
        State state = AppTestSupport.server().state;
        String mobile = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
        state.createUser(mobile, "pass1234", null);
        String token = state.login(mobile, "pass1234");
        State.User user = state.userByMobile(mobile);
        Map<String, String> account = new HashMap<>();
        account.put("uid", user.uid);
        account.put("userToken", token);
        account.put("sessionId", user.sessionId);
        account.put("mobile", mobile);
        UserSession.getInstance().saveAccount(new Gson().fromJson(new Gson().toJson(account), UserInfo.class));
        String seqNo = state.sendSmsTicket(mobile, "bindCard");
        AppTestSupport.post("/finance/bankcard/bind", new Gson().toJson(Map.of("uid", user.uid, "token", token,
                "mobile", mobile, "seqNo", seqNo, "vcode", state.lastSmsCode(mobile),
                "cardNo", "6222020200112233445", "bankName", "工商银行")));

        RedeemCashActivity screen = Robolectric.buildActivity(RedeemCashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dmlife://redeemCash?couponId=C7&amount=20&callbackKey=k1"))).setup().get();
        AdapterView<?> cards = (AdapterView<?>) screen.findViewById(R.id.bankcard_list);
        AppTestSupport.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
        screen.findViewById(R.id.code_action).performClick();
        AppTestSupport.waitFor(() -> screen.getString(R.string.vcode_sent).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.code_edit)).setText(state.lastSmsCode(mobile));
        screen.findViewById(R.id.submit_button).performClick();

        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.cash_redeem_success), ShadowToast.getTextOfLatestToast());
    }
}
