/*
 * Symmetric AES in ECB mode with PKCS7 padding, keyed directly by the bytes of a string, with
 * Base64 text on the ciphertext side. encrypt returns the Base64 of the ciphertext and decrypt
 * reverses it. Both print and swallow every exception and return null.
 */
package com.rennevel.sdk;

import android.util.Base64;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AES256 {
    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";

    private static Key toKey(byte[] key) throws Exception {
        Key secretKey = new SecretKeySpec(key, KEY_ALGORITHM);
        return secretKey;
    }

    public static String encrypt(String data, String key) {
        String result = null;
        try {
            // The key is the string's bytes in the platform default encoding, so it must come to
            // 16, 24 or 32 bytes, or init throws and null is returned.
            Key k = toKey(key.getBytes());
            Security.addProvider(new BouncyCastleProvider());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
            cipher.init(Cipher.ENCRYPT_MODE, k);
            result = new String(Base64.encode(cipher.doFinal(data.getBytes()), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decrypt(String data, String key) {
        String result = null;
        try {
            Key k = toKey(key.getBytes());
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, k);
            result = new String(cipher.doFinal(Base64.decode(data.getBytes(), Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
