/*
 * Tests the net-car profile tab: trips, rating a passenger, trip detail with fees, my car,
 * personal data and logout. The helpers open the home and switch to the profile tab. They tap a
 * row, assert which activity the tap started and build that activity from the recorded intent,
 * because Robolectric records started activities without launching them. The trip helpers rely on
 * the driver having three trips: an already rated one at index 0 and an unrated finished one at
 * index 1.
 */
package cn.alrolix.driver.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.ui.DriverClientEvaluateActivity;
import cn.alrolix.driver.netcar.ui.DriverClientHomeActivity;
import cn.alrolix.driver.netcar.ui.DriverClientMyCarActivity;
import cn.alrolix.driver.netcar.ui.DriverClientOrderCompleteActivity;
import cn.alrolix.driver.netcar.ui.DriverClientOrderDetailActivity;
import cn.alrolix.driver.netcar.ui.IDCardActivity;
import cn.alrolix.driver.netcar.ui.MyTripActivity;
import cn.alrolix.driver.netcar.ui.PersonalMesActivity;
import cn.alrolix.driver.user.ui.LoginActivity;

public class MineTest extends NetcarTest {

    /** The profile tab of the home; its rows open the screen of the given id. */
    static DriverClientHomeActivity profile() throws Exception {
        // Opens the home for the driver whose server record is d1001 and switches it to the
        // profile tab.
        return profile(openHome("13800000001"));
    }

    static DriverClientHomeActivity profile(DriverClientHomeActivity home) throws Exception {
        clickLater(home.findViewById(R.id.tab_home_self));
        TextView name = home.findViewById(R.id.tv_name);
        // The driver's name appears once the profile data has loaded.
        waitUntil(() -> "张建国".contentEquals(name.getText()));
        return home;
    }

    static <T extends Activity> T open(Activity from, int row, Class<T> type) throws Exception {
        // The click runs at once, and the started intent is read right after it.
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when the row opened some other screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the started screen from its intent and brings it up to resumed.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** My trips, newest first; a tap on a row opens what the order's state calls for. */
    static <T extends Activity> T trip(int index, Class<T> type) throws Exception {
        MyTripActivity trips = open(profile(), R.id.rl_history_schedule, MyTripActivity.class);
        RecyclerView rows = trips.findViewById(R.id.rv_data);
        // Waits for the adapter and for all three trips.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // Measuring with zero specs (UNSPECIFIED) and laying out creates the rows, so
        // getChildAt(index) finds them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The overload that takes the row first clicks the row's item_ll instead of a view id.
        return open(rows.getChildAt(index), type, trips);
    }

    static <T extends Activity> T open(android.view.View row, Class<T> type, Activity from) throws Exception {
        row.findViewById(R.id.item_ll).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** An unrated finished trip is rated and the server keeps the stars. */
    @Test
    public void rateThePassenger() throws Exception {
        // Index 1 is a finished trip not yet rated, which opens the evaluation screen.
        DriverClientEvaluateActivity eval = trip(1, DriverClientEvaluateActivity.class);
        TextView start = eval.findViewById(R.id.evaluate_startName);
        waitUntil(() -> "西单".contentEquals(start.getText()));
        // The trip is still waiting for payment.
        assertEquals("待支付", ((TextView) eval.findViewById(R.id.evaluate_statusname)).getText().toString());
        ((RatingBar) eval.findViewById(R.id.evaluate_bar)).setRating(4);
        TextView done = eval.findViewById(R.id.evaluate_btn);
        clickLater(done);
        // After a successful rating, the button turns into the way back to the home.
        waitUntil(() -> "返回首页".contentEquals(done.getText()));
        // The server marks the order as commented and keeps 4 as the driver's rating level.
        assertEquals("1", record("orders", "orderno", "WY2024090010").get("isComment").getAsString());
        assertEquals("4", record("orders", "orderno", "WY2024090010").get("drivercommentlevel").getAsString());
    }

    /** A rated trip opens its detail, and from there the fee breakdown. */
    @Test
    public void tripDetailAndFees() throws Exception {
        // Index 0 is already rated, which opens its detail screen.
        DriverClientOrderDetailActivity detail = trip(0, DriverClientOrderDetailActivity.class);
        TextView money = detail.findViewById(R.id.order_money_and_servicepoints);
        waitUntil(() -> money.getText().length() > 0);
        assertEquals("天安门东", ((TextView) detail.findViewById(R.id.order_startname)).getText().toString());
        // The detail shows the five stars it was rated with, within 0.01.
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.order_rating)).getRating(), 0.01f);
        clickLater(detail.findViewById(R.id.money_and_servicepoints_ll));
        // The fee breakdown's intent is read from the detail screen, and the screen is built
        // directly from it.
        Intent next = shadowOf(detail).getNextStartedActivity();
        DriverClientOrderCompleteActivity fees = Robolectric.buildActivity(DriverClientOrderCompleteActivity.class, next).setup().get();
        android.widget.ListView lines = fees.findViewById(R.id.OrderComplete_recycler);
        // The fee list's adapter may be null at first.
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        // The first fee line is the starting fare.
        assertEquals("起步价", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.OrderComplete_name)).getText().toString());
    }

    /** With the car standing still, on duty; profile figures, my car, personal data with the ID card photos,
     * logout (which takes the driver off duty). */
    @Test
    public void profileCarPersonalLogout() throws Exception {
        DriverClientHomeActivity home = openHome("13800000001");
        Button duty = home.findViewById(R.id.depart_drive_btn);
        waitUntil(() -> ((TextView) home.findViewById(R.id.today_money)).getText().length() > 0);
        clickLater(duty);
        // The driver goes on duty before the profile is opened, so logout has an online driver to
        // take off.
        waitUntil(() -> "收车".contentEquals(duty.getText()));
        assertEquals("1", record("drivers", "driverid", "d1001").get("isOnline").getAsString());
        // Reuses this home rather than opening a new one.
        profile(home);
        assertEquals("13800000001", ((TextView) home.findViewById(R.id.tv_phonenum)).getText().toString());
        assertEquals("4.8", ((TextView) home.findViewById(R.id.home_staramount)).getText().toString());

        // The rl_bussiness_switch row leads to the my-car screen.
        DriverClientMyCarActivity car = open(home, R.id.rl_bussiness_switch, DriverClientMyCarActivity.class);
        TextView plate = car.findViewById(R.id.mycar_licenseplate);
        waitUntil(() -> "京B66666".contentEquals(plate.getText()));

        PersonalMesActivity me = open(home, R.id.personal_data_rl, PersonalMesActivity.class);
        TextView id = me.findViewById(R.id.personal_identity);
        waitUntil(() -> "110101198001011234".contentEquals(id.getText()));
        clickLater(me.findViewById(R.id.idcard_rl));
        Intent photos = shadowOf(me).getNextStartedActivity();
        assertEquals(IDCardActivity.class.getName(), photos.getComponent().getClassName());
        // The ID card screen receives the URL of the stored front photo, served through certfile.
        assertTrue(photos.getStringExtra("idcardImg").endsWith("certfile?file=seed-d1001-idcard-homepage"));

        home.findViewById(R.id.rl_login_out).performClick();
        // btn_left is the confirming button of the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        waitUntil(() -> home.isFinishing());
        // Logout finishes the home and opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The server's online flag is polled, because it drops to 0 asynchronously after logout.
        waitUntil(() -> "0".equals(record("drivers", "driverid", "d1001").get("isOnline").getAsString()));
    }
}
