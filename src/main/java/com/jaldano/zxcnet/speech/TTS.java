/*
 * Engine contract: init with a listener, speak text, choose a male or female voice, and expose the
 * current Extra.
 */
package com.jaldano.zxcnet.speech;

import android.content.Context;

import com.jaldano.zxcnet.Extra;

public interface TTS {


    /**
     * 初始化播放器
     */
    public void init(Context context, SpeakListener listener);

    /**
     * 播放
     */
    public void speech(String text);

    /**
     * 获取正在播放的
     */
    public Extra getExtra();

    /**
     * 设置是男声还是女声
     */
    public void isMan(boolean isMan);

}
