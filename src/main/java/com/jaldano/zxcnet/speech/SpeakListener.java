/*
 * Callbacks that a TTS engine reports during synthesis and playback, each tagged with the
 * utterance id; SpeakManager implements them.
 */
package com.jaldano.zxcnet.speech;

public interface SpeakListener {
    public void onSynthesizeStart(String utteranceId);


    public void onSynthesizeDataArrived(String utteranceId,
                                        byte[] audioData, int progress);


    public void onSynthesizeFinish(String utteranceId);


    public void onSpeechStart(String utteranceId);


    public void onSpeechProgressChanged(String utteranceId, int progress);


    public void onSpeechFinish(String utteranceId);


    public void onError(String utteranceId, String error);
}
