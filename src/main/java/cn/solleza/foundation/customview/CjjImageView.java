package cn.solleza.foundation.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView that shows a picture from the network.
 */
public class CjjImageView extends ImageView {

    public CjjImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int placeholderResId;

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).placeholder(placeholderResId).error(placeholderResId).into(this);
    }

    /** Shows the drawable until a picture loads (or when none does); returns this view. */
    public CjjImageView setPlaceholder(int resId) {
        placeholderResId = resId;
        if (getDrawable() == null) setImageResource(resId);
        return this;
    }
}
