package cn.solleza.foundation.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A picked image's thumbnail on the feedback form, with a delete mark in its corner.
 */
public class FeedbackPreviewView extends FrameLayout {
    /** Told when the delete mark is tapped. */
    public interface IPhotoDelete {
        void onDelete(View v);
    }

    private final ImageView imageView;
    private final TextView deleteView;

    public FeedbackPreviewView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteView = new TextView(context);
        // The mark is sized by its text, since the view gives it no fixed size.
        deleteView.setText("×");
        deleteView.setTextColor(Color.WHITE);
        deleteView.setBackgroundColor(Color.RED);
        deleteView.setGravity(Gravity.CENTER);
        // Added after the image so it draws on top of it, pinned to the top end corner.
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Replaces any earlier listener. The view passed on is the delete mark itself, not this
     * preview; its parent is this preview.
     */
    public void setDeleteListener(final IPhotoDelete listener) {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(v);
            }
        });
    }
}
