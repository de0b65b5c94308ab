/*
 * Robolectric tests of the bus home screen that BusTest.home() opens after login: the driver,
 * rating and station it shows, switching station through StationListActivity, and the station
 * offered from a location fix. Results between activities are handed over by hand with
 * receiveResult, since each activity here is built on its own. Static station fields are cleared
 * by BusTest before each test, so a station seen by a second MainActivity can only come from the
 * first one in the same test.
 */
package cn.alrolix.driver.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.widget.RatingBar;

import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.ui.DriverTaskActivity;
import cn.alrolix.driver.bus.ui.StationListActivity;

public class BusHomeTest extends BusTest {

    /** The home page shows the driver, rating, station and its menu; an entry opens its screen. */
    @Test
    public void homeShowsDriverStationAndMenu() throws Exception {
        MainActivity main = home();
        waitUntil(() -> "王海峰".equals(text(main, R.id.tv_driver_phone)));
        // The rating is a float, so it is compared with a tolerance of 0.01.
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.rating_evaluate)).getRating(), 0.01f);
        assertEquals("六里桥客运站", text(main, R.id.tv_startstation));
        assertNotNull(menuItem(main, "稽查记录"));
        // openMenu builds whatever activity the entry starts; its class must be exactly
        // DriverTaskActivity.
        assertEquals(DriverTaskActivity.class, openMenu(main, "我的任务").getClass());
    }

    /** The chosen station comes back to the home page, changes its menu and is kept. */
    @Test
    public void switchStationIsShownAndKept() throws Exception {
        MainActivity main = home();
        // Tapping the current station starts the station list for a result.
        clickLater(main.findViewById(R.id.llCurrentStation));
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        StationListActivity list = Robolectric.buildActivity(StationListActivity.class, req.intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // The list must hold all three stations before it is laid out.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // Without a measure and layout pass the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null; position 2 is the third station.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The list's result code and intent are passed to the home screen as if the list had
        // returned.
        shadowOf(main).receiveResult(req.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitUntil(() -> "四惠客运站".equals(text(main, R.id.tv_startstation)) && menuItem(main, "稽查记录") != null);
        // A second home screen built without an intent must show the same station, so the choice
        // outlives the first instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "四惠客运站".equals(text(again, R.id.tv_startstation)));
    }

    /** With location allowed: the home page offers the station nearest the driver's fix. */
    @Test
    public void locationOffersNearestStation() throws Exception {
        // The fix is set through system properties and the permission granted before home() so
        // that both are in place when the home screen starts.
        System.setProperty("stub.lat", "39.9083");
        System.setProperty("stub.lng", "116.4975");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = home();
        waitUntil(() -> "四惠客运站".equals(text(main, R.id.tv_locstation)));
    }
}
