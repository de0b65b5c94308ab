/*
 * Robolectric tests of the dispatch side of the charter manage tab. Each test drives the app's
 * screens from a logged-in charter home and then checks the order records in server.data that the
 * app's requests changed. Most tests start with openDispatch, which moves the manage pagers to the
 * dispatch page. The flow then walks screens in a fixed order: a tap goes through clickLater, the
 * started screen is built with next or childForResult, and a child's result is handed back with
 * returnResult before the parent is used again. lastCar and tapCarButton reach into the nested car
 * list of an order's row to press a per-car button.
 */
package cn.alrolix.driver.customcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.ui.CustomPrincipalChoiceActivity;
import cn.alrolix.driver.customcar.ui.CustomcarChoiceDriverActivity;
import cn.alrolix.driver.customcar.ui.CustomcarChoiceVehicleActivity;
import cn.alrolix.driver.customcar.ui.CustomcarDispatchOrderActivity;
import cn.alrolix.driver.customcar.ui.CustomcarDispatchOrderDetailActivity;
import cn.alrolix.driver.customcar.ui.CustomcarGatheringOrderActivity;
import cn.alrolix.driver.customcar.ui.CustomcarHomeActivity;
import cn.alrolix.driver.customcar.ui.CustomcarManageCanceledFragment;
import cn.alrolix.driver.customcar.ui.CustomcarManageSendedOrderFragment;
import cn.alrolix.driver.customcar.ui.CustomcarManageWaitSendOrderFragment;

public class CustomcarDispatchTest extends CustomcarTestBase {

    /** The manage tab's dispatch page, "待派单" or "已派单". */
    private static CustomcarHomeActivity openDispatch(int tab) throws Exception {
        CustomcarHomeActivity home = openHome();
        // The manage tab is selected before its pagers are touched. Item 1 of vp_home_manage is
        // the dispatch page, and tab picks its inner page: 0 for waiting orders, 1 for dispatched
        // ones.
        home.findViewById(R.id.tab_home_manage).performClick();
        ((ViewPager) home.findViewById(R.id.vp_home_manage)).setCurrentItem(1);
        ((ViewPager) home.findViewById(R.id.vp_home_sendorder)).setCurrentItem(tab);
        return home;
    }

    /** Taps a button of the last car of an order's row in a dispatch list. */
    private static void tapCarButton(CustomcarHomeActivity home, String orderno, int id) throws Exception {
        // Defaults to the waiting-order fragment; the dispatched-order page needs the
        // four-argument overload.
        tapCarButton(home, CustomcarManageWaitSendOrderFragment.class, orderno, id);
    }

    private static void tapCarButton(CustomcarHomeActivity home, Class<?> list, String orderno, int id) throws Exception {
        // The clicked view is one the adapter has just built, so its listener comes from the
        // adapter's own binding rather than from a shown child.
        clickLater(lastCar(home, list, orderno).findViewById(id));
    }

    /** The last car of an order's row in a dispatch list, freshly bound. */
    private static View lastCar(CustomcarHomeActivity home, Class<?> list, String orderno) throws Exception {
        // row waits until the order's RecyclerView row is laid out on the fragment page; that
        // row's nested ListView holds the order's cars.
        ListView cars = row(page(home, list), orderno).findViewById(R.id.car_message_list);
        // A null convertView makes the adapter build a new view; count minus one is the last car,
        // for example position 1 when there are two cars.
        return cars.getAdapter().getView(cars.getAdapter().getCount() - 1, null, cars);
    }

    /** A waiting order gets a vehicle (with its driver) for each quoted car and a person in charge, then is dispatched. */
    @Test
    public void waitingOrderDispatched() throws Exception {
        // Page 0 of the dispatch pager holds the orders waiting to be dispatched.
        CustomcarHomeActivity home = openDispatch(0);
        tapCarButton(home, "BC2024000150", R.id.tv_send_orders);
        CustomcarDispatchOrderActivity dispatch = next(home, CustomcarDispatchOrderActivity.class);
        // Each quoted car row opens the vehicle chooser for result. That result must be returned
        // before the next row is tapped, because childForResult keys pending requests by activity
        // class, so the second chooser overwrites the first entry.
        clickLater(row(dispatch, "大型客车33座").findViewById(R.id.v_choiceVehicle));
        CustomcarChoiceVehicleActivity vehicle = childForResult(dispatch, CustomcarChoiceVehicleActivity.class);
        tapRow(vehicle.findViewById(R.id.lv_result_all), "京B10033");
        returnResult(dispatch, vehicle);
        clickLater(row(dispatch, "中型客车19座").findViewById(R.id.v_choiceVehicle));
        vehicle = childForResult(dispatch, CustomcarChoiceVehicleActivity.class);
        tapRow(vehicle.findViewById(R.id.lv_result_all), "京B10019");
        returnResult(dispatch, vehicle);
        clickLater(dispatch.findViewById(R.id.ll_principal));
        CustomPrincipalChoiceActivity principal = childForResult(dispatch, CustomPrincipalChoiceActivity.class);
        tapRow(principal.findViewById(R.id.lv_result_all), "陈经理");
        returnResult(dispatch, principal);
        // Dispatching asks for confirmation, and the record is checked only after its state turns
        // to pended.
        clickLater(dispatch.findViewById(R.id.tv_dispatch));
        confirmDialog();
        waitUntil(() -> "pended".equals(order("BC2024000150").get("state").getAsString()));
        assertEquals("陈经理", order("BC2024000150").get("chargename").getAsString());
        // The second car of the first quote is the one given the second vehicle. No driver was
        // picked, so its drivernum is expected to come along with the chosen vehicle.
        JsonObject second = order("BC2024000150").getAsJsonArray("quotes").get(0).getAsJsonObject()
                .getAsJsonArray("vehicleseatbrands").get(1).getAsJsonObject();
        assertEquals("京B10019", second.get("vehicleno").getAsString());
        assertEquals("DR2002", second.get("drivernum").getAsString());
    }

    /** The final payment of a dispatched order - WeChat shows the stand-in's QR image, cash is confirmed and recorded. */
    @Test
    public void finalPaymentCollected() throws Exception {
        // Page 1 lists orders that are already dispatched.
        CustomcarHomeActivity home = openDispatch(1);
        clickLater(row(page(home, CustomcarManageSendedOrderFragment.class), "BC2024000130"));
        CustomcarDispatchOrderDetailActivity detail = next(home, CustomcarDispatchOrderDetailActivity.class);
        View collect = detail.findViewById(R.id.tv_put_quatation);
        // The collect button turns visible only after the detail has loaded, so the click waits
        // for it.
        waitUntil(() -> collect.getVisibility() == View.VISIBLE);
        clickLater(collect);
        CustomcarGatheringOrderActivity pay = next(detail, CustomcarGatheringOrderActivity.class);
        ListView ways = pay.findViewById(R.id.lv_pay);
        tapRow(ways, "微信收款");
        // Choosing WeChat dims the window to alpha 0.3, which the test takes as the QR image being
        // shown; cash is then chosen from the same list.
        waitUntil(() -> pay.getWindow().getAttributes().alpha == 0.3f);
        tapRow(ways, "现金收款");
        confirmDialog();
        // paidprice is compared as a formatted string, so 1800.00 must match exactly; tailpayway 0
        // is the value a cash payment is expected to record.
        waitUntil(() -> "1800.00".equals(order("BC2024000130").get("paidprice").getAsString()));
        assertEquals("0", order("BC2024000130").get("tailpayway").getAsString());
    }

    /** A dispatched order, offering the tail payment and then a reassign, shows both; the reassign gets another driver for its car, keeping the vehicle; a driver already on the order is refused. */
    @Test
    public void driverAloneReassigned() throws Exception {
        CustomcarHomeActivity home = openDispatch(1);
        // Before the reassign is opened, the last car of the dispatched row must already show
        // tv_quatation.
        assertEquals(View.VISIBLE, lastCar(home, CustomcarManageSendedOrderFragment.class, "BC2024000123").findViewById(R.id.tv_quatation).getVisibility());
        tapCarButton(home, CustomcarManageSendedOrderFragment.class, "BC2024000123", R.id.tv_send_orders);
        CustomcarDispatchOrderActivity dispatch = next(home, CustomcarDispatchOrderActivity.class);
        // The same dispatch screen serves reassigning, and its button text shows which mode was
        // opened.
        assertEquals("确认改派", ((TextView) dispatch.findViewById(R.id.tv_dispatch)).getText().toString());
        clickLater(row(dispatch, "京B10033").findViewById(R.id.v_choiceDriver));
        CustomcarChoiceDriverActivity driver = childForResult(dispatch, CustomcarChoiceDriverActivity.class);
        tapRow(driver.findViewById(R.id.lv_result_all), "张建国");
        // Picking a driver already on the order only shows a toast and leaves the chooser open, so
        // a second pick follows in the same activity.
        waitUntil(() -> ShadowToast.showedToast("订单不能重复派给同一司机"));
        tapRow(driver.findViewById(R.id.lv_result_all), "孙立新");
        returnResult(dispatch, driver);
        clickLater(dispatch.findViewById(R.id.tv_dispatch));
        confirmDialog();
        // car reads the first car of the first quote. Only the driver is expected to change; the
        // vehicle number must stay as it was.
        waitUntil(() -> "DR2002".equals(car("BC2024000123").get("drivernum").getAsString()));
        assertEquals("京B10033", car("BC2024000123").get("vehicleno").getAsString());
    }

    /** The cancelled page lists only cancelled orders with their reason; a row opens the detail with the refund. */
    @Test
    public void cancelledOrdersListed() throws Exception {
        // Cancelled orders sit on item 2 of the manage pager, reached directly rather than through
        // openDispatch.
        CustomcarHomeActivity home = openHome();
        home.findViewById(R.id.tab_home_manage).performClick();
        ((ViewPager) home.findViewById(R.id.vp_home_manage)).setCurrentItem(2);
        View page = page(home, CustomcarManageCanceledFragment.class);
        View cancelled = row(page, "BC2024000160");
        assertEquals("行程取消", ((TextView) cancelled.findViewById(R.id.tv_refundreason)).getText().toString());
        // findText looks only at the RecyclerView's attached children, so a waiting order must not
        // be among the laid-out rows of this page.
        assertNull(findText((androidx.recyclerview.widget.RecyclerView) page.findViewById(R.id.rv_orderView), "BC2024000150"));
        clickLater(cancelled);
        CustomcarDispatchOrderDetailActivity detail = next(home, CustomcarDispatchOrderDetailActivity.class);
        TextView refund = detail.findViewById(R.id.refund_pay);
        // The refund amount appears after the detail loads and is matched with contains rather
        // than equals.
        waitUntil(() -> refund.getText().toString().contains("280.00"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_refund).getVisibility());
    }
}
