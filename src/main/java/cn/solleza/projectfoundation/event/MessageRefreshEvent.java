package cn.solleza.projectfoundation.event;

/**
 * Posted on the EventBus when the unread state of messages changed, so screens redraw their
 * badges: with {@code true} when a push brought something new, plain when a screen cleared a flag.
 */
public class MessageRefreshEvent {
    public final boolean hasNew;

    /**
     * The plain form: a screen cleared a flag and nothing new arrived.
     */
    public MessageRefreshEvent() {
        this(false);
    }

    public MessageRefreshEvent(boolean hasNew) {
        this.hasNew = hasNew;
    }
}
