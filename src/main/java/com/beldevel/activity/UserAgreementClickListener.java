/*
 * Opens the user agreement in CommonWebViewAct from the about screen, passing the title and the
 * application's registerContractUrl as extras.
 */
package com.beldevel.activity;

import android.content.Intent;
import android.view.View;

import com.beldevel.MobileApplication;

class UserAgreementClickListener implements View.OnClickListener {

    final MyAboutHbAct aboutAct;

    UserAgreementClickListener(MyAboutHbAct aboutAct) {
        this.aboutAct = aboutAct;
    }

    @Override
    public void onClick(View view) {
        // When registerContractUrl is the empty string the click does nothing.
        if (!"".equals(MobileApplication.registerContractUrl)) {
            Intent intent = new Intent();
            intent.setClass(aboutAct.mContext, CommonWebViewAct.class);
            intent.putExtra("TITLE", "用户协议");
            intent.putExtra("URL", MobileApplication.registerContractUrl);
            aboutAct.mContext.startActivity(intent);
        }
    }
}
