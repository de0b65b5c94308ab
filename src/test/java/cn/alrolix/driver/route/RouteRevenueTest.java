/*
 * Tests 统计单, the first item of the 更多 grid, whose statistics screen has period tabs over a
 * ViewPager. The first tab's page shows no data, the second shows a total of 540.00 for 12
 * tickets, and a custom start three days back changes the total to 2140.00. The statements link
 * opens a WebView whose URL must carry the bus id, day type 5 and the dates the screen shows. page
 * finds the current tab's fragment view, and total reads the first row of its list.
 */
package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.route.ui.RouteHomeActivity;
import cn.alrolix.driver.route.ui.RouteInquireComputingActivity;
import cn.alrolix.driver.route.ui.RouteMoreFragment;
import cn.alrolix.driver.route.ui.RouteWebInquireComputingListActivity;

public class RouteRevenueTest extends RouteSteps {

    /** 统计单 on the 更多 grid; yesterday's settlements, a custom range, and its statements page. */
    @Test
    public void periodTabsCustomRangeAndStatements() throws Exception {
        RouteHomeActivity home = openRouteHome();
        clickLater(home.findViewById(R.id.tab_home_more));
        RecyclerView grid = tab(home, RouteMoreFragment.class).findViewById(R.id.rv_function);
        waitUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        RouteInquireComputingActivity stats = next(home, RouteInquireComputingActivity.class);
        // The first tab's page shows its no-data layout before any other tab is picked.
        waitUntil(() -> shown(page(stats).findViewById(R.id.ll_nodata_result)));

        ((TabLayout) stats.findViewById(R.id.main_tab)).getTabAt(1).select();
        // Tab 1 holds yesterday's settlements: 540.00 for 12 tickets.
        waitUntil(() -> "540.00".equals(total(stats)));
        assertEquals("12", text(page(stats), R.id.tv_exam_ticket_num));

        stats.findViewById(R.id.ll_start).performClick();
        CalendarActivity cal = next(stats, CalendarActivity.class);
        // pickDay(cal, -3) sets the start three days back, and the total for the new range becomes
        // 2140.00.
        pickDay(cal, -3);
        returnTo(stats, cal);
        waitUntil(() -> "2140.00".equals(total(stats)));

        page(stats).findViewById(R.id.ll_computing).performClick();
        RouteWebInquireComputingListActivity web = next(stats, RouteWebInquireComputingListActivity.class);
        // The URL is read from the WebView's shadow; its start and end dates must equal the
        // tv_start and tv_end texts on the statistics screen.
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/public/www/driver/coach/coach-statementslist.html?") && url.contains("&busid=B001&")
                && url.contains("&daytype=5&startdate=" + text(stats, R.id.tv_start) + "&enddate=" + text(stats, R.id.tv_end)));
    }

    /**
     * Fragments are indexed by the pager's current item, which matches only while the fragment
     * manager lists the pages in tab order.
     */
    private static View page(RouteInquireComputingActivity stats) {
        ViewPager pager = stats.findViewById(R.id.main_viewpager);
        return stats.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView();
    }

    private static String total(RouteInquireComputingActivity stats) {
        // An empty list gives "", so a wait on a total keeps polling until the first row is laid
        // out.
        ListView list = page(stats).findViewById(R.id.lv_computing);
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.tv_exam_ticket_money)).getText().toString();
    }
}
