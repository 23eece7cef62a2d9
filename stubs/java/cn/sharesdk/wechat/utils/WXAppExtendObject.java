// Stand-in for ShareSDK's WeChat WXAppExtendObject (not served by any registry): app data carried
// by a WeChat message (extInfo is what the app shows when WeChat returns to it).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
