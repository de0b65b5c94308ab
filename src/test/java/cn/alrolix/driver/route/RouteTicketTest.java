package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.time.Duration;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.ui.RouteHomeActivity;
import cn.alrolix.driver.route.ui.RouteTicketFragment;
import cn.alrolix.driver.route.ui.RouteTicketStationandVehicleActivity;

public class RouteTicketTest extends RouteSteps {

    /** Today's reported runs of the station and plate; another station, then another plate, lists theirs. */
    @Test
    public void listsRunsOfPickedStationAndPlate() throws Exception {
        RouteHomeActivity home = openRouteHome();
        View tab = tab(home, RouteTicketFragment.class);
        RecyclerView list = tab.findViewById(R.id.rv_route_ticket);
        waitUntil(() -> code(list).contains("K101"));
        // Shown, the page reloads its runs half a second later on the looper's clock; that reload is run and answered
        // here, so that its reply can't come after a pick's and show the runs of the station and plate before it.
        clickLater(home.findViewById(R.id.tab_home_home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SwipeRefreshLayout reload = tab.findViewById(R.id.mRefreshLayout);
        waitUntil(() -> !reload.isRefreshing());

        tab.findViewById(R.id.rv_station).performClick();
        RouteTicketStationandVehicleActivity picker = next(home, RouteTicketStationandVehicleActivity.class);
        ListView buses = picker.findViewById(R.id.lv_ticket_bus);
        waitUntil(() -> buses.getAdapter().getCount() == 2);
        buses.performItemClick(null, 1, 1);
        returnTo(home, picker);
        waitUntil(() -> code(list).contains("K301"));
        assertEquals("北京赵公口客运站", text(tab, R.id.tv_station));

        tab.findViewById(R.id.ll_vehicle).performClick();
        picker = next(home, RouteTicketStationandVehicleActivity.class);
        ListView plates = picker.findViewById(R.id.lv_ticket_vehicle);
        waitUntil(() -> plates.getAdapter().getCount() == 2);
        plates.performItemClick(null, 1, 1);
        returnTo(home, picker);
        waitUntil(() -> code(list).contains("K302"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static String code(RecyclerView list) {
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.tv_schedulecode)).getText().toString();
    }
}
