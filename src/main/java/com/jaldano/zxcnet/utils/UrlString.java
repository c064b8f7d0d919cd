/*
 * Builds a URL by appending key=value pairs, joined with &, to a fixed base; values are
 * URL-encoded as UTF-8, keys are not.
 */
package com.jaldano.zxcnet.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlString {
    private String base;
    private StringBuilder params = new StringBuilder();

    public UrlString(String base) {
        this.base = base;
    }

    public void putExtra(String key, String value) {
        if (params.length() > 0) {
            params.append('&');
        }
        try {
            params.append(key).append('=').append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void putExtra(String key, int value) {
        putExtra(key, String.valueOf(value));
    }

    public void putExtra(String key, double value) {
        putExtra(key, String.valueOf(value));
    }

    public String toUrl() {
        // No ? is added: base "api?" with a = "x y" and n = 3 gives "api?a=x+y&n=3", and a null
        // value gives "a=".
        return base + params;
    }

    @Override
    public String toString() {
        return toUrl();
    }
}
