package cn.solleza.projectfoundation.manager;

import cn.solleza.foundation.prefs.SharedPrefs;
import cn.solleza.projectfoundation.data.model.FundCategory;
import cn.solleza.projectfoundation.data.model.FundPeriod;
import cn.solleza.projectfoundation.data.model.FundProduct;
import cn.solleza.projectfoundation.model.data.NoItemConfig;
import cn.solleza.projectfoundation.model.message.MessageRecord;

import com.beldevel.MobileApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import cn.solleza.projectfoundation.model.BannerItem;

import java.lang.reflect.Type;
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
    /**
     * The getters return these lists and configs themselves, not copies, so callers fill and clear
     * them in place; none of them is synchronized, unlike get and put.
     */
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

    /** The message categories of the message centre, as last loaded. */
    private final List<MessageRecord> messageRecords = new ArrayList<>();
    /** Texts shown by empty lists, by key "no_item_for_<list>" (JSON of a NoItemConfig). */
    private final JSONObject configJson = new JSONObject();

    {
        // Runs once, when the singleton is built. Each default is stored as a JSON string, not a
        // nested object, so readers parse it again. For example, "no_item_for_my_follows" holds
        // the text {"text":"..."} and not an object.
        String[][] defaults = {
                {"no_item_for_topic_praises", "还没有人点赞"},
                {"no_item_for_topic_comments", "还没有人评论，快来抢沙发"},
                {"no_item_for_my_follows", "你还没有关注任何人"},
                {"no_item_for_his_follows", "TA还没有关注任何人"},
                {"no_item_for_my_followers", "你还没有粉丝"},
                {"no_item_for_his_followers", "TA还没有粉丝"},
                {"no_item_for_my_feeds", "朋友们还没有动态"},
                {"no_item_for_my_homepage", "你还没有发表动态"},
                {"no_item_for_his_homepage", "TA还没有发表动态"}};
        try {
            for (String[] d : defaults) {
                configJson.put(d[0], new JSONObject().put("text", d[1]).toString());
            }
        } catch (JSONException e) {
            // Keys are constants and values are strings, so put does not throw here; the rethrow
            // only keeps the initializer free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public List<MessageRecord> getMessageRecords() {
        return messageRecords;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    /** The friend feed's empty-list text as the server last sent it. */
    public synchronized void setNoItemConfig(NoItemConfig config) {
        try {
            // Only the friend feed's key is replaced. It is stored as a JSON string, the same form
            // as the defaults.
            configJson.put("no_item_for_my_feeds", new Gson().toJson(config));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The fund market's categories, periods and funds, as the finance home last sent them (JSON
     * under "fundCategories", "fundPeriods", "funds"); empty until then.
     */
    public List<FundCategory> getFundCategories() {
        // Each call parses the stored JSON again and returns a new list. Changes to that list are
        // never kept, and a missing value gives an empty list.
        return fromJson(get("fundCategories"), new TypeToken<List<FundCategory>>() {
        }.getType());
    }

    public List<FundPeriod> getFundPeriods() {
        return fromJson(get("fundPeriods"), new TypeToken<List<FundPeriod>>() {
        }.getType());
    }

    /** The funds whose code or name contains the keyword. */
    public List<FundProduct> searchFunds(String keyword) {
        List<FundProduct> found = new ArrayList<>();
        List<FundProduct> funds = fromJson(get("funds"),
                new TypeToken<List<FundProduct>>() {
                }.getType());
        for (FundProduct fund : funds) {
            // String.valueOf turns a null code or name into "null", so a missing field never
            // throws. An empty keyword matches every fund, and a null keyword throws.
            if (String.valueOf(fund.getFundCode()).contains(keyword) || String.valueOf(fund.getProductName()).contains(keyword)) {
                found.add(fund);
            }
        }
        return found;
    }

    /** The funds opened from the search, latest first (kept in the preferences). */
    public List<FundProduct> getSearchHistory() {
        return fromJson(SharedPrefs.getPref(MobileApplication.getContext(), "fundSearchHistory", ""),
                new TypeToken<List<FundProduct>>() {
                }.getType());
    }

    public void addSearchHistory(FundProduct fund) {
        List<FundProduct> history = getSearchHistory();
        // The loop walks from the end so that remove(i) does not shift entries still to be
        // visited. Every entry with the same code is removed, so adding A to [A, B, A] gives [A,
        // B].
        for (int i = history.size() - 1; i >= 0; i--) {
            if (String.valueOf(history.get(i).getFundCode()).equals(fund.getFundCode())) {
                history.remove(i);
            }
        }
        // The newest entry goes first. The history has no size limit.
        history.add(0, fund);
        SharedPrefs.putPref(MobileApplication.getContext(), "fundSearchHistory", new Gson().toJson(history));
    }

    public void clearSearchHistory() {
        // An empty string reads back through fromJson as an empty list.
        SharedPrefs.putPref(MobileApplication.getContext(), "fundSearchHistory", "");
    }

    private static <T> List<T> fromJson(String json, Type type) {
        // A missing value, "" or JSON null all come back as a new empty list, never as null.
        List<T> list = json == null || json.isEmpty() ? null : new Gson().<List<T>>fromJson(json, type);
        return list == null ? new ArrayList<T>() : list;
    }
}
