package cn.alrolix.driver.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.bus.adapter.HomeMenuAdapter;
import cn.alrolix.driver.bus.bean.MenuBean;

/** Shared steps of the bus tests: the v2.0 driver's home screen and its menu entries. */
@Config(qualifiers = "w400dp-h2000dp")
public abstract class BusTest extends AppTest {

    /** Each test starts with no station chosen (the app keeps it in static fields). */
    @Before
    public void resetStation() {
        AppLiveData.orgStation = null;
        AppLiveData.curOrg = null;
        AppLiveData.driverCode = null;
    }

    /** Logs in as the v2.0 driver and opens the bus home screen the login starts, menu loaded. */
    protected static MainActivity home() throws Exception {
        Intent intent = passwordLogin(startToLogin(), "13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil(() -> menuItem(main, "我的任务") != null);
        return main;
    }

    /** The menu grid's entry with this title, scrolled into view (null while not loaded). */
    protected static View menuItem(Activity main, String title) {
        RecyclerView grid = main.findViewById(R.id.rv_data);
        HomeMenuAdapter adapter = (HomeMenuAdapter) grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getData().size(); i++) {
            if (title.equals(((MenuBean) adapter.getData().get(i)).name)) {
                grid.scrollToPosition(i);
                grid.measure(0, 0);
                grid.layout(0, 0, 1080, 1920);
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /** Taps a home menu entry and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openMenu(MainActivity main, String title) throws Exception {
        clickLater(menuItem(main, title));
        Intent next = shadowOf(main).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Starts the screen an activity opened last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static ShadowActivity.IntentForResult request;

    /** Starts the screen an activity opened for a result last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openForResult(Activity from) throws Exception {
        request = shadowOf(from).getNextStartedActivityForResult();
        Class<T> type = (Class<T>) Class.forName(request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that opened it. */
    protected static void returnTo(Activity from, Activity child) {
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Answers the last screen opened for a result (e.g. the calendar) with this result. */
    protected static void answer(Activity from, int resultCode, Intent data) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(r.intent, resultCode, data);
    }

    /** The first shown view under root whose text is exactly this (null if none). */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Waits until the screen shows this text and returns its view. */
    protected static View shown(Activity a, String text) throws Exception {
        waitUntil(() -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    /** The row (child of a list) that shows this text. */
    protected static View row(Activity a, String text) throws Exception {
        View v = shown(a, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    protected static boolean showing(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
