/*
 * Button that runs a countdown on a java.util.Timer. startCountdown disables it, shows the
 * remaining seconds with a suffix and schedules a task every second; resetButton re-enables it
 * with the finish text and stops the timer. The button registers itself as its own click listener,
 * and any other listener set later is kept aside and called from onClick.
 */
package commutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.beldevel.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义带倒计时的按钮
 */
public class TimeButton extends Button implements View.OnClickListener
{
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * 60000 ms, so the first text shown by startCountdown is 60请稍后.
	 */
	private long countdownMillis = 60000;
	long remainingMillis;
	String suffixText = "请稍后";
	String finishText = "重新获取";
	private OnClickListener clickListener;

	private final String timeKey = "time";
	private final String ctimeKey = "ctime";

	Map<String, Long> timeCache = new HashMap<>();

	public TimeButton(Context context)
	{
		super(context);
		setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		setOnClickListener(this);
	}

	/**
	 * A cancelled Timer cannot schedule again and a TimerTask can be scheduled only once, so each
	 * countdown gets fresh instances.
	 */
	private void initTimer()
	{
		remainingMillis = countdownMillis;
		timer = new Timer();
		timerTask = new CountdownTask(this);
	}

	void stopCountdown()
	{
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
		// timer is set to null even when it was already null, so stopCountdown can safely be called
		// twice.
		if (timer != null)
			timer.cancel();
		timer = null;
	}

	public void resetButton() {
		this.setEnabled(true);
		this.setBackgroundResource(R.drawable.vcode_action_bg);
		this.setText(finishText);
		this.stopCountdown();

	}

	public void startCountdown() {
		this.initTimer();
		this.setText(remainingMillis / 1000 + suffixText);
		this.setEnabled(false);
		// A delay of 0 runs the task at once, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new CountdownHandler(this);

	@Override
	public void onClick(View v)
	{
		if (clickListener != null)
			clickListener.onClick(v);
	}

	@Override
	public void setOnClickListener(OnClickListener l)
	{
		// Only the button itself is handed to the framework; the constructors register it, and any
		// other listener is stored for onClick, so an outside listener replaces only the previous
		// outside one.
		if (l instanceof TimeButton)
			super.setOnClickListener(l);
		else
			this.clickListener = l;
	}

}
