/*
 * Checks password login from the login screen. A correct password stores the driver with a client
 * token and opens the main screen, and a second driver is routed to the bus main screen. A wrong
 * password leaves no user and shows the server's message, and an open session on another device is
 * continued through a dialog. A missing device token stops the login at a notice dialog.
 * passwordLogin returns the started intent, or null when no screen was started.
 */
package cn.alrolix.driver.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.user.ui.LoginActivity;

public class LoginActivityTest extends AppTest {

    /** RSA password login stores the driver and opens the main screen. */
    @Test
    public void passwordLoginOpensMainScreen() throws Exception {
        Intent next = passwordLogin(startToLogin(), "13800000001", "123456");
        assertEquals(cn.alrolix.driver.ui.MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d1001", AppLiveData.user.id);
        assertNotNull(AppLiveData.user.clienttoken);
    }

    @Test
    public void v2DriverOpensBusMainScreen() throws Exception {
        // This driver is routed to the bus package's MainActivity rather than the ui one.
        Intent next = passwordLogin(startToLogin(), "13800000002", "123456");
        assertEquals(cn.alrolix.driver.bus.MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Intent next = passwordLogin(startToLogin(), "13800000001", "654321");
        assertNull(next);
        waitUntil(() -> ShadowToast.showedToast("账号或密码错误"));
        assertNull(AppLiveData.user);
    }

    /** Logged in on another device: the continue dialog, then login with force=1. */
    @Test
    public void forcedLoginContinues() throws Exception {
        // An open session for d1001 on another device makes the first attempt stop at a dialog
        // instead of opening a screen.
        server.openSession("d1001", "other-device", "other-token");
        LoginActivity login = startToLogin();
        assertNull(passwordLogin(login, "13800000001", "123456"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_right continues the login; the main screen only starts after the next server reply,
        // hence the wait.
        clickLater(dialog.findViewById(R.id.btn_right));
        waitUntil(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(cn.alrolix.driver.ui.MainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWaitsForDeviceToken() throws Exception {
        LoginActivity login = startToLogin();
        // The token is cleared both in memory and in the stored config, so neither can supply it
        // during this login.
        AppLiveData.devicetoken = "";
        MyApplication.getConfig().setString("devicetoken", "");
        // Switches the screen to account and password entry before its fields are filled.
        login.findViewById(R.id.tv_accountpass).performClick();
        ((android.widget.EditText) login.findViewById(R.id.et_phonenum)).setText("13800000001");
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText("123456");
        clickLater(login.findViewById(R.id.btn_commit));
        // The notice dialog is recognized by its heading, and no screen may be started while the
        // token is missing.
        assertEquals("温馨提示", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_head)).getText().toString());
        assertNull(org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity());
    }
}
