/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters, or
 * null if hashing fails, including for null input.
 */
package com.rennevel.sdk;

import java.security.MessageDigest;

/**
 * MD5 摘要，密码以32位小写十六进制串发送
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String GetMD5Code(String strObj) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(strObj.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Writes the high nibble, then the low nibble; the mask removes sign extension, so
                // byte 0xA7 becomes "a7".
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
