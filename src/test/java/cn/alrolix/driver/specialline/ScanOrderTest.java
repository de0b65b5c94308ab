/*
 * Creates a group-ticket order for today's ZX1810 run, TJ to BJN, directly through
 * SpecaillineServer. The test then finds that order by its order number in the scan-order list and
 * cancels it from the detail screen. Success is judged from the server's grouporders array, not
 * from any reply.
 */
package cn.alrolix.driver.specialline;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import com.google.gson.JsonObject;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.ui.GroupTicketsOrderDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineScanOrderActivity;

public class ScanOrderTest extends ZxTest {

    /** An unpaid group order sold by the driver is listed under 扫码订单管理; its detail cancels it. */
    @Test
    public void orderListedThenCancelled() throws Exception {
        SpeciallineHomeActivity home = openHome();
        // BASIC_ISO_DATE gives the yyyyMMdd form, the same day format that run uses in its keys.
        String day = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        // The empty handler ignores the reply; the wait below is what confirms the order.
        new SpecaillineServer().driverGroupTicketCreateOrder("ZX1810", day, null, null, "TJ", "BJN", "60", "2", "0", "0", "", new BaseHandler<String>() {
            protected void handleFailMessage(String obj) { }
            protected void handleSuccessMessage(String obj) { }
        });
        // Expects exactly one order, so the grouporders array must start empty.
        waitUntil(() -> server.data("specialline").getAsJsonArray("grouporders").size() == 1);
        JsonObject order = server.data("specialline").getAsJsonArray("grouporders").get(0).getAsJsonObject();
        String orderno = order.get("orderno").getAsString();
        waitUntil(() -> "城际专线运营公司".contentEquals(((TextView) home.findViewById(R.id.tv_organization_name)).getText()));
        clickLater(home.findViewById(R.id.tab_home_self));
        clickLater(row(home.findViewById(R.id.rv_function), "扫码订单管理"));
        SpeciallineScanOrderActivity orders = next(home, SpeciallineScanOrderActivity.class);
        ViewGroup list = orders.findViewById(R.id.rv_scan_order);
        // tv_buttontext on the row holding this order number opens its detail screen.
        clickLater(row(list, orderno).findViewById(R.id.tv_buttontext));
        GroupTicketsOrderDetailActivity detail = next(orders, GroupTicketsOrderDetailActivity.class);
        // The left cancel control is waited for until it is shown, before it is tapped.
        waitUntil(() -> detail.findViewById(R.id.left).isShown());
        clickLater(detail.findViewById(R.id.left));
        answer("是否确认取消团体票订单", "确认");
        // Status 2 is what the confirmed cancel writes on the order.
        waitUntil(() -> "2".equals(order.get("status").getAsString()));
    }
}
