package cn.solleza.projectfoundation.model;

import java.util.List;

/**
 * One page of favourites and whether more pages follow.
 */
public class FavoritePage {
    private List<FavoriteItem> items;
    private boolean hasMore;

    /**
     * This is null when nothing filled it; there is no empty-list default.
     */
    public List<FavoriteItem> getItems() {
        return items;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
