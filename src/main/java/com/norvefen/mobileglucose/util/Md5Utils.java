package com.norvefen.mobileglucose.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 signing of the login code request (SendCode2).
 * <p>
 * Scheme: signature = MD5 of the UTF-8 bytes of
 * {@code mobile + "&" + time + "&" + channel + "&" + SIGN_KEY}, written as 32 lowercase hex
 * digits, where time is the request's epoch milliseconds in decimal. The request sends mobile,
 * time, channel and the signature as the fields first, second, third and fourth; the server
 * computes the same string from the first three and compares. For example mobile 13800138000,
 * time 1500000000000 and channel official sign the text
 * {@code 13800138000&1500000000000&official&mobileglucose-sign-key}.
 */
public class Md5Utils {

    /**
     * The key shared with the server, appended to the signed text and never sent.
     */
    public static final String SIGN_KEY = "mobileglucose-sign-key";

    public static String makeSignature(String mobile, long time, String channel) {
        return md5(mobile + "&" + time + "&" + channel + "&" + SIGN_KEY);
    }

    /**
     * MD5 of text's UTF-8 bytes as 32 lowercase hex digits.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform has MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
