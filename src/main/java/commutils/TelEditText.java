/*
 * EditText that groups phone digits with spaces through TelTextWatcher. The watcher is attached
 * only by the XML constructor and formats only while formatEnabled is true.
 */
package commutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * <p>ClassName : TelEditText</p>
 */
public class TelEditText extends EditText {
    public boolean formatEnabled;
    String separator;
    /**
     * Toggled by the watcher so its own setText is not reformatted.
     */
    boolean formatting;

    public TelEditText(Context context) {
        super(context);
        separator = " ";
        formatting = false;
    }

    public TelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        separator = " ";
        formatting = false;
        addFormatWatcher();
    }

    private void addFormatWatcher() {
        addTextChangedListener(new TelTextWatcher(this));
    }
}
