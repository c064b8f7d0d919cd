package com.jaldano.zxcnet;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;

import android.preference.PreferenceManager;

import com.jaldano.zxcnet.utils.GetMD5;
import com.jaldano.zxcnet.utils.RongCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
    protected final Map<Class<?>, Service> services = new HashMap<>();
    protected Activity current;

    @Before
    public void resetSingletons() throws Exception {
        // A fresh backend for each test, so that no test sees another's members, broadcasts or fixes.
        backend = Backend.start(0);
        System.setProperty("zxcnet.server", backend.url());
        for (String name : new String[]{"OkHttpClientManager", "utils.UserInfo", "data.SharedPreferencesManager",
                "data.FriendManager", "data.FriendRequestManager", "data.GeoHashManager", "data.GroupManager",
                "data.GroupMessageManager", "data.LocationManager", "data.MessageExtraManager", "data.MyCarManager",
                "data.ReceiveBoastcatMansger",
                "speech.MessageSpeakManager", "speech.SpeakManager", "listener.MyReceiveMessageListener", "MainActivity"}) {
            Class<?> c = Class.forName("com.jaldano.zxcnet." + name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c || c == MainActivity.class
                        || f.getType().getName().matches("com\\.jaldano\\.zxcnet\\.data\\..*Manager"))) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        com.jaldano.zxcnet.utils.G.suggestionInfo = null;
        com.jaldano.zxcnet.beabs.TraceHistory.traceLocation = null;
        // The device: a proximity sensor (read by the voice service) and an accelerometer (read by the trace).
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Android creates a bound service when it is first bound: the voice service is bound at start.
        service(new ComponentName(RuntimeEnvironment.getApplication(), com.jaldano.zxcnet.service.MediaPlayerService.class));
    }

    @After
    public void stopServices() {
        for (Service s : services.values()) s.onDestroy();
        if (io.rong.imkit.RongIM.getInstance() != null) io.rong.imkit.RongIM.getInstance().logout();
        backend.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            host();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Plays Android's part once: runs the main looper, creates started services, launches started activities. */
    protected void host() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            Service s = service(intent.getComponent());
            if (s != null) s.onStartCommand(intent, 0, 1);
        }
        while ((intent = app.getNextStoppedService()) != null) {
            Service s = services.remove(classOf(intent.getComponent()));
            if (s != null) s.onDestroy();
        }
        while ((intent = app.getNextStartedActivity()) != null) {
            launch(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Activity launch(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri == null) return null;
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) classOf(cn);
        System.out.println("screen: " + cls.getSimpleName());
        current = Robolectric.buildActivity(cls, intent).setup().get();
        return current;
    }

    @SuppressWarnings("unchecked")
    protected <S extends Service> S service(ComponentName cn) {
        Class<?> cls = classOf(cn);
        if (cls == null) return null;
        Service s = services.get(cls);
        if (s == null) {
            s = Robolectric.buildService((Class<? extends Service>) cls).create().get();
            services.put(cls, s);
            IBinder binder = s.onBind(new Intent());
            if (binder != null) shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(cn, binder);
        }
        return (S) s;
    }

    private static Class<?> classOf(ComponentName cn) {
        try {
            return cn == null ? null : Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    protected <A extends Activity> A waitForScreen(Class<A> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(current));
        return cls.cast(current);
    }

    /** A new member on the backend, password "secret1". */
    protected Member newMember() {
        synchronized (backend) {
            return backend.addMember(String.format("139%08d", backend.members.size() + 1), GetMD5.getMD5("secret1"));
        }
    }

    /** Starts the app from the launcher with the member's login saved, as after an earlier login: reaches MainActivity. */
    protected MainActivity startLoggedIn(Member m) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isLogin", true).putString("mobile", m.mobile).putString("password", m.password).commit();
        launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jaldano.zxcnet"));
        MainActivity main = waitForScreen(MainActivity.class);
        waitFor("IM connected", () -> String.valueOf(m.mid).equals(RongCloud.userId));
        return main;
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
