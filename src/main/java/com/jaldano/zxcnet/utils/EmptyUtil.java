/*
 * Emptiness checks that accept null: null counts as empty for both strings and collections, and a
 * string is empty only at length zero, so " " is not.
 */
package com.jaldano.zxcnet.utils;

import java.util.Collection;

public class EmptyUtil {
    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isStringNotEmpty(String str) {
        return !isStringEmpty(str);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return !isCollectionEmpty(collection);
    }
}
