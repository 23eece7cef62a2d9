/*
 * Creates 3DES keys and encrypts with them. RequestSigner first gets raw key bytes from
 * generateDesKey. It then calls encryptDesWithKey, which rebuilds a Key from those bytes through
 * buildDesKey and runs the cipher named by the transformation string.
 */
package cn.solleza.foundation.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/** 
 * 3DES加密工具类
 */ 
public class TripleDes {
    
    /**
     * DESedeKeySpec reads the first 24 bytes of keyStr and throws InvalidKeyException if there are
     * fewer. The factory is always DESede.
     */
    public static Key buildDesKey(byte[] keyStr, String algorithm) 
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        Key key = null;  
        DESedeKeySpec dks = new DESedeKeySpec(keyStr);  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");  
        key = keyFactory.generateSecret(dks);  
        return key;
    }
    
    public static byte[] generateDesKey() throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("DESede");
        // The encoded DESede key is 24 bytes, which is the length buildDesKey reads back.
        kgen.init(192);
        SecretKey key = kgen.generateKey();
        byte[] rawBytes = key.getEncoded();
        return rawBytes;
    }
    
    public static byte[] encryptDes(byte[] src, Key deskey, String algorithm) 
            throws InvalidKeyException, NoSuchAlgorithmException,BadPaddingException, IllegalBlockSizeException, 
            NoSuchPaddingException {
        // algorithm is a full transformation such as DESede/ECB/PKCS5Padding. With PKCS5 padding
        // the output rounds up to the next 8-byte block and always adds at least one byte, so 20
        // bytes give 24 and 16 bytes also give 24.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, deskey);
        byte[] raw = cipher.doFinal(src);
        return raw;  
    }
    
    public static byte[] encryptDesWithKey(byte[] src, byte[] keyStr, String algorithm) 
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, 
            IllegalBlockSizeException, NoSuchPaddingException {
        Key key = buildDesKey(keyStr, algorithm);
        return encryptDes(src, key, algorithm);
    }
}
