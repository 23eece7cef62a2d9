package cn.solleza.projectfoundation.model.bean;

import cn.solleza.projectfoundation.model.BannerItem;

import java.util.List;

/**
 * The finance home: banners, the user's total assets, a broadcast line, product blocks and
 * favourites. Until the total is known (e.g. the cached copy shown while loading) it reads as the
 * placeholder.
 */
public class HomeData {
    private List<BannerItem> banners;
    private String totalAmount;
    private String broadcastText;
    private List<HomeProductItem> products;
    private List<FavoriteProduct> favorites;
    private int favoriteShowMore;
    /**
     * transient keeps it out of serialised copies (Gson skips transient fields too), so a cached
     * or reloaded copy never carries it. Set it again after loading.
     */
    private transient String placeholder;

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public List<BannerItem> getBanners() {
        return banners;
    }

    public String getTotalAmount() {
        // Any non-null placeholder hides the real total; setPlaceholder(null) brings the real
        // total back.
        return placeholder != null ? placeholder : totalAmount;
    }

    public String getBroadcastText() {
        return broadcastText;
    }

    public List<HomeProductItem> getProducts() {
        return products;
    }

    public List<FavoriteProduct> getFavorites() {
        return favorites;
    }

    public int getFavoriteShowMore() {
        return favoriteShowMore;
    }
}
