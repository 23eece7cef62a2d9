/*
 * Focus listener for the code field of PhoneKey4RConfirmAct. Gaining focus tints the underline
 * blue and empties codeNumView so the code is typed afresh, and losing focus turns the underline
 * gray.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

/**
 *输入点击事件
 */

class PhoneKey4RConfirmFocusListener implements View.OnFocusChangeListener {

    final PhoneKey4RConfirmAct activity;

    PhoneKey4RConfirmFocusListener(PhoneKey4RConfirmAct act) {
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
