/*
 * Wraps the system TextToSpeech behind the TTS interface. init creates the engine and a progress
 * listener, speech queues text under an increasing utterance id, and progress events reach
 * SpeakListener on the main thread with that id. init must run before speech or isMan, which use
 * the engine directly.
 */
package com.jaldano.zxcnet.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.jaldano.zxcnet.Extra;

import java.util.HashMap;
import java.util.Locale;

/**
 * 语音播报，用系统 TextToSpeech
 */
public class BaiduTTS implements TTS {
    private static final int START = 0;
    private static final int FINISH = 1;
    private static final int ERROR = 2;
    private TextToSpeech textToSpeech;
    private SpeakListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The first speech call uses id "1", the next "2", and so on; callbacks report these same
     * strings.
     */
    private int utteranceId = 0;

    @Override
    public void init(Context context, SpeakListener speakListener) {
        listener = speakListener;
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Engine start-up is asynchronous, and the Chinese locale is applied only when it
                // succeeds.
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINESE);
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                post(id, START);
            }

            @Override
            public void onDone(String id) {
                post(id, FINISH);
            }

            @Override
            public void onError(String id) {
                post(id, ERROR);
            }
        });
    }

    // 回调放到主线程
    private void post(final String id, final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (what == START) {
                    listener.onSpeechStart(id);
                } else if (what == FINISH) {
                    listener.onSpeechFinish(id);
                } else {
                    listener.onError(id, "TextToSpeech error");
                }
            }
        });
    }

    @Override
    public void speech(String text) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Without an utterance id the progress listener would not fire for this text.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(++utteranceId));
        // QUEUE_ADD appends after anything still speaking instead of cutting it off.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, params);
    }

    @Override
    public Extra getExtra() {
        return null;
    }

    @Override
    public void isMan(boolean isMan) {
        // Pitch 0.6 for a male voice, the normal 1.0 otherwise.
        textToSpeech.setPitch(isMan ? 0.6f : 1.0f);
    }
}
