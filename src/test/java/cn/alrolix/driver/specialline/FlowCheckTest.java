/*
 * Covers ticket checking for flow schedules. One test picks a checked-in flow vehicle from the QR
 * menu and scans a passenger code for it. The other shows the listen-check screen picking up a
 * check made elsewhere only when the checkSuccess push arrives. ticket looks a ticket up by id in
 * the server's specialline data, and both tests assert on that data as well as on the screens.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.umeng.message.PushAgent;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.ui.SpecialListenCheckActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowJourneyActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFluxionScanCodeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineFluxionTicketCarActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;

public class FlowCheckTest extends ZxTest {

    /**
     * A linear search of the tickets array by ticketid. The first match is returned, or null when
     * none matches.
     */
    private static JsonObject ticket(String ticketid) {
        for (JsonElement e : server.data("specialline").getAsJsonArray("tickets")) {
            if (ticketid.equals(e.getAsJsonObject().get("ticketid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The QR menu's flow entry lists the checked-in flow vehicles; the one picked gets the scanned ticket. */
    @Test
    public void pickFlowVehicleThenCheck() throws Exception {
        // Camera permission is granted before any screen starts, since the flow ends on a scan
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        backCamera();
        SpeciallineHomeActivity home = openHome();
        // Waits until the QR icon is shown before tapping it to open the popup menu.
        waitUntil(() -> home.findViewById(R.id.image_qcode).isShown());
        clickLater(home.findViewById(R.id.image_qcode));
        clickLater(popup().getContentView().findViewById(R.id.tv_fluxion));
        SpeciallineFluxionTicketCarActivity cars = next(home, SpeciallineFluxionTicketCarActivity.class);
        tapItem((ListView) cars.findViewById(R.id.lv_change_car), "京B67890");
        SpeciallineFluxionScanCodeActivity scan = next(cars, SpeciallineFluxionScanCodeActivity.class);
        // The scanned code C0003 checks ticket T0003. The ticket takes the plate picked from the
        // car list and its checkstatus becomes 1.
        showCode(scan, "C0003");
        TextView result = scan.findViewById(R.id.tv_scancode_result);
        waitUntil(() -> result.getText().toString().startsWith("检票成功"));
        assertEquals("京B67890", ticket("T0003").get("vehicleno").getAsString());
        assertEquals("1", ticket("T0003").get("checkstatus").getAsString());
    }

    /** The running trip's checked passengers; a check made elsewhere shows on the push "checkSuccess". */
    @Test
    public void checkedPassengersRefreshOnPush() throws Exception {
        SpeciallineHomeActivity home = openHome();
        clickLater(row(home.findViewById(R.id.rv_orderView), "行程中").findViewById(R.id.tv_startorend));
        SpeciallineFlowJourneyActivity journey = next(home, SpeciallineFlowJourneyActivity.class);
        waitUntil(() -> journey.findViewById(R.id.btn_journey_listencheck).isShown());
        clickLater(journey.findViewById(R.id.btn_journey_listencheck));
        SpecialListenCheckActivity listen = next(journey, SpecialListenCheckActivity.class);
        ViewGroup list = listen.findViewById(R.id.rv_msg);
        // Makes sure 刘洋's row is listed before the server data is changed below.
        row(list, "刘洋");
        String day = listen.getIntent().getStringExtra("departdate");
        // Checks code C0002 through the server API directly, not through any screen. The handler
        // ignores the reply because the test waits on the server data instead.
        new SpecaillineServer().driverCheckTicket("1", "ZX0830", day, "C0002", "0", "08:05:00", "DR1001", "京A12345", "ZX0830", day, new BaseHandler<String>() {
            protected void handleFailMessage(String obj) { }
            protected void handleSuccessMessage(String obj) { }
        });
        waitUntil(() -> "1".equals(ticket("T0002").get("checkstatus").getAsString()));
        // Once the server records the check, 陈静 is still absent, so the list has not reloaded by
        // itself.
        assertEquals(false, shows(list, "陈静"));
        // The push with msg_type checkSuccess and business_type zx makes the list reload, after
        // which 陈静's row must appear.
        PushAgent.deliver("{\"msg_type\":\"checkSuccess\",\"business_type\":\"zx\"}");
        row(list, "陈静");
    }
}
