/*
 * Singleton that records microphone audio to a file path as AMR_NB through one MediaRecorder at a
 * time; startRec is followed by stopRec.
 */
package com.jaldano.zxcnet.speech;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.IOException;

public class AudioRecordManager {
    private static AudioRecordManager instance;
    private MediaRecorder mediaRecorder;

    /**
     * The context argument is not used.
     */
    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    /**
     * 开始录音（AMR_NB，与融云语音消息一致）
     */
    public void startRec(String path) {
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, all before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(path);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed prepare or start releases the recorder and clears the field, so a later
            // stopRec does nothing.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void stopRec() {
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
