package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

/** Cash management of an account (extra accountType): its money-fund holdings' trade records. */
public class CashManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_cash_manage, R.layout.title_common, R.string.cash_manage);
        // Read once at creation. A missing extra becomes an empty parameter rather than an absent
        // one.
        final String accountType = getIntent().getStringExtra("accountType");
        findViewById(R.id.cashTradeRecords).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fundttType is fixed at "1", which is the value the pay screen treats as a money
                // fund.
                Navigator.getInstance().open(CashManageActivity.this, Uri.parse("dmlife://tradeList").buildUpon()
                        .appendQueryParameter("accountType", accountType == null ? "" : accountType)
                        .appendQueryParameter("fundttType", "1").build().toString());
            }
        });
    }
}
