/*
 * Tests ticket check-in on a route run, driving the scanner through QRCodeView.setNextCode, which
 * sets the code a scan screen reads next. openRun reaches the 检票 tab, clicks the first run and
 * waits for its count of 2 checked; RouteCheckBackTest and RouteIdPhotoTest start from it too. The
 * test here checks one ticket in, scans it again for the repeat refusal, then resumes the run to
 * see the new count before departing.
 */
package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.ui.RouteHomeActivity;
import cn.alrolix.driver.route.ui.RouteTicketDepartActivity;
import cn.alrolix.driver.route.ui.RouteTicketFragment;
import cn.alrolix.driver.route.ui.RouteTicketScanCodeActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class RouteCheckTest extends RouteSteps {

    /** The run's counts, a scanned ticket checked in, the same ticket refused, then the run departs. */
    @Test
    public void scanCheckInThenDepart() throws Exception {
        ActivityController<RouteTicketDepartActivity> c = openRun();
        RouteTicketDepartActivity run = c.get();
        assertEquals("未检:  3", text(run, R.id.tv_uncheck));

        // The code is set before the scan screen opens, so its first read is this ticket.
        QRCodeView.setNextCode("T10010003");
        run.findViewById(R.id.tv_ticket).performClick();
        RouteTicketScanCodeActivity scan = next(run, RouteTicketScanCodeActivity.class);
        waitUntil(() -> text(scan, R.id.tv_scancode_result).startsWith("检票成功"));
        assertEquals("赵强", text(scan, R.id.tv_customername));
        // Setting the same code again makes the still-open scan screen read it a second time.
        QRCodeView.setNextCode("T10010003");
        waitUntil(() -> text(scan, R.id.tv_scancode_result).contains("请勿重复检票"));

        c.pause().resume();
        // openRun left 2 checked; one new check-in gives 3, which the run shows after being paused
        // and resumed.
        waitUntil(() -> "已检:  3".equals(text(run, R.id.tv_checked)));
        clickLater(run.findViewById(R.id.tv_depart));
        // The left button of the departure dialog is the one that departs here; the button then
        // reads 取消发班 and the toast counts the 3 checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        waitUntil(() -> "取消发班".equals(text(run, R.id.tv_depart)));
        waitUntil(() -> ShadowToast.showedToast("发班成功，共检票3人"));
    }

    /** From the ticket tab, the first of today's runs (K101 at 六里桥, 2 of 5 checked). */
    static ActivityController<RouteTicketDepartActivity> openRun() throws Exception {
        RouteHomeActivity home = openRouteHome();
        clickLater(home.findViewById(R.id.tab_home_home));
        View tab = tab(home, RouteTicketFragment.class);
        RecyclerView list = tab.findViewById(R.id.rv_route_ticket);
        // Rows are waited for, since the run list fills after the tab is shown.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        ActivityController<RouteTicketDepartActivity> c = nextController(home, RouteTicketDepartActivity.class);
        // The run screen's check count of 2 is the starting point the callers count from.
        waitUntil(() -> "已检:  2".equals(text(c.get(), R.id.tv_checked)));
        return c;
    }
}
