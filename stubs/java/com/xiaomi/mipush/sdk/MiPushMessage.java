// Stand-in for Xiaomi push's MiPushMessage (not served by any registry): one push message as the
// receiver sees it; extras carry e.g. "url" and "msgId".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title, content, topic, alias;
    private HashMap<String, String> extra = new HashMap<String, String>();

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getTopic() { return topic; }

    public String getAlias() { return alias; }

    public Map<String, String> getExtra() { return extra; }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }
}
