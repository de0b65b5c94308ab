/*
 * Robolectric tests cover the profile tab's logout, a session ended by the server, and the help
 * centre page. Each test logs in with a password through Screens against AppTest's test server.
 * The first two tests also check that AppLiveData.user is cleared and that LoginActivity is the
 * next screen.
 */
package cn.alrolix.driver.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.user.ui.HelpCenterWebBrowseActivity;
import cn.alrolix.driver.user.ui.LoginActivity;

public class ProfileTest extends AppTest {

    /** The profile tab's logout ends the session and opens the login screen. */
    @Test
    public void logoutOpensLogin() throws Exception {
        MainActivity main = Screens.selfTab("13800000001");
        // The token is kept before logout because AppLiveData.user is null afterwards.
        String token = AppLiveData.user.clienttoken;
        clickLater(main.findViewById(R.id.tv_log_out));
        // Confirms the logout in the dialog that was shown last.
        clickLater(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        Screens.next(main, LoginActivity.class);
        assertNull(AppLiveData.user);
        // The server no longer knows the token, so logout also ended the session on the server.
        assertNull(server.session(token));
    }

    /** A reply saying the session ended opens the login screen with the notice. */
    @Test
    public void endedSessionShowsNotice() throws Exception {
        MainActivity main = Screens.main("13800000001");
        // The session ends only on the server, so the app still holds its token. The tab switch
        // below then makes the request that gets the ended-session reply.
        server.closeSession(AppLiveData.user.clienttoken);
        main.findViewById(R.id.tab_self).performClick();
        LoginActivity login = Screens.next(main, LoginActivity.class);
        // The login screen is started with intentoutlogintype "0" in this case.
        assertEquals("0", login.getIntent().getStringExtra("intentoutlogintype"));
        assertNull(AppLiveData.user);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice begins by telling the user that the account was logged in on another device.
        assertTrue(((TextView) notice.findViewById(R.id.tv_tip)).getText().toString().startsWith("您的账号在其他设备上登录"));
        // The login screen stays open behind the notice.
        assertFalse(login.isFinishing());
    }

    /** The help centre opens its page on the backend host. */
    @Test
    public void helpCentreOpensPage() throws Exception {
        MainActivity main = Screens.selfTab("13800000001");
        clickLater(main.findViewById(R.id.help_center_rl));
        HelpCenterWebBrowseActivity help = Screens.next(main, HelpCenterWebBrowseActivity.class);
        // The WebView is found by walking the whole view tree from the decor view.
        WebView web = findWebView(help.getWindow().getDecorView());
        // The address must use the test server's base URL and carry fromto=android and a token
        // parameter, whose value is not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/public/www/driver/help/driver-helpcenter.html?fromto=android&token="));
    }

    /**
     * Depth-first search that checks v itself first, then its children in order. It returns the
     * first WebView found, or null when the tree has none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
