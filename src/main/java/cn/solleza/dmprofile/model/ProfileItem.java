package cn.solleza.dmprofile.model;

/**
 * One entry of the profile tab (a grid cell or a list row): its title and icon (a drawable name),
 * what it opens (a dmlife:// link, or the class name of a screen that has no link), whether it
 * needs a logged-in user, and its red dot and description (e.g. unread count).
 */
public class ProfileItem {
    private String title;
    private String iconName;
    private String link;
    /**
     * The shown code sets either the link or the screen, never both.
     */
    private String screen;
    private boolean needLogin;
    /**
     * redDot stays false and description stays null until their setters are called.
     */
    private boolean redDot;
    private String description;

    public ProfileItem(String title, String iconName, String link, String screen, boolean needLogin) {
        this.title = title;
        this.iconName = iconName;
        this.link = link;
        this.screen = screen;
        this.needLogin = needLogin;
    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }

    public String getLink() {
        return link;
    }

    public String getScreen() {
        return screen;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean hasRedDot() {
        return redDot;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
