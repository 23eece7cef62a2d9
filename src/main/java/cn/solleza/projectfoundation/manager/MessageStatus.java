package cn.solleza.projectfoundation.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which kinds of messages are unread: new messages, new news (articles, subjects, columns), new
 * friend updates, and the message centre's own flag, which any new item raises. After
 * {@link #init(Context)} the flags are kept in the preferences file {@value #PREFS}, so they survive
 * a restart; each screen clears its flag when it is opened.
 */
public class MessageStatus {
    static final String PREFS = "message_status";
    private static final MessageStatus instance = new MessageStatus();

    private SharedPreferences prefs;
    private boolean unread;
    private boolean newMessage;
    private boolean newNews;
    private boolean newFriendUpdates;

    public static MessageStatus getInstance() {
        return instance;
    }

    /** Loads the flags stored for this context's application; later changes are stored there too. */
    public synchronized void init(Context context) {
        // The application context is kept because the singleton outlives any activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        unread = prefs.getBoolean("unread", false);
        newMessage = prefs.getBoolean("newMessage", false);
        newNews = prefs.getBoolean("newNews", false);
        newFriendUpdates = prefs.getBoolean("newFriendUpdates", false);
    }

    public boolean hasUnread() {
        return unread;
    }

    /**
     * Clearing this flag leaves the three kind flags as they are.
     */
    public void setUnread(boolean unread) {
        this.unread = unread;
        store("unread", unread);
    }

    public boolean hasNewMessage() {
        return newMessage;
    }

    public void setHasNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
        store("newMessage", newMessage);
        // Only raising a flag raises unread. Clearing one leaves unread set, so the message centre
        // clears its own flag separately.
        if (newMessage) {
            setUnread(true);
        }
    }

    public boolean hasNewNews() {
        return newNews;
    }

    public void setHasNewNews(boolean newNews) {
        this.newNews = newNews;
        store("newNews", newNews);
        if (newNews) {
            setUnread(true);
        }
    }

    public boolean hasNewFriendUpdates() {
        return newFriendUpdates;
    }

    public void setHasNewFriendUpdates(boolean newFriendUpdates) {
        this.newFriendUpdates = newFriendUpdates;
        store("newFriendUpdates", newFriendUpdates);
        if (newFriendUpdates) {
            setUnread(true);
        }
    }

    private synchronized void store(String key, boolean value) {
        // Before init, changes live only in memory and are lost on restart. apply writes
        // asynchronously, so the change may not be on disk yet when this returns.
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
