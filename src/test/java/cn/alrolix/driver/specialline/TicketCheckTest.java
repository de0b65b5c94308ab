/*
 * Checks tickets through each input path: camera frames, typed numbers and the scanner broadcast.
 * Every test reads the result twice, from the screen's result text and from checkstatus in the
 * server's tickets array, where 1 means checked and 0 unchecked. The @Before grants camera
 * permission and registers a back camera before any scan screen opens. The @After puts
 * scanningmode back to 0, because pdaScannerChecksFlowTicket sets it to 1 in the shared app
 * config.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineInfraredScanningActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineInputCodeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineJourneyActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineScanCodeActivity;

public class TicketCheckTest extends ZxTest {

    @Before
    public void camera() {
        // The scan screens open a camera, so the permission and camera 0 are in place before any
        // of them is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        backCamera();
    }

    @After
    public void cameraAway() {
        MyApplication.getConfig().setString("scanningmode", "0");
    }

    /**
     * Returns the stored checkstatus of the ticket with this id, or null when no ticket has it.
     */
    private static String checkstatus(String ticketid) {
        for (JsonElement e : server.data("specialline").getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (ticketid.equals(t.get("ticketid").getAsString())) return t.get("checkstatus").getAsString();
        }
        return null;
    }

    /**
     * Taps ll_checkticket on the pending row showing rowText. With scanningmode 0 the tests expect
     * the camera screen; with 1 they expect the infrared screen.
     */
    private static SpeciallineHomeActivity checkFromRow(String rowText) throws Exception {
        SpeciallineHomeActivity home = openHome();
        tapRow(home.findViewById(R.id.rv_orderView), rowText, R.id.ll_checkticket);
        return home;
    }

    /** The camera reads a ticket of the row's schedule, checks it, and refuses it when the check screen is opened on it again. */
    @Test
    public void cameraChecksOnceThenRefuses() throws Exception {
        SpeciallineHomeActivity home = checkFromRow("首班18:10");
        SpeciallineScanCodeActivity scan = next(home, SpeciallineScanCodeActivity.class);
        // showCode hands the screen's open camera one preview frame carrying a QR code of C0006,
        // which the test expects to check ticket T0006.
        showCode(scan, "C0006");
        TextView result = scan.findViewById(R.id.tv_scancode_result);
        waitUntil(() -> result.getText().toString().startsWith("检票成功"));
        assertEquals("1", checkstatus("T0006"));
        // A second screen is built from the same intent, so the refusal cannot rest on state held
        // by the first screen object.
        SpeciallineScanCodeActivity second = Robolectric.buildActivity(SpeciallineScanCodeActivity.class, scan.getIntent()).setup().get();
        showCode(second, "C0006");
        TextView again = second.findViewById(R.id.tv_scancode_result);
        // The refusal names the passenger of the already checked ticket, 吴敏.
        waitUntil(() -> again.getText().toString().startsWith("该票已检，乘客吴敏"));
    }

    /** On the trip's camera screen, a typed ticket of the trip is checked; the result hides after 3 s, and a ticket of another schedule typed next is refused. */
    @Test
    public void typedNumberIsChecked() throws Exception {
        SpeciallineJourneyActivity journey = departedTrip();
        // tv_ticket on the trip screen opens the camera scanner for this trip; its tv_input then
        // leads to manual entry.
        clickLater(journey.findViewById(R.id.tv_ticket));
        SpeciallineScanCodeActivity scan = next(journey, SpeciallineScanCodeActivity.class);
        clickLater(scan.findViewById(R.id.tv_input));
        SpeciallineInputCodeActivity input = next(scan, SpeciallineInputCodeActivity.class);
        TextView result = input.findViewById(R.id.tv_result_message);
        typeTicket(input, "C0007", "检票成功");
        assertEquals("1", checkstatus("T0007"));
        // Advancing the main looper by 3 s runs the delayed hide, so the result is GONE without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, result.getVisibility());
        // C0004 belongs to another schedule, so it is refused and T0004 stays at 0.
        typeTicket(input, "C0004", "检票失败，无效票或非本班次车票");
        assertEquals("0", checkstatus("T0004"));
    }

    /**
     * Types the number, submits it and waits for a result starting with message; the result text
     * must be visible at that point.
     */
    private static void typeTicket(SpeciallineInputCodeActivity input, String number, String message) throws Exception {
        ((EditText) input.findViewById(R.id.et_input)).setText(number);
        clickLater(input.findViewById(R.id.btn_submit));
        TextView result = input.findViewById(R.id.tv_result_message);
        waitUntil(() -> result.getText().toString().startsWith(message));
        assertEquals(View.VISIBLE, result.getVisibility());
    }

    /** With the infrared setting, the PDA scanner's broadcast checks a flow ticket for the driver's running vehicle. */
    @Test
    public void pdaScannerChecksFlowTicket() throws Exception {
        // Set before the home opens, so the row's check control leads to
        // SpeciallineInfraredScanningActivity; cameraAway resets it.
        MyApplication.getConfig().setString("scanningmode", "1");
        SpeciallineHomeActivity home = checkFromRow("行程中");
        SpeciallineInfraredScanningActivity pda = next(home, SpeciallineInfraredScanningActivity.class);
        // trigger must report true, showing that the scanner broadcast carrying this code was sent
        // while the infrared screen was open.
        assertTrue(android.device.ScanManager.trigger("120101198807071111"));
        TextView result = pda.findViewById(R.id.tv_scancode_result);
        waitUntil(() -> result.getText().toString().startsWith("检票成功"));
        // The scanned value is matched to ticket T0002, which becomes checked.
        assertEquals("1", checkstatus("T0002"));
    }
}
