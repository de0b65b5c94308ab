/*
 * Robolectric tests of the driver app's web screens. MainScreen.open logs in and returns the main
 * activity, shortcut clicks record intents that open() turns into built activities, and page() and
 * bridge() read back the URL loaded under the decor view and the JsCallWindowTool registered on
 * the webview. Bridge methods are called directly, as page script would call them, and the main
 * looper is idled after each call so that any work queued for the UI thread runs before the
 * assertions. Side effects are then read from static state such as AppLiveData and from stored
 * preferences.
 */
package cn.alrolix.driver.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.app.util.JsCallWindowTool;
import cn.alrolix.driver.home.ui.BusinessWebActivity;
import cn.alrolix.driver.home.ui.OpeningGuideWebActivity;
import cn.alrolix.driver.ui.LogoActivity;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.ui.MainScreen;

public class WebPagesTest extends AppTest {

    /**
     * APP_AGREE is a static field, so it is set before each test and stays set for every activity
     * that test builds.
     */
    @Before
    public void agreed() {
        LogoActivity.APP_AGREE = "1";
    }

    /**
     * The component's class name is loaded by reflection and asSubclass rejects a non-Activity
     * with ClassCastException; setup() then takes the activity through create, start and resume.
     * An intent without a component fails here with NullPointerException.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String page(Activity a) {
        return MainScreen.loadedUrl(a.getWindow().getDecorView());
    }

    /**
     * The cast fails if some other object is registered under JsCallNativeTag; the result is null
     * when nothing is registered there.
     */
    private static JsCallWindowTool bridge(Activity a) {
        return (JsCallWindowTool) shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface(JsCallWindowTool.JsCallNativeTag);
    }

    /** Each web screen loads its MAIN_HOST page with the driver's token, the bridge registered. */
    @Test
    public void webScreensLoadTheirPages() throws Exception {
        // The driver logs in with this phone number before any shortcut is tapped.
        MainActivity main = MainScreen.open("13800000001");
        String h = server.baseUrl() + "/public/www/driver/";
        // shortcuts[i] must open pages[i], so both arrays must keep the same length and order.
        int[] shortcuts = {R.id.ll_business, R.id.ll_car, R.id.ll_enterprise};
        String[] pages = {"drivermix/driver-business.html", "drivermix/driver-cars.html", "drivermix/driver-companys.html"};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass reads the one its
            // own click started.
            Activity web = open(shadowOf(main).getNextStartedActivity());
            // The URL must be host plus page followed by fromto=android and a token parameter; the
            // message argument shows the real URL when this fails.
            assertTrue(page(web), page(web).startsWith(h + pages[i] + "?fromto=android&token="));
            // Fetching the loaded URL must return the logged-in driver's name, tying the token in
            // the query to this driver.
            assertTrue(MainScreen.fetch(page(web)).contains("司机：张建国"));
            assertTrue(bridge(web) != null);
        }
        // The guide screen gets its business type "bx" and hasupfile "0" as extras, and its page
        // must show that business.
        Activity guide = open(new Intent(main, OpeningGuideWebActivity.class).putExtra("type", "bx").putExtra("hasupfile", "0"));
        assertTrue(MainScreen.fetch(page(guide)).contains("业务：巴士"));
        Activity help = open(new Intent(main, cn.alrolix.driver.user.ui.HelpCenterWebBrowseActivity.class));
        assertTrue(MainScreen.fetch(page(help)).contains("帮助中心"));
        // The same URL is given to two WebBrowseActivity classes from different packages; each
        // must load the driver's page.
        String any = h + "drivermix/driver-cars.html";
        Activity browser = open(new Intent(main, WebBrowseActivity.class).putExtra("url", any).putExtra("title", "车辆"));
        assertTrue(MainScreen.fetch(page(browser)).contains("司机：张建国"));
        // The title extra must reach the screen's title view unchanged.
        assertEquals("车辆", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        Activity zx = open(new Intent(main, cn.alrolix.driver.specialline.ui.WebBrowseActivity.class).putExtra("url", any));
        assertTrue(MainScreen.fetch(page(zx)).contains("司机：张建国"));

        // The bottom image does not start its activity within the click, so
        // peekNextStartedActivity, which leaves the intent in place, is polled first.
        main.findViewById(R.id.iv_bottom).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity promotion = open(shadowOf(main).getNextStartedActivity());
        // The expected token is the first key of the promotiontokens object in the user data.
        String token = server.data("user").getAsJsonObject("promotiontokens").keySet().iterator().next();
        // The URL is decoded before the search so that a percent-encoded token still matches.
        assertTrue(page(promotion), java.net.URLDecoder.decode(page(promotion), "UTF-8").contains(token));
    }

    /** The bridge's methods called as a page calls them. */
    @Test
    public void bridgeMethodsAct() throws Exception {
        MainActivity main = MainScreen.open("13800000001");
        main.findViewById(R.id.ll_business).performClick();
        BusinessWebActivity web = (BusinessWebActivity) open(shadowOf(main).getNextStartedActivity());
        JsCallWindowTool js = bridge(web);

        // saveValue and getValue must round-trip a value under the same key.
        js.saveValue("plate", "京A12345");
        assertEquals("京A12345", js.getValue("plate"));
        js.setTitle("我的业务");
        // Idling runs whatever the bridge queued for the main thread before the title view is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("我的业务", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        js.setRightButton("筛选");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_right).getVisibility());

        String next = server.baseUrl() + "/public/www/driver/drivermix/driver-cars.html";
        // With "1" the new page is started for a result, under request code 501.
        js.startNewPage(next, "1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(501, forResult.requestCode);
        WebBrowseActivity child = (WebBrowseActivity) open(forResult.intent);
        // The child screen appends the same fromto and token query to the URL it was given.
        assertTrue(page(child).startsWith(next + "?fromto=android&token="));

        // Closing the child must finish it with RESULT_OK and hand the JSON string back unchanged
        // in the setjsdata extra.
        bridge(child).closeWindowAndSetResult("{\"plate\":\"京A12345\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        assertEquals("{\"plate\":\"京A12345\"}", shadowOf(child).getResultIntent().getStringExtra("setjsdata"));

        // The app-flash scheme URL must start LogoActivity.
        js.gotoNativePage("Bus365-sw://app-flash");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LogoActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // The method name is used as the bridge declares it.
        js.finshCurPage();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    /** A business the page saved with saveValue("businesstype") opens when the home tab starts. */
    @Test
    public void savedBusinessOpensOnHome() throws Exception {
        // A bridge instance that belongs to no web view stores the value before login; the home
        // tab reads it at start.
        new JsCallWindowTool().saveValue("businesstype", "zx");
        MainActivity main = MainScreen.open("13800000001");
        assertEquals(cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Starting that business also sets the static current business type.
        assertEquals("zx", AppLiveData.currentBusinessType);
    }

    /** forcedOffLine from a page clears the stored driver and returns to login. */
    @Test
    public void forcedOffLineReturnsToLogin() throws Exception {
        MainActivity main = MainScreen.open("13800000001");
        main.findViewById(R.id.ll_car).performClick();
        Activity web = open(shadowOf(main).getNextStartedActivity());
        bridge(web).forcedOffLine();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(cn.alrolix.driver.user.ui.LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told why it opened through the intentoutlogintype extra.
        assertEquals("0", login.getStringExtra("intentoutlogintype"));
        assertEquals(null, AppLiveData.user);
        // The default "x" tells a missing key from an emptied one: the stored user must be the
        // empty string, not absent.
        assertEquals("", MyApplication.getApplication().getSharedPreferences("user", 0).getString("user", "x"));
    }
}
