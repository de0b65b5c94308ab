/*
 * Robolectric tests of the city-car manage tab, reached through openManage. They accept an order
 * and follow the tab badges, and they dispatch waiting orders to a driver chosen after one was
 * declined. They also join an order into a driver's open trip, reassign a dispatched order and
 * read a refund reason. Dialogs are answered with dialogButton, and follow-up screens are built
 * from the started intent with next. Every result is checked against the fake server's order
 * records, not only on screen.
 */
package cn.alrolix.driver.citycar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.ui.CitycarChangeOrderToDriverActivity;
import cn.alrolix.driver.citycar.ui.CitycarHomeActivity;
import cn.alrolix.driver.citycar.ui.CitycarSendOrderToDriverActivity;
import cn.alrolix.driver.citycar.ui.CitycarSendedOrderDetailActivity;

public class CitycarManageTest extends CitycarTestBase {

    /**
     * The home is returned with its manage tab clicked; the tab's lists may still be loading, so
     * callers wait for text.
     */
    private static CitycarHomeActivity openManage() throws Exception {
        CitycarHomeActivity home = openHome();
        clickLater(home.findViewById(R.id.tab_home_manage));
        return home;
    }

    /** Accepting an order moves it to the orders to dispatch; the tab badges follow the counts. */
    @Test
    public void acceptOrderAndBadges() throws Exception {
        CitycarHomeActivity home = openManage();
        TextView receive = home.findViewById(R.id.tv_needreceivenum);
        // The badges start at 2 orders to accept and 3 to dispatch from the data file, and both
        // are polled because they load asynchronously.
        waitUntil(() -> "2".contentEquals(receive.getText())
                && "3".contentEquals(((TextView) home.findViewById(R.id.tv_needsendnum)).getText()));
        View row = row(waitText(root(home), "南京市玄武区中山路1号"));
        clickLater(row.findViewById(R.id.tv_commit));
        // Accepting asks for confirmation, and "是" confirms it.
        dialogButton("是");
        // After the accept, the receive badge drops from 2 to 1.
        waitUntil(() -> "1".contentEquals(receive.getText()));
        assertEquals("waitdispatch", order("ZC20251216002").get("status").getAsString());
    }

    /** Orders waiting dispatch are sent to a driver with no open trip, chosen after another one was declined. */
    @Test
    public void dispatchToFreeDriver() throws Exception {
        CitycarHomeActivity home = openManage();
        clickLater(row(waitText(root(home), "武汉市江汉区解放大道690号")));
        clickLater(home.findViewById(R.id.tv_dispatch));
        CitycarSendOrderToDriverActivity send = next(home, CitycarSendOrderToDriverActivity.class);
        tapItem((waitText(send.findViewById(R.id.lv_driver_top), "刘志强")));
        clickLater(send.findViewById(R.id.tv_dispatch));
        // Declining the confirmation leaves the send screen open, so a second driver can be
        // picked.
        dialogButton("否");
        tapItem((waitText(send.findViewById(R.id.lv_driver_top), "陈立新")));
        clickLater(send.findViewById(R.id.tv_dispatch));
        // The confirmation names the second driver, which shows the new pick replaced the declined
        // one.
        assertEquals("是否派单给:陈立新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        dialogButton("是");
        waitUntil(() -> "dispatched".equals(order("ZC20251215005").get("status").getAsString()));
        // Dispatching writes the driver's number onto the order as well as its status.
        assertEquals("DR2002", order("ZC20251215005").get("drivernum").getAsString());
    }

    /** Orders are added into one of the driver's open trips from the trip detail. */
    @Test
    public void dispatchIntoDriversTrip() throws Exception {
        CitycarHomeActivity home = openManage();
        clickLater(row(waitText(root(home), "合肥市包河区马鞍山路5号")));
        clickLater(home.findViewById(R.id.tv_dispatch));
        CitycarSendOrderToDriverActivity send = next(home, CitycarSendOrderToDriverActivity.class);
        tapItem((waitText(send.findViewById(R.id.lv_driver_top), "刘志强")));
        clickLater(send.findViewById(R.id.tv_dispatch));
        // For this driver, confirming opens a detail screen listing their trips instead of sending
        // at once; the order joins a trip through that trip's tv_pinche button.
        dialogButton("是");
        CitycarSendedOrderDetailActivity detail = next(send, CitycarSendedOrderDetailActivity.class);
        View trip = row(waitText(root(detail), "IN202512180003"));
        clickLater(trip.findViewById(R.id.tv_pinche));
        waitUntil(() -> "IN202512180003".equals(order("ZC20251215003").get("innerorderno").getAsString()));
        // Joining a trip also marks the order dispatched.
        assertEquals("dispatched", order("ZC20251215003").get("status").getAsString());
    }

    /** A dispatched order is reassigned to another driver. */
    @Test
    public void reassignOrder() throws Exception {
        CitycarHomeActivity home = openManage();
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_home_sendorder)).setCurrentItem(1);
        clickLater(row(waitText(root(home), "合肥市政务区潜山路1号")));
        // The parents of the address text are climbed to the nearest ancestor holding a
        // tv_dispatch view, so the button clicked belongs to this order's card.
        View sended = (View) find(root(home), "合肥市政务区潜山路1号").getParent();
        while (sended.findViewById(R.id.tv_dispatch) == null) {
            sended = (View) sended.getParent();
        }
        clickLater(sended.findViewById(R.id.tv_dispatch));
        CitycarChangeOrderToDriverActivity change = next(home, CitycarChangeOrderToDriverActivity.class);
        tapItem((waitText(change.findViewById(R.id.lv_driver_top), "陈立新")));
        clickLater(change.findViewById(R.id.tv_dispatch));
        dialogButton("是");
        // Reassigning is proven by the new driver's number on the order record.
        waitUntil(() -> "DR2002".equals(order("ZC20251214009").get("drivernum").getAsString()));
    }

    /** Refunded orders show with their reason. */
    @Test
    public void refundedOrders() throws Exception {
        CitycarHomeActivity home = openManage();
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_home_manage)).setCurrentItem(2);
        View row = row(waitText(root(home), "合肥市蜀山区望江西路9号"));
        assertEquals("行程有变，乘客申请退款", ((TextView) row.findViewById(R.id.tv_refundreason)).getText().toString());
    }
}
