/*
 * Tests the login paths that need no password. One is the SMS code, read from the server's record
 * of the last code it sent to a phone. The other is one-key login, whose screen shows a number
 * taken from a system property. A known phone logs in its driver, an unknown phone gets a new
 * driver without businesses, and a wrong code is refused with a toast and no user. The one-key
 * screen's result is passed back into the login screen by hand.
 */
package cn.alrolix.driver.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.util.ShanYanUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.user.ui.ShanyanLoginActivity;
import cn.alrolix.driver.user.ui.VerificationCodeActivity;
import server.UserApi;

public class CodeLoginTest extends AppTest {

    /** The SMS code the server sent logs in and opens the main screen. */
    @Test
    public void smsCodeLogsIn() throws Exception {
        // No submit click follows the code being typed; the test relies on the complete code alone
        // moving the screen on to the main screen.
        VerificationCodeActivity code = Screens.codeScreen("13800000001");
        ((EditText) code.findViewById(R.id.et_code)).setText(UserApi.lastCode("13800000001"));
        Screens.next(code, MainActivity.class);
        assertEquals("d1001", AppLiveData.user.id);
    }

    /** A phone without a driver gets a code too; the code creates its driver (no businesses) and logs in. */
    @Test
    public void newPhoneGetsCodeAndLogsIn() throws Exception {
        VerificationCodeActivity code = Screens.codeScreen("13900000099");
        ((EditText) code.findViewById(R.id.et_code)).setText(UserApi.lastCode("13900000099"));
        Screens.next(code, MainActivity.class);
        JsonObject driver = server.driverById(AppLiveData.user.id);
        assertEquals("13900000099", driver.get("username").getAsString());
        assertEquals(0, driver.getAsJsonArray("businesstypes").size());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        VerificationCodeActivity code = Screens.codeScreen("13800000001");
        String right = UserApi.lastCode("13800000001");
        ((EditText) code.findViewById(R.id.et_code)).setText(right.equals("0000") ? "1111" : "0000");
        waitUntil(() -> ShadowToast.showedToast("验证码错误"));
        assertNull(AppLiveData.user);
    }

    /** One-key login through the carrier stand-in, then flashmobilelogin. */
    @Test
    public void oneKeyLogin() throws Exception {
        // The property sets the number the one-key flow reports; finally clears it and the
        // readiness flag so other tests start unprepared.
        System.setProperty("stub.shanyan.phone", "13800000002");
        try {
            LoginActivity login = startToLogin();
            // The first login screen only sets up one-key login; once the flag is set, a second
            // login screen starts the one-key screen for a result.
            waitUntil(() -> ShanYanUtils.bePrepared);
            login = startToLogin();
            // The one-key screen is started for a result, so its intent comes from the for-result
            // queue.
            Intent sy = shadowOf(login).getNextStartedActivityForResult().intent;
            ShanyanLoginActivity oneKey = org.robolectric.Robolectric.buildActivity(ShanyanLoginActivity.class, sy).setup().get();
            assertEquals("138****0002", ((TextView) oneKey.findViewById(R.id.user_phone)).getText().toString());
            ((CheckBox) oneKey.findViewById(R.id.checkbox)).setChecked(true);
            clickLater(oneKey.findViewById(R.id.shanyan_login));
            waitUntil(oneKey::isFinishing);
            // The finished one-key screen's result intent is handed to the login screen by hand,
            // under the same request intent.
            shadowOf(login).receiveResult(sy, Activity.RESULT_OK, shadowOf(oneKey).getResultIntent());
            // Driver d1002 is routed to the bus package's main screen, as with its password login
            // in LoginActivityTest.
            Screens.next(login, cn.alrolix.driver.bus.MainActivity.class);
            assertEquals("d1002", AppLiveData.user.id);
        } finally {
            System.clearProperty("stub.shanyan.phone");
            ShanYanUtils.bePrepared = false;
        }
    }
}
