/*
 * Focus listener shared by the phone, code and password inputs of ResetPasswordAct, which it tells
 * apart by view id. Gaining focus colours the field's underline blue, shows the clear button for
 * the phone field, and empties the code or password field. Losing focus resets the underline to
 * gray and hides the phone clear button, leaving any text in place.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

/**
 * 忘记登录密码-->输入点击事件
 */
class ResetPasswordFocusListener implements View.OnFocusChangeListener {

    final ResetPasswordAct activity;

    ResetPasswordFocusListener(ResetPasswordAct act) {
        activity = act;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus changes on any other view id match no case, so they do nothing.
            switch (v.getId()) {
                case R.id.ActResetPWD_phone:
                    activity.phoneLineView.setBackgroundResource(R.color.color_text_blue);
                    activity.cleanPhoneNumView.setVisibility(View.VISIBLE);
                    break;
                case R.id.ActResetPWD_vCode:
                    activity.vcodeLineView.setBackgroundResource(R.color.color_text_blue);
                    activity.vcodeView.setText("");
                    break;
                case R.id.ActResetPWD_pwd:
                    activity.passwordView.setText("");
                    activity.pwdLineView.setBackgroundResource(R.color.color_text_blue);
                    break;
            }
        } else {//失去焦点方法
            switch (v.getId()) {
                case R.id.ActResetPWD_phone:
                    activity.phoneLineView.setBackgroundResource(R.color.color_text_gray);
                    activity.cleanPhoneNumView.setVisibility(View.GONE);
                    break;
                case R.id.ActResetPWD_vCode:
                    activity.vcodeLineView.setBackgroundResource(R.color.color_text_gray);
                    break;
                case R.id.ActResetPWD_pwd:
                    activity.pwdLineView.setBackgroundResource(R.color.color_text_gray);
                    break;
            }
        }
    }
}
