/*
 * Builds encrypted request strings. A fresh 3DES key encrypts a JSON body, and that key is itself
 * RSA-encrypted with the public key from pexponent. Password-like values are first reduced to a
 * SHA-256 hex digest and RSA-encrypted with the separate pwdKey public key, then placed in the
 * body. Both builders return pmodulus, the Base64 wrapped key and the Base64 body ciphertext,
 * joined by '|'.
 */
package cn.solleza.foundation.crypto;

import cn.solleza.foundation.crypto.param.RequestParam;

import org.bouncycastle.util.encoders.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSigner {
    
    /**
     * Delegates with vcode, seqNo and senderId all null, so the body holds only mobile and
     * cipherLoginPwd.
     */
    public static String buildSignedRequest(String pmodulus, String pexponent, String pwdKey, String mobile, String encPassword) 
           throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException  {
        return buildSignedRequestExtended(pmodulus, pexponent, pwdKey, mobile, encPassword, null, null, null);
    }
    
    public static String buildSignedRequestExtended(String pmodulus, String pexponent, String pwdKey, String mobile,
            String encPassword, String vcode, String seqNo, String senderId) 
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // A new random key is made on every call, so two calls with the same arguments give
        // different output.
        byte[] deskey = TripleDes.generateDesKey();
        
        // pexponent must be Base64 of an X.509-encoded RSA public key. The raw 24 key bytes are
        // encrypted with it and become the second '|' field.
        byte[] encKey = RsaUtil.encryptWithPublicKey(deskey, Base64.decode(pexponent.getBytes()), "RSA/ECB/PKCS1Padding");
        String encKey_b64 = new String(Base64.encode(encKey), "utf-8");
                        
        // The password is never sent as given. Its 64-character lowercase hex SHA-256 digest is
        // RSA-encrypted with pwdKey, and the Base64 of that ciphertext is what goes into
        // cipherLoginPwd.
        byte[] pwd = Sha256Util.sha256Hex(encPassword).getBytes();
        encKey = RsaUtil.encryptWithPublicKey(pwd, Base64.decode(pwdKey.getBytes()), "RSA/ECB/PKCS1Padding");
        String encPassword_hex = new String(Base64.encode(encKey), "utf-8");
        
        JSONObject jbody = new JSONObject();
        jbody.put("mobile", mobile);
        jbody.put("cipherLoginPwd", encPassword_hex);
        // Each optional field is left out when null or empty. senderId is sent under the JSON key
        // uid.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(vcode)) {
            jbody.put("vcode", vcode);
        }
        if (!org.apache.commons.lang3.StringUtils.isEmpty(senderId)) {
            jbody.put("uid", senderId);
        }
        if (!org.apache.commons.lang3.StringUtils.isEmpty(seqNo)) {
            jbody.put("seqNo", seqNo);
        }
        // getBytes uses the platform default charset, so non-ASCII values are encoded that way
        // before encryption.
        byte[] body = jbody.toString().getBytes();
        byte[] body_enc = TripleDes.encryptDesWithKey(body, deskey, "DESede/ECB/PKCS5Padding");
        String body_hex = new String(Base64.encode(body_enc), "utf-8");
        // For example, a pmodulus of k1 gives "k1|<wrapped key>|<encrypted body>". Base64 never
        // produces '|', so the last two fields split cleanly.
        String r = pmodulus + "|" + encKey_b64 + "|" + body_hex; 
        return r;
    }
    
    /**
     * Generic form of the builder above. Each RequestParam becomes one JSON field in list order. A
     * later param with the same key overwrites an earlier one, because JSONObject.put replaces
     * existing keys.
     */
    public static String buildSignedListRequest(String pmodulus, String pexponent, String pwdKey, List<RequestParam> params) 
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, 
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        byte[] deskey = TripleDes.generateDesKey();
        byte[] encKey = RsaUtil.encryptWithPublicKey(deskey, Base64.decode(pexponent.getBytes()), "RSA/ECB/PKCS1Padding");
        String encKey_b64 = new String(Base64.encode(encKey), "utf-8");
        JSONObject jbody = new JSONObject();
        for(RequestParam p: params) {
            // Encrypted params go through the same hash-then-RSA path as the password above, using
            // value.toString(). Other values are put into the JSON as they are.
            if(p.encrypted) {
                byte[] pwd = Sha256Util.sha256Hex(p.value.toString()).getBytes();
                encKey = RsaUtil.encryptWithPublicKey(pwd, Base64.decode(pwdKey.getBytes()), "RSA/ECB/PKCS1Padding");
                String encPlainPwd = new String(Base64.encode(encKey), "utf-8");
                jbody.put(p.key, encPlainPwd);
            } else {
                jbody.put(p.key, p.value);
            }
        }
        byte[] body = jbody.toString().getBytes();
        byte[] body_enc = TripleDes.encryptDesWithKey(body, deskey, "DESede/ECB/PKCS5Padding");
        String body_hex = new String(Base64.encode(body_enc), "utf-8");
        String r = pmodulus + "|" + encKey_b64 + "|" + body_hex;
        return r;
    }
}
