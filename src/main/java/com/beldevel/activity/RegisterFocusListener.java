/*
 * Shared focus listener for the three inputs of RegisterAct, told apart by view id. Focus tints
 * the field's underline blue. For the phone field it also shows the clear button, while the code
 * and password fields are emptied. Losing focus turns the underline gray and hides the phone clear
 * button, keeping the typed text.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

/**
 * 注册页面-->输入点击事件
 */

class RegisterFocusListener implements View.OnFocusChangeListener {

    final RegisterAct activity;

    RegisterFocusListener(RegisterAct act) {
        activity = act;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // Any id other than the three listed matches no case in either switch, so nothing
            // changes for it.
            switch (v.getId()){
                case R.id.ActRegister_phone:
                    activity.linePhoneView.setBackgroundResource(R.color.color_text_blue);
                    activity.clearPhoneNumView.setVisibility(View.VISIBLE);
                    break;
                case R.id.ActRegister_vCode:
                    activity.lineVcodeView.setBackgroundResource(R.color.color_text_blue);
                    activity.vCodeView.setText("");
                    break;
                case R.id.ActRegister_pwd:
                    activity.pwdView.setText("");
                    activity.linePwdView.setBackgroundResource(R.color.color_text_blue);
                    break;
            }
        }else {//失去焦点方法
            switch (v.getId()){
                case R.id.ActRegister_phone:
                    activity.linePhoneView.setBackgroundResource(R.color.color_text_gray);
                    activity.clearPhoneNumView.setVisibility(View.GONE);
                    break;
                case R.id.ActRegister_vCode:
                    activity.lineVcodeView.setBackgroundResource(R.color.color_text_gray);
                    break;
                case R.id.ActRegister_pwd:
                    activity.linePwdView.setBackgroundResource(R.color.color_text_gray);
                    break;
            }
        }

    }
}
