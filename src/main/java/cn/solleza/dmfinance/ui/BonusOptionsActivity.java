/*
 * Shows a two-option dividend sheet and marks the option that matches the dividend query
 * parameter: "0" shows the reinvest check and "1" shows the cash check. Picking an option, tapping
 * cancel or the background, or pressing back all close the screen with a slide-down animation.
 * Picking an option also posts a DividendChangedEvent carrying "0" or "1" on the default EventBus.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import cn.solleza.projectfoundation.event.DividendChangedEvent;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class BonusOptionsActivity extends BaseActivity {
    private String accountType;
    private String dividend;
    private String fundCode;

    private void initViews() {
        findViewById(R.id.cancel).setOnClickListener(cancelClickListener);
        findViewById(R.id.contentView).setOnClickListener(cancelClickListener);
        findViewById(R.id.cashLayout).setOnClickListener(new OptionClickListener(1));
        findViewById(R.id.reInvestLayout).setOnClickListener(new OptionClickListener(0));

        // If dividend is missing or has any other value, neither check image is shown.
        findViewById(R.id.checkImageReinvest).setVisibility("0".equalsIgnoreCase(dividend) ?
                View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.checkImageCash).setVisibility("1".equalsIgnoreCase(dividend) ?
                View.VISIBLE : View.INVISIBLE);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeWithAnimation();
        }
    };

    /**
     * overridePendingTransition is called right after finish, so the screen closes with these
     * animations instead of the default transition.
     */
    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_stay, R.anim.push_down_out);
    }

    private class OptionClickListener implements View.OnClickListener {
        private int option;

        public OptionClickListener(int option) {
            this.option = option;
        }

        @Override
        public void onClick(View v) {
            // finish only schedules the close, so the code after it still runs and the event can
            // still be posted.
            closeWithAnimation();

            // An event is posted only when the choice differs from the current one. A missing
            // dividend counts as differing from either option.
            if (!String.valueOf(option).equalsIgnoreCase(dividend)) {
                EventBus.getDefault().post(new DividendChangedEvent(String.valueOf(option)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bonus_option);

        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            dividend = getIntent().getData().getQueryParameter("dividend");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
        }

        initViews();
    }
}
