/*
 * Robolectric tests of hands-free voice. A second member (the peer) sends IM messages or publishes
 * broadcasts over HTTP, and each test waits until the device's text-to-speech reads them aloud. It
 * then drives the proximity sensor to record a reply and checks the voice message the peer
 * receives. The reply path runs in a fixed order: the o1 prompt completes, a hand goes over the
 * phone, the o2 prompt completes and recording starts, then the hand is taken away or 60 s pass.
 * The last test feeds speech-recognizer results into a search box and the broadcast text. The
 * service, `me` and `peer` are rebuilt before each test and shared by every helper.
 */
package com.jaldano.zxcnet.service;

import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.speech.AudioRecordManager;
import com.jaldano.zxcnet.speech.MessageSpeakManager;
import com.jaldano.zxcnet.speech.SpeakManager;
import com.jaldano.zxcnet.ui.activity.CreateBroadcastActivity;
import com.jaldano.zxcnet.ui.activity.NavigationActivity;
import com.jaldano.zxcnet.ui.activity.NearbyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import stubs.backend.Im;
import stubs.backend.Member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hands-free voice: messages read aloud, the proximity-sensor reply sent back by voice; voice input into text boxes. */
@Config(instrumentedPackages = "com.jaldano.zxcnet.service") // the service's clock is the device's, as the test moves it
public class VoiceTest extends AppTestCase {
    /**
     * The service whose media player `played()` inspects to see which sound last finished.
     */
    private MediaPlayerService voice;
    private Member me;
    /**
     * The other side of every conversation: it sends the messages that are read aloud and receives
     * the replies.
     */
    private Peer peer;

    /**
     * The media-info provider is installed before anything plays, so each prompt finishes once the
     * main looper has been advanced by one second.
     */
    @Before
    public void voiceDevice() {
        // every sound the service plays lasts one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        voice = service(new ComponentName(app, MediaPlayerService.class));
        // SpeakManager is a process singleton that AppTestCase does not reset: point it at this test's service
        SpeakManager.getInstance(voice).setMediaPlayerService(voice);
        // Clears a speaking flag an earlier test may have left set on the singleton, so it cannot
        // hold back reading in this test.
        SpeakManager.getInstance(voice).setSpeaking(false);
        me = newMember();
        // The peer's constructor logs in over HTTP at once, so its session cookie exists before
        // any test sends.
        peer = new Peer(backend, newMember());
    }

    private void startSpeaking() {
        // `commit()` stores the setting synchronously, so it is already saved when the app starts
        // in the next line.
        prefs().edit().putBoolean("speak", true).commit();
        startLoggedIn(me);
    }

    private List<String> spoken() {
        // Before the app has created any TextToSpeech there is no instance, and the empty list
        // lets `contains` and `size()` checks run without a null check.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? new ArrayList<>() : shadowOf(tts).getSpokenTextList();
    }

    /** The sound last played (ends with the raw id for the service's prompts) once it has played to its end. */
    private String played() {
        ShadowMediaPlayer p = shadowOf(voice.mMediaPlayer);
        // A sound that is still playing yields "", so `waitPlayed` waits for a prompt to end, not
        // merely to start.
        return p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED ? String.valueOf(p.getSourceUri()) : "";
    }

    private void waitPlayed(String what, String end) {
        waitFor(what, () -> played().endsWith(end));
    }

    private void hand(boolean over) {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Takes the first proximity sensor, so this helper needs one to be registered.
        Sensor proximity = sm.getSensorList(Sensor.TYPE_PROXIMITY).get(0);
        // A distance of 0 reports something near (hand over the phone), and 5 reports it gone.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{over ? 0 : 5}).setTimestamp(System.nanoTime()).build());
    }

    /** The recording started after the o2 prompt; the device has recorded the audio into its file. */
    private MediaRecorder record(byte[] audio) throws IOException {
        waitPlayed("the o2 prompt before recording", "/" + R.raw.o2);
        // The service's recorder is private inside AudioRecordManager, so it is read by reflection
        // to check its state and find its output file.
        MediaRecorder recorder = ReflectionHelpers.getField(AudioRecordManager.getInstance(voice), "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // Writes known bytes into the recorder's output file, so the bytes the service later sends
        // can be compared with them.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), audio);
        return recorder;
    }

    /** Answers after the o1 prompt: a hand over the phone records, taking it away (or 60 s) sends; what the peer gets. */
    private JsonObject answerByVoice(boolean toTheLimit) throws IOException {
        waitPlayed("the o1 prompt", "/" + R.raw.o1);
        hand(true);
        // The nanoTime suffix makes each recording unique, so the byte comparison proves the reply
        // carries this recording and not an earlier one.
        byte[] audio = ("#!AMR " + System.nanoTime()).getBytes();
        MediaRecorder recorder = record(audio);
        if (toTheLimit) {
            // Keeping the hand over the phone and advancing the clock 60 s reaches the recording
            // limit, which sends the reply without the hand being lifted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        } else {
            hand(false);
        }
        // Takes the first message the peer receives, whatever its kind.
        JsonObject reply = received(peer, m -> true);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals("RC:VcMsg", reply.get("objectName").getAsString());
        assertTrue("the sender's profile rides along", reply.getAsJsonObject("content").has("extra"));
        // The message content is the recording as Base64 without line breaks; decoding it must
        // give back exactly the bytes written in `record`.
        assertArrayEquals(audio, Base64.decode(reply.getAsJsonObject("content").get("content").getAsString(), Base64.NO_WRAP));
        return reply;
    }

    private JsonObject answerByVoice() throws IOException {
        return answerByVoice(false);
    }

    @Test
    public void incomingTextIsReadAloudAndAnsweredByVoice() throws IOException {
        startSpeaking();
        peer.say("PRIVATE", "" + me.mid, "你好", "老王");
        waitFor("the text read aloud", () -> spoken().contains("来自老王的消息。你好"));
        // the hand stays over the phone: the recording is sent at its 60 s limit, with that length
        JsonObject reply = answerByVoice(true);
        // The reply goes from this device's member straight back to the peer that wrote.
        assertEquals("PRIVATE", reply.get("type").getAsString());
        assertEquals("" + me.mid, reply.get("senderId").getAsString());
        assertEquals("" + peer.member.mid, reply.get("targetId").getAsString());
        // The recording ran to its limit, so the reported length is 60 seconds.
        assertEquals(60, reply.getAsJsonObject("content").get("duration").getAsInt());
    }

    /** Publishes a broadcast from the peer (btype 0: to everyone); answers its b_item_id (also its IM group's id). */
    private String publish(String text, String bcommunication, String btype) {
        // The read-aloud announcements in these tests expect this display name on the publisher.
        peer.member.display_name = "老王";
        peer.member.credit = 100;
        // The geohash pair is appended after the fixed publish parameters.
        return peer.publish(text, btype, bcommunication, "geohash", "wx4g0b");
    }

    @Test
    public void repliesToGroupTextsAndGroupBroadcastsGoToTheGroup() throws IOException {
        // a reply sent to the member's own id as a group must not pass for one sent to the broadcast's group
        if (String.valueOf(backend.broadcasts.size() + 1).equals("" + me.mid)) publish("别处的广播", "1", "1");
        Im.joinGroup("77", me.mid);
        // Both members join group 77, so the peer's group text reaches this device and the reply
        // has a group to go to.
        Im.joinGroup("77", peer.member.mid);
        startSpeaking();
        peer.say("GROUP", "77", "大家好", "老李");
        waitFor("the text read aloud", () -> spoken().contains("来自老李的消息。大家好"));
        JsonObject reply = answerByVoice();
        assertEquals("GROUP", reply.get("type").getAsString());
        assertEquals("77", reply.get("targetId").getAsString());

        // A group broadcast (bcommunication "1", btype "0") is answered in the broadcast's own
        // group, whose id is the returned b_item_id.
        String gid = publish("一起走吗", "1", "0");
        waitFor("the broadcast read aloud", () -> spoken().contains("来自老王广播群的广播。一起走吗"));
        reply = answerByVoice();
        assertEquals("GROUP", reply.get("type").getAsString());
        assertEquals(gid, reply.get("targetId").getAsString());
    }

    @Test
    public void eachKindOfMessageIsReadOnlyWhenEnabled() throws IOException {
        // The app is started without the speak preference, so nothing should be read.
        startLoggedIn(me);
        peer.say("PRIVATE", "" + me.mid, "不读", "老王");
        waitFor("the message stored", () -> RongIM.getInstance().getLatestMessages().size() == 1);
        host();
        // Even after the message has been stored, nothing has been spoken while reading is off.
        assertEquals(0, spoken().size());

        MessageSpeakManager.getInstance().setEnable(true);
        // Reuses the text builder for the profile in "extra", then swaps the text for Base64 audio
        // to form a 3-second voice message.
        JsonObject content = peer.text("", "" + me.mid, "老王");
        content.remove("content");
        content.addProperty("content", Base64.encodeToString("#!AMR v1".getBytes(), Base64.NO_WRAP));
        content.addProperty("duration", 3);
        peer.send("PRIVATE", "" + me.mid, "RC:VcMsg", content);
        waitFor("the voice message announced", () -> spoken().equals(Arrays.asList("来自老王的语音消息。")));
        waitFor("the voice message played", () -> shadowOf(voice.mMediaPlayer).getSourceUri() != null
                && "file".equals(shadowOf(voice.mMediaPlayer).getSourceUri().getScheme()));
        // The app writes the message's audio to a local file and plays it, and that file holds
        // exactly the sent bytes.
        assertEquals("#!AMR v1", new String(Files.readAllBytes(new File(shadowOf(voice.mMediaPlayer).getSourceUri().getPath()).toPath())));
        waitPlayed("the o1 prompt", "/" + R.raw.o1);
        // the reply window opens when the o1 prompt has ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("" + peer.member.mid, answerByVoice().get("targetId").getAsString());

        // A broadcast without a group (bcommunication "0") is answered privately to its publisher.
        publish("前方堵车", "0", "0");
        waitFor("the broadcast read aloud", () -> spoken().contains("来自老王的广播。前方堵车"));
        JsonObject reply = answerByVoice();
        assertEquals("PRIVATE", reply.get("type").getAsString());
        assertEquals("" + peer.member.mid, reply.get("targetId").getAsString());
    }

    @Test
    public void voiceMessagesWithoutAProfileOrUnplayableLeaveTheQueueGoing() {
        startSpeaking();
        JsonObject voice = peer.text("", "" + me.mid, "老王");
        voice.addProperty("content", Base64.encodeToString("#!AMR".getBytes(), Base64.NO_WRAP));
        voice.addProperty("duration", 3);
        // A copy without "extra" is a voice message carrying no sender profile, and it is sent
        // first.
        JsonObject bare = voice.deepCopy();
        bare.remove("extra");
        peer.send("PRIVATE", "" + me.mid, "RC:VcMsg", bare);
        // The message id names the cache file the app will play, which the next line makes fail to
        // open.
        int id = peer.send("PRIVATE", "" + me.mid, "RC:VcMsg", voice).getAsJsonObject("content").get("messageId").getAsInt();
        // the device cannot open that message's audio
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(new File(app.getCacheDir(), "voice_" + id + ".amr"))), new IOException());
        peer.say("PRIVATE", "" + me.mid, "你好", "老王");
        // Only the voice message with a profile is announced. Its unplayable audio does not stall
        // the queue, so the later text is still read.
        waitFor("the text read aloud", () -> spoken().equals(Arrays.asList("来自老王的语音消息。", "来自老王的消息。你好")));
    }

    @Test
    public void withoutAProximitySensorMessagesAreStillReadAloud() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // With the proximity sensor removed, a new service is created so that it starts on a
        // device without one, and speech is routed to it.
        shadowOf(sm).removeSensor(sm.getDefaultSensor(Sensor.TYPE_PROXIMITY));
        services.remove(MediaPlayerService.class).onDestroy();
        SpeakManager.getInstance(voice).setMediaPlayerService(service(new ComponentName(app, MediaPlayerService.class)));
        startSpeaking();
        peer.say("PRIVATE", "" + me.mid, "你好", "老王");
        waitFor("the text read aloud", () -> spoken().contains("来自老王的消息。你好"));
    }

    @Test
    public void replyWindowClosesTwoSecondsAfterThePrompt() {
        startSpeaking();
        peer.say("PRIVATE", "" + me.mid, "你好", "老王");
        waitPlayed("the o1 prompt", "/" + R.raw.o1);
        // 2100 ms takes the clock past the two-second reply window after the o1 prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        hand(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        hand(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The last finished sound is still o1: no o2 prompt played, so no recording began.
        assertTrue(played().endsWith("/" + R.raw.o1));
        // The peer has received nothing.
        assertEquals(0, peer.poll().getAsJsonArray().size());
    }

    @Test
    public void handBackWithinASecondCancelsTheRecording() throws IOException {
        startSpeaking();
        peer.say("PRIVATE", "" + me.mid, "在吗", "老王");
        waitPlayed("the o1 prompt", "/" + R.raw.o1);
        hand(true);
        MediaRecorder recorder = record("#!AMR".getBytes());
        hand(false);
        // Taking the hand away and bringing it back within 300 ms (under one second) cancels the
        // recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        hand(true);
        waitPlayed("the o3 prompt", "/" + R.raw.o3);
        // After the o3 prompt, the cancelled recording has been released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        host();
        assertEquals(0, peer.poll().getAsJsonArray().size());
        // the next reply, started within 60 s of the cancelled one, still runs its own 60 s
        peer.say("PRIVATE", "" + me.mid, "还在吗", "老王");
        waitFor("the text read aloud", () -> spoken().contains("来自老王的消息。还在吗"));
        assertEquals(60, answerByVoice(true).getAsJsonObject("content").get("duration").getAsInt());
    }

    /** A tap on the microphone at the right end of a search box. */
    private void tapMicrophone(EditText box) {
        // The ACTION_UP lands one pixel inside the right edge, at the top, where the microphone
        // sits in the box.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - 1, 1, 0));
    }

    /** Says the words to the speech recognizer the screen has just started. */
    private void say(String words) {
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The screen must have started recognition with the standard speech action before results
        // are delivered.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getLastRecognizerIntent().getAction());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        // Delivers one recognized phrase as the only candidate.
        recognizer.triggerOnResults(results);
    }

    @Test
    public void voiceInputFillsTheSearchBoxesAndTheBroadcastText() {
        MainActivity main = startLoggedIn(me);
        main.findViewById(R.id.btn_nearby).performClick();
        EditText nearby = (EditText) waitForScreen(NearbyActivity.class).findViewById(R.id.nearby_search_et);
        tapMicrophone(nearby);
        say("加油站");
        assertEquals("加油站", nearby.getText().toString());

        main.findViewById(R.id.btn_downwind).performClick();
        EditText destination = (EditText) waitForScreen(NavigationActivity.class).findViewById(R.id.navigation_search_et);
        tapMicrophone(destination);
        say("火车站");
        assertEquals("火车站", destination.getText().toString());

        main.findViewById(R.id.broadcast_house_create_btn).performClick();
        CreateBroadcastActivity create = waitForScreen(CreateBroadcastActivity.class);
        create.findViewById(R.id.broadcast_create_voice).performClick();
        say("前方拥堵");
        assertEquals("前方拥堵", text(create, R.id.broadcast_create_et));
        // The counter shows the four characters of the recognized text against a limit of 100.
        assertEquals("4/100", text(create, R.id.broadcast_create_count_tv));
    }
}
