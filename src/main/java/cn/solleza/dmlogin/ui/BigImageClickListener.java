package cn.solleza.dmlogin.ui;

import android.view.View;

/** A tap on the big image closes it the way back does. */
class BigImageClickListener implements View.OnClickListener {
    final BigImageActivity activity;

    BigImageClickListener(BigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Takes the same path as back, so the activity's back handling also runs on a tap.
        activity.onBackPressed();
    }
}
