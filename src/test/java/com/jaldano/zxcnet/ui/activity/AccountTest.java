/*
 * Tests the account screens against the stub backend: login, registration, forgotten password,
 * nickname editing, WeChat login and the network error screen. Each test drives real views, then
 * checks the stored preferences, the backend's members and codes, toasts and log lines. Screens
 * that toast only while their IsRun flag is clear get waitForToast, which also waits for that
 * flag. Verification codes are compared against backend.codes, so wrongCode can always produce a
 * code the backend did not send.
 */
package com.jaldano.zxcnet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldano.zxcnet.AppTestCase;
import com.jaldano.zxcnet.MainActivity;
import com.jaldano.zxcnet.R;
import com.jaldano.zxcnet.base.BaseLoginActivity;
import com.jaldano.zxcnet.utils.GetMD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.backend.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {
    private LoginActivity toLogin() {
        startApp();
        return waitForScreen(LoginActivity.class);
    }

    /**
     * Runs host() after each click so that whatever the click started has run before the next step
     * inspects the screen.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        host();
    }

    /** Waits until the screen has the code the backend sent (kept in its field getCode). */
    private void waitForCode(Activity a) {
        // Reads the screen's private getCode field by reflection. A screen class without that
        // field throws at once, wrapped as unchecked because the lambda cannot throw checked
        // exceptions.
        waitFor("code", () -> {
            try {
                Field f = a.getClass().getDeclaredField("getCode");
                f.setAccessible(true);
                return f.get(a) != null;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * After the toast appears, waits until the screen's IsRun flag clears, so that the next
     * mistake in the same test can toast again.
     */
    private void waitForToast(BaseLoginActivity a, String text) {
        waitForToast(text);
        waitFor("toast throttle", () -> !a.IsRun);
    }

    /**
     * True only when some log entry under that tag has exactly that message.
     */
    private boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
    }

    /**
     * Builds a mobile from the member count, padded to eight digits: with 3 members it returns
     * "13800000004".
     */
    private String freeMobile() {
        return String.format("138%08d", backend.members.size() + 1);
    }

    /**
     * Returns whichever of "000000" and "111111" differs from the backend's code. With no code
     * stored, get gives null and the answer is "000000".
     */
    private String wrongCode(String mobile) {
        return "000000".equals(backend.codes.get(mobile)) ? "111111" : "000000";
    }

    @Test
    public void logInFromLoginScreenAfterCheckedMistakes() {
        Member m = newMember();
        LoginActivity login = toLogin();
        // A seven-digit mobile, an empty password and a wrong password are each refused with their
        // own toast, in that order.
        login(login, "1390000", "secret1");
        waitForToast(login, "请输入手机号码");
        login(login, m.mobile, "");
        waitForToast(login, "请输入密码");
        login(login, m.mobile, "wrong");
        waitForToast(login, "手机号或密码错误");
        // After the failures the login screen stays on top and isLogin is still unset.
        assertSame(login, current);
        assertFalse(prefs().getBoolean("isLogin", false));

        login(login, m.mobile, "secret1");
        waitForScreen(MainActivity.class);
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals(m.mobile, prefs().getString("mobile", ""));
        // The password is kept in preferences as its MD5 hash, not as typed.
        assertEquals(GetMD5.getMD5("secret1"), prefs().getString("password", ""));
    }

    @Test
    public void registerFromLoginScreenRefusingAUsedMobileAndAWrongCode() {
        Member m = newMember();
        click(toLogin(), R.id.login_registered_btn);
        RegisteredActivity reg = waitForScreen(RegisteredActivity.class);
        // Typing a registered mobile toasts that the user exists and keeps the get-code button
        // disabled.
        type(reg, R.id.registered_phone, m.mobile);
        waitForToast(reg, "用户已存在");
        assertFalse(reg.findViewById(R.id.registered_getcode_btn).isEnabled());

        String mobile = freeMobile();
        // With the checkbox toggled once, next stays disabled even for a free mobile; the second
        // toggle below lets the later clicks on next go through.
        click(reg, R.id.registered_checkbox);
        type(reg, R.id.registered_phone, mobile);
        waitFor("mobile free", () -> reg.findViewById(R.id.registered_getcode_btn).isEnabled());
        assertFalse(reg.findViewById(R.id.registered_next_btn).isEnabled());
        click(reg, R.id.registered_checkbox);
        click(reg, R.id.registered_getcode_btn);
        waitForCode(reg);
        type(reg, R.id.registered_code, wrongCode(mobile));
        type(reg, R.id.registered_passwords, "Secret1");
        type(reg, R.id.registered_passwords_again, "Secret1");
        click(reg, R.id.registered_next_btn);
        // A wrong code is only logged under the screen's tag, and no member is created for the
        // mobile.
        assertTrue(logged("RegisteredActivity", "验证码"));
        assertSame(reg, current);
        assertNull(backend.byMobile(mobile));

        // The protocol opens as its own screen, while the registration screen still accepts the
        // correct code and submits.
        click(reg, R.id.registered_protocol);
        waitForScreen(ProtocolActivity.class);
        type(reg, R.id.registered_code, backend.codes.get(mobile));
        click(reg, R.id.registered_next_btn);
        waitForScreen(My_EditNameActivity.class);
        // The backend stores the new member's password as the MD5 of "Secret1".
        assertEquals(GetMD5.getMD5("Secret1"), backend.byMobile(mobile).password);
    }

    @Test
    public void forgotPasswordChecksCodeAndNewPasswordsThenNewPasswordLogsIn() {
        Member m = newMember();
        click(toLogin(), R.id.login_forget_btn);
        ForgetPasswordActivity forget = waitForScreen(ForgetPasswordActivity.class);
        type(forget, R.id.forgetpassword_phone, m.mobile);
        click(forget, R.id.forgetpassword_getcode_btn);
        waitForCode(forget);
        type(forget, R.id.forgetpassword_code, wrongCode(m.mobile));
        click(forget, R.id.forgetpassword_next_btn);
        // As at registration, a wrong code is only logged and the screen stays.
        assertTrue(logged("ForgetPasswordActivity", "验证码"));
        assertSame(forget, current);

        type(forget, R.id.forgetpassword_code, backend.codes.get(m.mobile));
        click(forget, R.id.forgetpassword_next_btn);
        ResetPasswordActivity reset = waitForScreen(ResetPasswordActivity.class);
        // One pair is too short and the other does not match; both give the same tip toast.
        for (String[] p : new String[][]{{"short", "short"}, {"secret2", "secret3"}}) {
            type(reset, R.id.resetpassword_et1, p[0]);
            type(reset, R.id.resetpassword_et2, p[1]);
            click(reset, R.id.resetpassword_next_btn);
            waitForToast(reset, reset.getString(R.string.resetpassword_tip));
            // Clearing recorded toasts lets the next pass wait for a fresh toast rather than match
            // this one.
            ShadowToast.reset();
        }
        // The refused attempts leave the member's stored hash at the original password.
        assertEquals(GetMD5.getMD5("secret1"), m.password);
        type(reset, R.id.resetpassword_et1, "NewPass1");
        type(reset, R.id.resetpassword_et2, "NewPass1");
        click(reset, R.id.resetpassword_next_btn);
        LoginActivity login = waitForScreen(LoginActivity.class);
        assertEquals("修改成功！请重新登录。", lastToast());
        login(login, m.mobile, "NewPass1");
        waitForScreen(MainActivity.class);
    }

    @Test
    public void editNicknameOfFourToTwelveGbkBytes() {
        Member m = newMember();
        // Login state is written straight into preferences, so the edit screen opens without going
        // through the login screen.
        prefs().edit().putBoolean("isLogin", true).putString("mobile", m.mobile).putString("password", m.password).commit();
        My_EditNameActivity edit = (My_EditNameActivity) launch(new Intent(app, My_EditNameActivity.class));
        // "abc" is 3 GBK bytes and the seven characters are 14, both outside 4 to 12, so neither
        // opens a progress dialog; "汉字" below is exactly 4.
        for (String name : new String[]{"abc", "七个汉字七个字"}) {
            type(edit, R.id.my_edit_name, name);
            click(edit, R.id.my_edit_name_btn);
            assertNull(name, ShadowDialog.getLatestDialog());
        }
        assertFalse(edit.isFinishing());
        type(edit, R.id.my_edit_name, "汉字");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the submit shows no lasting dialog and toasts the network error.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(edit, R.id.my_edit_name_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitForToast(edit, edit.getString(R.string.net_err));
        // With the network restored, the same name is saved and the screen moves on to adding a
        // car.
        shadowOf(cm).setActiveNetworkInfo(network);
        click(edit, R.id.my_edit_name_btn);
        waitForScreen(AddCarActivity.class);
        assertEquals("汉字", m.display_name);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void weChatLoginWithoutWeChatDoesNothingFurther() {
        LoginActivity login = toLogin();
        click(login, R.id.wxlogin);
        // The host has no WeChat installed, so the click leaves the login screen on top and
        // unfinished.
        assertSame(login, current);
        assertFalse(login.isFinishing());
    }

    @Test
    public void netErrScreenBackFinishes() {
        startLoggedIn(newMember());
        Activity neterr = launch(new Intent(app, NetErrActivity.class));
        assertTrue(neterr.findViewById(R.id.neterr_btn).isShown());
        click(neterr, R.id.leftback);
        assertTrue(neterr.isFinishing());
    }
}
