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

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.service.HeartbeatService;
import cn.alrolix.driver.netcar.ui.DriverClientHomeActivity;

public class DutyTest extends NetcarTest {

    private static String where() {
        return record("drivers", "driverid", "d1001").get("coordinate").getAsString();
    }

    /** Job 2: 出车 puts the driver online with a heartbeat every 5 s; 收车 takes him off and the heartbeat stops. */
    @Test
    public void dutyRunsHeartbeatUntilOff() throws Exception {
        DriverClientHomeActivity home = openHome("13800000001");
        Button duty = home.findViewById(R.id.depart_drive_btn);
        waitUntil(() -> ((TextView) home.findViewById(R.id.today_money)).getText().length() > 0);
        clickLater(duty);
        waitUntil(() -> "收车".contentEquals(duty.getText()));
        assertEquals("1", record("drivers", "driverid", "d1001").get("isOnline").getAsString());
        ServiceController<HeartbeatService> beat = runService(HeartbeatService.class);
        System.setProperty("stub.lat", "39.9200");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil(() -> where().startsWith("39.92"));

        clickLater(duty);
        waitUntil(() -> "出车".contentEquals(duty.getText()));
        assertEquals("0", record("drivers", "driverid", "d1001").get("isOnline").getAsString());
        assertEquals(HeartbeatService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        beat.destroy();
        System.setProperty("stub.lat", "39.9300");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(500);
        waitUntil(() -> true);
        System.setProperty("stub.lat", "39.9087");
        assertEquals("39.92", where().substring(0, 5));
    }
}
