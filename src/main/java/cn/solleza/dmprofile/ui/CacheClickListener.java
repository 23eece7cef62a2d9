package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.util.FileUtils;

import java.io.File;

/**
 * On the settings page: clears the app's cache folder and shows its new size.
 */
public class CacheClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    public CacheClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the "cjj-cache" folder is cleared; the rest of the cache directory is untouched.
        File cache = new File(activity.getApplicationContext().getCacheDir(), "cjj-cache");
        FileUtils.delete(cache);
        // The size is measured after deletion, so it shows whatever remains.
        activity.cacheSizeText.setText(FileUtils.formatSize(FileUtils.getFolderSize(cache)));
        activity.showToast(activity.getString(R.string.cache_cleared));
    }
}
