// Stand-in for the parking back end (test double, not the real service): the AES scheme of the
// app's protocol (AES/ECB, PKCS#7 padding, Base64; the key is the first 8 characters of a
// millisecond timestamp written twice). It carries the token-data login header and the
// phoneno parameter of the SMS-code requests.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TokenCipher {

    private static SecretKeySpec key(String timestamp) {
        String k = timestamp.substring(0, 8) + timestamp.substring(0, 8);
        return new SecretKeySpec(k.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static String encrypt(String text, String timestamp) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(timestamp));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when data or timestamp don't fit */
    public static String decrypt(String data, String timestamp) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(timestamp));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
