// Stand-in for the app's sharelib ShareContent (part of the ShareSDK wrapper; not served).
package cn.solleza.caijiajia.sharelib;

/** What a share sends: title, description, text, link and picture. */
public class ShareContent {
    public String title;
    public String description;
    public String content;
    public String url;
    public String imageUrl;
}
