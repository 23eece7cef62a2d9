/*
 * Click handler that hands the send action to MyAdviceEditAct's sendAdvice, with no checks of its
 * own.
 */
package com.beldevel.activity;

import android.view.View;

class SendAdviceClickListener implements View.OnClickListener {

    final MyAdviceEditAct adviceAct;

    SendAdviceClickListener(MyAdviceEditAct argAct) {

        this.adviceAct = argAct;

    }

    @Override
    public void onClick(View v) {

        adviceAct.sendAdvice();

    }
}
