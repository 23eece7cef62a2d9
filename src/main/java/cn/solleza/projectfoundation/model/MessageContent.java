package cn.solleza.projectfoundation.model;

/**
 * The content of a comment message: type 1 can be answered; scheme, when not "dmlife://m", is
 * what the message opens (otherwise the item's link).
 */
public class MessageContent {
    private int type;
    private String summary;
    private String scheme;
    /**
     * Each part may be null when the message lacks it, and the getters return it as held.
     */
    private Comment comment;
    private Item item;
    private User user;
    private Link link;

    public int getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    public String getScheme() {
        return scheme;
    }

    public Comment getComment() {
        return comment;
    }

    public Item getItem() {
        return item;
    }

    public User getUser() {
        return user;
    }

    public Link getLink() {
        return link;
    }

    /** The comment the message is about. */
    public static class Comment {
        /**
         * Comment ids are numbers, while the item and user ids are strings.
         */
        private long id;
        private String authorName;
        private String content;
        private long time;

        public long getId() {
            return id;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }
    }

    /** The item (topic, article) that was commented. */
    public static class Item {
        private String id;
        private String meta;
        private String link;

        public String getId() {
            return id;
        }

        public String getMeta() {
            return meta;
        }

        public String getLink() {
            return link;
        }
    }

    /** Who wrote the comment. */
    public static class User {
        private String uid;
        private String nick;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /** The linked article: params is JSON with its "title". */
    public static class Link {
        private String params;

        /**
         * This returns the JSON text unparsed; the reader extracts "title" itself.
         */
        public String getParams() {
            return params;
        }
    }
}
