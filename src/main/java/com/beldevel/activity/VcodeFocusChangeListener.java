/*
 * Changes the color of SMSVericationAct's vcodeLineView to follow the code field's focus: it is
 * color_text_blue while the field has focus and color_line_gray once focus leaves.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

class VcodeFocusChangeListener implements View.OnFocusChangeListener {
    final SMSVericationAct activity;

    VcodeFocusChangeListener(SMSVericationAct act) {
        activity = act;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.vcodeLineView.setBackgroundResource(R.color.color_text_blue);
        } else {
            activity.vcodeLineView.setBackgroundResource(R.color.color_line_gray);
        }
    }

}
