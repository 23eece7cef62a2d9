/*
 * Turns the seek bar position into a loan amount and shows it rounded down to a whole thousand.
 */
package com.beldevel.activity;

import android.widget.SeekBar;

class DisCountSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final DisCountAct activity;

    DisCountSeekBarListener(DisCountAct activity){
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Each step adds 290 to a base of 1000; progress 5 gives 1000 + 1450 = 2450, which is
        // shown as 2000.
        int amount = (int) (1000 + seekBar.getProgress() * (300 - 10));
        if(amount % 1000 < 1000) {
            activity.amountView.setText("" + (amount - amount % 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
