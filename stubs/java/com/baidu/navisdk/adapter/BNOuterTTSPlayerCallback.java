// Stand-in for the Baidu Navi SDK's outer TTS player callback (the app passes null).
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
}
