package commutils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**loading显示管理
 */

public class LoadingManager {

	private static LoadingManager instance;
	/**
	 * This holds the last caller's Context until dismissDialog clears it.
	 */
	private static Context context;
	private static CircleProgressDialog dialog;
	private static boolean showing = false;

	private LoadingManager() {

	}

	public synchronized static LoadingManager getInstance(Context context) {
		if (null == instance) {
			instance = new LoadingManager();
		}
		LoadingManager.context = context;
		return instance;
	}

	private void showDialog(String msg) {
		// The static flag allows only one dialog at a time; a repeat start while showing keeps the
		// first message. A dialog left showing by a screen that is gone (a screen turned while its
		// request ran) gives way to the new screen's.
		Context shownOn = dialog == null ? null : ((ContextWrapper) dialog.getContext()).getBaseContext();
		if (!showing || shownOn instanceof Activity && ((Activity) shownOn).isDestroyed()) {
			showing = true;
			dialog = new CircleProgressDialog(context);
			dialog.setMessage(msg);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	public static boolean isShowing() {
		return showing;
	}

	public void dismissDialog() {
		showing = true;
		// The flag ends up false regardless, so a later start can show a new dialog.
		showing = false;
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		LoadingManager.context = null;
	}

	public void start(String msg) {
		showDialog(msg);

	}
}
