package commutils.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit numeric password field whose digits can be shown or hidden.
 */
public class GridPasswordView extends EditText {
    private static final int PASSWORD_LENGTH = 6;

    public GridPasswordView(Context context) {
        super(context);
        init();
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The password variation only applies to TYPE_CLASS_NUMBER; together they ask for a
        // numeric keypad that hides the digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set by the XML attributes in the super constructor,
        // maxLength included, so the limit is always 6.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Whatever has been typed, from 0 to 6 digits; it can be shorter than six.
     */
    public String getPassWord() {
        return getText().toString();
    }

    public void setPasswordVisibility(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the cursor after the last digit once the transformation has changed.
        setSelection(getText().length());
    }
}
