package cn.solleza.projectfoundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a {@code dmlife://host?query} link: the host names the screen, which reads its input from
 * the link's query. A link without a scheme is taken as a dmlife one.
 */
public class Navigator {
    /** a page the holding screen links to; no screen of the app shows it */
    public static final String BONUS_EXPLAIN = "dmlife://bonusExplain";
    /** a trade row of the holding, opened with its fields as extras */
    public static final String APPLY_TRADE_DETAIL = "dmlife://applyTradeDetail";
    /**
     * Created when the class loads, so the table is filled once before any open().
     */
    private static final Navigator instance = new Navigator();
    /**
     * Keys are link hosts and values are activity class names as text, so no module refers to
     * another's classes directly.
     */
    private final Map<String, String> screens = new HashMap<>();

    private Navigator() {
        // Names are resolved only by startActivity; a wrong or absent class fails there, not here.
        screens.put("appShell", "com.veltefen.huanbei.ui.MainActivity");
        screens.put("login", "cn.solleza.dmlogin.ui.LoginActivity");
        screens.put("register", "cn.solleza.dmlogin.ui.RegisterActivity");
        // Several hosts share one screen; the link is set as the intent's data, so the screen can
        // see which host opened it.
        screens.put("resetPassword", "cn.solleza.dmlogin.ui.RegisterActivity");
        screens.put("bindMobile", "cn.solleza.dmlogin.ui.RegisterActivity");
        screens.put("gesturePassword", "cn.solleza.dmlogin.ui.GestureSettingActivity");
        screens.put("modifyNickName", "cn.solleza.dmlogin.ui.NickNameEditActivity");
        screens.put("passwordSetting", "cn.solleza.dmlogin.ui.PasswordSecurityActivity");
        screens.put("registerHuanbeiSuccess", "com.beldevel.ui.RegisterVerifiedActivity");
        screens.put("addHuanbeiDebitCard", "com.beldevel.activity.AddDebitCardAct");
        screens.put("myBankCard", "cn.solleza.dmprofile.ui.MyBankCardActivity");
        screens.put("feedbackDetail", "cn.solleza.dmprofile.ui.FeedbackDetailActivity");
        screens.put("msgList", "cn.solleza.dmprofile.ui.MyMessageActivity");
        screens.put("message", "cn.solleza.dmprofile.ui.MyMessageActivity");
        screens.put("m", "cn.solleza.dmprofile.ui.MyMessageActivity");
        screens.put("faqDetail", "cn.solleza.dmprofile.ui.CommonQuestionDetailActivity");
        screens.put("dynaDetail", "cn.solleza.dmprofile.ui.DynaDetailActivity");
        screens.put("newsPush", "cn.solleza.dmprofile.ui.NewsPushActivity");
        screens.put("friendUpdates", "cn.solleza.dmprofile.ui.FriendUpdatesActivity");
        screens.put("favorite", "cn.solleza.dmprofile.ui.FavoriteActivity");
        screens.put("user", "cn.solleza.dmprofile.ui.UserActivity");
        screens.put("follows", "cn.solleza.dmprofile.ui.AttentionOrFansActivity");
        screens.put("fans", "cn.solleza.dmprofile.ui.AttentionOrFansActivity");
        screens.put("wm", "cn.solleza.projectfoundation.ui.CjjWebActivity");
        screens.put("webView", "cn.solleza.projectfoundation.ui.CjjWebActivity");
        screens.put("financeTipMask", "cn.solleza.dmfinance.ui.FinanceTipMaskActivity");
        screens.put("purchaseFund", "cn.solleza.dmfinance.ui.PurchaseFundActionActivity");
        screens.put("searchFund", "cn.solleza.dmfinance.ui.FundSearchActivity");
        screens.put("financeProductDescription", "cn.solleza.dmfinance.ui.FinanceWebActivity");
        screens.put("bankCardPay", "cn.solleza.dmfinance.ui.BankCardPayActivity");
        screens.put("currentProducts", "cn.solleza.dmfinance.ui.CurrentProductsActivity");
        screens.put("fundProducts", "cn.solleza.dmfinance.ui.FundProductsActivity");
        screens.put("fundTopics", "cn.solleza.dmfinance.ui.FundTopicsActivity");
        screens.put("fundTopicDetail", "cn.solleza.dmfinance.ui.FundTopicDetailActivity");
        screens.put("choosePayment", "cn.solleza.dmfinance.ui.ChoosePaymentActivity");
        screens.put("availableBanks", "cn.solleza.dmfinance.ui.AvailableBanksActivity");
        screens.put("addHBDebitCard", "cn.solleza.dmfinance.ui.AddHBDebitCardActivity");
        screens.put("bindCard", "cn.solleza.dmfinance.ui.BindCardActivity");
        screens.put("chooseBankCard", "cn.solleza.dmfinance.ui.ChooseBankCardActivity");
        screens.put("vcodeVerify", "cn.solleza.dmfinance.ui.VCodeVerifyActivity");
        screens.put("financeTransactionSuccess", "cn.solleza.dmfinance.ui.FinanceTransactionSuccessActivity");
        screens.put("financeTransactionFail", "cn.solleza.dmfinance.ui.FinanceTransactionFailActivity");
        screens.put("portfolioPay", "cn.solleza.dmfinance.ui.PortfolioPayActivity");
        screens.put("financeProxyWeb", "cn.solleza.dmfinance.ui.FinanceProxyWebActivity");
        screens.put("myAssets", "cn.solleza.dmfinance.ui.MyAssetsActivity");
        screens.put("assetOptions", "cn.solleza.dmfinance.ui.AssetOptionsActivity");
        // This host is the same text as Constants.PRODUCT_HOLD_PAGE.
        screens.put("productHold", "cn.solleza.dmfinance.ui.ProductHoldActivity");
        screens.put("bonusOptions", "cn.solleza.dmfinance.ui.BonusOptionsActivity");
        screens.put("profitHistory", "cn.solleza.dmfinance.ui.ProfitHistoryActivity");
        screens.put("redeemOption", "cn.solleza.dmfinance.ui.RedeemOptionActivity");
        screens.put("redeem", "cn.solleza.dmfinance.ui.RedeemActivity");
        screens.put("redeemCash", "cn.solleza.dmfinance.ui.RedeemCashActivity");
        screens.put("portfolioRedeem", "cn.solleza.dmfinance.ui.PortfolioRedeemActivity");
        screens.put("notCompletePortfolioDetail", "cn.solleza.dmfinance.ui.NotCompletePortfolioDetailActivity");
        screens.put("tradeList", "cn.solleza.dmfinance.ui.TradeListActivity");
        screens.put("tradeDetail", "cn.solleza.dmfinance.ui.TradeDetailActivity");
        // APPLY_TRADE_DETAIL opens the same screen as tradeDetail.
        screens.put("applyTradeDetail", "cn.solleza.dmfinance.ui.TradeDetailActivity");
        screens.put("financeTransfer", "cn.solleza.dmfinance.ui.FinanceTransferActivity");
        screens.put("selectFundItem", "cn.solleza.dmfinance.ui.ChooseTransferFundActivity");
    }

    public static Navigator getInstance() {
        return instance;
    }

    public void open(Context context, String url) {
        open(context, url, null, 0);
    }

    public void open(Context context, String url, int flags) {
        open(context, url, null, flags);
    }

    public void open(Context context, String url, Bundle extras) {
        open(context, url, extras, 0);
    }

    /**
     * All open() variants end here; flags 0 and null extras add nothing.
     */
    private void open(Context context, String url, Bundle extras, int flags) {
        Uri uri = Uri.parse(url.contains("://") ? url : "dmlife://" + url);
        String screen = screens.get(uri.getHost());
        // Other schemes and unknown hosts, BONUS_EXPLAIN among them, are dropped with a warning
        // and no exception, so the caller gets no sign.
        if (!"dmlife".equals(uri.getScheme()) || screen == null) {
            Log.w("Navigator", "no screen for " + url);
            return;
        }
        // The given flags are added to those set below and do not replace them.
        Intent intent = new Intent().setClassName(context, screen).setData(uri).addFlags(flags);
        if (extras != null) {
            // Extras are added beside the query; the link stays the data either way.
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // startActivity needs a new task when it is called from outside an activity, such as
            // the application or a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
