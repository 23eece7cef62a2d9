// Stand-in for ShareSDK's WeChat WXMediaMessage (not served by any registry): a message exchanged
// with the WeChat client, holding one media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** Marker for the objects a message can carry. */
    public interface IMediaObject { }

    public String title;
    public IMediaObject mediaObject;
}
