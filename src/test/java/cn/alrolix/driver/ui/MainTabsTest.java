/*
 * Exercises the main screen's tabs after a real password login: the home grid and shortcut row,
 * the profile tab with its account screens and logout, the statistics web page with its JavaScript
 * bridge, and the agreement and privacy pages. Before each test the splash consent is marked as
 * given, and only the agreement test clears it again. Started screens are checked by popping the
 * next started intent from the activity's queue, so each click is checked before the next one is
 * made. Page content is checked by fetching the loaded URL over HTTP from the test server.
 */
package cn.alrolix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.app.util.JsCallWindowTool;
import cn.alrolix.driver.ui.fragment.HomeSelfFragment;
import cn.alrolix.driver.ui.fragment.HomeStatisticalWebFragment;
import cn.alrolix.driver.user.ui.LoginActivity;

public class MainTabsTest extends AppTest {

    /**
     * Runs before each test so the main screen treats the splash consent as given;
     * agreementPopupOpensPrivacyPage overwrites it with an empty value.
     */
    @Before
    public void agreed() {
        LogoActivity.APP_AGREE = "1";
    }

    /**
     * Pops the next started activity and returns its class name, or null when nothing was started,
     * so a missing start fails as a plain mismatch instead of a NullPointerException.
     */
    private static String next(MainActivity main) {
        Intent i = shadowOf(main).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The grid opens owned businesses, asks the certificate state of others; the shortcut row opens its screens. */
    @Test
    public void homeTabOpensBusinessesAndShortcuts() throws Exception {
        MainActivity main = MainScreen.open("13800000001");
        RecyclerView grid = main.findViewById(R.id.rv_business);
        // The test clicks children 2, 4 and 5 below, so all six must be laid out before it goes
        // on.
        waitUntil(() -> grid.getChildCount() == 6);
        assertEquals("张建国", ((TextView) main.findViewById(R.id.tv_driver_phone)).getText().toString());
        assertEquals("4.8", ((TextView) main.findViewById(R.id.tv_score)).getText().toString());

        grid.getChildAt(2).performClick(); // bc, owned
        assertEquals(cn.alrolix.driver.customcar.ui.CustomcarHomeActivity.class.getName(), next(main));
        // Opening an owned business also records its type as the current business type.
        assertEquals("bc", AppLiveData.currentBusinessType);
        grid.getChildAt(4).performClick(); // zc, not owned: certificate state, then the opening guide
        // The certificate state comes back from the server, so the tip dialog shows later; waiting
        // for btn_right also makes sure its layout exists before it is clicked.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_right).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.alrolix.driver.home.ui.OpeningGuideWebActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("zc", guide.getStringExtra("type"));
        assertEquals("0", guide.getStringExtra("hasupfile"));
        grid.getChildAt(5).performClick(); // wyc
        // No screen is checked for this business; the test waits for the toast text instead.
        waitUntil(() -> ShadowToast.showedToast("该功能暂未开通！"));

        // ids and screens are parallel arrays: the shortcut at index i must start the class named
        // at the same index under the app package, so a new shortcut needs an entry in both.
        int[] ids = {R.id.ll_car, R.id.ll_trip, R.id.ll_business, R.id.ll_enterprise, R.id.img_news};
        String[] screens = {"home.ui.CarsWebActivity", "mine.ui.TripListActivity", "home.ui.BusinessWebActivity",
                "home.ui.CompanyWebActivity", "user.ui.NewsNotificationActivity"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals("cn.alrolix.driver." + screens[i], next(main));
        }
    }

    /** The profile tab shows the driver and opens the account screens; logout ends the session. */
    @Test
    public void profileTabShowsDriverAndLogsOut() throws Exception {
        MainActivity main = MainScreen.open("13800000001");
        // The token is kept before logout because AppLiveData.user is null afterwards, and the
        // server's session for it is checked at the end.
        String token = AppLiveData.user.clienttoken;
        main.findViewById(R.id.tab_self).performClick();
        // tab picks the fragment of that class from the fragment manager and fails the test if
        // that tab was never added.
        View self = MainScreen.tab(main, HomeSelfFragment.class).getView();
        TextView phone = self.findViewById(R.id.tv_driver_phone);
        // The phone is shown masked, with four middle digits replaced, so 13800000001 becomes
        // 138****0001; it fills in later, hence the wait.
        waitUntil(() -> "138****0001".contentEquals(phone.getText()));
        assertEquals("张建国", ((TextView) self.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("修改密码", ((TextView) self.findViewById(R.id.tv_pass)).getText().toString());
        assertTrue(((TextView) self.findViewById(R.id.tv_version)).getText().length() > 0);

        self.findViewById(R.id.reset_pwd_rl).performClick();
        Intent pwd = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.alrolix.driver.user.ui.SetPasswordActivity.class.getName(), pwd.getComponent().getClassName());
        // Type "1" selects the change-password mode of SetPasswordActivity, the one with an
        // old-password row, as PasswordTest checks.
        assertEquals("1", pwd.getStringExtra("type"));
        self.findViewById(R.id.auth_rl).performClick();
        assertEquals(cn.alrolix.driver.mine.ui.AuthInfoActivity.class.getName(), next(main));
        self.findViewById(R.id.help_center_rl).performClick();
        assertEquals(cn.alrolix.driver.user.ui.HelpCenterWebBrowseActivity.class.getName(), next(main));
        self.findViewById(R.id.rl_settings).performClick();
        assertEquals(cn.alrolix.driver.specialline.ui.SpeciallineSettingsActivity.class.getName(), next(main));

        self.findViewById(R.id.tv_log_out).performClick();
        // btn_left confirms the logout in this dialog; the login screen is only started after
        // that, hence the wait below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(main));
        assertNull(AppLiveData.user);
        // Logout must end the session on the server too, not only clear the local user.
        assertNull(server.session(token));
    }

    /** The statistics tab loads its page with the driver's token and the JS bridge. */
    @Test
    public void statisticsTabLoadsPage() throws Exception {
        MainActivity main = MainScreen.open("13800000001");
        main.findViewById(R.id.tab_statistical).performClick();
        waitUntil(() -> true);
        View page = MainScreen.tab(main, HomeStatisticalWebFragment.class).getView();
        String url = MainScreen.loadedUrl(page);
        // Only the prefix is compared, because the token at the end of the URL differs from one
        // login to the next.
        assertTrue(url, url.startsWith(server.baseUrl() + "/public/www/driver/drivermix/driver-statistics.html?&toppadding=20&fromto=android&token="));
        // The WebView fetches nothing in this environment, so the page is fetched directly to
        // check it was rendered for the logged-in driver.
        assertTrue(MainScreen.fetch(url).contains("司机：张建国"));
        // The bridge has to be registered under JsCallWindowTool's tag for page scripts to reach
        // the app.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface(JsCallWindowTool.JsCallNativeTag) instanceof JsCallWindowTool);
    }

    /** A driver who has not agreed to the current agreement gets the privacy page on the main screen. */
    @Test
    public void agreementPopupOpensPrivacyPage() throws Exception {
        // Both the local consent and the server's agreed field are cleared, so neither side counts
        // the agreement as given.
        LogoActivity.APP_AGREE = "";
        server.driverById("d1001").remove("agreed");
        MainActivity main = MainScreen.open("13800000001");
        // The privacy screen is started after the server reply, hence the wait.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The started intent is used to build a real PrivacyPolicyActivity, so the URL it loaded
        // can be read and fetched.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertTrue(MainScreen.fetch(MainScreen.loadedUrl(page.getWindow().getDecorView())).contains("司机端用户协议与隐私政策"));
    }

    /** Consent given at the splash: the main screen records the agreement and shows no popup. */
    @Test
    public void consentAtSplashIsRecorded() throws Exception {
        MainActivity main = MainScreen.open("13800000001");
        // With consent set in agreed(), opening the main screen ends with agreed stored on the
        // driver record.
        waitUntil(() -> server.driverById("d1001").has("agreed"));
        // Nothing was started, so no privacy page was opened.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /** The privacy links of the first-run panel open their pages in the browser screen. */
    @Test
    public void privacyLinksOpenPages() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        TextView content = logo.findViewById(R.id.tv_privacy_content);
        // The links are read as spans of the panel text; there must be exactly two, and the first
        // is clicked directly.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent open = shadowOf(logo).getNextStartedActivity();
        assertEquals(WebBrowseActivity.class.getName(), open.getComponent().getClassName());
        WebBrowseActivity page = Robolectric.buildActivity(WebBrowseActivity.class, open).setup().get();
        String url = MainScreen.loadedUrl(page.getWindow().getDecorView());
        // The first link leads to the user protocol page, with the token as its query parameter.
        assertTrue(url, url.startsWith(server.baseUrl() + "/public/www/driver/privacy/userprotocol.html?token="));
        assertTrue(MainScreen.fetch(url).contains("用户协议"));
    }
}
