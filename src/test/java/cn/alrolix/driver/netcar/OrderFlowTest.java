/*
 * Drives one net car order through the app against the stub server, checking both the screens and
 * the server's order record after each step. The grab helper logs in through openHome, delivers a
 * push whose msg_id and extra orderno are the order number, taps accept on the grab popup and
 * builds the pick-up screen from the intent the home started. The step helper waits for the shared
 * pick_up_btn to show a label before tapping it, and confirm taps the right button of the latest
 * dialog. Tests run in name order because b_billing needs the order a_serveOrder left at status
 * "4".
 */
package cn.alrolix.driver.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.umeng.message.PushAgent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.ui.DriverClientBillingActivity;
import cn.alrolix.driver.netcar.ui.DriverClientEvaluateActivity;
import cn.alrolix.driver.netcar.ui.DriverClientHomeActivity;
import cn.alrolix.driver.netcar.ui.DriverClientOrderCompleteActivity;
import cn.alrolix.driver.netcar.ui.GoPickUpPassengerActivity;

/** One driver's order from the push to the bill; each test goes on where the one before left the order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderFlowTest extends NetcarTest {

    /** Push of an instant order, grabbed from its popup: the pick-up screen the app opens. */
    static GoPickUpPassengerActivity grab(String orderno) throws Exception {
        // Waits for the home's today_money figure, so the push is delivered only after the home
        // has shown its own data.
        DriverClientHomeActivity home = openHome("13800000001");
        waitUntil(() -> ((TextView) home.findViewById(R.id.today_money)).getText().length() > 0);
        // The same number goes in as msg_id and extra orderno, and GrabTest.popup() then finds the
        // grab popup this push raises.
        PushAgent.deliver("{\"msg_id\":\"" + orderno + "\",\"business_type\":\"wyc\",\"extra\":{\"orderno\":\"" + orderno + "\",\"status\":\"0\"}}");
        waitUntil(() -> GrabTest.popup() != null && GrabTest.popup().isShowing());
        PopupWindow p = GrabTest.popup();
        p.getContentView().findViewById(R.id.receiving_order_btn).performClick();
        // Accepting makes the home start the pick-up screen; Robolectric only records started
        // activities, so the intent is taken off the list and built into a live activity here.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(GoPickUpPassengerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the right button of the tip dialog on show. */
    static void confirm() throws Exception {
        // All three checks are needed: the latest dialog may be one already dismissed, or one
        // without the tip layout, and then btn_right would be null.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_right).performClick();
    }

    /**
     * The label is matched with contentEquals because getText returns a CharSequence; waiting for
     * it first makes each tap land on the stage the order has moved to.
     */
    static void step(Activity a, String label) throws Exception {
        TextView b = a.findViewById(R.id.pick_up_btn);
        waitUntil(() -> label.contentEquals(b.getText()));
        clickLater(b);
    }

    /** Grab, drive to the passenger, pick up, the trip with its running fare, arrival. */
    @Test
    public void a_serveOrder() throws Exception {
        // Order WY2024100001 is grabbed, and the server record reads status "10" before any trip
        // step is taken.
        GoPickUpPassengerActivity pick = grab("WY2024100001");
        assertEquals("10", orderStatus("WY2024100001"));
        TextView name = pick.findViewById(R.id.pickpassenger_passengerName);
        TextView eta = pick.findViewById(R.id.arrive_at_time);
        MapView map = pick.findViewById(R.id.mMapView);
        // An ETA text of length 5 fits a clock time such as 14:05, and a non-empty polyline list
        // shows the route to the passenger has been drawn.
        waitUntil(() -> "尾号2222".contentEquals(name.getText()) && eta.getText().length() == 5
                && !map.getMap().getPolylines().isEmpty());
        assertEquals("北京西站", ((TextView) pick.findViewById(R.id.pickpassenger_startName)).getText().toString());
        TextView distance = pick.findViewById(R.id.tv_residue);
        waitUntil(() -> !"0".contentEquals(distance.getText()));
        // The distance sits in a row of TextViews whose texts are joined in order, so the whole
        // sentence, e.g. 距上车点北京西站1.2公里，约3分钟, is matched at once.
        ViewGroup row = (ViewGroup) distance.getParent();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) line.append(((TextView) row.getChildAt(i)).getText());
        assertTrue(line.toString(), line.toString().matches("距上车点北京西站[0-9.]+(公里|米)，约[0-9.]+分钟"));

        // Server status moves with the taps: "1" after 前往上车地点 and its confirm, "2" after 到达上车点 and
        // 开始行程, "3" once the confirm starts the running fare, "4" on arrival.
        step(pick, "前往上车地点");
        confirm();
        waitUntil(() -> "到达上车点".contentEquals(((TextView) pick.findViewById(R.id.pick_up_btn)).getText()));
        assertEquals("1", orderStatus("WY2024100001"));
        step(pick, "到达上车点");
        step(pick, "开始行程");
        assertEquals("2", orderStatus("WY2024100001"));
        confirm();
        TextView fare = pick.findViewById(R.id.travel_money);
        // The running fare must read 8.xx, the amount the same trip's bill starts at in b_billing.
        waitUntil(() -> fare.getText().toString().startsWith("8."));
        assertEquals("3", orderStatus("WY2024100001"));
        step(pick, "到达目的地");
        waitUntil(pick::isFinishing);
        assertEquals("4", orderStatus("WY2024100001"));
        // Arrival closes the pick-up screen and starts billing as its next screen.
        assertEquals(DriverClientBillingActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back in the app the unpaid trip opens billing; the extra fees complete the bill and show in the breakdown. */
    @Test
    public void b_billing() throws Exception {
        // With the order left at status "4", opening the home again makes the home itself start
        // the billing screen, with no push.
        DriverClientHomeActivity home = openHome("13800000001");
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        DriverClientBillingActivity bill = Robolectric.buildActivity(DriverClientBillingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView sum = bill.findViewById(R.id.billing_summoney);
        waitUntil(() -> sum.getText().length() > 0);
        assertTrue(sum.getText().toString().startsWith("8."));
        ((EditText) bill.findViewById(R.id.stop_money)).setText("5");
        clickLater(bill.findViewById(R.id.complete_billing_btn));
        confirm();
        waitUntil(bill::isFinishing);
        // Completing the bill with its confirm moves the server record to status "5".
        assertEquals("5", orderStatus("WY2024100001"));
        Intent next = shadowOf(bill).getNextStartedActivity();
        DriverClientEvaluateActivity eval = Robolectric.buildActivity(DriverClientEvaluateActivity.class, next).setup().get();
        TextView total = eval.findViewById(R.id.evaluate_totalprice);
        waitUntil(() -> total.getText().toString().startsWith("13."));
        clickLater(eval.findViewById(R.id.evaluate_li_detail));
        DriverClientOrderCompleteActivity detail = Robolectric.buildActivity(DriverClientOrderCompleteActivity.class,
                shadowOf(eval).getNextStartedActivity()).setup().get();
        ListView lines = detail.findViewById(R.id.OrderComplete_recycler);
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        // Each adapter item is turned into JSON with Gson and the strings joined, so the check
        // needs no knowledge of the item class; 停车费 and 5.00元 must both appear.
        String all = "";
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            all += new com.google.gson.Gson().toJson(lines.getAdapter().getItem(i));
        }
        assertTrue(all, all.contains("停车费") && all.contains("5.00元"));
    }

    /** A driver's cancel before the trip, within the free minutes. */
    @Test
    public void c_cancelBeforeTrip() throws Exception {
        // A second order, WY2024100002, is grabbed by the same driver once the first is billed.
        GoPickUpPassengerActivity pick = grab("WY2024100002");
        TextView name = pick.findViewById(R.id.pickpassenger_passengerName);
        waitUntil(() -> "尾号3333".contentEquals(name.getText()));
        clickLater(pick.findViewById(R.id.btn_right));
        confirm();
        waitUntil(pick::isFinishing);
        assertEquals("9", orderStatus("WY2024100002"));
        // For this cancel within the free minutes the server must store status "9" and
        // cancelresponsible "0".
        assertEquals("0", record("orders", "orderno", "WY2024100002").get("cancelresponsible").getAsString());
        waitUntil(() -> ShadowToast.showedToast("取消成功"));
    }
}
