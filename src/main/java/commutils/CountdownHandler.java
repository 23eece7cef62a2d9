/*
 * Runs on the thread that built it, showing the button's remaining whole seconds plus suffixText
 * and then taking one second off. Once the time falls below zero it re-enables the button, shows
 * finishText and stops the countdown.
 */
package commutils;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler{
    CountdownHandler(TimeButton e) {
        super();
        button=e;
    }
    
    final TimeButton button;
    
    @Override
    public void handleMessage(Message msg) {
        // 此处可以更新UI  
        button.setText((button.remainingMillis/1000) + button.suffixText);  
        button.remainingMillis -= 1000;  
        if (button.remainingMillis < 0) {  
            button.setEnabled(true);  
            button.setText(button.finishText);  
            button.stopCountdown();
        }  
    }
}
