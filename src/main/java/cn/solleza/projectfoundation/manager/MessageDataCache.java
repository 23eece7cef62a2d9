package cn.solleza.projectfoundation.manager;

import cn.solleza.projectfoundation.model.BannerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The texts, banners and switches that the server hands the app for its screens, kept while the
 * app runs. Until they are set, each screen gets the defaults below: no banners, no direction
 * titles, the share entry off, no tip text for the finance app.
 */
public class MessageDataCache {
    private static final MessageDataCache instance = new MessageDataCache();

    /** What the finance app's entry on the "mine" page shows and where it is downloaded. */
    public static class LatteConfig {
        private String tipText;
        private String downloadUrl;

        public String getTipText() {
            return tipText;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    /** The "mine" page's settings. */
    public static class MineConfig {
        private ShareEntry shareEntry = new ShareEntry();

        public ShareEntry getShareEntry() {
            return shareEntry;
        }
    }

    /** The "share for a gift" entry: shown when enabled and it has a text; opens its link. */
    public static class ShareEntry {
        private boolean enabled;
        private String text = "";
        private String url = "";

        public boolean isEnabled() {
            return enabled;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    /** What the page after a successful credit registration says: a subtitle with "$" for the highlighted value, and tips. */
    public static class RegisterSuccessConfig {
        private String subtitle = "";
        private String highlight = "";
        private String tips = "";

        public String getSubtitle() {
            return subtitle;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getTips() {
            return tips;
        }
    }

    private long bannerInterval;
    /** the credit limit the loan tab shows before the user has applied */
    private int defaultProgress = 5000;
    private final List<String> directionTitles = new ArrayList<>();
    private final List<BannerItem> huanbeiBanners = new ArrayList<>();
    private final List<BannerItem> latteBanners = new ArrayList<>();
    private final LatteConfig latteConfig = new LatteConfig();
    private final MineConfig mineConfig = new MineConfig();
    private final RegisterSuccessConfig registerSuccessConfig = new RegisterSuccessConfig();

    public static MessageDataCache getInstance() {
        return instance;
    }

    /** Milliseconds between two banners; 0 keeps the pager's own interval. */
    public long getBannerInterval() {
        return bannerInterval;
    }

    public int getDefaultProgress() {
        return defaultProgress;
    }

    /** Titles of the loan tab's three introduction pages. */
    public List<String> getDirectionTitles() {
        return directionTitles;
    }

    public List<BannerItem> getHuanbeiBanners() {
        return huanbeiBanners;
    }

    public List<BannerItem> getLatteBanners() {
        return latteBanners;
    }

    /** The finance app's entry settings (empty texts: the page's own tip and download address). */
    public LatteConfig getLatteConfig() {
        return latteConfig;
    }

    public MineConfig getMineConfig() {
        return mineConfig;
    }

    public RegisterSuccessConfig getRegisterSuccessConfig() {
        return registerSuccessConfig;
    }

    /** Values kept by key, e.g. the push alias bound on the server per push provider ("xiaomi"). */
    private final Map<String, String> values = new HashMap<>();

    /** The value kept under the key, or null. */
    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }
}
