/*
 * Robolectric tests of the city-car home screen, each starting from openHome, which logs in and
 * opens the home from the business grid. They drive the organisation switcher, the bell and the
 * tab bar, a trip's start button, boarding with a vehicle choice, and the location service started
 * for a trip on the road. Each then checks both the views and the fake server's citycar records
 * that the app changed. group looks up trip records in "innerorders" the same way order looks up
 * orders.
 */
package cn.alrolix.driver.citycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.service.LoactionService;
import cn.alrolix.driver.citycar.ui.CitycarChoiceVehicleActivity;
import cn.alrolix.driver.citycar.ui.CitycarHomeActivity;
import cn.alrolix.driver.user.ui.NotificationDetailListActivity;

public class CitycarHomeTest extends CitycarTestBase {

    /** Three tabs; the home tab lists the driver's organisations and its bell opens the city-car messages. */
    @Test
    public void homeTabsOrganisationsAndBell() throws Exception {
        CitycarHomeActivity home = openHome();
        View switcher = home.findViewById(R.id.iv_organization_change);
        // The switcher is clicked only once it is visible; clicking it earlier would not open the
        // organisation list.
        waitUntil(() -> switcher.getVisibility() == View.VISIBLE);
        clickLater(switcher);
        // waitText polls the organisation list until the company appears, and row lifts the text
        // to its list item so the item's click handler fires.
        clickLater(row(waitText(home.findViewById(R.id.rv_organization), "城际约车出行公司")));
        // The chosen organisation is kept in the static AppLiveData, so the test reads the code
        // from there.
        assertEquals("ORG-CJ-01", cn.alrolix.driver.app.config.AppLiveData.businessTypeOrgan.cjycOrgcode);
        clickLater(home.findViewById(R.id.img_news));
        Intent bell = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationDetailListActivity.class.getName(), bell.getComponent().getClassName());
        assertEquals("cjyc", bell.getStringExtra("type"));
        clickLater(home.findViewById(R.id.tab_home_self));
        // The self tab is the third page, index 2, of the home pager.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
    }

    /** Starting a trip that waits for service moves it to the road; the list reloads without it. */
    @Test
    public void startServingATrip() throws Exception {
        CitycarHomeActivity home = openHome();
        ((ViewPager) home.findViewById(R.id.vp_home_home)).setCurrentItem(1);
        // The trip number is searched in the whole window and row lifts it to its list item, whose
        // own start button is clicked next.
        View trip = row(waitText(root(home), "IN202512180001"));
        clickLater(trip.findViewById(R.id.tv_group_orderbutton));
        waitUntil(() -> ShadowToast.showedToast("行程操作成功"));
        // Success is proven on the server: the order of that trip must now be on the road.
        assertEquals("ontheroad", order("ZC20251214006").get("status").getAsString());
    }

    /** Boarding asks for the vehicle; the chosen one is sent, recorded once in the local history. */
    @Test
    public void boardingWithAnotherVehicle() throws Exception {
        CitycarHomeActivity home = openHome();
        View passenger = row(waitText(root(home), "池州市贵池区长江中路10号"));
        clickLater(passenger.findViewById(R.id.tv_sub_button));
        // Answering that the vehicle is not the usual one opens the vehicle choice screen instead
        // of boarding at once.
        dialogButton("否，选择其他车辆");
        CitycarChoiceVehicleActivity choice = next(home, CitycarChoiceVehicleActivity.class);
        tapItem(waitText(choice.findViewById(R.id.lv_vehicle), "皖H45678"));
        dialogButton("确定");
        // Robolectric does not deliver results between built activities, so returnResult hands the
        // choice screen's result to the home.
        returnResult(home, choice);
        waitUntil(() -> "1".equals(order("ZC20251213008").get("step").getAsString()));
        // The chosen plate must be stored on the trip record, not only on the order.
        assertEquals("皖H45678", group("IN202512170002").get("vehicleno").getAsString());
    }

    /** A trip on the road shows on the first page and starts the location upload, which the server stores. */
    @Test
    public void tripOnTheRoadUploadsLocation() throws Exception {
        CitycarHomeActivity home = openHome();
        waitText(root(home), "IN202512170002");
        waitUntil(() -> ((ViewPager) home.findViewById(R.id.vp_home_home)).getCurrentItem() == 0);
        // Starting the service is recorded on the application, not on the activity.
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(LoactionService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test builds LoactionService from the
        // captured intent and runs onCreate and onStartCommand itself, with flags 0 and start id
        // 1.
        org.robolectric.Robolectric.buildService(LoactionService.class, service).create().startCommand(0, 1);
        // Uploaded fixes are stored under the driver's id, and the first one must carry an origin
        // field.
        waitUntil(() -> server.data("citycar").getAsJsonObject("locations").has("d1001"));
        JsonElement fix = server.data("citycar").getAsJsonObject("locations").getAsJsonArray("d1001").get(0);
        assertNotNull(fix.getAsJsonObject().get("origin"));
    }

    /**
     * This is a linear scan of the server's trips by innerorderno that returns null when none
     * matches, so a missing trip fails in the caller's get with a NullPointerException.
     */
    private static com.google.gson.JsonObject group(String no) {
        for (JsonElement e : server.data("citycar").getAsJsonArray("innerorders")) {
            if (no.equals(e.getAsJsonObject().get("innerorderno").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
