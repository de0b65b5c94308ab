/*
 * Walks the 进站申请 flow on the route home: the third item of the 更多 grid opens the list of
 * applications, whose commit button opens the new application form. Plate and station are chosen
 * on picker screens by typing a filter and clicking a row, and returnTo carries each choice back
 * into the form. After submit the list screen is paused and resumed, and its count must go from 5
 * to 6.
 */
package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.ui.RouteApplyActivity;
import cn.alrolix.driver.route.ui.RouteChoiceVehicleActivity;
import cn.alrolix.driver.route.ui.RouteChoiceVehicleNameActivity;
import cn.alrolix.driver.route.ui.RouteHomeActivity;
import cn.alrolix.driver.route.ui.RouteMoreFragment;
import cn.alrolix.driver.route.ui.RouteNewEntranceApplyActivity;

public class RouteApplyTest extends RouteSteps {

    /** 进站申请 lists the driver's applications; a new one for a searched plate and station joins the list. */
    @Test
    public void newApplicationJoinsTheList() throws Exception {
        RouteHomeActivity home = openRouteHome();
        clickLater(home.findViewById(R.id.tab_home_more));
        RecyclerView grid = tab(home, RouteMoreFragment.class).findViewById(R.id.rv_function);
        // All three grid items are waited for before index 2 is clicked.
        waitUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(2).performClick();
        // nextController keeps the controller, which is needed at the end to pause and resume the
        // list screen.
        ActivityController<RouteApplyActivity> c = nextController(home, RouteApplyActivity.class);
        ListView applications = c.get().findViewById(R.id.lv_apply);
        waitUntil(() -> applications.getAdapter() != null && applications.getAdapter().getCount() == 5);

        clickLater(c.get().findViewById(R.id.btn_commit));
        RouteNewEntranceApplyActivity form = next(c.get(), RouteNewEntranceApplyActivity.class);
        clickLater(form.findViewById(R.id.rv_vehicle));
        RouteChoiceVehicleActivity plates = next(form, RouteChoiceVehicleActivity.class);
        ((EditText) plates.findViewById(R.id.edit_choice_vehicle)).setText("冀B");
        ListView plateList = plates.findViewById(R.id.lv_choice_vehicle);
        // Typing 冀B leaves a single plate in the list, which is clicked at position 0.
        waitUntil(() -> plateList.getAdapter().getCount() == 1);
        plateList.performItemClick(null, 0, 0);
        returnTo(form, plates);
        assertEquals("冀B11111", text(form, R.id.tv_vehicle));

        clickLater(form.findViewById(R.id.ll_vehicle_name));
        RouteChoiceVehicleNameActivity stations = next(form, RouteChoiceVehicleNameActivity.class);
        ((EditText) stations.findViewById(R.id.edit_choice_vehicle)).setText("天津");
        ExpandableListView stationList = stations.findViewById(R.id.elv_chice_vehicle_name);
        waitUntil(() -> stationList.getExpandableListAdapter() != null);
        // After filtering by 天津 the row at flat position 1 is clicked; the form must then read
        // 天津通莎客运站.
        stationList.performItemClick(null, 1, 1);
        returnTo(form, stations);
        assertEquals("天津通莎客运站", text(form, R.id.tv_vehicle_name));

        clickLater(form.findViewById(R.id.btn_commit));
        waitUntil(form::isFinishing);
        waitUntil(() -> ShadowToast.showedToast("申请已提交，请等待审核"));
        // The list screen is paused and resumed after the form closes, and the wait then expects a
        // sixth application in the list.
        c.pause().resume();
        waitUntil(() -> applications.getAdapter().getCount() == 6);
    }
}
