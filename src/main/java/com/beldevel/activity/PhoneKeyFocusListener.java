/*
 * Focus listener for PhoneKeyAct's code field. Focus turns its underline blue and clears the typed
 * code, and blur turns the underline gray while keeping the text.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

/**
 *输入点击事件
 */

class PhoneKeyFocusListener implements View.OnFocusChangeListener {

    final PhoneKeyAct activity;

    PhoneKeyFocusListener(PhoneKeyAct act) {
        activity = act;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            activity.codeLineView.setBackgroundResource(R.color.color_text_blue);
            activity.codeNumView.setText("");
        }else {
            activity.codeLineView.setBackgroundResource(R.color.color_line_gray);

        }

    }
}
