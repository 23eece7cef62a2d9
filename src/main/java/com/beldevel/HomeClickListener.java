/*
 * Click handler for MainActivity's home button; each click starts HomeAct using that activity as
 * the context.
 */
package com.beldevel;

import android.content.Intent;
import android.view.View;

import com.beldevel.activity.HomeAct;

class HomeClickListener implements View.OnClickListener
{
    final MainActivity activity;

    HomeClickListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(activity, HomeAct.class));
    }
}
