package cn.solleza.dmprofile.ui;

import android.view.View;

/**
 * The "sync to homepage" row: toggles its box.
 */
public class DynaDetailSyncClickListener implements View.OnClickListener {
    private final DynaDetailActivity activity;

    public DynaDetailSyncClickListener(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the row flips the box, not only a tap on the box.
        activity.chooseCheckBox.toggle();
    }
}
