/*
 * Checks the route home's three tabs and which station the 报班 tab shows for a location fix.
 * openRouteHome with a latitude and longitude opens the home at that fix instead of its default.
 */
package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.ui.RouteHomeActivity;
import cn.alrolix.driver.route.ui.RouteReportFragment;

public class RouteHomeTest extends RouteSteps {

    /** The bus business opens on 报班 at the station nearest the driver; the tabs switch to 检票 and 更多. */
    @Test
    public void opensOnReportTabAndSwitchesTabs() throws Exception {
        RouteHomeActivity home = openRouteHome();
        // The station label fills later than the tab, so it is waited on before title and station
        // are read.
        waitUntil(() -> text(tab(home, RouteReportFragment.class), R.id.tv_station).length() > 0);
        assertEquals("报班", text(home, R.id.tv_title));
        assertEquals("北京六里桥客运站", text(tab(home, RouteReportFragment.class), R.id.tv_station));
        clickLater(home.findViewById(R.id.tab_home_home));
        // The 检票 tab counts as shown once its run list has rows.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.rv_route_ticket)).getChildCount() > 0);
        assertEquals("检票", text(home, R.id.tv_title));
        clickLater(home.findViewById(R.id.tab_home_more));
        waitUntil(() -> "更多".equals(text(home, R.id.tv_title)));
        // The 更多 grid must hold exactly three functions, the count the other route tests index
        // into.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_function)).getAdapter().getItemCount());
    }

    /** The station is the approved one nearest the location fix. */
    @Test
    public void stationFollowsTheLocation() throws Exception {
        // At 39.8600, 116.4300 the nearest approved station becomes 赵公口 instead of 六里桥.
        RouteHomeActivity home = openRouteHome("39.8600", "116.4300");
        waitUntil(() -> text(tab(home, RouteReportFragment.class), R.id.tv_station).length() > 0);
        assertEquals("北京赵公口客运站", text(tab(home, RouteReportFragment.class), R.id.tv_station));
    }
}
