package cn.alrolix.driver.customcar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.ui.CustomcarHomeActivity;
import cn.alrolix.driver.ui.MainActivity;

/** Shared steps of the customcar tests: from the login to the charter home, as the home grid opens it. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public abstract class CustomcarTestBase extends AppTest {

    /** Logs in driver 13800000001 and taps the "包车" (bc) business of the home grid. */
    protected static CustomcarHomeActivity openHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = passwordLogin(startToLogin(), "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = main.findViewById(R.id.rv_business);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 && findText(grid, "包车") != null);
        findText(grid, "包车").performClick();
        Intent[] home = new Intent[1];
        waitUntil(() -> (home[0] = shadowOf(main).getNextStartedActivity()) != null
                && CustomcarHomeActivity.class.getName().equals(home[0].getComponent().getClassName()));
        return Robolectric.buildActivity(CustomcarHomeActivity.class, home[0]).setup().get();
    }

    /** Waits until a row of the list (RecyclerView or ListView) shows the text, then taps that row. */
    protected static void tapRow(android.view.ViewGroup list, String text) throws Exception {
        if (list instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) list;
            try {
                waitUntil(() -> rowOf(a, text) >= 0);
            } catch (AssertionError e) {
                throw new AssertionError("no row " + text + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            int pos = rowOf(a, text);
            Thread.sleep(250);
            a.performItemClick(a.getAdapter().getView(pos, null, a), pos, a.getItemIdAtPosition(pos));
            return;
        }
        waitUntil(() -> findText(list, text) != null);
        clickLater(findText(list, text));
    }

    /** The position of the first row of the list whose view shows the text, or -1. */
    protected static int rowOf(android.widget.AdapterView<?> a, String text) {
        for (int i = 0; a.getAdapter() != null && i < a.getAdapter().getCount(); i++) {
            if (hasText(a.getAdapter().getView(i, null, a), text)) {
                return i;
            }
        }
        return -1;
    }

    /** The item view of a list whose text contains the text, or null. */
    protected static View findText(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A shown TextView of the tree whose text is exactly the text, or null. */
    protected static android.widget.TextView viewWithText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
            return (android.widget.TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.TextView t = viewWithText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows the text, then taps it. */
    protected static void tapText(Activity a, String text) throws Exception {
        waitUntil(() -> viewWithText(a.getWindow().getDecorView(), text) != null);
        clickLater(viewWithText(a.getWindow().getDecorView(), text));
    }

    /** Taps the right button ("是"/"确认") of the dialog shown last. */
    protected static void confirmDialog() throws Exception {
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        clickLater(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
    }

    /** Waits until a RecyclerView row of the screen shows the text; returns that row. */
    protected static View row(Activity a, String text) throws Exception {
        return row(a.getWindow().getDecorView(), text);
    }

    /** Waits until a RecyclerView row under the view shows the text; returns that row. */
    protected static View row(View root, String text) throws Exception {
        waitUntil(() -> rowIn(root, text) != null);
        return rowIn(root, text);
    }

    /** The view of the (nested) fragment of the class shown by the screen. */
    protected static View page(androidx.fragment.app.FragmentActivity a, Class<?> type) {
        return page(a.getSupportFragmentManager(), type);
    }

    private static View page(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
            View v = page(f.getChildFragmentManager(), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View rowIn(View v, String text) {
        if (v instanceof RecyclerView) {
            return findText((RecyclerView) v, text);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = rowIn(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Started for result from the screen: the child is built; returnResult hands its result back. */
    protected static <T extends Activity> T childForResult(Activity from, Class<T> type) {
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        REQUESTS.put(type, i);
        return next(from, type);
    }

    private static final java.util.Map<Class<?>, Intent> REQUESTS = new java.util.HashMap<>();

    /** Hands the result the child set back to the screen that started it. */
    protected static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(REQUESTS.get(child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets the screen finish its delayed reloads (about two seconds of the app's clock). */
    protected static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The record of an order in the stand-in's data. */
    protected static com.google.gson.JsonObject order(String orderno) {
        for (com.google.gson.JsonElement e : server.data("customcar").getAsJsonArray("orders")) {
            if (orderno.equals(e.getAsJsonObject().get("orderno").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first car of the order's first quote (the driver's car in the trip orders). */
    protected static com.google.gson.JsonObject car(String orderno) {
        return order(orderno).getAsJsonArray("quotes").get(0).getAsJsonObject()
                .getAsJsonArray("vehicleseatbrands").get(0).getAsJsonObject();
    }

    /** The next activity the screen started, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", i);
        org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }
}
