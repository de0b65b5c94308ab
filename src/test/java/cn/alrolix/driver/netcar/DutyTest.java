/*
 * Tests going on and off duty on the net-car home, checking four things: the duty button's label,
 * the online flag in the server's driver record, the heartbeat service that reports the position,
 * and the track service's latest point. Positions come from the stub.lat system property. Time
 * moves on only as Robolectric's main looper is idled, so heartbeats and track uploads run only as
 * far as the test advances the clock.
 */
package cn.alrolix.driver.netcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.Present.LieyingPresent;
import cn.alrolix.driver.netcar.config.Constants;
import cn.alrolix.driver.netcar.service.HeartbeatService;
import cn.alrolix.driver.netcar.ui.DriverClientHomeActivity;

public class DutyTest extends NetcarTest {

    /**
     * The coordinate the server last stored for driver d1001.
     */
    private static String where() {
        return record("drivers", "driverid", "d1001").get("coordinate").getAsString();
    }

    /** 出车 puts the driver online with a heartbeat every 5 s; 收车 takes him off and the heartbeat stops. */
    @Test
    public void dutyRunsHeartbeatUntilOff() throws Exception {
        DriverClientHomeActivity home = openHome("13800000001");
        Button duty = home.findViewById(R.id.depart_drive_btn);
        // Waits for the home's data first, so the duty tap does not land while the screen is still
        // loading.
        waitUntil(() -> ((TextView) home.findViewById(R.id.today_money)).getText().length() > 0);
        clickLater(duty);
        // On duty, the button offers the off-duty action.
        waitUntil(() -> "收车".contentEquals(duty.getText()));
        assertEquals("1", record("drivers", "driverid", "d1001").get("isOnline").getAsString());
        // Starts the heartbeat service under a controller, which the test destroys once duty has
        // ended.
        ServiceController<HeartbeatService> beat = runService(HeartbeatService.class);
        System.setProperty("stub.lat", "39.9200");
        // Six seconds covers at least one 5-second heartbeat, which sends the new latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A latitude of 39.9200 is stored as text beginning with 39.92.
        waitUntil(() -> where().startsWith("39.92"));

        clickLater(duty);
        waitUntil(() -> "出车".contentEquals(duty.getText()));
        assertEquals("0", record("drivers", "driverid", "d1001").get("isOnline").getAsString());
        // Going off duty asks the app to stop the heartbeat service.
        assertEquals(HeartbeatService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        beat.destroy();
        System.setProperty("stub.lat", "39.9300");
        // Eleven seconds would hold two heartbeats; with the service stopped, none of them should
        // carry 39.9300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(500);
        waitUntil(() -> true);
        // Sets the latitude back to 39.9087, the value the other test also ends with.
        System.setProperty("stub.lat", "39.9087");
        // The stored coordinate is still the on-duty one.
        assertEquals("39.92", where().substring(0, 5));
    }

    /** The track service's latest point of this driver's terminal (null if none). */
    private static Point latest() throws Exception {
        // The track client is private in LieyingPresent, so reflection fetches it from the
        // instance getlieyingPresent returns.
        Field f = LieyingPresent.class.getDeclaredField("aMapTrackClient");
        f.setAccessible(true);
        AMapTrackClient client = (AMapTrackClient) f.get(LieyingPresent.getlieyingPresent(null));
        // A one-element array carries the callback's response out of the lambda.
        LatestPointResponse[] got = new LatestPointResponse[1];
        // A dynamic proxy implements the listener: only onLatestPointCallback stores its response,
        // and every other callback returns null.
        client.queryLatestPoint(new LatestPointRequest(Constants.SERVICE_ID, Constants.terminalId),
                (OnTrackListener) Proxy.newProxyInstance(OnTrackListener.class.getClassLoader(), new Class<?>[]{OnTrackListener.class},
                        (proxy, m, args) -> m.getName().equals("onLatestPointCallback") ? got[0] = (LatestPointResponse) args[0] : null));
        // Idling the main looper lets the query's callback run before the response is read.
        shadowOf(Looper.getMainLooper()).idle();
        return got[0].getLatestPoint().getPoint();
    }

    /** On duty the track service gathers the car's positions under the driver's terminal; off duty it stops. */
    @Test
    public void trackFollowsDuty() throws Exception {
        // The latitude is set before the home opens, so the first gathered points carry 39.95.
        System.setProperty("stub.lat", "39.9500");
        DriverClientHomeActivity home = openHome("13800000001");
        Button duty = home.findViewById(R.id.depart_drive_btn);
        waitUntil(() -> ((TextView) home.findViewById(R.id.today_money)).getText().length() > 0);
        clickLater(duty);
        // latest() is called inside the wait, so it repeats until the service has a point.
        waitUntil(() -> "收车".contentEquals(duty.getText()) && latest() != null);
        // These are the service and terminal ids the queries use.
        assertEquals(10113L, Constants.SERVICE_ID);
        assertEquals(500001L, Constants.terminalId);
        assertEquals(39.95, latest().getLat(), 1e-6);

        clickLater(duty);
        waitUntil(() -> "出车".contentEquals(duty.getText()));
        System.setProperty("stub.lat", "39.9600");
        // Eleven seconds pass off duty with a new latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        System.setProperty("stub.lat", "39.9087");
        // The latest point is still the on-duty one: nothing was gathered after going off duty.
        assertEquals(39.95, latest().getLat(), 1e-6);
    }
}
