package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

/** The shares a fund holding has not been assigned yet (extras fundCode, financeName, sumShares). */
public class WeBogCompensationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are shown as passed. sumShares gets no formatting.
        setContentViewWithTitle(R.layout.activity_webog_compensation, R.layout.title_common, getIntent().getStringExtra("financeName"));
        ((TextView) findViewById(R.id.fundCode)).setText(getIntent().getStringExtra("fundCode"));
        ((TextView) findViewById(R.id.sumShares)).setText(getIntent().getStringExtra("sumShares"));
    }
}
