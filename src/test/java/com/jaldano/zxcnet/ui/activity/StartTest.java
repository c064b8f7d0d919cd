package com.jaldano.zxcnet.ui.activity;

import android.content.Intent;

import com.jaldano.zxcnet.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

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
}
