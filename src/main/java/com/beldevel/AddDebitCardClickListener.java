/*
 * Click handler that opens AddDebitCardAct. The MainActivity it was built with serves both as the
 * Intent's context and as the activity that starts it.
 */
package com.beldevel;

import android.content.Intent;
import android.view.View;

import com.beldevel.activity.AddDebitCardAct;

class AddDebitCardClickListener implements View.OnClickListener
{
    final MainActivity activity;

    AddDebitCardClickListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, AddDebitCardAct.class);
        activity.startActivity(intent);
    }
}
