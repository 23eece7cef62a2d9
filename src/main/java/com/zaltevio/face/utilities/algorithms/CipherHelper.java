/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a
 * caller-supplied 16-byte key and an IV built from a constant, so output of one method is reversed
 * by the other with the same key. Both return null instead of throwing when the cipher fails.
 */
package com.zaltevio.face.utilities.algorithms;

import com.zaltevio.face.utilities.utils.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper {
    private final static String TAG =  "CipherHelper";
    private final static String sDefaultAlgo =  "AES/CBC/PKCS5Padding";
    /**
     * These ASCII digits encode to exactly 16 bytes, the AES block size CBC needs for its IV.
     */
    private final static String sDefaultIV =  "1234567890123456"; //16 characters

    public static byte[] decryptAES128CBC(byte[] input, byte[] key)
    {
        byte[] ciphertext = null;
        // Any other length throws before the try block, so it is neither caught nor logged; a null
        // key throws NullPointerException here.
        if(key.length != 16)
        {
            throw new IllegalArgumentException("key size should be 16 byte");
        }
        byte[] iv = sDefaultIV.getBytes();
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(key,"AES");
        try {
            Cipher cipher = Cipher.getInstance(sDefaultAlgo);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // A wrong key, or input that is not a multiple of 16 bytes, makes doFinal throw,
            // leaving the result null.
            ciphertext = cipher.doFinal(input);
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "decryptAES128CBC", e);
        }
        return ciphertext;
    }
    public static byte[] encryptAES128CBC(byte[] input, byte[] key)
    {
        byte[] ciphertext = null;
        if(key.length != 16)
        {
            throw new IllegalArgumentException("key size should be 16 byte");
        }
        byte[] iv = sDefaultIV.getBytes();
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(key,"AES");
        try {
            Cipher cipher = Cipher.getInstance(sDefaultAlgo);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // Padding adds 1 to 16 bytes, so 20 input bytes give 32 bytes out, and empty input
            // gives 16.
            ciphertext = cipher.doFinal(input);
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "encryptAES128CBC", e);
        }

        return ciphertext;
    }
}
