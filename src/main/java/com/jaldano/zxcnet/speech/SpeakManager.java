/*
 * Receives TTS callbacks, tracks whether speech is playing, and hands control back to
 * MediaPlayerService when an utterance finishes. initTTS stores the engine and registers this
 * object as its listener, so it must run before any callbacks can arrive. isSpeaking is set on
 * speech start and cleared on finish or error. Only finish calls startToListener, so an error
 * leaves the service idle.
 */
package com.jaldano.zxcnet.speech;

import android.content.Context;
import android.util.Log;

import com.jaldano.zxcnet.service.MediaPlayerService;

public class SpeakManager implements SpeakListener {
    private String TAG = "SpeakManager";
    public static SpeakManager instance;
    private TTS mTTS;
    private Context context;
    private boolean isSpeaking = false;
    private MediaPlayerService mediaPlayerService;

    public SpeakManager(MediaPlayerService mediaPlayerService) {
        this.mediaPlayerService = mediaPlayerService;
    }

    /**
     * Only the service passed on the first call is kept, and later arguments are ignored;
     * setMediaPlayerService replaces it.
     */
    public static SpeakManager getInstance(MediaPlayerService mediaPlayerService) {
        if (instance == null) {
            synchronized (SpeakManager.class) {
                if (instance == null) {
                    instance = new SpeakManager(mediaPlayerService);
                }
            }
        }
        return instance;
    }

    /**
     * getmTTS returns null until this runs.
     */
    public void initTTS(Context context, TTS tts) {
        this.context = context;
        mTTS = tts;
        tts.init(context, this);

    }

    public TTS getmTTS() {
        return mTTS;
    }

    // 语音合成监听接口，用于获得语音合成的状态

    // 语音即将开始合成
    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    // 收到音频合成数据，该方法会被多次调用
    @Override
    public void onSynthesizeDataArrived(String utteranceId,
                                        byte[] audioData, int progress) {
    }

    // 合成完成
    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    // 播放开始
    @Override
    public void onSpeechStart(String utteranceId) {
        isSpeaking = true;
    }

    // 播放进度回调接口，分多次回调
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    // 一次合成播放任务结束
    @Override
    public void onSpeechFinish(String utteranceId) {
        // A null service only produces a log line, so listening does not resume.
        isSpeaking = false;
        Log.e(TAG, "onSpeechFinish");
        if (mediaPlayerService != null)
            mediaPlayerService.startToListener();
        else Log.e(TAG, "onSpeechFinish---mediaPlayerService---null");
    }

    // 播放错误
    @Override
    public void onError(String utteranceId, String error) {
        isSpeaking = false;
    }

    public MediaPlayerService getMediaPlayerService() {
        return mediaPlayerService;
    }

    public void setMediaPlayerService(MediaPlayerService mediaPlayerService) {
        this.mediaPlayerService = mediaPlayerService;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }
}
