/*
 * Shows a menu of asset actions over the current screen, reading accountType and fundttType from
 * the data URI. Tapping the background or the cancel action closes it with a slide-down animation,
 * and the back key does the same. The trade record, daily profit and monthly report frames each
 * get a listener built with this activity.
 */
package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solleza.dmfinance.R;

/**
 * 资产管理页操作Activity
 */

public class AssetOptionsActivity extends Activity {

    /**
     * Both stay null when there is no data URI or the parameter is missing.
     */
    String accountType;
    String fundttType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundttType = getIntent().getData().getQueryParameter("fundttType");
        }

        setContentView(R.layout.activity_asset_options);

        findViewById(R.id.contentView).setOnClickListener(dismissClickListener);
        findViewById(R.id.cancel_action).setOnClickListener(dismissClickListener);
        findViewById(R.id.tradeRecordFrame).setOnClickListener(tradeRecordClickListener);
        findViewById(R.id.dailyProfitFrame).setOnClickListener(dailyProfitClickListener);
        findViewById(R.id.monthReportFrame).setOnClickListener(monthReportClickListener);
    }

    private View.OnClickListener dismissClickListener = new AssetOptionsCancelListener(this);

    private View.OnClickListener tradeRecordClickListener = new AssetOptionsTradeRecordListener(this);

    private View.OnClickListener dailyProfitClickListener = new AssetOptionsDailyProfitListener(this);

    private View.OnClickListener monthReportClickListener = new AssetOptionsMonthReportListener(this);

    /**
     * overridePendingTransition after finish replaces the default close animation: slide_stay for
     * the screen underneath and push_down_out for this one.
     */
    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_stay, R.anim.push_down_out);
    }

    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }
}
