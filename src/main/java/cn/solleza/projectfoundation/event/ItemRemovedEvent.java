package cn.solleza.projectfoundation.event;

/**
 * Posted when an item of a feed was removed; position is its index in the feed.
 */
public class ItemRemovedEvent {
    public int position;

    /**
     * The index is stored as given, with no range check.
     */
    public ItemRemovedEvent(int position) {
        this.position = position;
    }
}
