/*
 * Starts the app through the package manager's launch intent, as a launcher would, and checks
 * where it lands. The splash screen StartPager comes first, then LoginActivity. Backing out of the
 * splash opens no login screen, even after three seconds of main-looper time. A saved login
 * reaches the main screen with that member as the current user.
 */
package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;
import android.os.Looper;

import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.utils.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The README's start command: launches the app as the launcher does and prints each screen it reaches. */
public class StartTest extends AppTestCase {

    private void launchFromLauncher() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jaldano.zxcnet");
        launch(intent);
    }

    @Test
    public void launcherShowsSplashThenLogin() {
        launchFromLauncher();
        assertEquals(StartPager.class, current.getClass());
        waitForScreen(LoginActivity.class);
    }

    @Test
    public void leavingTheSplashOpensNoLoginScreen() {
        launchFromLauncher();
        current.onBackPressed();
        host();
        // Three seconds of main-looper time lets any delayed screen start run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host();
        assertFalse(current instanceof LoginActivity);
    }

    @Test
    public void savedLoginLogsInAndReachesMain() {
        Member m = newMember();
        startLoggedIn(m);
        assertEquals(String.valueOf(m.mid), UserInfo.getInstance().getUser().getMid());
    }
}
