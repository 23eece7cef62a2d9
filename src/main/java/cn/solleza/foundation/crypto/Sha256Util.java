/*
 * Hashes a string with SHA-256 and returns the digest as lowercase hex. The string is turned into
 * bytes with the platform default charset first.
 */
package cn.solleza.foundation.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Util {
	
	public static String sha256Hex(String strSrc) {
		return digestHex(strSrc, "SHA-256");
	}
	
	private static String digestHex(String strSrc, String mode) {
        String strResult = null;
        byte[] bt = strSrc.getBytes();
        try {
            MessageDigest sha = MessageDigest.getInstance(mode);
            sha.update(bt);
            strResult = toHex(sha.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return strResult;
    }
	
	private static String toHex(byte[] buf) {
        String strResult = "";
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff stops negative bytes from sign-extending. A single-digit result
            // gets a leading zero, so 0x0a becomes "0a" and a 32-byte digest always yields 64
            // characters.
            String tmp = Integer.toHexString(0xff & buf[i]);
            if (tmp.length() == 1) {
                strResult += "0";
            }
            strResult += tmp;
        }
        return strResult;
    }
}
