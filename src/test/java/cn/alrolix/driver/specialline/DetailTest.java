/*
 * Follows a driver on the detail screen of the 首班18:10 schedule. The driver picks a reserved seat
 * from a popup, shows the device QR popup and opens the route map page. The seat choice is
 * confirmed by finding ZX1810-1 in the run's server data. Each step waits on the screen or the
 * server data before the next tap.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineScheduleDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineScheduleDetailWebBrowseActivity;

public class DetailTest extends ZxTest {

    /** Driver: the fixed schedule's detail reserves a chosen seat, shows the device QR and opens the driver's route map. */
    @Test
    public void driverDetailReservesSeat() throws Exception {
        SpeciallineHomeActivity home = openHome();
        clickLater(row(home.findViewById(R.id.rv_orderView), "首班18:10"));
        SpeciallineScheduleDetailActivity detail = next(home, SpeciallineScheduleDetailActivity.class);
        // Waits for the schedule code to appear anywhere in the window, so the seat entry is
        // tapped on a loaded detail.
        waitUntil(() -> has(detail.getWindow().getDecorView(), "ZX1810"));
        clickLater(detail.findViewById(R.id.ll_schedule_optional_seat));
        waitUntil(() -> popup() != null);
        View seats = popup().getContentView();
        clickLater(row(seats.findViewById(R.id.rv_reserved), "前排座"));
        clickLater(seats.findViewById(R.id.tv_sure));
        // The seat pick is proven on the server side: the run's data must come to hold the seat
        // entry ZX1810-1.
        waitUntil(() -> run("ZX1810").toString().contains("ZX1810-1"));
        clickLater(detail.findViewById(R.id.btn_device));
        // Unlike the seat popup, this one is read with no wait. It must be the QR popup shown
        // last, and it is dismissed before the map button is tapped.
        PopupWindow qr = popup();
        assertTrue(qr.isShowing() && qr.getContentView().findViewById(R.id.iv_qr) != null);
        qr.dismiss();
        clickLater(detail.findViewById(R.id.btn_right));
        // getNextStartedActivity takes the intent off the detail's started queue, so the map
        // screen is checked by class and url extra without being built.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(SpeciallineScheduleDetailWebBrowseActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("url").endsWith("/public/thirdpart/driver/specialline-driver.html"));
    }
}
