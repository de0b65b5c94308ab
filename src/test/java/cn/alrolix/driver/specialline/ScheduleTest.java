/*
 * Checks the special-line home's list and navigation: the organisation picker, the news bell, the
 * tab pager, the date strip and the calendar. Screens that would leave the home are checked
 * through the intent they start, read with getNextStartedActivity, rather than by building them.
 * The pending list is read through row and shows, which lay the list out again on each call.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineChoiceVehicleActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineJourneyActivity;
import cn.alrolix.driver.user.ui.NotificationDetailListActivity;

public class ScheduleTest extends ZxTest {

    /** The home opens on the pending tab with the driver's organisation; the tabs switch pages; the bell opens zx news. */
    @Test
    public void homeTabsOrganisationAndBell() throws Exception {
        SpeciallineHomeActivity home = openHome();
        TextView org = home.findViewById(R.id.tv_organization_name);
        waitUntil(() -> "城际专线运营公司".contentEquals(org.getText()));
        // performClick runs the click on the test thread straight away, so the panel's visibility
        // can be asserted on the next line.
        home.findViewById(R.id.ll_organization_name).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_organization).getVisibility());
        // Choosing the organisation closes the ll_organization panel again.
        clickLater(row(home.findViewById(R.id.rv_organization), "城际专线运营公司"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_organization).getVisibility());
        home.findViewById(R.id.img_news).performClick();
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationDetailListActivity.class.getName(), news.getComponent().getClassName());
        // The bell opens the notification list with type zx.
        assertEquals("zx", news.getStringExtra("type"));
        clickLater(home.findViewById(R.id.tab_home_self));
        // tab_home_self is page 2 of vp_home and becomes selected.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
        assertTrue(home.findViewById(R.id.tab_home_self).isSelected());
    }

    /** Today's list holds the driver's schedules; another day of the strip and the calendar reload it. */
    @Test
    public void pendingSchedulesByDate() throws Exception {
        SpeciallineHomeActivity home = openHome();
        ViewGroup list = home.findViewById(R.id.rv_orderView);
        View row = row(list, "首都机场T3");
        assertTrue(has(row, "14:00"));
        // Today's list also holds the running trip, shown as 行程中 on the 北京南站 row.
        assertTrue(has(row(list, "北京南站"), "行程中"));
        ViewGroup strip = home.findViewById(R.id.rv_dateView);
        // An empty text matches the first strip item holding any TextView, because every text
        // contains the empty string.
        clickLater(row(strip, ""));
        // On that day the list keeps 首都机场T3 but no longer shows the running trip.
        waitUntil(() -> !shows(list, "行程中") && shows(list, "首都机场T3"));
        clickLater(home.findViewById(R.id.tv_alldate));
        Intent cal = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), cal.getComponent().getClassName());
        // The calendar is opened with endday 30.
        assertEquals(30, cal.getIntExtra("endday", 0));
    }
}
