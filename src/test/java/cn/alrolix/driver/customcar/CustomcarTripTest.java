/*
 * Trip-side tests of the charter app: listing and rating a finished trip, and running today's trip
 * from start through hand clock-ins to its end. Where needed, a test first prepares the car record
 * in server.data. It then taps through the screens and polls that record for the fields the app
 * writes: score, clockins and tripstatus.
 */
package cn.alrolix.driver.customcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.ui.CustomcarHomeActivity;
import cn.alrolix.driver.customcar.ui.CustomcarOrderDetailActivity;
import cn.alrolix.driver.customcar.ui.CustomcarRouteClockinActivity;
import cn.alrolix.driver.customcar.ui.CustomcarRouteClockinByHandActivity;

public class CustomcarTripTest extends CustomcarTestBase {

    /** Future trips, my trips, and the rating of a finished trip from its detail. */
    @Test
    public void tripsListedAndFinishedTripRated() throws Exception {
        // Clearing score makes the finished trip count as unrated, so its detail offers the submit
        // button.
        car("BC2024000100").addProperty("score", "");
        CustomcarHomeActivity home = openHome();
        home.findViewById(R.id.tab_home_home).performClick();
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_home_home)).setCurrentItem(1);
        waitUntil(() -> hasText(home.getWindow().getDecorView(), "BC2024000123"));
        home.findViewById(R.id.tab_home_self).performClick();
        // The my-trips row is picked by a date three days back, the date the finished trip is
        // expected to show.
        tapRow(home.findViewById(R.id.listview_myrouter), java.time.LocalDate.now().minusDays(3).toString());
        CustomcarOrderDetailActivity detail = next(home, CustomcarOrderDetailActivity.class);
        View submit = detail.findViewById(R.id.tv_submit);
        waitUntil(() -> submit.getVisibility() == View.VISIBLE);
        ((RatingBar) detail.findViewById(R.id.rating)).setRating(4);
        clickLater(submit);
        waitUntil(() -> "4.0".equals(car("BC2024000100").get("score").getAsString()));
        // After a successful rating the submit button hides, so both the record and the view are
        // checked.
        waitUntil(() -> submit.getVisibility() == View.GONE);
    }

    /** Start today's trip, clock in at each station by hand with the location fix, end it on the map screen. */
    @Test
    public void tripStartedClockedInAndEnded() throws Exception {
        CustomcarHomeActivity home = openHome();
        RecyclerView today = home.findViewById(R.id.rv_orderView);
        waitUntil(() -> findText(today, "BC2024000130") != null);
        // Starting the trip must be confirmed in a dialog before the clock-in button can be
        // tapped.
        tapText(home, "开始行程");
        confirmDialog();
        tapText(home, "打卡");
        // The map screen is built through an ActivityController and kept, so it can be used again
        // after the hand screen finishes.
        ActivityController<CustomcarRouteClockinActivity> map = Robolectric.buildActivity(CustomcarRouteClockinActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup();
        clickLater(map.get().findViewById(R.id.tv_byhand));
        CustomcarRouteClockinByHandActivity byHand = next(map.get(), CustomcarRouteClockinByHandActivity.class);
        cn.alrolix.driver.app.config.AppLiveData.currentLocation = null; // no fix yet: the screen locates first
        System.setProperty("stub.lat", "31.2304"); // the fix the stand-in gives (other tests move it)
        System.setProperty("stub.lng", "121.4737");
        tapText(byHand, "打卡");
        // Station 1 is clocked in first; the screen then shows 已到达 before the next tap clocks in
        // station 2.
        waitUntil(() -> car("BC2024000130").getAsJsonObject("clockins").has("1"));
        waitUntil(() -> viewWithText(byHand.getWindow().getDecorView(), "已到达") != null);
        tapText(byHand, "打卡");
        waitUntil(() -> car("BC2024000130").getAsJsonObject("clockins").has("2"));
        // origin joins latitude and longitude with a comma, taken from the stub.lat and stub.lng
        // values set above.
        assertEquals("31.2304,121.4737", car("BC2024000130").getAsJsonObject("clockins").getAsJsonObject("2").get("origin").getAsString());
        byHand.finish();
        // With the hand screen finished, refresh reloads the map screen so the end-trip button can
        // appear.
        clickLater(map.get().findViewById(R.id.tv_refresh));
        View end = map.get().findViewById(R.id.tv_endtrip);
        waitUntil(() -> end.getVisibility() == View.VISIBLE);
        clickLater(end);
        confirmDialog();
        // Ending the trip is expected to set tripstatus to 7, after which the map screen finishes
        // itself.
        waitUntil(() -> "7".equals(car("BC2024000130").get("tripstatus").getAsString()));
        waitUntil(() -> map.get().isFinishing());
    }
}
