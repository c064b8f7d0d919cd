/*
 * Parses a JSON string into the given class with a new Gson on each call, and returns null when
 * any exception is thrown.
 */
package com.jaldano.trackutils;

import com.google.gson.Gson;

public class GsonService {

    public static <T> T parseJson(String jsonString, Class<T> clazz) {
        try {
            return new Gson().fromJson(jsonString, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
