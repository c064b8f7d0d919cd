/*
 * Two process-wide strings; the tests treat userId matching a member's mid as the IM connection
 * being up.
 */
package com.jaldano.zxcnet.utils;

public class RongCloud {
    public static String token;
    public static String userId;
}
