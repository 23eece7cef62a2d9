/*
 * Focus listener for the name, ID card and code inputs of MyTradePwdEditAct, chosen by view id.
 * Focus shows the clear button for the name or ID field and empties the code field. Losing focus
 * hides those two clear buttons and leaves the code field as it is.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

class TradePwdEditFocusListener implements View.OnFocusChangeListener {

    final MyTradePwdEditAct activity;

    TradePwdEditFocusListener(MyTradePwdEditAct act) {
        activity = act;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.my_trade_name:
                    activity.clearName.setVisibility(View.VISIBLE);
                    break;
                case R.id.my_trade_idcard:
                    activity.clearId.setVisibility(View.VISIBLE);
                    break;
                case R.id.my_trade_vcode:
                    activity.vcode_txt.setText("");
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.my_trade_name:
                    activity.clearName.setVisibility(View.GONE);
                    break;
                case R.id.my_trade_idcard:
                    activity.clearId.setVisibility(View.GONE);
                    break;
            }
        }

    }
}
