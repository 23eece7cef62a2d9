package cn.solleza.projectfoundation.data;

import cn.solleza.foundation.prefs.SharedPrefs;

import com.beldevel.MobileApplication;

/**
 * The user's app settings kept on the device (whether pictures load; on unless turned off).
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    public boolean isLoadImageEnabled() {
        // Any stored value other than "false" counts as on, so a missing or odd value keeps
        // pictures loading.
        return !"false".equals(SharedPrefs.getPref(MobileApplication.getContext(), "loadImageEnabled", "true"));
    }

    public void setLoadImageEnabled(boolean enabled) {
        // Stored as the text "true" or "false", which the reads compare against.
        SharedPrefs.putPref(MobileApplication.getContext(), "loadImageEnabled", String.valueOf(enabled));
    }

    /** Whether a comment the user writes on a topic is also posted to the user's homepage (off until turned on). */
    public boolean isSyncToHomepage() {
        // Only exactly "true" turns it on; a missing or other value means off.
        return "true".equals(SharedPrefs.getPref(MobileApplication.getContext(), "syncToHomepage", "false"));
    }

    public void setSyncToHomepage(boolean sync) {
        SharedPrefs.putPref(MobileApplication.getContext(), "syncToHomepage", String.valueOf(sync));
    }
}
