/*
 * Runs the platform SpeechRecognizer for Chinese free-form dictation and writes the best
 * hypothesis into one EditText. The constructor creates the recognizer and registers this object
 * as its listener. start begins one listening session, and onDestroy releases the recognizer,
 * after which start must not be called. Only onResults acts: every other callback, onError
 * included, does nothing, so a failed session leaves the text as it was.
 */
package com.jaldano.zxcnet.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 语音听写，结果写入输入框
 */
public class XunfieHelper implements RecognitionListener {
    private SpeechRecognizer speechRecognizer;
    private EditText editText;

    public XunfieHelper(Activity activity, EditText editText) {
        this.editText = editText;
        // SpeechRecognizer must be created and called on the main thread, so build and use this
        // helper there.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        speechRecognizer.setRecognitionListener(this);
    }

    public void start() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        speechRecognizer.startListening(intent);
    }

    public void onDestroy() {
        speechRecognizer.destroy();
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            // The first entry is the recognizer's best match; it replaces any existing text, and
            // the cursor moves to the end.
            editText.setText(texts.get(0));
            editText.setSelection(editText.length());
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
