package cn.alrolix.driver.citycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.ui.CitycarHomeActivity;
import cn.alrolix.driver.ui.MainActivity;

/** Shared steps of the citycar tests: from the login to the city-car home, as the home grid opens it. A tall screen lays out whole lists. */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class CitycarTestBase extends AppTest {

    /** Each test starts from the city-car records of the data file. */
    @Before
    public void freshRecords() throws Exception {
        com.google.gson.JsonObject records = server.data("citycar");
        records.entrySet().clear();
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/citycar.json")),
                java.nio.charset.StandardCharsets.UTF_8);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e
                : com.google.gson.JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            records.add(e.getKey(), e.getValue());
        }
    }

    /** Logs in driver 13800000001 and taps the "城际约车" (cjyc) business of the home grid. */
    protected static CitycarHomeActivity openHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        Intent intent = passwordLogin(startToLogin(), "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = main.findViewById(R.id.rv_business);
        waitUntil(() -> find(grid, "城际约车") != null);
        row(find(grid, "城际约车")).performClick();
        Intent[] home = new Intent[1];
        waitUntil(() -> (home[0] = shadowOf(main).getNextStartedActivity()) != null
                && CitycarHomeActivity.class.getName().equals(home[0].getComponent().getClassName()));
        return Robolectric.buildActivity(CitycarHomeActivity.class, home[0]).setup().get();
    }

    /** The shown view holding the text, or null. */
    protected static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static TextView waitText(View root, String text) throws Exception {
        waitUntil(() -> find(root, text) != null);
        return find(root, text);
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The item view (row) of a list that holds the text. */
    protected static View row(View child) {
        while (!(child.getParent() instanceof RecyclerView) && !(child.getParent() instanceof android.widget.AbsListView)) {
            child = (View) child.getParent();
        }
        return child;
    }

    /** Taps the row of an AdapterView that holds the view, as a finger does. */
    protected static void tapItem(View child) throws Exception {
        View row = row(child);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        Thread.sleep(250);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /** Taps the button of the dialog on screen that reads text. */
    protected static void dialogButton(String text) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView b = find(d, text);
        while (!b.getText().toString().equals(text)) {
            b.setVisibility(View.INVISIBLE);
            b = find(d, text);
        }
        clickLater(b);
    }

    /** The next activity the screen started, built and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that opened it for a result. */
    protected static void returnResult(Activity from, Activity finished) throws Exception {
        waitUntil(finished::isFinishing);
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The server's record of an order. */
    protected static com.google.gson.JsonObject order(String orderno) {
        for (com.google.gson.JsonElement e : server.data("citycar").getAsJsonArray("orders")) {
            if (orderno.equals(e.getAsJsonObject().get("orderno").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
