/*
 * Tests of DriverPlanActivity: its tabs (tv_name_ls, tv_name_gd) change which departures are
 * listed, a route chosen in PlanFilterActivity narrows the list and is offered again from the
 * history, and 停班 on a row stops its schedule with a reason picked in a dialog. Filter results are
 * handed back by hand with BusTest's openForResult and returnTo, and the stop is checked in
 * server.data("bus").
 */
package cn.alrolix.driver.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.ui.DriverPlanActivity;
import cn.alrolix.driver.bus.ui.PlanFilterActivity;

public class DriverPlanTest extends BusTest {

    /** Plan tabs, then a route searched in the filter narrows the list; the route is kept in the history. */
    @Test
    public void planTabsAndRouteFilterWithHistory() throws Exception {
        DriverPlanActivity plan = openMenu(home(), "计划任务");
        shown(plan, "14:30");
        // The default tab must not list 07:00.
        assertFalse(showing(plan, "07:00"));
        clickLater(plan.findViewById(R.id.tv_name_ls));
        // The tv_name_ls tab lists 07:00 and drops 08:30.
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

        // Closing the route filter must restore the unfiltered list.
        clickLater(plan.findViewById(R.id.iv_route_close));
        shown(plan, "10:00");
        clickLater(plan.findViewById(R.id.btn_right));
        PlanFilterActivity again = openForResult(plan);
        // This time the route is picked without typing and without tapping confirm, so it can only
        // come from the history.
        clickLater(row(again, "六里桥-保定"));
        returnTo(plan, again);
        waitUntil(() -> "六里桥-保定".equals(text(plan, R.id.tv_route)) && !showing(plan, "10:00"));
    }

    /** 停班 asks for a reason from the server's list; the chosen reason stops the schedule. */
    @Test
    public void stopScheduleWithReason() throws Exception {
        DriverPlanActivity plan = openMenu(home(), "计划任务");
        clickLater(find(row(plan, "14:30"), "停班"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "天气原因") != null);
        Dialog reasons = ShadowDialog.getLatestDialog();
        clickLater((View) find(reasons.getWindow().getDecorView(), "天气原因").getParent());
        clickLater(reasons.findViewById(R.id.tvConfirm));
        waitUntil(() -> ShadowToast.showedToast("停班成功"));
        // Only plan SP004, the 14:30 schedule, is asserted on; the other schedules are skipped.
        for (JsonElement s : server.data("bus").getAsJsonArray("schedules")) {
            if ("SP004".equals(s.getAsJsonObject().get("scheduleplanid").getAsString())) {
                assertEquals("天气原因", s.getAsJsonObject().get("stopreason").getAsString());
            }
        }
    }
}
