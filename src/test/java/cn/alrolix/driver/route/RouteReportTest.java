/*
 * Tests 报班 on the route home's report list; the state helper reads tv_sendstate of the first row.
 * The first test moves the calendar to tomorrow, reports the run from the row's popup and cancels
 * it with the same popup button. The second opens the default day's reported run, whose cancel the
 * server refuses because passengers are checked in.
 */
package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.route.ui.RouteHomeActivity;

public class RouteReportTest extends RouteSteps {

    /** Tomorrow's K101 is reported with the driver's vehicle, then the report is cancelled. */
    @Test
    public void reportAndCancelTomorrowsRun() throws Exception {
        RouteHomeActivity home = openRouteHome();
        RecyclerView list = home.findViewById(R.id.rv_route_report);
        // Rows are waited for before the date is changed.
        waitUntil(() -> list.getChildCount() > 0);
        home.findViewById(R.id.ll_data).performClick();
        CalendarActivity cal = next(home, CalendarActivity.class);
        // pickDay(cal, 1) picks the day after today, and returning to the home shows that day's
        // runs, still 未报班.
        pickDay(cal, 1);
        returnTo(home, cal);
        waitUntil(() -> state(list).equals("未报班"));

        list.getChildAt(0).performClick();
        android.widget.PopupWindow popup = popup();
        TextView action = popup.getContentView().findViewById(R.id.tv_isreport);
        assertEquals("报班", action.getText().toString());
        // The popup's tv_isreport button reads 报班 on an unreported run; after reporting, the same
        // button cancels.
        action.performClick();
        waitUntil(() -> state(list).equals("已报班"));
        waitUntil(() -> ShadowToast.showedToast("报班成功"));
        // The reported row must show the driver's vehicle, 京A23456.
        assertTrue(row(list, R.id.tv_vehicleno).contains("京A23456"));

        list.getChildAt(0).performClick();
        ((TextView) popup().getContentView().findViewById(R.id.tv_isreport)).performClick();
        waitUntil(() -> state(list).equals("未报班"));
    }

    /** A run with checked-in passengers keeps its report. */
    @Test
    public void reportWithCheckedPassengersCannotBeCancelled() throws Exception {
        RouteHomeActivity home = openRouteHome();
        RecyclerView list = home.findViewById(R.id.rv_route_report);
        waitUntil(() -> state(list).equals("已报班"));
        list.getChildAt(0).performClick();
        ((TextView) popup().getContentView().findViewById(R.id.tv_isreport)).performClick();
        // The refusal comes as a toast, and the row keeps 已报班.
        waitUntil(() -> ShadowToast.showedToast("已有乘客检票，不能取消报班"));
        assertEquals("已报班", state(list));
    }

    /**
     * An empty list reads as "", so a wait on a state keeps polling while the list reloads.
     */
    private static String state(RecyclerView list) {
        return list.getChildCount() == 0 ? "" : row(list, R.id.tv_sendstate);
    }

    /**
     * Only the first row is read; each test works on the run at index 0.
     */
    private static String row(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
