package cn.solleza.dmprofile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of the profile tab: "login" (the user header), "grid" (cells) or "list" (rows), with
 * a gap above it or not.
 */
public class ProfileGroup {
    private final String type;
    /**
     * Whether a gap is drawn above this block.
     */
    private final boolean gap;
    /**
     * The list starts empty and callers fill it through getItems(). The "login" block keeps it
     * empty.
     */
    private final List<ProfileItem> items = new ArrayList<>();

    public ProfileGroup(String type, boolean gap) {
        this.type = type;
        this.gap = gap;
    }

    public String getType() {
        return type;
    }

    public boolean hasGap() {
        return gap;
    }

    public List<ProfileItem> getItems() {
        return items;
    }
}
