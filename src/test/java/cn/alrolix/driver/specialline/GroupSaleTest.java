/*
 * Tests selling from a schedule's detail screen. The group test is paid by scanning the
 * passenger's payment code, left unpaid, reopened and finally cancelled. The discount test sells
 * two riders at a driver's price of zero. openSale walks from the home screen to the sale screen.
 * unfinished reaches a pending order through the prompt shown when a group sale starts again. Both
 * tests read the last entry of the server's grouporders to check what was stored.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.GroupTicketsActivity;
import cn.alrolix.driver.specialline.ui.GroupTicketsOrderDetailActivity;
import cn.alrolix.driver.specialline.ui.GroupTicketsPayResultActivity;
import cn.alrolix.driver.specialline.ui.SpecialineDiscountTicketsActivity;
import cn.alrolix.driver.specialline.ui.SpecialineSelectPayTicketActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineScheduleDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineSellScanCodeActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class GroupSaleTest extends ZxTest {

    /** The sale screen of the 18:10 schedule, from its pending row's detail (the driver may sell discount tickets). */
    private static SpecialineSelectPayTicketActivity openSale() throws Exception {
        SpeciallineHomeActivity home = openHome();
        clickLater(row(home.findViewById(R.id.rv_orderView), "首班18:10"));
        SpeciallineScheduleDetailActivity detail = next(home, SpeciallineScheduleDetailActivity.class);
        // Waits for the group tickets entry to be shown on the loaded detail before tapping it.
        waitUntil(() -> detail.findViewById(R.id.group_tickets).isShown());
        clickLater(detail.findViewById(R.id.group_tickets));
        return next(detail, SpecialineSelectPayTicketActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The unpaid order, opened as selling again finds it. */
    private static GroupTicketsOrderDetailActivity unfinished(SpecialineSelectPayTicketActivity sale) throws Exception {
        // Starting a group sale again while an order is unpaid brings up the 您有未完成订单 prompt. 查看订单
        // opens that order instead of a new sale.
        clickLater(sale.findViewById(R.id.iv_group_bg));
        GroupTicketsActivity group = next(sale, GroupTicketsActivity.class);
        answer("您有未完成订单", "查看订单");
        GroupTicketsOrderDetailActivity detail = next(group, GroupTicketsOrderDetailActivity.class);
        // The order detail is used only once its left button, the one that later cancels, is
        // shown.
        waitUntil(() -> detail.findViewById(R.id.left).isShown());
        return detail;
    }

    /** Group: 武清→北京南 for 3 paying and 1 free, charged by the passenger's code (left unpaid), paid again, then cancelled. */
    @Test
    public void groupSaleScanPayThenCancel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SpecialineSelectPayTicketActivity sale = openSale();
        clickLater(sale.findViewById(R.id.iv_group_bg));
        GroupTicketsActivity group = next(sale, GroupTicketsActivity.class);
        ListView stations = group.findViewById(R.id.listview);
        // The amount reads ￥60 once the screen has loaded, before any station or count is entered.
        waitUntil(() -> "￥60".equals(text(group, R.id.amount)));
        // The stations are tapped in this order. The order stored later is checked for its from
        // field, WQ.
        tapItem(stations, "天津站");
        tapItem(stations, "武清站");
        tapItem(stations, "北京南站");
        ((EditText) group.findViewById(R.id.ticket_num)).setText("3");
        ((EditText) group.findViewById(R.id.free_ticket_num)).setText("1");
        // 3 paying tickets give ￥120, so ￥40 each on this leg. The one free ticket adds nothing.
        assertEquals("￥120", text(group, R.id.amount));
        // Sets the code the scan view yields next, so the scan screen completes and starts the pay
        // result screen.
        QRCodeView.setNextCode("134567890123456789");
        clickLater(group.findViewById(R.id.confirm));
        SpeciallineSellScanCodeActivity scan = next(group, SpeciallineSellScanCodeActivity.class);
        // The scan screen starts the result screen itself, so each is taken from the queue of the
        // screen that started it.
        GroupTicketsPayResultActivity result = next(scan, GroupTicketsPayResultActivity.class);
        waitUntil(() -> "等待乘客支付".equals(text(result, R.id.status)));
        // The result screen shows the amount as 120.0, not as ￥120.
        assertEquals("120.0", text(result, R.id.amount));
        JsonArray orders = server.data("specialline").getAsJsonArray("grouporders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("WQ", order.get("from").getAsString());
        // The newest group order starts from WQ and has status 0 while the passenger has not paid.
        assertEquals("0", order.get("status").getAsString());

        GroupTicketsOrderDetailActivity unpaid = unfinished(sale);
        clickLater(unpaid.findViewById(R.id.right));
        SpeciallineSellScanCodeActivity again = next(unpaid, SpeciallineSellScanCodeActivity.class);
        // 4人 counts the 3 paying riders plus 1 free rider, while the total stays 120元.
        waitUntil(() -> text(again, R.id.tv_num_money).contains("4人"));
        assertEquals("乘车人数: 4人    票款总额: 120元", text(again, R.id.tv_num_money));
        // Paying again passes the schedule detail on to the scan screen as the
        // scheduledetailresult extra.
        assertNotNull(again.getIntent().getSerializableExtra("scheduledetailresult"));

        // A second visit through unfinished opens a new detail screen for the same unpaid order,
        // where it is cancelled.
        GroupTicketsOrderDetailActivity detail = unfinished(sale);
        clickLater(detail.findViewById(R.id.left));
        answer("是否确认取消团体票订单", "确认");
        waitUntil(() -> "已取消".equals(text(detail, R.id.status)));
        // After the cancel, the order read earlier from the server data must show status 2.
        assertEquals("2", order.get("status").getAsString());
    }

    /** Discount: two riders at a driver's price of 0 need no payment and get their tickets at once. */
    @Test
    public void discountSaleWithoutPayment() throws Exception {
        SpecialineSelectPayTicketActivity sale = openSale();
        clickLater(sale.findViewById(R.id.iv_discount_bg));
        SpecialineDiscountTicketsActivity discount = next(sale, SpecialineDiscountTicketsActivity.class);
        ListView stations = discount.findViewById(R.id.listview);
        // Waits until the station list holds its 3 stations.
        waitUntil(() -> stations.getCount() == 3);
        tapItem(stations, "武清站");
        ((EditText) discount.findViewById(R.id.ticket_price)).setText("15");
        clickLater(discount.findViewById(R.id.iv_add));
        assertEquals("￥30", text(discount, R.id.amount));
        ((EditText) discount.findViewById(R.id.ticket_price)).setText("7.123");
        // 7.123 × 2 = 14.246, shown as ￥14.25, so the total is rounded to two decimals after
        // multiplying.
        assertEquals("￥14.25", text(discount, R.id.amount));
        ((EditText) discount.findViewById(R.id.ticket_price)).setText("0");
        // At a price of 0 no payment is asked for, and confirm leads straight to a result that
        // reads 支付成功.
        clickLater(discount.findViewById(R.id.confirm));
        GroupTicketsPayResultActivity result = next(discount, GroupTicketsPayResultActivity.class);
        waitUntil(() -> "支付成功".equals(text(result, R.id.status)));
        assertEquals("2", text(result, R.id.person_num));
        JsonArray orders = server.data("specialline").getAsJsonArray("grouporders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The stored order is flagged as a driver discount and already has status 1, unlike the
        // unpaid group order's 0.
        assertEquals("1", order.get("isdriverdiscount").getAsString());
        assertEquals("WQ", order.get("to").getAsString());
        assertEquals("1", order.get("status").getAsString());
    }
}
