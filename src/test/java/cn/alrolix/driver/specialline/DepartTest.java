/*
 * Walks a driver through departing a special-line schedule with a vehicle other than the one first
 * offered. It then checks the ZX1400 run in the server data. Each dialog is answered in turn. The
 * choice screen's result is handed back to the home screen by hand, and the journey screen is
 * taken only after that.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineChoiceVehicleActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineJourneyActivity;

public class DepartTest extends ZxTest {

    /** Departing (after ending the driver's open trip, 0001) with another vehicle chosen opens the journey. */
    @Test
    public void departWithAnotherVehicle() throws Exception {
        SpeciallineHomeActivity home = openHome();
        ViewGroup list = home.findViewById(R.id.rv_orderView);
        departUpToVehicle(list, "首都机场T3");
        answer("京D11223", "否,选择其他车辆");
        SpeciallineChoiceVehicleActivity choice = next(home, SpeciallineChoiceVehicleActivity.class);
        tapItem(choice.findViewById(R.id.lv_vehicle), "津A13579");
        answer("津A13579", "确定");
        assertTrue(choice.isFinishing());
        // -1 equals Activity.RESULT_OK. The home screen gets the chosen vehicle only through this
        // call, and only after it does the test expect the journey screen to have been started.
        shadowOf(home).receiveResult(choice.getIntent(), -1, shadowOf(choice).getResultIntent());
        SpeciallineJourneyActivity journey = next(home, SpeciallineJourneyActivity.class);
        assertEquals("ZX1400", journey.getIntent().getStringExtra("schedulecode"));
        assertEquals("津A13579", run("ZX1400").get("vehicleno").getAsString());
        assertEquals("1", run("ZX1400").get("processstate").getAsString());
    }
}
