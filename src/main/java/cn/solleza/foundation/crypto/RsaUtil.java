/*
 * Loads RSA keys from encoded bytes and encrypts with them through the Bouncy Castle provider. The
 * static block registers that provider. encryptWithPublicKey passes isPrivate as false to
 * processRsa. processRsa splits the input into chunks of the cipher's block size, encrypts each
 * chunk and lays the results side by side.
 */
package cn.solleza.foundation.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaUtil {

	static {
		// Runs when the class loads, before processRsa asks for the provider named "BC". Without
		// it, that lookup throws NoSuchProviderException.
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Expects PKCS#8 DER bytes. Bytes that do not parse raise InvalidKeySpecException.
	 */
	public static PrivateKey loadPrivateKey(byte[] keyBytes) 
		    throws NoSuchAlgorithmException, InvalidKeySpecException {
	    PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
	    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	    return keyFactory.generatePrivate(spec);
	}
	
	public static byte[] encryptWithPublicKey(byte[] data_enc, byte[] publicKeyBytes, String algorithm) 
	        throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException,
	        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    return processRsa(data_enc, publicKeyBytes, false, algorithm);
    }
	
	private static byte[] processRsa(byte[] data, byte[] keyBytes, boolean isPrivate, String algorithm) 
	        throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException,
	        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    Cipher rsa = Cipher.getInstance(algorithm, "BC");
        if (isPrivate) {
            rsa.init(Cipher.ENCRYPT_MODE, (RSAPrivateCrtKey) loadPrivateKey(keyBytes));
        } else {
            rsa.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) loadPublicKey(keyBytes));
        }
        // blockCount rounds up. With a block size of 100, 300 bytes give 3 chunks, while 250 bytes
        // give 2 full chunks plus a rest of 50, so 3. Empty input gives 0 chunks and an empty
        // result.
        int blockSize = rsa.getBlockSize();
        int blockCount = data.length / blockSize;
        int rest = data.length % blockSize;
        if (rest > 0) {
            blockCount++;
        }

        // Each chunk's output is written at offset i times getOutputSize(data.length), so every
        // chunk gets a slot of that size.
        final byte[] rsaBytes = new byte[rsa.getOutputSize(data.length) * blockCount];

        byte[] tmp;
        int lastCount;
        for (int i = 0; i < blockCount; i++) {
        	
            // Only the final chunk is shortened to rest. When there is a single chunk, that chunk
            // is the final one, so it also takes rest.
            if (rest > 0 && (blockCount == 1 || i != 0 && i == blockCount - 1)) {
                lastCount = rest;
            } else {
                lastCount = blockSize;
            }
            
            tmp = rsa.doFinal(data, i * blockSize, lastCount);
            System.arraycopy(tmp, 0, rsaBytes, i * rsa.getOutputSize(data.length), tmp.length);
        }
        return rsaBytes;
	}

	/**
	 * Expects X.509 SubjectPublicKeyInfo DER bytes, which RequestSigner supplies by
	 * Base64-decoding its key strings.
	 */
	public static PublicKey loadPublicKey(byte[] keyBytes) 
		    throws NoSuchAlgorithmException, InvalidKeySpecException {
		X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(spec);
	}
}
