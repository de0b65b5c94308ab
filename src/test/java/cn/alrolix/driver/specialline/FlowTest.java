/*
 * Tests flow schedules. One test departs a waiting vehicle from the schedule overview and reads
 * who boards and who gets off at each station. The other checks in tomorrow's schedule with a
 * different vehicle picked on the way. checkin is the shared lookup, also used by DispatchTest,
 * that finds a vehicle's check-in in the server's specialline runs for a given day.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineDebusDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowBoardBusDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowChoiceVehicleActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowScheduleDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowScheduleFirstDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineReportClassActivity;

public class FlowTest extends ZxTest {

    /** The stand-in's check-in of this vehicle in a flow schedule's run of the day at offset days from today. */
    static JsonObject checkin(String schedulecode, int days, String vehicleno) {
        // BASIC_ISO_DATE formats the day as yyyyMMdd. Runs are keyed as code, a bar, then that
        // date, so an offset of 1 looks up ZX0830|yyyyMMdd of tomorrow.
        String day = java.time.LocalDate.now().plusDays(days).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        JsonObject run = server.data("specialline").getAsJsonObject("runs").getAsJsonObject(schedulecode + "|" + day);
        // Null when that day has no run or no check-ins yet. Callers can therefore wait for a
        // check-in to vanish, as the cancel test does.
        if (run == null || !run.has("checkins")) return null;
        // Returns the first check-in whose plate matches, or null after the loop.
        for (JsonElement e : run.getAsJsonArray("checkins")) {
            if (vehicleno.equals(e.getAsJsonObject().get("vehicleno").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The flow schedule's overview departs a waiting vehicle; a run's detail lists who boards and who gets off per station. */
    @Test
    public void flowScheduleDepartsAndListsStations() throws Exception {
        SpeciallineHomeActivity home = openHome();
        clickLater(row(home.findViewById(R.id.rv_orderView), "首班08:30"));
        SpeciallineFlowScheduleFirstDetailActivity first = next(home, SpeciallineFlowScheduleFirstDetailActivity.class);
        ViewGroup runs = first.findViewById(R.id.listview_schedule_message);
        clickLater(findText(row(runs, "京B67890"), "一键发车"));
        // Departing 京B67890 sets travelstatus to 1 on its check-in for today.
        waitUntil(() -> "1".equals(checkin("ZX0830", 0, "京B67890").get("travelstatus").getAsString()));
        clickLater(row(runs, "京A12345").findViewById(R.id.ll_container));
        SpeciallineFlowScheduleDetailActivity detail = next(first, SpeciallineFlowScheduleDetailActivity.class);
        // The run's detail screen receives 京A12345's check-in time as the checkintime extra.
        assertEquals("08:05:00", detail.getIntent().getStringExtra("checkintime"));
        ViewGroup stations = detail.findViewById(R.id.listview);
        // The get-on count at 北京南站 opens the boarding list, and the get-off count at 天津站 opens the
        // alighting list. 刘洋 must appear in both.
        clickLater(row(stations, "北京南站").findViewById(R.id.get_on_number));
        SpeciallineFlowBoardBusDetailActivity board = next(detail, SpeciallineFlowBoardBusDetailActivity.class);
        waitUntil(() -> has(board.findViewById(R.id.rv_show), "刘洋"));
        clickLater(row(stations, "天津站").findViewById(R.id.get_off_number));
        SpeciallineDebusDetailActivity debus = next(detail, SpeciallineDebusDetailActivity.class);
        waitUntil(() -> has(debus.findViewById(R.id.rv_show), "刘洋"));
    }

    /** Tomorrow's flow schedule is checked in (报班) with another vehicle picked on the way. */
    @Test
    public void checkInWithAnotherVehicle() throws Exception {
        SpeciallineHomeActivity home = openHome();
        ViewGroup list = home.findViewById(R.id.rv_orderView);
        // An empty text picks an entry of the date strip. The test then waits until the list shows
        // 报班 and no 行程中, the state expected for tomorrow.
        clickLater(row(home.findViewById(R.id.rv_dateView), ""));
        waitUntil(() -> shows(list, "报班") && !shows(list, "行程中"));
        tapRow(list, "首班08:30", R.id.tv_startorend);
        SpeciallineReportClassActivity report = next(home, SpeciallineReportClassActivity.class);
        waitUntil(() -> has(report.findViewById(R.id.report_platenumbertext), "京A12345"));
        clickLater(report.findViewById(R.id.report_change));
        SpeciallineFlowChoiceVehicleActivity choice = next(report, SpeciallineFlowChoiceVehicleActivity.class);
        tapItem(choice.findViewById(R.id.lv_vehicle), "京C24680");
        answer("京C24680", "确定");
        assertTrue(choice.isFinishing());
        // -1 is RESULT_OK. Without handing the choice back by hand, the report screen would not
        // show the new plate.
        shadowOf(report).receiveResult(choice.getIntent(), -1, shadowOf(choice).getResultIntent());
        waitUntil(() -> has(report.findViewById(R.id.report_platenumbertext), "京C24680"));
        clickLater(report.findViewById(R.id.report_reportclass));
        answer("京C24680", "确认");
        waitUntil(report::isFinishing);
        // The check-in for tomorrow (offset 1) under the new plate is recorded with the logged-in
        // driver DR1001.
        assertEquals("DR1001", checkin("ZX0830", 1, "京C24680").get("drivernum").getAsString());
    }
}
