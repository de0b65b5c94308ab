package cn.alrolix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.user.ui.LoginActivity;

public class LogoActivityTest extends AppTest {

    /** Job 1: first run shows the privacy panel; agreeing checks for updates and opens login. */
    @Test
    public void firstRunAgreeOpensLogin() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(View.VISIBLE, logo.findViewById(R.id.v_privacy_all).getVisibility());

        logo.findViewById(R.id.btn_ok).performClick();

        waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(MyApplication.getConfig().getBoolean(LogoActivity.FIRST_START, true));
        assertFalse("push registration gave the device token", AppLiveData.devicetoken.isEmpty());
    }

    @Test
    public void quitLeaves() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        logo.findViewById(R.id.btn_quit).performClick();
        assertTrue(logo.isFinishing());
    }

    /** A newer version on the server shows the update dialog instead of going on to login. */
    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        server.data("user").getAsJsonObject("appupdate").addProperty("version", "9.0");
        try {
            MyApplication.getConfig().setBoolean(LogoActivity.FIRST_START, false);
            LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_update).getVisibility());
            assertEquals(null, shadowOf(logo).peekNextStartedActivity());
        } finally {
            server.data("user").getAsJsonObject("appupdate").addProperty("version", "1.0");
        }
    }
}
