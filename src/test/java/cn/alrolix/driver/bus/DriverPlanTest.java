package cn.alrolix.driver.bus;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.ui.DriverPlanActivity;
import cn.alrolix.driver.bus.ui.PlanFilterActivity;

public class DriverPlanTest extends BusTest {

    /** Plan tabs, then a route searched in the filter narrows the list; the route is kept in the history. */
    @Test
    public void planTabsAndRouteFilterWithHistory() throws Exception {
        DriverPlanActivity plan = openMenu(home(), "计划任务");
        shown(plan, "14:30");
        assertFalse(showing(plan, "07:00"));
        clickLater(plan.findViewById(R.id.tv_name_ls));
        waitUntil(() -> showing(plan, "07:00") && !showing(plan, "08:30"));
        clickLater(plan.findViewById(R.id.tv_name_gd));
        shown(plan, "10:00");

        clickLater(plan.findViewById(R.id.btn_right));
        PlanFilterActivity filter = openForResult(plan);
        ((EditText) filter.findViewById(R.id.edSearch)).setText("保定");
        clickLater(row(filter, "六里桥-保定"));
        clickLater(filter.findViewById(R.id.btn_confirm));
        returnTo(plan, filter);
        waitUntil(() -> "六里桥-保定".equals(text(plan, R.id.tv_route)) && !showing(plan, "10:00"));
        shown(plan, "08:30");
        shown(plan, "14:30");

        clickLater(plan.findViewById(R.id.iv_route_close));
        shown(plan, "10:00");
        clickLater(plan.findViewById(R.id.btn_right));
        PlanFilterActivity again = openForResult(plan);
        clickLater(row(again, "六里桥-保定"));
        returnTo(plan, again);
        waitUntil(() -> "六里桥-保定".equals(text(plan, R.id.tv_route)) && !showing(plan, "10:00"));
    }
}
