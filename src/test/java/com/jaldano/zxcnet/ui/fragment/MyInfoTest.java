/*
 * Drives the app's screens under Robolectric against the shared backend of AppTestCase. Each test
 * makes a member with newMember, opens a screen through the base class's helpers, clicks views by
 * id, and then checks both the UI and the backend or stored state. All tests share the backend
 * object, so a test that changes it sets it back in a finally block, as the update test does with
 * appVersion. Checks on shared preferences pass a default that differs from the expected value, so
 * only a value that was actually written can pass. Waits use waitFor with a condition rather than
 * fixed delays.
 */
package com.jaldano.zxcnet.ui.fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.Peer;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.ui.activity.ForgetPasswordActivity;
import com.jaldano.zxcnet.ui.activity.LoginActivity;
import com.jaldano.zxcnet.ui.activity.NewMobileActivity;
import com.jaldano.zxcnet.ui.activity.VerifyOldMobileActivity;
import com.jaldano.zxcnet.ui.dialog.UpdateDialog;
import com.jaldano.zxcnet.utils.ACTION;
import com.jaldano.zxcnet.utils.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab: profile and cars, the settings dialog, change of mobile, the update prompt. */
public class MyInfoTest extends AppTestCase {
    @Test
    public void myTabShowsProfileCreditBalanceAndCars() {
        // The member's fields are set directly before the tab opens. The test expects deposit 1550
        // to show on the km field as 15.5, a hundredth of it, and credit 120 to show as 120.
        Member m = newMember("老王开车");
        m.credit = 120;
        m.deposit = 1550;
        // Registers a car for the member before the tab loads, so the list has a row for it. The
        // model name asserted below is not sent here, so it has to come from the backend for carid
        // 111.
        new Peer(backend, m).call("Cars/add", "car_plate", "粤B12345", "carid", "111");
        View my = openMyTab(m);
        waitFor("car list", () -> my.findViewById(R.id.my_info_list) != null);
        ListView list = my.findViewById(R.id.my_info_list);
        assertEquals("老王开车", text(my, R.id.my_info_name_tv));
        assertEquals(m.mobile, text(my, R.id.my_info_mobile_tv));
        assertEquals("15.5", text(my, R.id.my_info_km_tv));
        assertEquals("120", text(my, R.id.my_info_jifen_tv));
        View row = row(list, 1);
        assertEquals("大众朗逸", text(row, R.id.item_mycar_nocartext));
        assertEquals("粤B12345", text(row, R.id.item_mycar_renzheng));
        assertEquals("停驶", text(row, R.id.item_mycar_drive));
    }

    @Test
    public void noCarViewThenSettingsDialogPasswordMobilePowerSaveAndLogout() {
        Member m = newMember();
        View my = openMyTab(m);
        MainActivity main = MainActivity.instance;
        host();
        assertFalse("no update prompt when the app is current", ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals(View.VISIBLE, my.findViewById(R.id.my_info_add_tv).getVisibility());
        settings(my).findViewById(R.id.setting_edit_password).performClick();
        waitForScreen(ForgetPasswordActivity.class);
        settings(my).findViewById(R.id.setting_edit_mobile).performClick();
        waitForScreen(NewMobileActivity.class);

        Dialog d = settings(my);
        // The label is checked before the click. After the click, ZxcService is expected to be
        // stopped and powerSaveModel stored as false.
        assertEquals("切换到精确模式", text(d.getWindow().getDecorView(), R.id.setting_edit_powermodel));
        d.findViewById(R.id.setting_edit_powermodel).performClick();
        assertEquals("com.jaldano.zxcnet.service.ZxcService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs().getBoolean("powerSaveModel", true));
        host();

        View my2 = openMyTab(m);
        settings(my2).findViewById(R.id.setting_edit_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitForScreen(LoginActivity.class);
        assertNull(UserInfo.getInstance().getUser());
        assertFalse(prefs().getBoolean("isLogin", true));
        assertEquals("", prefs().getString("password", null));
        boolean told = false;
        // Scans every broadcast sent so far. The default of 0 stops an intent that has no
        // ActionCode from matching 10.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            told |= ACTION.Data_Main.equals(i.getAction()) && i.getIntExtra("ActionCode", 0) == 10;
        }
        assertTrue("ZxcService told to stop", told);
    }

    @Test
    public void changeMobileThenAutoLoginWithIt() {
        Member m = newMember();
        // The number is built from the mid, so each member gets its own: mid 7 gives 13800138007.
        // The %03d pattern pads but does not cut, so a mid of 1000 or more gives a longer number.
        String old = m.mobile, mobile = "13800138" + String.format("%03d", m.mid);
        View my = openMyTab(m);
        // Opened directly, before the change, to check that the old-mobile screen shows the
        // current number.
        VerifyOldMobileActivity verify = (VerifyOldMobileActivity) launch(new Intent(app, VerifyOldMobileActivity.class));
        assertEquals(old, text(verify, R.id.verify_oldmobile));

        settings(my).findViewById(R.id.setting_edit_mobile).performClick();
        NewMobileActivity nm = waitForScreen(NewMobileActivity.class);
        type(nm, R.id.newmobile_phone, mobile);
        waitFor("mobile checked free", () -> nm.findViewById(R.id.newmobile_getcode_btn).isEnabled());
        nm.findViewById(R.id.newmobile_getcode_btn).performClick();
        waitFor("code sent", () -> backend.codes.containsKey(mobile));
        host();
        assertFalse("still open after the code is sent", nm.isFinishing());
        // Types a code that is sure to be wrong: 111111 when the sent code is 000000, and 000000
        // otherwise.
        type(nm, R.id.newmobile_code, "000000".equals(backend.codes.get(mobile)) ? "111111" : "000000");
        nm.findViewById(R.id.newmobile_next_btn).performClick();
        waitForToast("验证码错误");
        // Retypes the code the backend recorded for this mobile, so the second try passes.
        type(nm, R.id.newmobile_code, backend.codes.get(mobile));
        nm.findViewById(R.id.newmobile_next_btn).performClick();
        waitFor("changed", nm::isFinishing);
        // The change is expected on the member object itself as well as on the app's logged-in
        // user.
        assertEquals(mobile, m.mobile);
        assertEquals(mobile, UserInfo.getInstance().getUser().getMobile());

        // Clearing the in-memory user before startApp means any user seen afterwards comes from a
        // new login, which the test expects to succeed with the new mobile.
        UserInfo.getInstance().setUser(null);
        startApp();
        waitFor("auto-login with the new mobile", () -> UserInfo.getInstance().getUser() != null);
        assertEquals(String.valueOf(m.mid), UserInfo.getInstance().getUser().getMid());
    }

    @Test
    public void updatePromptHandsDownloadToDownloadManager() {
        // Any version other than 1.0 makes the app offer an update. Restoring 1.0 in finally
        // matters because the settings test asserts that no update prompt appears.
        backend.appVersion = "1.1";
        try {
            startLoggedIn(newMember());
            waitFor("update prompt", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("1.1", text(d.getWindow().getDecorView(), R.id.update_v_tv));
            d.findViewById(R.id.update_now_btn).performClick();
            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // Expects exactly one download request, whose URI is the backend URL followed by
            // zxcnet-1.1.apk.
            assertEquals(1, shadowOf(dm).getRequestCount());
            assertEquals(backend.url() + "zxcnet-1.1.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        } finally {
            backend.appVersion = "1.0";
        }
    }
}
