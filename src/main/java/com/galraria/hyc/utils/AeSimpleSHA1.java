/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal,
 * which convertToHex produces; main prints the current millisecond time next to its hash.
 */
package com.galraria.hyc.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA（Secure Hash Algorithm，安全散列算法）
 */
public class AeSimpleSHA1 {

    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte aData : data) {
            // Each byte gives two digits, the high nibble first and the low nibble on the second
            // pass, so 0xAB appends "a" then "b" and a 20-byte digest gives 40 characters.
            int halfbyte = (aData >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = aData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String SHA1(String text)  {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = text.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            byte[] sha1hash = md.digest();
            return convertToHex(sha1hash);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
        }

        // On either checked exception the result is an empty string instead of an error.
        return "";
    }

    public static void main(String[] args) {
        String time=String.valueOf(System.currentTimeMillis());
        String sign=AeSimpleSHA1.SHA1(time);
        System.out.println(time+"-"+sign);
    }

}
