/*
 * Process-wide Application that sets up networking, analytics, push and device SDKs when the
 * process starts. It also holds static state that other code reads: configuration URLs and ids,
 * the device black box string and the client IP. startUp posts device, network and location
 * details to the server, and checkUpdate posts the app version. Both replies reach updateOrNot,
 * which may show a no-upgrade notice or an upgrade dialog. A shared LoadingManager waiting dialog
 * is opened and closed through static helpers, and a main-thread Handler can close it when a
 * timeout message arrives. onCreate must run before getContext, the handler and startWaitingDialog
 * work.
 */
package com.beldevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.fraudmetrix.android.a_2;
import cn.solleza.device.DeviceIdUtil;
import cn.solleza.tracking.LocationHelper;
import cn.solleza.account.UserInfoManager;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.foundation.channel.ChannelUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.beldevel.activity.LoginAct;
import com.beldevel.bean.AppLaunchInfo;
import com.beldevel.bean.BeanResp4Configs;
import com.beldevel.data.UserSession;
import com.beldevel.help.CellPhoneUtils;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhy.http.okhttp.OkHttpUtils;

import commutils.LoadingManager;
import commutils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MobileApplication extends Application
{

    /**
     * Read by startUp as clientIp; it is null if nothing has assigned it by then.
     */
    public static String ipAddress;
    /**
     * The last object passed to setConfigs; null before the first call.
     */
    public static BeanResp4Configs resp4Configs;
    // 设备黑盒子字符串
    public static String blackBox = "";
    /**
     * These URL and id strings start empty and are filled in by setConfigs.
     */
    public static String registerContractUrl = "";
    public static String bindCardContractUrl = "";
    public static String forgetMobilePwdUrl = "";
    // 绑定银行卡失败可取消的URL
    public static String bindCardFailedUrl = "";
    // 易图ID
    public static String yituId = "";
    // 易图密钥
    public static String yituSecret = "";
    // 账户类型
    public static String accountType = "";

    /** Keeps the loan configuration (loaded at start-up) and copies out the URLs and ids it holds. */
    public static void setConfigs(BeanResp4Configs configs) {
        // A null configs throws NullPointerException at this first getter, so every field,
        // resp4Configs included, keeps its old value.
        registerContractUrl = configs.getRegisterContractUrl();
        bindCardContractUrl = configs.getBindCardContractUrl();
        forgetMobilePwdUrl = configs.getForgetMobilePwdUrl();
        bindCardFailedUrl = configs.getBindCardFailedUrl();
        yituId = configs.getYituId();
        yituSecret = configs.getYituSecret();
        resp4Configs = configs;
    }

    public static final int COMMON_TIMEOUT = 60;
    public static final int LONG_TIMEOUT = 120;

    /**
     * Static, so setDemoUser on any instance changes what isDemoUser returns everywhere; it starts
     * as true.
     */
    private static boolean mDemo = true;
    /**
     * Created by initHandler during onCreate. It is null before that, which is why
     * RefreshTimerTask checks it.
     */
    private static DialogTimeoutHandler mHandler;

    /**
     * The only message code DialogTimeoutHandler acts on.
     */
    private static final int MESSAGE_DIALOG_TIMEOUT_CHECKER = 0;
    private static final int DIALOG_TIMEOUT_CHECKER_PERIOD = 10;

    /**
     * Cleared by stopTimerTask, which cancels the task along with the timer.
     */
    private static Timer mRefreshTimer;
    private static RefreshTimerTask mRefreshTask;

    /**
     * Set in onCreate and returned by getContext.
     */
    private static MobileApplication mInstance = null;
    /**
     * Chooses which argument onCreate passes to a_2.a. While it is false, the call receives true.
     */
    private static boolean DEBUG = false;

    /**
     * One callback instance is shared by every uploadFinger call.
     */
    private static com.brivavia.android.api.FingerprintCallback fingerCallBack = new FingerprintCallback();


    public static void checkUpdate(Context context, boolean upToDate)
    {
        // Posts the version name and code as a JSON body, and the reply goes to
        // CheckUpdateCallback with upToDate forwarded. For example, a package with versionName
        // 1.0.2 and versionCode 4 sends appVersion "1.0.2" and innerAppVersion "4".
        String url = Config4App.getRootUrl() + "/clientfaceloan/checkVersion";
        Map<String, String> params = new HashMap<String, String>();
        params.put("appVersion", DensityUtils.getPackageInfo(context).versionName);
        params.put("innerAppVersion",
                   String.valueOf(DensityUtils.getPackageInfo(context).versionCode));
        params.put("osName", "");
        // A JSONObject built from a Map gives one flat object whose values are all strings, so the
        // version code travels as text, not as a number.
        String body = new JSONObject(params).toString();
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(context, url), body,
                        new CheckUpdateCallback(context, upToDate));
    }


    public static Context getContext()
    {
        // Returns null until onCreate has run, so static helpers that use it must not be called
        // earlier.
        return mInstance;
    }

    /**
     * 初始化handler，需要在UI线程进行初始化
     *
     * @param application
     */
    public static void initHandler(Application application)
    {
        // A Handler binds to the Looper of the thread that creates it, so creating it here makes
        // handleMessage run on the main thread, where the dialog may be touched.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        }
        mHandler = new DialogTimeoutHandler();
    }


    public static void showError(Activity activity, ErrorResponse e, Context context)
    {
        // Code 1006 clears UserSession and opens LoginAct with isSessionOut set to true; any other
        // code only shows the message. e must not be null. activity starts LoginAct, while context
        // is used for the toast.
        if (e.getCode() == 1006)//未登录
        {
            ToastUtils.showLong(context, e.getMessage());
            UserSession.getInstance().clear();
            Intent intent = new Intent(activity, LoginAct.class);
            intent.putExtra("isSessionOut", true);
            activity.startActivity(intent);
        }
        else
        {
            ToastUtils.showLong(context, e.getMessage());
        }
    }

    // 上报启动信息
    public static void startUp(Context context)
    {
        // Builds one flat map of device, network and location values and posts it as JSON. The
        // reply goes to StartUpCallback, which calls updateOrNot with upToDate true, so nothing is
        // shown unless an upgrade is offered.
        String url = Config4App.getRootUrl() + "/clientfaceloan/startClient";
        Map<String, String> params = new HashMap<String, String>();
        params.put("altitude", LocationHelper.getAltitude(context));
        params.put("appVersion", DensityUtils.getPackageInfo(context).versionName);
        params.put("brand", Build.BRAND);//handset manufacturer string
        params.put("bssi", CellPhoneUtils.getBSSID(context));
        params.put("channel", ChannelUtil.getChannel(context));
        params.put("city", LocationHelper.getCity(context));
        params.put("", DeviceIdUtil.getUniqueDeviceId(context));
        params.put("clientIp", ipAddress);
        params.put("clientMac", CellPhoneUtils.getClientMacAddress(context));
        params.put("country", LocationHelper.getCountry(context));
        params.put("", CellPhoneUtils.getCPUABI());
        params.put("cpuSerial", CellPhoneUtils.getCPUSerial());
        params.put("density",
                        String.valueOf(DensityUtils.getDisplayMetrics(context).density));
        // deviceId carries an MD5 hex of the IMEI, while imei below sends the raw value.
        params.put("deviceId", DeviceIdUtil.md5Hex(CellPhoneUtils.getIMEI(context)));
        params.put("deviceToken", "");
        params.put("fingerprint", android.os.Build.FINGERPRINT);
        params.put("heightPixels",
                        String.valueOf(DensityUtils.getDisplayMetrics(context).heightPixels));
        params.put("iccid", CellPhoneUtils.getICCID(context));
        params.put("imei", CellPhoneUtils.getIMEI(context));
        params.put("imsi", CellPhoneUtils.getIMSI(context));
        params.put("innerAppVersion",
                        String.valueOf(DensityUtils.getPackageInfo(context).versionCode));
        params.put("isJailBreak", "");
        // Booleans are sent as the strings "true" or "false".
        params.put("isRoot", String.valueOf(CellPhoneUtils.isRoot()));
        params.put("isVirtual", String.valueOf(CellPhoneUtils.isEmulator(context)));
        params.put("latitude", LocationHelper.getLatitude(context));
        params.put("longtitude", LocationHelper.getLongitude(context));
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("networkType", CellPhoneUtils.getNetWorkType(context));
        params.put("osName", "");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("province", LocationHelper.getProvince(context));
        params.put("pushProvider", "aliyun");
        params.put("ssid", CellPhoneUtils.getSSID(context));
        params.put("tdid", TCAgent.getDeviceId(context));
        // init runs before getUserId so the id comes from a prepared manager. StringUtils.isEmpty
        // treats null and "" alike, so uid is left out in both cases.
        UserInfoManager.getInstance().init(context);
        String userId = UserInfoManager.getInstance().getUserId();

        if (!org.apache.commons.lang3.StringUtils.isEmpty(userId))
        {
            params.put("uid", userId);
        }

        params.put("userPhoneName", CellPhoneUtils.getMSISDN(context));
        params.put("widthPixels",
                        String.valueOf(DensityUtils.getDisplayMetrics(context).widthPixels));

        String body = new JSONObject(params).toString();
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(context, url), body, new StartUpCallback(context));

    }

    // 启动等待框
    public static void startWaitingDialog(Activity activity)
    {
        try
        {
            // Any exception, including one from a null getContext before onCreate, is printed and
            // no dialog appears.
            LoadingManager dialog = LoadingManager.getInstance(activity);
            String message = getContext().getString(R.string
                                                                    .please_wait);
            if (dialog != null)
            {
                // start runs through WaitingDialogRunnable on the activity's UI thread, so this
                // method may be called from a background thread.
                activity.runOnUiThread(new WaitingDialogRunnable(dialog,
                                                                        message));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void stopTimerTask()
    {
        // The null check makes repeated calls harmless. A cancelled java.util.Timer cannot
        // schedule again, so the field is cleared so that a new Timer can take its place.
        if (mRefreshTimer != null)
        {
            mRefreshTimer.cancel();
            mRefreshTask.cancel();
            mRefreshTimer = null;
        }
    }

    public static void stopWaitingDialog(Context context)
    {
        try
        {
            // The dialog is dismissed and the timer stopped together; as in startWaitingDialog,
            // any exception is printed and ignored.
            LoadingManager dialog = LoadingManager.getInstance(context);
            if (dialog != null)
            {
                dialog.dismissDialog();
                stopTimerTask();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the Timer's own thread, so it only sends a message and leaves the dialog work to the
     * main-thread Handler.
     */
    static class RefreshTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(MESSAGE_DIALOG_TIMEOUT_CHECKER);
            }
        }
    }

    /**
     * Created in initHandler on the main thread, so handleMessage runs there. For the timeout code
     * it closes the waiting dialog only if LoadingManager still reports it as showing; other codes
     * are ignored.
     */
    static class DialogTimeoutHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            switch (message.what)
            {
                case MESSAGE_DIALOG_TIMEOUT_CHECKER:
                    if (LoadingManager.isShowing())
                    {
                        stopWaitingDialog(getContext());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新
     *
     * @param info
     * @param context
     * @param upToDate
     */
    static void updateOrNot(final AppLaunchInfo info, final Context context,
                            final boolean upToDate)
    {

        // An upgrade value of "0" means no upgrade: the notice appears only when upToDate is
        // false, so StartUpCallback, which passes true, stays silent. Any other value, null
        // included, leads to the upgrade dialog. info must not be null.
        if (org.apache.commons.lang3.StringUtils.equals(info.upgrade, "0"))
        {
            if (!upToDate)
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("当前已是最新版本，无需更新");
                dialog.setPositiveButton("", new DismissDialogListener());
                dialog.show();
            }
        }
        else
        {

            // The positive button hands info to UpgradeDialogListener, which starts UpdateManager
            // with it.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("");
            dialog.setMessage("发现新版本,点击升级更新");
            dialog.setPositiveButton("",
                                     new UpgradeDialogListener(context, info));
            // A forceUpgrade value of "0" adds a cancel button. Any other value, null included,
            // leaves no cancel button and makes the dialog non-cancellable, so neither the back
            // key nor an outside touch closes it.
            if (org.apache.commons.lang3.StringUtils.equals(info.forceUpgrade, "0"))
            {
                dialog.setNegativeButton("", new CancelDialogListener());
            }
            else
            {
                dialog.setCancelable(false);
            }
            dialog.show();
        }
    }

    public boolean isDemoUser()
    {
        return mDemo;
    }


    public void setDemoUser(boolean demo)
    {
        mDemo = demo;
    }


    /**
     * Filled from the TD_CHANNEL_ID meta-data in onCreate and passed to TalkingDataAppCpa.init; it
     * stays empty if the package lookup fails.
     */
    String appStore = "";

    @Override
    public void onCreate()
    {
        // Order matters here: initHandler needs this main-thread call, and mInstance must be set
        // before getContext is handed to the SDK inits that follow.
        super.onCreate();
        //全局设置网络超时时间 60s
        OkHttpUtils.getInstance().getOkHttpClient().setConnectTimeout(60L, TimeUnit.SECONDS);

        initHandler(this);
        mInstance = this;
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        TCAgent.init(getContext());
        // 获取渠道名称
        try
        {
            // GET_META_DATA is required; without it, metaData comes back null.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            appStore = ai.metaData.getString("TD_CHANNEL_ID");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        com.tendcloud.appcpa.TalkingDataAppCpa.init(getContext(), "", appStore);
        com.tendcloud.appcpa.a.a();
        // fraudMetrix
        if (DEBUG)
        {
            a_2.a(getContext(), false);
        }
        else
        {
            a_2.a(getContext(), true);
        }

        // 获取IP
        CellPhoneUtils.getClientIPAddress();
        // 小米推送: the register result sets the push alias (MiPushMessageReceiver)
        MiPushClient.registerPush(this, getString(R.string.MIPUSH_APP_ID), getString(R.string.MIPUSH_APP_KEY));
     }


    // 获取设备黑盒子，同盾反欺诈
    public static void uploadFinger(final Context context)
    {
        // 同盾
        blackBox = a_2.a();

        // blackBox is refreshed on every call before the SDK starts. Results reach the shared
        // fingerCallBack, and any exception from start shows a permission hint toast.
        try
        {
            com.brivavia.android.api.FingerprintSdk.getInstance().isDebug(true);
            com.brivavia.android.api.FingerprintSdk.getInstance().start(context, fingerCallBack,
                                           context.getResources()
                                                   .getString(R.string
                                                                      .UD_KEY));
        }
        catch (Exception e)
        {
            ToastUtils.showShort(context,
                            "请开启获取位置权限，以方便您更好的使用");
        }
    }
}
