package cn.solleza.projectfoundation.event;

/** A native module's answer to the web page that opened it under callbackKey. */
public class ModuleCallbackPayloadEvent {
    public Object payload;
    public String callbackKey;

    /**
     * Note the argument order: the key comes first, then the payload.
     */
    public ModuleCallbackPayloadEvent(String callbackKey, Object payload) {
        this.callbackKey = callbackKey;
        this.payload = payload;
    }
}
