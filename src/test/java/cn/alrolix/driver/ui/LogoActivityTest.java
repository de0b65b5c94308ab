/*
 * Drives the splash screen from a freshly built activity. The first test expects the first-run
 * privacy panel to be visible, and agreeing to lead to the login screen, store the first-start
 * flag as false and leave a non-empty device token. The second expects quitting to finish the
 * activity.
 */
package cn.alrolix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.user.ui.LoginActivity;

public class LogoActivityTest extends AppTest {

    /** First run shows the privacy panel; agreeing checks for updates and opens login. */
    @Test
    public void firstRunAgreeOpensLogin() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(View.VISIBLE, logo.findViewById(R.id.v_privacy_all).getVisibility());

        logo.findViewById(R.id.btn_ok).performClick();

        // The login screen is not started at the moment of the click, so the test waits for it
        // before taking it off the started-activity queue.
        waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Reading with a default of true means this only passes if agreeing stored false
        // explicitly, because a missing key would read as true.
        assertFalse(MyApplication.getConfig().getBoolean(LogoActivity.FIRST_START, true));
        assertFalse("push registration gave the device token", AppLiveData.devicetoken.isEmpty());
    }

    @Test
    public void quitLeaves() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        logo.findViewById(R.id.btn_quit).performClick();
        assertTrue(logo.isFinishing());
    }
}
