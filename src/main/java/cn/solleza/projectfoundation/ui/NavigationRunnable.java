package cn.solleza.projectfoundation.ui;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies a web page's title-bar settings (JS bridge setNavigation) on the main thread:
 * {"title": "...", "rightBarItems": [{"title": "..."} | {"image": "..."}, ...]}. The first item goes
 * to the right (text or image), the second to the left image; a touch on an item tells the page
 * dmlife.onRightBarItemTouched(index).
 */
public class NavigationRunnable implements Runnable {
    private final CjjWebActivity activity;
    private final String settings;

    public NavigationRunnable(CjjWebActivity activity, String settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void run() {
        try {
            // Malformed settings stop at the failing step; changes made before it stay.
            JSONObject json = new JSONObject(settings);
            if (json.has("title")) {
                activity.setTitle(json.getString("title"));
            }
            JSONArray items = json.optJSONArray("rightBarItems");
            // At most two items are used; further ones are ignored.
            for (int index = 0; items != null && index < items.length() && index < 2; index++) {
                JSONObject item = items.getJSONObject(index);
                View.OnClickListener listener = activity.new RightBarItemListener(index);
                // Text is used only for the first item; any other item, or a first item without a
                // title, shows an image. Example: [{"image":"a"},{"title":"b"}] shows action
                // images 0 and 1, and the second title is ignored.
                if (index == 0 && item.has("title") && activity.titleActionText != null) {
                    activity.titleActionText.setText(item.getString("title"));
                    activity.titleActionText.setVisibility(View.VISIBLE);
                    activity.titleActionText.setOnClickListener(listener);
                } else {
                    View image = CjjWebActivity.findActionImage(activity, index);
                    if (image != null) {
                        image.setVisibility(View.VISIBLE);
                        image.setEnabled(true);
                        image.setOnClickListener(listener);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
