/*
 * Opens the check list from the home menu and round-trips twice through MainConditionsActivity:
 * first a start date of yesterday plus the 已发车 status, which must swap 14:30 for 08:30, then the
 * all-status choice, which must bring 14:30 back. Each condition screen's result is handed to the
 * list by hand with returnTo.
 */
package cn.alrolix.driver.bus;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.time.LocalDate;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.ui.CheckTicketListActivity;
import cn.alrolix.driver.bus.ui.MainConditionsActivity;

public class CheckTicketListTest extends BusTest {

    /** Dates and a schedule status narrow the check list; "all" removes the status filter again. */
    @Test
    public void filtersNarrowAndWiden() throws Exception {
        CheckTicketListActivity list = openMenu(home(), "检票列表");
        shown(list, "14:30");
        clickLater(list.findViewById(R.id.btn_right));
        MainConditionsActivity cond = openForResult(list);
        clickLater(cond.findViewById(R.id.tvStartDate));
        // The calendar is answered directly; the date is sent in ISO form as LocalDate.toString
        // writes it, such as 2024-05-01.
        answer(cond, Activity.RESULT_OK, new Intent().putExtra("choicedate", LocalDate.now().minusDays(1).toString()));
        clickLater(row(cond, "已发车"));
        clickLater(cond.findViewById(R.id.tvConfirm));
        returnTo(list, cond);
        waitUntil(() -> showing(list, "08:30") && !showing(list, "14:30"));

        clickLater(list.findViewById(R.id.btn_right));
        MainConditionsActivity again = openForResult(list);
        clickLater(again.findViewById(R.id.tvScheduleAllNeed));
        clickLater(again.findViewById(R.id.tvConfirm));
        returnTo(list, again);
        shown(list, "14:30");
    }
}
