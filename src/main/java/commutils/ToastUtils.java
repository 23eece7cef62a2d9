/*
 * Shows short or long toasts through Toast.makeText, skipping every call while the static enabled
 * flag is false.
 */
package commutils;

import android.content.Context;
import android.widget.Toast;

/**Toast提示
 */

public class ToastUtils {

    public static boolean enabled = true;

    public static void showShort(Context context, CharSequence text) {
        if(enabled){
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, CharSequence text) {
        if(enabled){
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
