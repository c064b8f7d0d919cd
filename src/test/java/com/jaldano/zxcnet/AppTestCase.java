/*
 * Base class for Robolectric tests that drive the whole app against a per-test Backend. Before
 * each test it clears the app's static singletons by reflection, adds sensors and creates the
 * bound voice service; after the test it destroys every created service and stops the Backend.
 * host() does one round of the system's work: it idles the main looper, waits out in-flight OkHttp
 * calls, starts and stops services, launches queued activities, returns results and destroys
 * finished screens. waitFor repeats host() until a condition holds, and the other helpers (login,
 * chat, notifications, GPS locations, lists and map overlays) build on it.
 */
package com.jaldano.zxcnet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.preference.PreferenceManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldano.zxcnet.data.ContentProvider.ContentProviderManager;
import com.jaldano.zxcnet.utils.GetMD5;
import com.jaldano.zxcnet.utils.RongCloud;
import com.jaldano.zxcnet.utils.UserInfo;

import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.backend.Backend;
import stubs.backend.Member;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would: the backend stand-in answers, started services are created, started activities are
 * launched (implicit intents resolved through the manifest), and the main looper is idled until the app shows a state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static Backend backend;
    /**
     * One instance per service class, made on first start or bind by service(), removed on stop,
     * and destroyed after the test.
     */
    protected final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * The screen most recently launched, brought forward or recreated; waitForScreen reads it.
     */
    protected Activity current;
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity stack, oldest first; finished screens stay here until host() destroys them.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Screens started for a result: the intent, and the screen that started it with the one it started. */
    private final Map<Intent, Activity[]> forResult = new LinkedHashMap<>();

    @Before
    public void resetSingletons() throws Exception {
        // A fresh backend for each test, so that no test sees another's members, broadcasts or fixes.
        backend = Backend.start(0);
        // Set after Backend.start, since the URL is known only then, and set again for each test's
        // new Backend.
        System.setProperty("zxcnet.server", backend.url());
        // For each listed class, static non-final fields are nulled when they are typed as the
        // class itself (a singleton such as UserInfo.mInstance, so the next getInstance builds a
        // fresh one), when they are typed as a data.*Manager, or when they belong to MainActivity.
        for (String name : new String[]{"OkHttpClientManager", "utils.UserInfo", "data.SharedPreferencesManager",
                "data.FriendManager", "data.FriendRequestManager", "data.GeoHashManager", "data.GroupManager",
                "data.GroupMessageManager", "data.LocationManager", "data.MessageExtraManager", "data.MyCarManager",
                "data.ReceiveBoastcatMansger",
                "speech.MessageSpeakManager", "speech.SpeakManager", "listener.MyReceiveMessageListener", "MainActivity"}) {
            // A listed name that no longer resolves throws here and fails every test.
            Class<?> c = Class.forName("com.jaldano.zxcnet." + name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final fields are left alone because Field.set cannot change a static final.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c || c == MainActivity.class
                        || f.getType().getName().matches("com\\.jaldano\\.zxcnet\\.data\\..*Manager"))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // These statics fall outside the loop's rules, so they are cleared by name.
        com.jaldano.zxcnet.utils.G.suggestionInfo = null;
        com.jaldano.zxcnet.beabs.TraceHistory.traceLocation = null;
        // Runs for each test because Robolectric builds a new Application for each one.
        ContentProviderManager.getInstance().init(app);
        // The device: a proximity sensor (read by the voice service) and an accelerometer (read by the trace).
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Android creates a bound service when it is first bound: the voice service is bound at start.
        service(new ComponentName(app, com.jaldano.zxcnet.service.MediaPlayerService.class));
    }

    @After
    public void stopServices() {
        // Every service created during the test gets onDestroy, including any the app never
        // stopped.
        for (Service s : services.values()) s.onDestroy();
        // RongIM.getInstance may return null, so logout runs only when there is an instance.
        if (io.rong.imkit.RongIM.getInstance() != null) io.rong.imkit.RongIM.getInstance().logout();
        backend.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock deadline: ten real seconds, however far the looper clock has moved.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            host();
            // Checked only after a host() pass, so even a condition that already holds costs one
            // pass.
            if (condition.getAsBoolean()) return;
            // Fails with the description once a pass after the deadline still finds the condition
            // false.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // A short real sleep lets background threads, such as the HTTP client's, make
            // progress.
            pause(20);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Plays Android's part once: runs the main looper, creates started services, launches started activities. */
    protected void host() {
        // In paused looper mode this moves the main looper's clock 100 ms ahead and runs the tasks
        // that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Like an idling resource: the app's HTTP calls in flight answer before the screen is read.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpClientManager.getInstance(), "mOkHttpClient");
        // At most 500 rounds of 10 ms, about 5 s; each round idles the looper so responses posted
        // back to the main thread get handled.
        for (int i = 0; i < 500 && client.getDispatcher().getRunningCallCount() > 0; i++) {
            pause(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            Service s = service(intent.getComponent());
            // Each start gets flags 0 and startId 1; a null service means the intent named no
            // known class.
            if (s != null) s.onStartCommand(intent, 0, 1);
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            // Stopping a service that was never created does nothing.
            Service s = services.remove(classOf(intent.getComponent()));
            if (s != null) s.onDestroy();
        }
        // Robolectric records the request code of each started activity here, keyed by
        // Intent.FilterComparison.
        Map<?, ?> requestCodes = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "intentRequestCodeMap");
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            Activity caller = null;
            // The caller is the topmost unfinished screen, found before launch adds the new one to
            // the stack.
            for (ActivityController<? extends Activity> a : screens) if (!a.get().isFinishing()) caller = a.get();
            Object code = requestCodes.get(new Intent.FilterComparison(intent));
            // Tracked only when the screen launched and was started with a request code of 0 or
            // more; plain startActivity uses -1.
            if (launch(intent) != null && caller != null && code != null && ReflectionHelpers.<Integer>getField(code, "requestCode") >= 0) {
                forResult.put(intent, new Activity[]{caller, current});
            }
        }
        // A screen started for a result hands its result to the screen that started it when it finishes.
        for (Iterator<Map.Entry<Intent, Activity[]>> i = forResult.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<Intent, Activity[]> e = i.next();
            Activity done = e.getValue()[1];
            // A result is handed over only once the started screen is finishing; until then its
            // entry waits for a later pass.
            if (!done.isFinishing()) continue;
            // Removed before delivery so each result is delivered only once.
            i.remove();
            shadowOf(e.getValue()[0]).receiveResult(e.getKey(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        // A finished screen is destroyed.
        for (Iterator<ActivityController<? extends Activity>> i = screens.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> a = i.next();
            // Runs after delivery, so a screen is torn down only once its result has gone to its
            // caller; pause, stop, destroy follows the lifecycle order.
            if (a.get().isFinishing() && forResult.values().stream().noneMatch(r -> r[1] == a.get())) {
                i.remove();
                a.pause().stop().destroy();
            }
        }
        // A last idle runs whatever the lifecycle calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Activity launch(Intent intent) {
        ComponentName cn = intent.getComponent();
        // An implicit intent is resolved through the manifest; with no match nothing launches and
        // null is returned.
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) return null;
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) classOf(cn);
        // Printed so the test output shows the order in which screens open.
        System.out.println("screen: " + cls.getSimpleName());
        if (launchMode(cn) == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // A singleTask screen that runs takes the intent through onNewIntent; the screens above it close.
            for (int i = 0; i < screens.size(); i++) {
                // Takes the oldest running instance of the class.
                if (screens.get(i).get().getClass() != cls || screens.get(i).get().isFinishing()) continue;
                // Screens above it are only marked finishing here; a later host() destroys them.
                for (ActivityController<? extends Activity> above : screens.subList(i + 1, screens.size())) above.get().finish();
                current = screens.get(i).newIntent(intent).get();
                return current;
            }
        }
        // setup() runs create, start, postCreate and resume and makes the screen visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        current = controller.get();
        return current;
    }

    private int launchMode(ComponentName cn) {
        try {
            // launchMode comes from the component's manifest entry.
            return app.getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <S extends Service> S service(ComponentName cn) {
        Class<?> cls = classOf(cn);
        // An unknown class gives null, which host() skips.
        if (cls == null) return null;
        Service s = services.get(cls);
        // Created once per class; the binder from onBind is registered so the app's later
        // bindService calls connect to this same instance.
        if (s == null) {
            s = Robolectric.buildService((Class<? extends Service>) cls).create().get();
            services.put(cls, s);
            IBinder binder = s.onBind(new Intent());
            if (binder != null) shadowOf(app).setComponentNameAndServiceForBindService(cn, binder);
        }
        return (S) s;
    }

    private static Class<?> classOf(ComponentName cn) {
        try {
            // Null for a null component or for a class that cannot be loaded.
            return cn == null ? null : Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    protected <A extends Activity> A waitForScreen(Class<A> cls) {
        // isInstance, so a subclass of cls also counts.
        waitFor(cls.getSimpleName(), () -> cls.isInstance(current));
        return cls.cast(current);
    }

    /** Android pauses and resumes a screen when the one started over it finishes. */
    protected static void resume(Activity a) {
        new Instrumentation().callActivityOnPause(a);
        new Instrumentation().callActivityOnResume(a);
    }

    /** Android recreates a screen (a rotation): answers the new one. */
    protected Activity recreate(Activity a) {
        // The controller keeps its place in the stack; if a is not tracked, the current screen is
        // returned unchanged.
        for (ActivityController<? extends Activity> c : screens) if (c.get() == a) current = c.recreate().get();
        return current;
    }

    /** A new member on the backend, password "secret1". */
    protected Member newMember() {
        synchronized (backend) {
            // Mobiles are 139 plus an eight-digit count: with two members already, the new one
            // gets 13900000003. The password is stored as the MD5 hex of secret1, and locking the
            // Backend keeps the size read and the add together against other code that locks it.
            return backend.addMember(String.format("139%08d", backend.members.size() + 1), GetMD5.getMD5("secret1"));
        }
    }

    protected Member newMember(String name) {
        Member m = newMember();
        // Set on the returned Member after it has been added.
        m.display_name = name;
        return m;
    }

    /** Starts the app as the launcher does. */
    protected void startApp() {
        // Goes through launch, which resolves the launcher intent's component.
        launch(app.getPackageManager().getLaunchIntentForPackage("com.jaldano.zxcnet"));
    }

    /** Starts the app from the launcher with the member's login saved, as after an earlier login: reaches MainActivity. */
    protected MainActivity startLoggedIn(Member m) {
        // Written before startApp so the launch finds a saved login.
        prefs().edit().putBoolean("isLogin", true).putString("mobile", m.mobile).putString("password", m.password).commit();
        startApp();
        MainActivity main = waitForScreen(MainActivity.class);
        // mid is compared as text because RongCloud.userId is a String.
        waitFor("IM connected", () -> String.valueOf(m.mid).equals(RongCloud.userId));
        waitFor("logged in", () -> UserInfo.getInstance().getUser() != null);
        return main;
    }

    /** Opens the My tab of the member's main screen; answers its view. */
    protected View openMyTab(Member m) {
        MainActivity main = startLoggedIn(m);
        main.findViewById(R.id.main_tab_my).performClick();
        // Waits until the fragment's view has the edit button, i.e. the tab's content is in place.
        waitFor("my tab", () -> main.myInfoFragment.getView().findViewById(R.id.my_info_edit) != null);
        return main.myInfoFragment.getView();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void login(Activity login, String mobile, String password) {
        type(login, R.id.login_phone_et, mobile);
        type(login, R.id.login_password_et, password);
        login.findViewById(R.id.login_login_btn).performClick();
        // One host() pass only; callers wait for the outcome they expect.
        host();
    }

    /** Types the text into the chat screen's box and sends it. */
    protected static void chat(Activity chat, String text) {
        // Uses the first EditText and the first Button in depth-first order, so the chat screen
        // must have its input box and send button ahead of any others.
        find(chat.getWindow().getDecorView(), EditText.class).setText(text);
        find(chat.getWindow().getDecorView(), Button.class).performClick();
    }

    /** Polls the peer's messages until one matches; answers it. */
    protected JsonObject received(Peer peer, Predicate<JsonObject> match) {
        // One-slot array because the lambda can only capture effectively final locals; it keeps
        // the first match.
        JsonObject[] found = new JsonObject[1];
        waitFor("a message for " + peer.member.mid, () -> {
            // Each pass polls the peer once and scans the returned array.
            for (JsonElement e : peer.poll().getAsJsonArray()) {
                if (found[0] == null && match.test(e.getAsJsonObject())) found[0] = e.getAsJsonObject();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The JSON extra of a text message. */
    protected static JsonObject extra(JsonObject message) {
        // content.extra holds JSON as a string, so it is parsed a second time.
        return JsonParser.parseString(message.getAsJsonObject("content").get("extra").getAsString()).getAsJsonObject();
    }

    /** Opens the Message tab; answers its conversation list. */
    protected static ListView conversations(MainActivity main) {
        main.findViewById(R.id.main_tab_message).performClick();
        // Relies on the first child of rong_content being the conversation ListView once the tab
        // is clicked.
        return (ListView) ((ViewGroup) main.findViewById(R.id.rong_content)).getChildAt(0);
    }

    /** Opens the settings dialog from the My tab. */
    protected Dialog settings(View my) {
        my.findViewById(R.id.my_info_edit).performClick();
        // The latest dialog shown anywhere, which is the settings dialog only if nothing else
        // opened after the click.
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the app's notification that leads to the screen, once there is one. */
    protected <A extends Activity> A openNotification(Class<A> screen) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] open = new Intent[1];
        waitFor("notification for " + screen.getSimpleName(), () -> {
            // Scans every posted notification and skips saved intents with no component; when
            // several match, the last one scanned wins.
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                Intent i = shadowOf(n.contentIntent).getSavedIntent();
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) open[0] = i;
            }
            return open[0] != null;
        });
        // All notifications are cleared so a later call cannot pick this one up again.
        nm.cancelAll();
        // Launched directly rather than queued for host().
        launch(open[0]);
        return waitForScreen(screen);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        // Compares with the latest toast only; a matching toast followed by another one does not
        // count.
        waitFor(text, () -> text.equals(lastToast()));
    }

    protected SharedPreferences prefs() {
        // The same store startLoggedIn writes the login into.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Today's local midnight, in seconds. */
    protected static long today() {
        Calendar day = Calendar.getInstance();
        // Uses the default time zone: at 14:30 local time this returns the epoch seconds of 00:00
        // that day.
        for (int f : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) day.set(f, 0);
        return day.getTimeInMillis() / 1000;
    }

    /** The device's GPS reports a fix taken at the given time (ms); the clock moves on 30 s and the app gets it. */
    protected void fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        // Elapsed-realtime stamp taken from the test clock at the moment the location is reported.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // The clock moves 30 s before host(), so looper tasks due in that window run.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        host();
    }

    protected void fix(double lat, double lng) {
        // Uses the current time as the location's time.
        fix(lat, lng, System.currentTimeMillis());
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(ListView lv, int row, int id) {
        // The row view is built from the adapter rather than read from the screen, so it works
        // without layout.
        return text(row(lv, row), id);
    }

    /** The texts the list's rows show (a row's texts joined by spaces). */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Empty when the list has no adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.add(text(row(list, i)));
        return rows;
    }

    private static String text(View v) {
        // Buttons and EditTexts are TextViews, so their text counts too.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Depth-first and joined with spaces: children Ann, an ImageView and Hi give "Ann
            // Hi", because a view without text adds an empty part.
            s.append(' ').append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString().trim();
    }

    protected static View row(ListView lv, int i) {
        // Passes no view to reuse, so each call gets its row view fresh from the adapter.
        return lv.getAdapter().getView(i, null, lv);
    }

    protected static void clickRow(ListView lv, int i) {
        // Passes the position as the id too, so listeners see an id equal to the position whatever
        // getItemId would return.
        lv.performItemClick(row(lv, i), i, i);
    }

    protected static <V extends View> V find(View v, Class<V> type) {
        // Pre-order: the view itself first, then its children in order; null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    protected static Polyline line(BaiduMap map) {
        // The first polyline overlay, or null.
        for (Overlay o : map.getOverlays()) if (o instanceof Polyline) return (Polyline) o;
        return null;
    }

    /** The map's marker with that icon (0: any). */
    protected static Marker marker(BaiduMap map, int icon) {
        for (Overlay o : map.getOverlays()) {
            // Compares the resource id of the marker's icon; the first match wins.
            if (o instanceof Marker && (icon == 0 || ((Marker) o).getIcon().getResId() == icon)) return (Marker) o;
        }
        return null;
    }
}
