/*
 * Drives the trip screens of both schedule kinds through their stations: each test taps a
 * station's arrive control, then polls the ZX1810 or ZX0830 run record (a copy from run) until the
 * change reaches the server before it reads the screen again. The fixed trip ends from the last
 * station's confirmation dialog. The flow trip is ended by a direct server call, and the test
 * expects the screen to change only once a push message arrives.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.umeng.message.PushAgent;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.specialline.ui.SpeciallineFlowJourneyActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineJourneyActivity;

public class JourneyTest extends ZxTest {

    /** Fixed: after departing, the journey marks each station reached and ends the trip. */
    @Test
    public void fixedJourneyArriveAndEnd() throws Exception {
        // departedTrip has already departed 首班18:10 with 京A12345, so the arrive controls are live.
        SpeciallineJourneyActivity journey = departedTrip();
        ViewGroup stops = journey.findViewById(R.id.lv_routevia);
        clickLater(row(stops, "武清站").findViewById(R.id.tv_arrive));
        waitUntil(() -> run("ZX1810").getAsJsonArray("arrived").toString().contains("WQ"));
        // The arrival reloads the journey behind a progress dialog; the station's button goes when it is back.
        waitUntil(() -> row(stops, "武清站").findViewById(R.id.tv_arrive).getVisibility() != View.VISIBLE);
        // Tapping the last station does not end the trip at once; it raises the dialog that answer
        // confirms.
        clickLater(row(stops, "北京南站").findViewById(R.id.tv_arrive));
        answer("确认结束该行程", "确认");
        waitUntil(() -> "行程结束".contentEquals(((TextView) journey.findViewById(R.id.tv_device)).getText()));
        // processstate 2 is what the ended trip leaves in the run record.
        assertEquals("2", run("ZX1810").get("processstate").getAsString());
    }

    /** Flow: the running trip opens from its row, marks a station, and the push "update" shows an end made elsewhere. */
    @Test
    public void flowJourneyArriveAndPushUpdate() throws Exception {
        SpeciallineHomeActivity home = openHome();
        // The pending row showing 行程中 is the running flow trip; its tv_startorend control opens
        // the journey screen that next builds.
        clickLater(row(home.findViewById(R.id.rv_orderView), "行程中").findViewById(R.id.tv_startorend));
        SpeciallineFlowJourneyActivity journey = next(home, SpeciallineFlowJourneyActivity.class);
        ViewGroup stops = journey.findViewById(R.id.lv_flow_routevia);
        clickLater(row(stops, "亦庄站").findViewById(R.id.tv_arrive));
        // The stored order must be exactly BJN then YZ, with the new station appended last.
        waitUntil(() -> run("ZX0830").toString().contains("\"arrived\":[\"BJN\",\"YZ\"]"));
        TextView state = journey.findViewById(R.id.tv_device);
        assertEquals("行程中", state.getText().toString());
        // Uses the same departdate the screen was opened with; the empty handler ignores the
        // reply.
        new SpecaillineServer().driverReach("ZX0830", journey.getIntent().getStringExtra("departdate"), new BaseHandler<String>() {
            protected void handleFailMessage(String obj) { }
            protected void handleSuccessMessage(String obj) { }
        });
        waitUntil(() -> run("ZX0830").toString().contains("\"travelstatus\":\"2\""));
        // Even with travelstatus 2 stored, the screen still shows 行程中.
        assertEquals("行程中", state.getText().toString());
        // deliver reports true while push is on; this update message is what makes the screen
        // reload and show 行程结束.
        assertTrue(PushAgent.deliver("{\"msg_type\":\"update\",\"business_type\":\"zx\"}"));
        waitUntil(() -> "行程结束".contentEquals(state.getText()));
    }
}
