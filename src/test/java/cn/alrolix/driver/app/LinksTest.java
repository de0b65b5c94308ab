/*
 * Drives the app's link router and push-click screen under Robolectric and checks which activity
 * each one starts. UrlSkipTool.skipOneURL is called on a main screen opened by MainScreen.open.
 * Each started intent is then popped from the shadow's queue in order, so every assertion reads
 * the start made by the call just before it. The push tests build MiPushActivity with a JSON body
 * extra and wait for it to finish before reading what it started.
 */
package cn.alrolix.driver.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.app.tool.UrlSkipTool;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.ui.LogoActivity;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.ui.MainScreen;
import cn.alrolix.driver.ui.MiPushActivity;

public class LinksTest extends AppTest {

    @Before
    public void agreed() {
        // A static field keeps its value across tests, so setting it before each one gives every
        // test the same starting value.
        LogoActivity.APP_AGREE = "1";
    }

    /** http(s) links open the browser screen, Bus365-sw://key links open the key's screen with the query as extras. */
    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        MainActivity main = MainScreen.open("13800000001");
        String page = server.baseUrl() + "/public/www/driver/drivermix/driver-cars.html";
        UrlSkipTool.skipOneURL(main, page);
        // getNextStartedActivity removes the intent it returns, so each later check sees the next
        // start and not this one again.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));

        // Only the part after the last dot of each class column is compared; for example
        // bus.ui.ScanActivity must match a started class ending in .ScanActivity.
        String[][] links = {
                {"bus-driver-tasklist", "bus.ui.DriverTaskActivity"},
                {"bus-driver-trafficlist", "bus.ui.TrafficManageActivity"},
                {"bus-driver-plan-list", "bus.ui.DriverPlanActivity"},
                {"bus-driver-plan-forcheck-list", "bus.ui.DriverPlanForCheckActivity"},
                {"bus-checkticket-list", "bus.ui.CheckTicketListActivity"},
                {"bus-driver-outstation-inspect", "bus.ui.OutStationInspectListActivity"},
                {"bus-driver-checkticket", "bus.ui.CheckTicketActivity"},
                {"bus-driver-departinvoice-list", "bus.ui.ScheduleListActivity"},
                {"bus-driver-departinvoice-showpic", "bus.ui.DepartInvoiceShowPicActivity"},
                {"app-flash", "ui.LogoActivity"},
                {"app-scan", "bus.ui.ScanActivity"},
        };
        for (String[] link : links) {
            // Every key gets the same two query parameters, so the extras checks below apply to
            // all rows.
            UrlSkipTool.skipOneURL(main, "Bus365-sw://" + link[0] + "?taskid=T1&date=2026-12-16");
            Intent open = shadowOf(main).getNextStartedActivity();
            // The failure message pairs the key with the class that actually started.
            assertTrue(link[0] + " -> " + open.getComponent().getClassName(),
                    open.getComponent().getClassName().endsWith("." + link[1].substring(link[1].lastIndexOf('.') + 1)));
            assertEquals("T1", open.getStringExtra("taskid"));
            assertEquals("2026-12-16", open.getStringExtra("date"));
        }
        // An escaped & or = stays in its value; a % that starts no escape is kept as written.
        UrlSkipTool.skipOneURL(main, "Bus365-sw://bus-driver-tasklist?taskid=T%3D1%26x&date=100%");
        Intent open = shadowOf(main).getNextStartedActivity();
        // %3D decodes to = and %26 to &, giving T=1&x as one value instead of splitting the query
        // at them.
        assertEquals("T=1&x", open.getStringExtra("taskid"));
        assertEquals("100%", open.getStringExtra("date"));
    }

    /** backaction=n asks for a result with request code n; an unknown key opens nothing. */
    @Test
    public void backactionAsksForResultAndUnknownKeyIsIgnored() throws Exception {
        MainActivity main = MainScreen.open("13800000001");
        // backaction=7 becomes request code 7, while code is still passed through as an extra.
        UrlSkipTool.skipOneURL(main, "Bus365-sw://bus-driver-checkticket?backaction=7&code=C9");
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, r.requestCode);
        assertEquals("C9", r.intent.getStringExtra("code"));
        // Takes this start off the plain queue too, so the null check below concerns only the
        // unknown key.
        shadowOf(main).getNextStartedActivity();
        UrlSkipTool.skipOneURL(main, "Bus365-sw://no-such-screen?x=1");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** A clicked push naming an activity opens it with the message's extras, then the click screen closes. */
    @Test
    public void pushClickOpensNamedActivity() throws Exception {
        // after_open set to go_activity together with an activity name selects the named-screen
        // case; the extra object supplies the intent extras.
        String body = "{\"body\":{\"after_open\":\"go_activity\",\"activity\":\"cn.alrolix.driver.bus.ui.DriverTaskActivity\"},"
                + "\"extra\":{\"taskid\":\"T7\"}}";
        MiPushActivity push = Robolectric.buildActivity(MiPushActivity.class,
                new Intent().putExtra("body", body)).setup().get();
        // The start is read only once the click screen is finishing, since it closes after
        // starting its target.
        waitUntil(push::isFinishing);
        Intent open = shadowOf(push).getNextStartedActivity();
        assertEquals("cn.alrolix.driver.bus.ui.DriverTaskActivity", open.getComponent().getClassName());
        assertEquals("T7", open.getStringExtra("taskid"));
    }

    /** A push without an activity to open starts the app from its splash. */
    @Test
    public void pushClickWithoutActivityOpensSplash() throws Exception {
        Activity push = Robolectric.buildActivity(MiPushActivity.class,
                new Intent().putExtra("body", "{\"body\":{\"after_open\":\"go_app\"}}")).setup().get();
        waitUntil(push::isFinishing);
        // go_app names no activity, so the splash screen is the expected start.
        assertEquals(LogoActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
    }
}
