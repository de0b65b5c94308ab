/*
 * Tests of the bus ticket check flow: a schedule is picked in DriverPlanForCheckActivity, then
 * tickets are checked in CheckTicketActivity through its scan and ticket-number fragments. The
 * private helpers find a fragment's view by class in the support fragment manager, read a TextView
 * inside a given view, and look up a ticket record in server.data("bus"). The tests both read and
 * edit the JSON under server.data("bus"), so an edit made mid-test is what later requests see.
 */
package cn.alrolix.driver.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kathline.barcode.MLKit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.fragment.CheckTicketByScanFragment;
import cn.alrolix.driver.bus.fragment.CheckTicketByTicketNumFragment;
import cn.alrolix.driver.bus.ui.CheckTicketActivity;
import cn.alrolix.driver.bus.ui.DriverPlanForCheckActivity;

public class CheckTicketTest extends BusTest {

    /** A plan must be chosen (a second tap keeps it chosen); the chosen one opens the check screen; after coming back none is chosen; another date's tab lists that date's plans. */
    @Test
    public void chosenPlanOpensCheckScreen() throws Exception {
        DriverPlanForCheckActivity plans = openMenu(home(), "检票计划");
        // The row is tapped twice; the second tap must leave it chosen rather than clear it, and a
        // non-null item background marks the choice.
        clickLater(row(plans, "14:30"));
        clickLater(row(plans, "14:30"));
        waitUntil(() -> row(plans, "14:30").findViewById(R.id.ll_item).getBackground() != null);
        clickLater(plans.findViewById(R.id.tv_check));
        CheckTicketActivity check = follow(plans);
        waitUntil(() -> "K1430".equals(text(check, R.id.tv_schedule_code)));
        // Pausing and resuming the plan list acts as coming back from the check screen, after
        // which no plan may be chosen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(plans);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(plans);
        shown(plans, "14:30");
        clickLater(plans.findViewById(R.id.tv_check));
        waitUntil(() -> ShadowToast.showedToast("请先选择要检票的班次"));
        // Schedule plan SP005 is given a vehiclereportid in the server data before tomorrow's tab
        // is opened.
        for (JsonElement s : server.data("bus").getAsJsonArray("schedules")) {
            if ("SP005".equals(s.getAsJsonObject().get("scheduleplanid").getAsString())) s.getAsJsonObject().addProperty("vehiclereportid", "VR005");
        }
        clickLater(row(plans, "明天"));
        // Tomorrow's tab must drop today's 14:30 and list 08:30 instead.
        waitUntil(() -> !showing(plans, "14:30"));
        shown(plans, "08:30");
    }

    /** A scanned and a typed ticket are checked (green, counts), a second check is refused (red); the chosen station is recorded. */
    @Test
    public void scanAndTypedChecks() throws Exception {
        // The camera is granted before the check screen opens, so the scan page can start at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DriverPlanForCheckActivity plans = openMenu(home(), "检票计划");
        clickLater(row(plans, "08:30"));
        clickLater(plans.findViewById(R.id.tv_check));
        CheckTicketActivity check = follow(plans);
        View scan = page(check, CheckTicketByScanFragment.class);
        // Before any scan the page shows 2 tickets checked out of 5.
        waitUntil(() -> "2".equals(text(scan, R.id.tv_check_num)) && "5".equals(text(scan, R.id.tv_check_sum)));
        // The scanner's next code is set to T10003; a successful check raises the count from 2 to
        // 3.
        MLKit.setNextCode("T10003");
        waitUntil(() -> "检票成功".equals(text(scan, R.id.tv_msg)) && "3".equals(text(scan, R.id.tv_check_num)));

        clickLater(check.findViewById(R.id.ll_input));
        // The typed-number page must show the same count of 3, since the scan already checked one
        // more ticket.
        View num = page(check, CheckTicketByTicketNumFragment.class);
        waitUntil(() -> "3".equals(text(num, R.id.tv_check_num)));
        clickLater(num.findViewById(R.id.ll_select_station));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "六里桥") != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The click goes to the label's parent row.
        clickLater((View) find(picker.getWindow().getDecorView(), "六里桥").getParent());
        assertEquals("六里桥", text(num, R.id.tv_select_station));

        // T10003 was already checked by the scan, so typing it must be refused; trim() ignores
        // whitespace around the message.
        typeAndCheck(num, "T10003");
        waitUntil(() -> "票号T10003已检票，请勿重复检票".equals(text(num, R.id.tv_msg).trim()));
        typeAndCheck(num, "T10004");
        waitUntil(() -> "检票成功".equals(text(num, R.id.tv_msg)) && "4".equals(text(num, R.id.tv_check_num)));
        // The chosen station 六里桥 is stored on the ticket record as station code BUS-ST-01.
        assertEquals("BUS-ST-01", ticket("T10004").get("checkstationcode").getAsString());
    }

    /**
     * Fills the number field, then taps the check button.
     */
    private static void typeAndCheck(View page, String ticket) throws Exception {
        ((EditText) page.findViewById(R.id.et_card_no)).setText(ticket);
        clickLater(page.findViewById(R.id.btn_check_ticket));
    }

    /**
     * Waits until the fragment is attached and its view created, then returns that view.
     */
    private static View page(Activity a, Class<? extends Fragment> type) throws Exception {
        waitUntil(() -> fragment(a, type) != null && fragment(a, type).getView() != null);
        return fragment(a, type).getView();
    }

    /**
     * Returns the first fragment of the type, or null before one is attached; the cast fails for
     * an activity that is not a FragmentActivity.
     */
    private static Fragment fragment(Activity a, Class<? extends Fragment> type) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Linear search by ticketno, null if none matches; a record without ticketno would throw on
     * get(...).getAsString().
     */
    private static JsonObject ticket(String no) {
        for (JsonElement e : server.data("bus").getAsJsonArray("tickets")) {
            if (no.equals(e.getAsJsonObject().get("ticketno").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
