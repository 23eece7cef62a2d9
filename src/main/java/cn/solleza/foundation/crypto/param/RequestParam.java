/*
 * Holds one body field for RequestSigner.buildSignedListRequest: its JSON key, its value, and
 * whether it is hashed and RSA-encrypted before being added.
 */
package cn.solleza.foundation.crypto.param;

public class RequestParam {
    public String key;
    public Object value;
    public boolean encrypted;
    
    public RequestParam(String key, Object value, boolean encrypted) {
        this.key = key;
        this.value = value;
        this.encrypted = encrypted;
    }
}
