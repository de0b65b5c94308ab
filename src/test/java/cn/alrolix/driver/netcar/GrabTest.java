/*
 * Tests the grab popup of the net-car home, opened either by tapping an appointment order in the
 * list or by a pushed instant order. popup() reads the latest popup window the application shadow
 * recorded, and text() reads a view of its content. Order state is checked in the server's
 * records.
 */
package cn.alrolix.driver.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.ui.DriverClientHomeActivity;

public class GrabTest extends NetcarTest {

    /**
     * Returns null before any popup has been shown, which the push test's wait allows for.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(PopupWindow p, int id) {
        return ((TextView) p.getContentView().findViewById(id)).getText().toString();
    }

    /** An appointment order of the list is grabbed from its popup and leaves the list. */
    @Test
    public void appointmentGrabbedFromList() throws Exception {
        DriverClientHomeActivity home = openHome("13800000002");
        RecyclerView list = home.findViewById(R.id.rv_driver_appointment);
        // The driver logged in here sees two appointment orders.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list creates its child rows, so getChildAt(0) returns the
        // first one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String distance = ((TextView) list.getChildAt(0).findViewById(R.id.tv_distance)).getText().toString();
        // The row shows its distance in kilometres; on a mismatch, the assertion message is the
        // actual text.
        assertTrue(distance, distance.matches("距离您[0-9.]+公里"));
        list.getChildAt(0).performClick();
        PopupWindow p = popup();
        assertEquals("望京SOHO", text(p, R.id.tv_startname));
        assertEquals("预约", text(p, R.id.usertype));
        p.getContentView().findViewById(R.id.receiving_order_btn).performClick();
        // After the grab, the same button offers to keep listening and a tip appears.
        waitUntil(() -> "继续听单".equals(text(p, R.id.receiving_order_btn)));
        assertEquals(View.VISIBLE, p.getContentView().findViewById(R.id.receiving_order_tip).getVisibility());
        // The grabbed order moves to status 10 and is assigned to this driver.
        assertEquals("10", orderStatus("WY2024100003"));
        assertEquals("d1002", record("orders", "orderno", "WY2024100003").get("driverid").getAsString());
        // A second tap on that button closes the popup and drops the order from the list.
        p.getContentView().findViewById(R.id.receiving_order_btn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(p.isShowing());
    }

    /** A pushed instant order shows the grab popup counting down from the server's valid time. */
    @Test
    public void pushedOrderShowsCountdownPopup() throws Exception {
        DriverClientHomeActivity home = openHome("13800000001");
        waitUntil(() -> ((TextView) home.findViewById(R.id.today_money)).getText().length() > 0);
        // The push names the wyc business and an order with status 0; deliver must report true for
        // the test to go on.
        assertTrue(PushAgent.deliver("{\"msg_id\":\"m1\",\"business_type\":\"wyc\",\"extra\":{\"orderno\":\"WY2024100002\",\"status\":\"0\"}}"));
        waitUntil(() -> popup() != null && popup().isShowing());
        PopupWindow p = popup();
        assertEquals("王府井", text(p, R.id.tv_startname));
        assertEquals("实时", text(p, R.id.usertype));
        // The countdown starts from the order's valid time of 20 seconds.
        assertEquals("接单 20秒", text(p, R.id.receiving_order_btn));
        // One second of looper time takes one second off the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("接单 19秒", text(p, R.id.receiving_order_btn));
        // Unanswered, the popup closes when the countdown runs out and the order stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(p.isShowing());
        // The order's status stays 0.
        assertEquals("0", orderStatus("WY2024100002"));
    }
}
