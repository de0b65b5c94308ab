package cn.alrolix.driver.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.google.gson.JsonElement;
import java.lang.reflect.Field;
import com.google.gson.JsonObject;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.citycar.service.LoactionService;
import cn.alrolix.driver.netcar.Present.LieyingPresent;
import cn.alrolix.driver.netcar.listener.BindDataListener;
import cn.alrolix.driver.netcar.ui.DriverClientHomeActivity;
import cn.alrolix.driver.netcar.ui.DriverClientHomeFragment;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.ui.MainScreen;
import cn.alrolix.driver.ui.MiPushActivity;
import cn.alrolix.driver.ui.PrivacyPolicyActivity;

/** Net car tests: the driver stands in Beijing and reaches the area from a push notification. */
public abstract class NetcarTest extends AppTest {

    @Before
    public void standInBeijing() {
        System.setProperty("stub.lat", "39.9087");
        System.setProperty("stub.lng", "116.3975");
    }

    /** Process-wide state of the area as a fresh app process has it (Robolectric keeps statics between tests). */
    @Before
    public void freshProcess() throws Exception {
        for (String f : new String[]{"orderno", "orderStaute", "voiceMsg", "unfinshorderno"}) {
            Field field = BindDataListener.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, "");
        }
        Field track = LieyingPresent.class.getDeclaredField("lieyingPresent");
        track.setAccessible(true);
        track.set(null, null);
        DriverClientHomeFragment.isrunCar = 0;
        LoactionService.latLonPoint = null;
        AppLiveData.currentLocation = null;
    }

    /** Login (location allowed) to the home, which keeps the first fix; a minute passes (the time tick starts location
     * upload, which gets the same fix: the car has not moved), then a tap on a push for the net car home. */
    protected static DriverClientHomeActivity openHome(String phone) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = MainScreen.open(phone);
        // The main screen opens the privacy page in the background (these drivers have not agreed); it is taken
        // out of the started screens, so that the net car screens' own come next.
        waitUntil(() -> AppLiveData.currentLocation != null && shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitUntil(() -> true);
        runService(LoactionService.class);
        waitUntil(() -> LoactionService.latLonPoint != null);
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MiPushActivity.class).putExtra("body",
                "{\"body\":{\"after_open\":\"go_activity\",\"activity\":\"" + DriverClientHomeActivity.class.getName() + "\"},\"extra\":{}}");
        MiPushActivity push = Robolectric.buildActivity(MiPushActivity.class, click).setup().get();
        waitUntil(push::isFinishing);
        Intent home = shadowOf(push).getNextStartedActivity();
        assertEquals(DriverClientHomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(DriverClientHomeActivity.class, home).setup().get();
    }

    /** Runs a service the app asked the system to start (Robolectric starts none by itself). */
    protected static <T extends Service> ServiceController<T> runService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent asked;
        do {
            asked = shadowOf(app).getNextStartedService();
            assertNotNull("not started: " + type.getSimpleName(), asked);
        } while (!type.getName().equals(asked.getComponent().getClassName()));
        return Robolectric.buildService(type, asked).create().startCommand(0, 1);
    }

    /** A record of data/netcar.json as the server holds it now: "drivers" by driverid, "orders" by orderno. */
    protected static JsonObject record(String list, String key, String value) {
        for (JsonElement e : server.data("netcar").getAsJsonArray(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected static String orderStatus(String orderno) {
        return record("orders", "orderno", orderno).get("status").getAsString();
    }
}
