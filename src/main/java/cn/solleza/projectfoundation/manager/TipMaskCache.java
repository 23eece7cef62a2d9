package cn.solleza.projectfoundation.manager;

import cn.solleza.foundation.prefs.SharedPrefs;

import com.beldevel.MobileApplication;

/** Remembers (in the preferences) which finance tip masks were shown: "1" money products, "0" funds. */
public class TipMaskCache {
    private static final TipMaskCache instance = new TipMaskCache();

    public static TipMaskCache getInstance() {
        return instance;
    }

    public boolean isShown(String kind) {
        // Anything other than the exact text "true", including a value that was never stored,
        // means not shown.
        return "true".equals(SharedPrefs.getPref(MobileApplication.getContext(), "tipMaskShown" + kind, ""));
    }

    public void setShown(String kind, boolean shown) {
        // The kind is appended to the key, so "1" is stored under "tipMaskShown1".
        SharedPrefs.putPref(MobileApplication.getContext(), "tipMaskShown" + kind, String.valueOf(shown));
    }
}
