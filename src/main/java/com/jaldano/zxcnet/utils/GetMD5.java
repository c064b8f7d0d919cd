/*
 * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits; any failure, a null
 * input included, comes out as a RuntimeException.
 */
package com.jaldano.zxcnet.utils;

import java.security.MessageDigest;

public class GetMD5 {
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
