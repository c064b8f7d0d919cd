// Stand-in for the Baidu Trace SDK's track listener.
package com.baidu.trace;

import java.util.Map;

public abstract class OnTrackListener {
    public abstract void onRequestFailedCallback(String message);

    public void onQueryHistoryTrackCallback(String message) {
    }

    public Map<String, String> onTrackAttrCallback() {
        return null;
    }
}
