/*
 * Runs a bound background service that reads queued incoming messages aloud and then lets the user
 * record a voice reply through proximity-sensor gestures. Clients push Extra items through the
 * AIDL binder into speakList. A 50 ms poller takes one item at a time, and only while TTS, the
 * player and the gesture state machine are all idle. MediaPlayer completions pick the next step by
 * reading playType: play a voice message, play a prompt, open a 2 s gesture window, or start
 * recording. Sensor events move status through listening, recording and leaving states, and
 * delayed handler messages either finish or cancel the reply. A finished reply's file path, length
 * in seconds and the Extra as JSON are broadcast to the registered callbacks.
 */
package com.jaldano.zxcnet.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.jaldano.zxcnet.Extra;
import com.jaldano.zxcnet.IMyAidlInterface;
import com.jaldano.zxcnet.NotifySendMsgCallBack;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.speech.AudioRecordManager;
import com.jaldano.zxcnet.speech.BaiduTTS;
import com.jaldano.zxcnet.speech.MessageType;
import com.jaldano.zxcnet.speech.SpeakManager;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;
import com.jaldano.zxcnet.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaPlayerService extends Service implements SensorEventListener {

    /**
     * These two constants are joined with the package name and a resource id by resourceIdToUri to
     * build raw-resource URIs for the player.
     */
    public final static String ANDROID_RESOURCE = "android.resource://";
    public final static String FOREWARD_SLASH = "/";
    private String TAG = MediaPlayerService.class.getSimpleName();
    MediaPlayer mMediaPlayer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private MediaPlayer.OnErrorListener mOnErrorListener = null;
    private MediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private SensorManager mManager;
    //声明一个RemoteCallbackList对象
    private RemoteCallbackList<NotifySendMsgCallBack> notifySendMsgCallBackList
            = new RemoteCallbackList<NotifySendMsgCallBack>();
    /**
     * Says what the player's current or next completion means. The completion listener branches on
     * it and then clears it to NULL, and the poller only takes a new item while it is NULL.
     */
    private PlayType playType = PlayType.NULL;
    /**
     * Only VOID_MESSAGE is set outside the player flow, by runnable for VOICE items. The others
     * are set just before the matching raw prompt is started.
     */
    private enum PlayType {
        NULL,
        VOID_MESSAGE,
        AFTER_MESSAGE,
        TIP_VOICE,
        TIP_SEND,
        TIP_CANCLE,
    }
    StartHandler startHandler = null;
    EnableHandler enableHandler = null;
    VoiceHandler voiceHandler = null;
    EndVoiceHandler endVoiceHandler = null;
    /**
     * Holds the directory from getDirName, ending in a separator. It is set once in onCreate.
     */
    private String path = "";//录音路径
    /**
     * Holds the recording start in milliseconds while recording. stopLuying then replaces it with
     * the duration in whole seconds.
     */
    private long time = 0;//录音时长
    /**
     * Holds the full path of the current recording, which sendMsm later reports to clients.
     */
    private String file = "";
    private Gson gson;
    private final static int JUST_LEFT = 4;
    /**
     * Holds the item being handled. runnable reads it for the announcement, startToListener plays
     * getMsg() as a URI, and sendMsm serializes it.
     */
    private Extra extra;

    /**
     * onBind returns this binder. add queues an item and echoes its toString, setIsMan passes the
     * flag to the TTS engine, and the register pair maintains the list that sendMsm broadcasts to.
     */
    private final IMyAidlInterface.Stub mBind = new IMyAidlInterface.Stub() {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public String add(Extra speak)
                throws RemoteException {
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + speak.toString());
            addMessage(speak);
            return speak.toString();
        }

        @Override
        public void addStr(String str) throws RemoteException {
            Log.e(TAG, "!!!!!!!!!!!!!!!!!str!!!!!!!!!!!!!!!!!!!" + str);

        }

        @Override
        public void setIsMan(boolean isMan) throws RemoteException {
            SpeakManager.getInstance(MediaPlayerService.this).getmTTS().isMan(isMan);
        }

        @Override
        public void registerCallBack(NotifySendMsgCallBack callback) throws RemoteException {
            notifySendMsgCallBackList.register(callback);
        }

        @Override
        public void unregisterCallBack(NotifySendMsgCallBack callback) throws RemoteException {
            notifySendMsgCallBackList.unregister(callback);
        }
    };
    /**
     * Uses a synchronized list because binder calls to add can run on another thread than the
     * Handler poller. Only the poller removes items, always from the head, so items are handled in
     * arrival order.
     */
    private List<Extra> speakList = Collections.synchronizedList(new ArrayList<Extra>());
    private Handler speakHandler = new Handler();
    /**
     * Checks are ordered so that any activity blocks dequeuing: speech, playback, a gesture or
     * recording in progress, or a pending player step. As a result each item is handled to the end
     * before the next is taken.
     */
    private Runnable speakRunnable = new Runnable() {
        @Override
        public void run() {
            if (speakManager.isSpeaking()) {
                Log.e(TAG, "isSpeaking");
            } else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                Log.e(TAG, "isPlaying");
            } else if (status != STOP) {
                Log.e(TAG, "!=STOP");
            } else if (playType != PlayType.NULL) {
                Log.e(TAG, "!= PlayType.NULL");
            } else if (EmptyUtil.isCollectionNotEmpty(speakList)) {
                Log.e(TAG, "Add----------");
                extra = speakList.get(0);
                speakList.remove(0);
                Log.e(TAG, "Add----------" + extra.toString());
                // Posts the announcement rather than running it inline, so the poller's reschedule
                // happens first.
                handler.post(runnable);
            }
            // Reposts unconditionally, so polling runs until onDestroy removes it.
            speakHandler.postDelayed(speakRunnable, 50);
        }
    };
    private Handler handler = new Handler();
    /**
     * Starts MusicService and speaks an announcement chosen by extra's type. Only VOICE sets
     * playType, which keeps the poller waiting until the voice message and the following prompt
     * have played. Any other type speaks nothing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            stopMusic();

            if (extra.getType() == MessageType.TEXT) {
                speakManager.getmTTS().speech("来自" + extra.getName() + "的消息。" + extra.getMsg());
            } else if (extra.getType() == MessageType.BROADCAST) {
                speakManager.getmTTS().speech("来自" + extra.getName() + "的广播。" + extra.getMsg());
            } else if (extra.getType() == MessageType.VOICE) {
                playType = PlayType.VOID_MESSAGE;
                Log.e(TAG, "playType-的语音消息-" + playType);
                speakManager.getmTTS().speech("来自" + extra.getName() + "的语音消息。");
            }
        }
    };
    /**
     * Fires 500 ms after a near reading arms ENABLED_LISTENING. EnableHandler then checks that the
     * status is still ENABLED_LISTENING before acting.
     */
    private Handler halfSecondHandler = new Handler();
    private Runnable halfSecondRunnable = new Runnable() {
        @Override
        public void run() {
            if (enableHandler == null) {
                enableHandler = new EnableHandler();
            }
            enableHandler.sendEmptyMessage(START_LISTENING);
        }
    };
    private Object lock = new Object();
    /**
     * STOP (0), START_LISTENING (1), ENABLED_LISTENING (2), START_VOICE (3) and JUST_LEFT (4) are
     * the status values. START_LISTENING is also used as a message what.
     */
    private final static int START_LISTENING = 1;
    private final static int ENABLED_LISTENING = 2;
    private final static int START_VOICE = 3;
    private final static int STOP = 0;
    /**
     * startTime is when the 2 s gesture window opened. lastTime is the time of the previous
     * handled sensor event, or the window start, and reset sets it to 0.
     */
    private long startTime = 0;
    private Long lastTime = 0l;
    private int status = STOP;
    private int leaveCount = 0;
    private Long leaveTime = 0l;
    AudioRecordManager audioRecordManager;
    private SpeakManager speakManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the setters below. Otherwise the three listener fields are still null
        // and would be installed as null.
        initListener();
        mManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        List<Sensor> sensors = mManager.getSensorList(Sensor.TYPE_PROXIMITY);
        Log.e(TAG, "sensors-" + sensors.size());
        // Registers only the first proximity sensor, and only if one exists. Without one, a
        // listening window never advances and StartHandler resets it after 2 s.
        if (!sensors.isEmpty()) {
            mManager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_GAME);
        }


        File mFile = new File(getDirName());
        // Creates the recording directory up front so that startLuying can write into it.
        if (!mFile.exists()) mFile.mkdirs();
        path = mFile.getPath() + File.separator;
        audioRecordManager = AudioRecordManager.getInstance(this);
        speakManager = SpeakManager.getInstance(this);
        speakManager.initTTS(this,new BaiduTTS());
        // Starts polling only after TTS is initialised, because the poller calls speakManager
        // straight away.
        speakHandler.post(speakRunnable);
    }


    private void startLuying() {
        // Names the file after the start time in milliseconds plus "tem.voice", so each recording
        // gets its own file.
        time = System.currentTimeMillis();
        file = path + "/" + time + "tem.voice";
        audioRecordManager.startRec(file);
        Log.e(TAG, "path--1-" + path + "/" + file + "tem.voice");
    }

    private void stopLuying() {
        // Turns the start timestamp into whole elapsed seconds by integer division; for example,
        // 2700 ms gives 2.
        time = System.currentTimeMillis() - time;
        time = time / 1000;
        audioRecordManager.stopRec();
    }

    private String getDirName() {
        String cachePath;
        // Uses the external cache when storage is mounted or not removable, and the internal cache
        // otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Utils.isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir().getPath();
        } else {
            cachePath = getCacheDir().getPath();
        }
        Logger.e(TAG, " cachePath:" + cachePath);
        return cachePath;

    }

    /**
     * 去录音
     */
    public void startToListener() {
        // After a VOICE announcement, plays the message audio; its completion clears playType and
        // calls this method again. When idle, plays the o1 prompt as AFTER_MESSAGE, whose
        // completion opens the gesture window. In any other state it does nothing.
        Log.e(TAG, "~~~~~~~1~~~~playType==" + playType);
        if (playType == PlayType.VOID_MESSAGE) {
            //开始监听提示音结束  变成说话音
            start(Uri.parse(extra.getMsg()));
        } else if (playType == PlayType.NULL && status == STOP) {
            playType = PlayType.AFTER_MESSAGE;
            start(R.raw.o1);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBind;
    }

    public void addMessage(Extra speak) {
        speakList.add(speak);
    }

    private void stopMusic() {
        // Starts MusicService before each announcement. startMusic stops it on reset, error,
        // failed load or send.
        startService(new Intent(this, MusicService.class));
    }

    private void startMusic() {
        stopService(new Intent(this, MusicService.class));
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Runs the gesture state machine. Readings are ignored while status is STOP.
        int distance;
        float[] values = sensorEvent.values;
        Log.e(TAG, "values---" + values[0]);
        if (values == null) {
            return;
        }
        if (sensorEvent.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        } else {
            if (status != STOP) {
                //播放过程中的所有数值去除
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!");
                    //说话的时候 只有 取消才有效
                    if (playType == PlayType.TIP_VOICE) {
                        playType = PlayType.NULL;
                        Log.e(TAG, "!!!!!!!!!stop!!!!!!!!!!!!");
                        mMediaPlayer.stop();
                        reset();
                    }
                } else {
                    distance = (int) values[0];
                    Log.e(TAG, "curFlag--" + distance);
                    synchronized (lock) {

                        // Only a distance of 0 arms the gesture, and only within 2 s of the window
                        // opening. It moves to ENABLED_LISTENING and restarts the 0.5 s timer.
                        if (status == START_LISTENING && distance == 0) {
                            if (lastTime + 2000 < System.currentTimeMillis()) {
                                Log.e(TAG, "//超过2S  无效重置  理论上不会发生，开始的时候两秒定时就会reset()掉");
                                reset();
                            } else {
                                Log.e(TAG, "开始监听后2S内收到反应 进入0.5秒的判断");
                                status = ENABLED_LISTENING;
                                halfSecondHandler.removeCallbacks(halfSecondRunnable);
                                halfSecondHandler.postDelayed(halfSecondRunnable, 500);
                            }

                        } else if (status == ENABLED_LISTENING) {
                            // A new event within 500 ms of the arming one goes back to
                            // START_LISTENING, or resets if the window is over 2 s old. For
                            // example, with the window opened at 0 s, arming at 1.8 s and an event
                            // at 2.1 s, the event is inside 2.3 s but past 2.0 s, so it resets.
                            // Any distance counts here.
                            if (lastTime + 500 > System.currentTimeMillis()) {
                                if (startTime + 2000 < System.currentTimeMillis()) {
                                    Log.e(TAG, "//没有超过0.5秒就收到了监听 返回START_LISTENING 超过了两秒的监听，重置");
                                    reset();
                                    return;
                                } else {
                                    Log.e(TAG, "//没有超过0.5秒就收到了监听 返回START_LISTENING 状态等待");
                                    status = START_LISTENING;
                                }
                            } else {
                                Log.e(TAG, "//动作0.5秒后收到 理论上不存在，在0.5秒的计时中已经改变成了 START_VOICE 状态了");
                                status = START_VOICE;
                            }
                        } else if (status == START_VOICE) {
                            // Any reading during recording starts a 1 s timer and moves to
                            // JUST_LEFT. Recording continues until that timer or a second reading
                            // decides the outcome.
                            Log.e(TAG, "//录音过程停下  1S判断 暂离状态");
                            if (endVoiceHandler == null) {
                                endVoiceHandler = new EndVoiceHandler();
                            }
                            endVoiceHandler.sendEmptyMessageDelayed(1, 1000);
                            status = JUST_LEFT;
                            if (leaveTime == 0 || leaveTime + 1000 < System.currentTimeMillis()) {
                                Log.e(TAG, "//超过1S 重新计数  有可能是第一次停下误判时间大于1S  不影响");
                                leaveCount = 0;
                                leaveTime = System.currentTimeMillis();
                            }
                        } else if (status == JUST_LEFT) {
                            // A second reading within 1 s cancels the reply: recording stops and
                            // the o3 prompt plays, and nothing is sent. With status now STOP, the
                            // pending EndVoiceHandler and VoiceHandler messages do nothing.
                            if (lastTime + 1000 > System.currentTimeMillis()) {
                                status = STOP;
                                //暂离
                                Log.e(TAG, "1秒内有效取消动作  停止");
                                stopLuying();
                                playType = PlayType.TIP_CANCLE;
                                start(R.raw.o3);
                            } else {
                                Log.e(TAG, "//暂离1秒后收到 理论上不存在，在1秒的计时中已经判断为停止并发送了");
                                status = STOP;
                            }
                        }
                        // Stamped after every handled event, so the next branch measures from this
                        // event.
                        lastTime = System.currentTimeMillis();
                    }

                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * One second after JUST_LEFT, if no reading has changed the status, stops recording and plays
     * o2 as TIP_SEND. reset returns to STOP at once, and the send happens when that prompt
     * completes.
     */
    private class EndVoiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //检测1秒之后离开 发送
                if (status == JUST_LEFT) {
                    Log.e(TAG, "// 暂离状态1s 内没有收到任何动作  重置");
                    stopLuying();
                    playType = PlayType.TIP_SEND;
                    start(R.raw.o2);
                    reset();
                }
            }
        }
    }

    /**
     * Caps a recording at 60 s. If status is still START_VOICE, it ends the recording the same way
     * as a 1 s pause.
     */
    private class VoiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //检测60秒之后离开 发送
                if (status == START_VOICE) {
                    Log.e(TAG, "// 录音60s 内没有收到任何动作  重置---并提示发送");
                    stopLuying();
                    playType = PlayType.TIP_SEND;
                    start(R.raw.o2);
                    reset();
                }
            }
        }
    }

    /**
     * Half a second after arming, if no reading has undone it, enters recording mode and plays o2
     * as TIP_VOICE. Recording starts when that prompt completes.
     */
    private class EnableHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_LISTENING) {
                //检测0.5秒之后可用
                if (status == ENABLED_LISTENING) {
                    status = START_VOICE;

                    playType = PlayType.TIP_VOICE;
                    start(R.raw.o2);
                    Log.e(TAG, "提示开始录音了！！！！！！！！");

                }
            }
        }
    }

    private void start(int resId) {
        Log.e(TAG, "start--111-");
        if (mMediaPlayer.isPlaying()) {
            Log.e(TAG, "start--22-");
            mMediaPlayer.stop();
        }
        Log.e(TAG, "start--333-");
        // reset() returns the player to its idle state whatever its current state, which
        // setDataSource requires before every new clip.
        mMediaPlayer.reset();
        Log.e(TAG, "start--444-");
        try {
            Log.e(TAG, "start--555-");
            mMediaPlayer.setDataSource(this, resourceIdToUri(this, resId));
            Log.e(TAG, "start--666-");
            // Prepares asynchronously. onPrepared starts playback, and until then isPlaying()
            // returns false.
            mMediaPlayer.prepareAsync();
            Log.e(TAG, "prepareAsync---");
        } catch (IOException e) {
            Log.e(TAG, "IOException---" + e.toString());
            e.printStackTrace();
        }
    }

    private void start(Uri uri) {
        Log.e(TAG, "start--111-");
        if (mMediaPlayer.isPlaying()) {
            Log.e(TAG, "start--22-");
            mMediaPlayer.stop();
        }
        Log.e(TAG, "start--333-");
        mMediaPlayer.reset();
        Log.e(TAG, "start--444-");
        try {
            Log.e(TAG, "start--555-");
            mMediaPlayer.setDataSource(this, uri);
            Log.e(TAG, "start--666-");
            mMediaPlayer.prepareAsync();
            Log.e(TAG, "prepareAsync---");
        } catch (IOException e) {
            Log.e(TAG, "IOException---" + e.toString());
            e.printStackTrace();
            // Clearing playType and stopping MusicService here lets the poller move on when a
            // voice message URI cannot be loaded.
            playType = PlayType.NULL;
            startMusic();
        }
    }


    private void initListener() {
        mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //播放完成
                synchronized (lock) {
                    if (playType == PlayType.VOID_MESSAGE) {
                        Log.e(TAG, "// 播放完成语音消息了,开始监听");
                        playType = PlayType.NULL;
                        startToListener();
                        // Returns early because startToListener has just set AFTER_MESSAGE, which
                        // the clear at the end would otherwise wipe out.
                        return;
                    }
                    if (playType == PlayType.AFTER_MESSAGE) {
                        Log.e(TAG, "// 播放完成了,开始监听");
                        startListen();
                    } else if (playType == PlayType.TIP_VOICE) {
                        Log.e(TAG, "// 播放完成了,开始录音");
                        startLuying();
                        if (voiceHandler == null) {
                            voiceHandler = new VoiceHandler();
                        }
                        voiceHandler.removeMessages(1);
                        voiceHandler.sendEmptyMessageDelayed(1, 60000);
                    } else if (playType == PlayType.TIP_SEND) {
                        Log.e(TAG, "// 播放完成了,发送");
                        startMusic();
                        sendMsm();
                    }
                    Log.e(TAG, "// 播放完成~~~~~~~~~~~~~~~~~");
                    // Reached for AFTER_MESSAGE, TIP_VOICE, TIP_SEND, TIP_CANCLE and NULL, so each
                    // finished clip leaves playType NULL.
                    playType = PlayType.NULL;
                }
            }
        };
        mOnErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e(TAG, "播放出错了---");
                playType = PlayType.NULL;
                startMusic();
                // Returning false makes MediaPlayer also call the completion listener, which now
                // sees NULL and only clears it again.
                return false;
            }
        };
        mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.e(TAG, "准备好了，开始播放---");
                mMediaPlayer.start();
            }
        };
    }

    private void startListen() {
        Log.e(TAG, "开始监听啦！！！！！！！！！！！！！！！！！！！！！！！");
        // Opens the gesture window. lastTime is set to now so that the 2 s check in the first near
        // reading measures from here.
        status = START_LISTENING;
        lastTime = System.currentTimeMillis();
        if (startHandler == null) {
            startHandler = new StartHandler();
        }
        // Sends the 2 s timeout; StartHandler decides what it means from the status at that time.
        startHandler.sendEmptyMessageDelayed(START_LISTENING, 2000);
        startTime = System.currentTimeMillis();
    }

    private void reset() {
        // Also stops MusicService, so every reset path ends with it stopped.
        lastTime = 0l;
        status = STOP;
        startMusic();
    }

    private static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FOREWARD_SLASH + resourceId);
    }

    private class StartHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 根据不同状态处理两秒监听结束
            if (status == STOP) {
                Log.e(TAG, " //2s 已经结束两秒的监听  重置");
                reset();
            } else if (status == START_LISTENING) {
                Log.e(TAG, " //2s 内没有收到任何动作  重置");
                reset();
            } else if (status == ENABLED_LISTENING) {
                Log.e(TAG, " //2s 时间到了，刚进入了0.5秒的判断 不做操作");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mManager != null) {
            mManager.unregisterListener(this);
        }
        // Removes every pending runnable and message first, so nothing runs against the player
        // after it is released.
        speakHandler.removeCallbacks(speakRunnable);
        handler.removeCallbacks(runnable);
        halfSecondHandler.removeCallbacks(halfSecondRunnable);
        if (startHandler != null) startHandler.removeCallbacksAndMessages(null);
        if (enableHandler != null) enableHandler.removeCallbacksAndMessages(null);
        if (voiceHandler != null) voiceHandler.removeCallbacksAndMessages(null);
        if (endVoiceHandler != null) endVoiceHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Unregisters all client callbacks so the binder references are dropped.
        notifySendMsgCallBackList.kill();
    }


    private void sendMsm() {
        File voiceFile = new File(file);

        if (gson == null) {
            gson = new Gson();
        }


        Log.e(TAG, "path---2--" + file);
        if (voiceFile != null) {
            Log.e(TAG, "voiceFile--" + voiceFile.getName());
            Log.e(TAG, "voiceFile--" + voiceFile.getPath());
            Log.e(TAG, "voiceFile--" + voiceFile.length());
        } else {
            Log.e(TAG, "path----3---" + path + "/" + file + ".voice");
        }
        Log.e(TAG, "time===" + time);
        // Reports at least 1 second; for example, an 800 ms recording gives 0 from stopLuying and
        // is sent as 1.
        if (time <= 0) {
            time = 1;
        }

        // beginBroadcast must be paired with finishBroadcast. A RemoteException from one client
        // skips only that client.
        int length = notifySendMsgCallBackList.beginBroadcast();
        for (int i = 0; i < length; i++) {
            try {
                notifySendMsgCallBackList.getBroadcastItem(i).sendMsg(file, time, gson.toJson(extra));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        notifySendMsgCallBackList.finishBroadcast();
    }
}
