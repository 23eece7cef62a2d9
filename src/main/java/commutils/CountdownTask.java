/*
 * Timer-thread task that logs the remaining seconds and passes the UI update to the button's
 * handler as message 1.
 */
package commutils;

import android.util.Log;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    CountdownTask(TimeButton e) {
        super();
        button=e;
    }

    final TimeButton button;

    @Override
    public void run() {
        Log.e("yung", "" + (button.remainingMillis/1000));
        button.handler.sendEmptyMessage(1);
    }
}
