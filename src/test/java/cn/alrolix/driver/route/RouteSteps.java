package cn.alrolix.driver.route;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.view.CalendarView;
import cn.alrolix.driver.route.ui.RouteHomeActivity;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.ui.PrivacyPolicyActivity;

/** The route tests' way in: the driver at 六里桥 logs in and taps "巴士" on the home grid. */
public abstract class RouteSteps extends AppTest {

    public static RouteHomeActivity openRouteHome() throws Exception {
        return openRouteHome("39.8840", "116.3110");
    }

    /** Opens the route home screen with the driver standing at lat,lng. */
    public static RouteHomeActivity openRouteHome(String lat, String lng) throws Exception {
        AppLiveData.currentLocation = null;
        System.setProperty("stub.lat", lat);
        System.setProperty("stub.lng", lng);
        System.setProperty("stub.city", "北京市");
        System.setProperty("stub.district", "丰台区");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = passwordLogin(startToLogin(), "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = main.findViewById(R.id.rv_business);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0
                && AppLiveData.currentLocation != null);
        grid.getChildAt(0).performClick();
        return next(main, RouteHomeActivity.class);
    }

    /** Opens the screen the activity started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** Whether the activity has started a screen of that type (the privacy page aside). */
    public static boolean started(Activity from, Class<?> type) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        if (i != null && PrivacyPolicyActivity.class.getName().equals(i.getComponent().getClassName())) {
            shadowOf(from).getNextStartedActivity();
            i = shadowOf(from).peekNextStartedActivity();
        }
        return i != null && type.getName().equals(i.getComponent().getClassName());
    }

    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The main screen may open its privacy page in the background meanwhile.
        while (i != null && PrivacyPolicyActivity.class.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(from).getNextStartedActivity();
        }
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + i);
        }
        return Robolectric.buildActivity(type, i).setup();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the day `offset` days from today on the calendar screen (opened on today's month). */
    public static void pickDay(CalendarActivity cal, int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        Calendar now = Calendar.getInstance();
        int months = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(months); i++) {
            cal.findViewById(months > 0 ? R.id.after : R.id.before).performClick();
        }
        GridView grid = cal.findViewById(R.id.calendar_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CalendarView.InnerDate d = (CalendarView.InnerDate) grid.getAdapter().getItem(i);
            if (d != null && d.day == day.get(Calendar.DAY_OF_MONTH)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view of the home screen's tab fragment of that type. */
    public static View tab(RouteHomeActivity home, Class<?> type) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
