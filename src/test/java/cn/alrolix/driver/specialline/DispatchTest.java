/*
 * Exercises the dispatcher side of the special-line home screen. It covers the 待执行 management tab,
 * reserving seats by count and stopping a departure, stopping sales and reassigning a driver. It
 * also covers reassigning a flow vehicle then cancelling its check-in, and filtering the list by
 * business. manageList opens the tab and waits for its fragment's view, manage finds that
 * fragment, and overlay finds views added straight through the window manager. Each test checks
 * both the screens and the server's data for the schedule it touches.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineChangeCarActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineChangeDriverActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowWaitManageActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFluxionClassDetailsActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineScheduleDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineWaitManageFragment;

public class DispatchTest extends ZxTest {

    /** The dispatcher's schedule list (待执行 tab), loaded as the tab opens. */
    static ViewGroup manageList(SpeciallineHomeActivity home) throws Exception {
        // The fragment is added and its view inflated only after this tap, so both the fragment
        // and its view are awaited before the list is looked up.
        clickLater(home.findViewById(R.id.tab_home_manage));
        waitUntil(() -> manage(home) != null && manage(home).getView() != null);
        return manage(home).getView().findViewById(R.id.rv_orderView);
    }

    /**
     * Returns the first SpeciallineWaitManageFragment among the activity's fragments, or null
     * while none has been added.
     */
    private static Fragment manage(SpeciallineHomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpeciallineWaitManageFragment) return f;
        }
        return null;
    }

    /** The shown overlay (added through the window manager) that holds this view id. */
    static View overlay(Context ctx, int id) {
        View found = null;
        // Every view held by the shadow window manager is scanned and the last visible one
        // containing the id is kept, so a later overlay wins over an earlier one. Null when none
        // matches.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(id) != null && v.getVisibility() == View.VISIBLE) found = v;
        }
        return found;
    }

    /** Dispatcher: the dispatcher's detail of a fixed schedule reserves seats by count (no more than it may) and stops its departure. */
    @Test
    public void dispatcherReservesSeatsAndStops() throws Exception {
        SpeciallineHomeActivity home = openHome();
        clickLater(row(manageList(home), "09:00"));
        SpeciallineScheduleDetailActivity detail = next(home, SpeciallineScheduleDetailActivity.class);
        waitUntil(() -> has(detail.getWindow().getDecorView(), "ZX0900"));
        clickLater(detail.findViewById(R.id.ll_schedule_optional_seat));
        // The seat count panel is looked up through the window manager rather than popup(), and is
        // recognised by its plus button.
        View seats = overlay(detail, R.id.tv_plus);
        ((android.widget.EditText) seats.findViewById(R.id.tv_number)).setText("9");
        // 9 exceeds this schedule's limit of 4, so a warning names the maximum. After it is
        // confirmed the field reads 4, as the next assertion checks.
        answer("可选最大座位数为4", "确定");
        assertEquals("4", ((android.widget.EditText) seats.findViewById(R.id.tv_number)).getText().toString());
        // One tap on minus takes the count from 4 to 3, the seat number the server must then
        // record for the run.
        clickLater(seats.findViewById(R.id.tv_sub));
        clickLater(seats.findViewById(R.id.tv_sure));
        waitUntil(() -> run("ZX0900").getAsJsonObject("reserved").get("seatnum").getAsInt() == 3);
        waitUntil(() -> findText(detail.findViewById(R.id.ll_btns), "停发") != null);
        clickLater(findText(detail.findViewById(R.id.ll_btns), "停发"));
        // After 停发 the run's processstate must become 9, and the 停发 button must then leave the
        // button bar.
        waitUntil(() -> "9".equals(run("ZX0900").get("processstate").getAsString()));
        waitUntil(() -> findText(detail.findViewById(R.id.ll_btns), "停发") == null);
    }

    /** The dispatcher stops selling a schedule from the list and reassigns its driver. */
    @Test
    public void stopSaleAndChangeDriver() throws Exception {
        SpeciallineHomeActivity home = openHome();
        ViewGroup list = manageList(home);
        // The 14:00 row's button stops the sale. onsale turns to 0 on the server and the same row
        // then offers 开售.
        tapRow(list, "14:00", R.id.tv_buttontext);
        answer("是否确认停售", "确认");
        waitUntil(() -> "0".equals(run("ZX1400").get("onsale").getAsString()));
        waitUntil(() -> has(row(list, "14:00"), "开售"));
        tapRow(list, "14:00", R.id.tv_changedriver);
        SpeciallineChangeDriverActivity change = next(home, SpeciallineChangeDriverActivity.class);
        tapItem(change.findViewById(R.id.lv_driver), "王海峰");
        answer("改派司机:王海峰", "确认");
        waitUntil(change::isFinishing);
        // The reassignment is confirmed on the server: ZX1400 now carries driver number DR1002.
        assertEquals("DR1002", run("ZX1400").get("drivernum").getAsString());
    }

    /** Flow: a waiting vehicle of a flow schedule is reassigned to another car, then its check-in is cancelled from the class details. */
    @Test
    public void flowReassignCarThenCancelCheckin() throws Exception {
        SpeciallineHomeActivity home = openHome();
        ViewGroup list = manageList(home);
        tapRow(list, "首班08:30", R.id.tv_reassignment);
        SpeciallineFlowWaitManageActivity flow = next(home, SpeciallineFlowWaitManageActivity.class);
        clickLater(row(flow.findViewById(R.id.rv_reassignment), "京B67890").findViewById(R.id.rl_car_number));
        SpeciallineChangeCarActivity car = next(flow, SpeciallineChangeCarActivity.class);
        tapItem(car.findViewById(R.id.lv_driver), "京C24680");
        answer("改派车辆:京C24680", "确认");
        waitUntil(car::isFinishing);
        // Looks up today's check-in (offset 0) under the new plate. Its presence with DR1002 shows
        // the vehicle was reassigned.
        assertEquals("DR1002", FlowTest.checkin("ZX0830", 0, "京C24680").get("drivernum").getAsString());
        // Runs the main looper's clock 1.1 seconds ahead, so work the screens posted with a delay
        // of up to that has run before the row is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        clickLater(row(list, "首班08:30"));
        SpeciallineFluxionClassDetailsActivity details = next(home, SpeciallineFluxionClassDetailsActivity.class);
        clickLater(findText(row(details.findViewById(R.id.listview_schedule_message), "京C24680"), "取消报班"));
        waitUntil(() -> FlowTest.checkin("ZX0830", 0, "京C24680") == null);
    }

    /** The filter panel narrows the dispatcher's list to the chosen business. */
    @Test
    public void filterByBusiness() throws Exception {
        SpeciallineHomeActivity home = openHome();
        ViewGroup list = manageList(home);
        // The result is unused. The call is made so the 08:30 flow row is found before filtering,
        // and its absence later comes from the filter.
        row(list, "首班08:30");
        View page = manage(home).getView();
        clickLater(page.findViewById(R.id.iv_circuit_types));
        clickLater(row(page.findViewById(R.id.mygride_circuit), "机场巴士").findViewById(R.id.ll_circuit_types));
        clickLater(page.findViewById(R.id.ll_confirm));
        // Passes only once the flow row is gone while the 14:00 row remains, so the list was
        // narrowed to 机场巴士 rather than emptied.
        waitUntil(() -> !shows(list, "首班08:30") && shows(list, "14:00"));
    }
}
