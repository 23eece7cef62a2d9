/*
 * Shows a chooser between normal and fast redemption, with the fund parameters taken from the
 * launching URI. Cancel, a tap on the background content view and Back all close it with a
 * push-down exit animation. fastRedeemStatus "0" disables the fast option. The option listeners
 * receive this activity and use its package-visible fields.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;

import com.solleza.dmfinance.R;

import cn.solleza.projectfoundation.ui.BaseActivity;

public class RedeemOptionActivity extends BaseActivity {

    String accountType;
    String fundType;
    String fundCode;
    private String fastRedeemStatus;
    String portfolioId;

    private View.OnClickListener cancelClickListener = new RedeemOptionCancelClickListener(this);

    private View.OnClickListener normalRedeemClickListener = new RedeemOptionNormalClickListener(this);

    private View.OnClickListener fastRedeemClickListener = new RedeemOptionFastClickListener(this);

    private void bindViews() {
        findViewById(R.id.cancel).setOnClickListener(cancelClickListener);
        findViewById(R.id.contentView).setOnClickListener(cancelClickListener);
        findViewById(R.id.fastRedeemLayout).setOnClickListener(fastRedeemClickListener);
        findViewById(R.id.normalRedeemLayout).setOnClickListener(normalRedeemClickListener);

        // Only the exact value "0" (case-insensitive) disables it; a missing or other status
        // leaves the fast option enabled.
        if ("0".equalsIgnoreCase(fastRedeemStatus)) {
            findViewById(R.id.fastRedeemLayout).setEnabled(false);
        }
    }

    final void closeWithAnimation() {
        finish();
        // slide_stay keeps the screen underneath still while this one slides down.
        overridePendingTransition(R.anim.slide_stay, R.anim.push_down_out);
    }

    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_redeem_option);

        // Parameters must be read before bindViews, which checks fastRedeemStatus.
        if (getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            fastRedeemStatus = getIntent().getData().getQueryParameter("fastRedeemStatus");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }

        bindViews();
    }
}
