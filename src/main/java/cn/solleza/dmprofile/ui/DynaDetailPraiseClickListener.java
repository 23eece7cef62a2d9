package cn.solleza.dmprofile.ui;

import android.view.View;

/**
 * Praises the topic (the button is disabled until the answer comes).
 */
public class DynaDetailPraiseClickListener implements View.OnClickListener {
    private final DynaDetailActivity activity;

    public DynaDetailPraiseClickListener(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Disabled before sending so a second tap cannot send a second praise. The callback's
        // onAfter enables it again.
        activity.imageLayout.setEnabled(false);
        activity.submitPraise();
    }
}
