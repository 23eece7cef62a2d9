/*
 * Dialog with the circleDialogStyle theme that shows the circle_dialog layout and lets callers
 * replace its message text.
 */
package commutils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.beldevel.R;

/**
 * <p>ClassName : CircleProgressDialog</p>
 */
public class CircleProgressDialog extends Dialog {
    private TextView messageView;

    public CircleProgressDialog(Context context) {
        //第二个参数 可加载您自定义的 style 样式
        super(context, R.style.circleDialogStyle);
        //初始化布局
        setContentView(R.layout.circle_dialog);
        // Found once here; setMessage relies on circle_dialog containing progress_tv.
        messageView = (TextView) findViewById(R.id.progress_tv);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
