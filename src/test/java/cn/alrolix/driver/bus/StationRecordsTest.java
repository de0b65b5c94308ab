/*
 * Robolectric tests of two station record lists. Each test opens a list from the home menu and
 * checks its first rows. It then opens the shared conditions screen for a result, sets one filter
 * and confirms. Finally it hands the conditions screen back to the list with returnTo and waits
 * for the list to drop one row while keeping another.
 */
package cn.alrolix.driver.bus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.ui.MainConditionsActivity;
import cn.alrolix.driver.bus.ui.OutStationInspectListActivity;
import cn.alrolix.driver.bus.ui.TrafficManageActivity;

public class StationRecordsTest extends BusTest {

    /** The traffic orders of the last week; a later start date leaves out the older one. */
    @Test
    public void trafficOrdersByDates() throws Exception {
        TrafficManageActivity traffic = openMenu(home(), "运量单");
        shown(traffic, "YL20240001");
        shown(traffic, "YL20240002");
        clickLater(traffic.findViewById(R.id.btn_right));
        MainConditionsActivity cond = openForResult(traffic);
        clickLater(cond.findViewById(R.id.tvStartDate));
        // The date picker's reply is faked as an OK result whose "choicedate" is today, so the
        // start date moves to today and only the later traffic order should stay listed.
        answer(cond, Activity.RESULT_OK, new Intent().putExtra("choicedate", LocalDate.now().toString()));
        clickLater(cond.findViewById(R.id.tvConfirm));
        returnTo(traffic, cond);
        waitUntil(() -> !showing(traffic, "YL20240001") && showing(traffic, "YL20240002"));
    }

    /** The out-station inspections of the station, narrowed to a chosen vehicle. */
    @Test
    public void inspectionsByVehicle() throws Exception {
        // A copy of the first inspection with another departinvoicesid gives the station a second
        // inspection, so the vehicle filter has a row to keep and a row to drop.
        JsonObject other = server.data("bus").getAsJsonArray("inspections").get(0).getAsJsonObject().deepCopy();
        other.addProperty("departinvoicesid", "DI002"); // the run of 京B10003
        server.data("bus").getAsJsonArray("inspections").add(other);
        OutStationInspectListActivity list = openMenu(home(), "稽查记录");
        shown(list, "京B10001");
        clickLater(list.findViewById(R.id.btn_right));
        MainConditionsActivity cond = openForResult(list);
        ((EditText) cond.findViewById(R.id.edSearch)).setText("10003");
        // The search text narrows the vehicle list first; the row is then picked by its plate.
        clickLater(row(cond, "京B10003"));
        clickLater(cond.findViewById(R.id.tvConfirm));
        returnTo(list, cond);
        // Both conditions are polled together, since the list reloads after the conditions screen
        // returns.
        waitUntil(() -> !showing(list, "京B10001") && showing(list, "京B10003"));
    }
}
