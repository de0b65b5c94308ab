/*
 * Tests 查车票, the second item of the 更多 grid, which opens a scan screen for ID numbers and, from
 * its right button, a typed-number screen. An ID scanned through QRCodeView.setNextCode opens a
 * list screen with that ID's tickets, while a typed ticket number is looked up and shown on the
 * input screen itself.
 */
package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.ui.RouteHomeActivity;
import cn.alrolix.driver.route.ui.RouteInquireInputCodeActivity;
import cn.alrolix.driver.route.ui.RouteInquireListActivity;
import cn.alrolix.driver.route.ui.RouteInquireScanCodeActivity;
import cn.alrolix.driver.route.ui.RouteMoreFragment;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class RouteInquireTest extends RouteSteps {

    /** 查车票 on the 更多 grid; a scanned ID with two tickets lists both, a typed ticket number shows inline. */
    @Test
    public void scanIdListsTicketsAndTypedNumberShowsOne() throws Exception {
        RouteHomeActivity home = openRouteHome();
        clickLater(home.findViewById(R.id.tab_home_more));
        RecyclerView grid = tab(home, RouteMoreFragment.class).findViewById(R.id.rv_function);
        // All three grid items are waited for before index 1 is clicked.
        waitUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).performClick();
        RouteInquireScanCodeActivity scan = next(home, RouteInquireScanCodeActivity.class);
        // The code is set only after the station has loaded and the scan layout is shown, so the
        // screen is reading when it arrives.
        waitUntil(() -> text(scan, R.id.tv_station).length() > 0 && shown(scan.findViewById(R.id.rl_inquirescan)));
        QRCodeView.setNextCode("110105199003071234");
        // started checks for the list screen first, so next is called only once it has been
        // started.
        waitUntil(() -> started(scan, RouteInquireListActivity.class));
        RouteInquireListActivity found = next(scan, RouteInquireListActivity.class);
        // This ID holds two tickets, and both must be listed.
        assertEquals(2, ((RecyclerView) found.findViewById(R.id.rv_inquire_list)).getAdapter().getItemCount());

        // The scan screen is still open after the list was started, so its right button leads to
        // typed input.
        clickLater(scan.findViewById(R.id.btn_right));
        RouteInquireInputCodeActivity input = next(scan, RouteInquireInputCodeActivity.class);
        // The input screen carries the same station as the scan screen.
        assertEquals("北京六里桥客运站", text(input, R.id.tv_busname));
        ((EditText) input.findViewById(R.id.et_input)).setText("T10010002");
        clickLater(input.findViewById(R.id.btn_submit));
        // T10010002 belongs to 王芳 and is shown as already checked in.
        waitUntil(() -> "王芳".equals(text(input, R.id.tv_customername)));
        assertEquals("已检票", text(input, R.id.tv_checkinstateval));
    }
}
