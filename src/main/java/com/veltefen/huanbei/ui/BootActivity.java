/*
 * Runs the boot screen: when the app already has more than one activity on its stack it finishes
 * at once, otherwise it shows the boot layout and asks the server for an upgrade URL and upgrade
 * info. showUpgradeDialog either goes straight to loadConfigAndSplash or first offers an upgrade
 * dialog. loadConfigAndSplash requests the loan config, sets up the splash views, reports device
 * info and starts a three-second jump timer. State shared with the helper callback, handler and
 * listener classes is kept in package-visible fields, and each helper is given this activity.
 */
package com.veltefen.huanbei.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.ProjectHelper;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;

import com.veltefen.huanbei.R;
import com.beldevel.ActivityStack;
import com.beldevel.ProgressHelper;
import com.beldevel.data.api.resource.LoanConfig;
import com.beldevel.data.api.resource.LoanUpgrade;
import com.beldevel.data.api.resource.LoanUpgradeUrl;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 *启动页
 */
public class BootActivity extends Activity {

    TextView jumpText;
    @SuppressLint("HandlerLeak")
    Handler jumpHandler = new BootJumpHandler(this);
    boolean jumped = false;
    Timer timer;
    Timer jumpTimer;
    int countdownSeconds = 3;
    boolean loaded = false;

    private CjjHttpCallback<LoanConfig> configCallback = new BootConfigCallback(this);
    SpannableStringBuilder hintText;

    CjjHttpCallback<Map<String, String>> paramsCallback = new BootParamsCallback(this);
    ForegroundColorSpan whiteSpan;
    ForegroundColorSpan redSpan;
    CjjImageView splashImage;
    String upgradeUrl;
    boolean splashShown;

    @SuppressLint("HandlerLeak")
    private Handler splashHandler = new BootSplashHandler(this);

    /**
     * Posts an empty message to splashHandler, so the Timer's background thread hands the work to
     * that handler instead of running it itself.
     */
    class SplashTimerTask extends TimerTask {
        @Override
        public void run() {
            splashHandler.obtainMessage().sendToTarget();
        }
    }

    private void initSplash() {
        whiteSpan = new ForegroundColorSpan(Color.WHITE);
        redSpan = new ForegroundColorSpan(Color.RED);
        splashImage = (CjjImageView) findViewById(R.id.img_splash);
        jumpText = (TextView) findViewById(R.id.jumpText);
        // The splash image starts disabled, so its click listener does not fire until the image is
        // enabled again.
        splashImage.setEnabled(false);
        splashImage.setOnClickListener(new BootSplashClickListener(this));

        jumpText.setOnClickListener(new BootJumpTextClickListener(this));

        reportAppInfo();

        // fires the jump handler after three seconds
        jumpTimer = new Timer(true);
        // Timer(true) runs on a daemon thread, so a pending jump does not keep the process alive.
        jumpTimer.schedule(new BootJumpTimerTask(this), 3000);
    }

    /**
     * An upgrade value of "0" skips the dialog and continues startup. For any other value,
     * including null (StringUtils.equals is null-safe), the dialog is shown. A forceUpgrade of "0"
     * adds a cancel button; any other value makes the dialog non-cancelable with only the upgrade
     * button.
     */
    final void showUpgradeDialog(LoanUpgrade result, Context context) {
        if (StringUtils.equals(result.upgrade, "0")) {
            loadConfigAndSplash();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("软件升级");
            builder.setMessage("发现新版本,点击升级更新");
            builder.setPositiveButton("升级", new BootUpgradeClickListener(this, context, result));
            if (StringUtils.equals(result.forceUpgrade, "0")) {
                builder.setNegativeButton("取消", new BootCancelUpgradeClickListener(this));
            } else {
                builder.setCancelable(false);
            }
            builder.show();
        }
    }

    /**
     * Sends the config request first, then runs the post-load project setup, then builds the
     * splash views. Each call schedules another jump timer and sends another report.
     */
    final void loadConfigAndSplash() {
        new LoanConfig().buildParams(this).requestResource(this, configCallback);
        ProjectHelper.initAfterLoad(this);
        initSplash();
    }

    /**
     * Sends a GET with version name, screen height and width in pixels, a fixed osName and the
     * version code. The shared common parameters are merged into the same map before it goes out.
     */
    public void reportAppInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", DensityUtils.getPackageInfo(BootActivity.this).versionName);
        params.put("height", String.valueOf(DensityUtils.getDisplayMetrics(BootActivity.this).heightPixels));
        params.put("width", String.valueOf(DensityUtils.getDisplayMetrics(BootActivity.this).widthPixels));
        params.put("osName", "a");
        params.put("innerAppVersion", String.valueOf(DensityUtils.getPackageInfo(BootActivity.this).versionCode));
        ApiUrlBuilder.addCommonParams(BootActivity.this, params);
        HttpUtil.httpGet(ApiUrls.url, params, paramsCallback);
    }

    /**
     * Both requests go out back to back, so their responses may arrive in either order. Both use
     * the product type held in ProgressHelper.
     */
    public void requestStartupResources(final Context context) {
        new LoanUpgradeUrl().buildParams(context, ProgressHelper.productType).requestResource(context, new BootUpgradeUrlCallback(this, context));
        new LoanUpgrade().buildParams(context, ProgressHelper.productType).requestResource(context, new BootUpgradeCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // More than one entry on the activity stack means the app is already running, so this
        // instance finishes without a layout or any requests.
        if (ActivityStack.getInstance().getActivities().size() > 1) {
            finish();
        } else {
            setContentView(R.layout.activity_boot);
            requestStartupResources(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
