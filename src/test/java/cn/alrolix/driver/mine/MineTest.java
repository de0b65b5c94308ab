/*
 * Tests the trip list, promotion and enterprise-joining flows of the driver whose server record is
 * d1001. Screens are reached by clicking the main screen's entries and picking up the started
 * activity through Screens.next. The certificate screen is the exception: it is built directly
 * with the type extra a business guide page passes. Results are checked against the extras of
 * started intents, toasts and the server's JSON data.
 */
package cn.alrolix.driver.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.ui.CustomcarOrderDetailActivity;
import cn.alrolix.driver.mine.ui.AuthInfoActivity;
import cn.alrolix.driver.mine.ui.HistoricalTripActivity;
import cn.alrolix.driver.mine.ui.JoinEnterpriseActivity;
import cn.alrolix.driver.mine.ui.PromotionCenterWebActivity;
import cn.alrolix.driver.mine.ui.TripListActivity;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.user.Screens;

public class MineTest extends AppTest {

    /**
     * Finds the row whose start name is text by building every row of the adapter; a missing row
     * fails the test with that text in its message.
     */
    private static View row(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (text.contentEquals(((TextView) v.findViewById(R.id.tv_startname)).getText())) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** The home shortcut lists the trips; a row opens its business detail; older trips follow. */
    @Test
    public void tripsOpenDetailAndHistory() throws Exception {
        MainActivity main = Screens.main("13800000001");
        clickLater(main.findViewById(R.id.ll_trip));
        TripListActivity trips = Screens.next(main, TripListActivity.class);
        ListView list = trips.findViewById(R.id.listView);
        // Rows arrive asynchronously, so the test waits for the first one before searching.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        row(list, "首都机场T3").findViewById(R.id.item_ll).performClick();
        // The detail screen receives the tapped trip's order number, which begins with BC.
        assertTrue(Screens.next(trips, CustomcarOrderDetailActivity.class).getIntent().getStringExtra("orderno").startsWith("BC"));
        // The last row is the entry to older trips, not a trip itself.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        HistoricalTripActivity history = Screens.next(trips, HistoricalTripActivity.class);
        ListView old = history.findViewById(R.id.listView);
        // The history list's adapter may be null at first, so both conditions are checked.
        waitUntil(() -> old.getAdapter() != null && old.getAdapter().getCount() > 0);
    }

    /** The profile's promotion entry gets a token from the gateway and opens the page with it. */
    @Test
    public void promotionOpensWithToken() throws Exception {
        MainActivity main = Screens.selfTab("13800000001");
        clickLater(main.findViewById(R.id.spread_rl));
        PromotionCenterWebActivity web = Screens.next(main, PromotionCenterWebActivity.class);
        String token = web.getIntent().getStringExtra("promotionclienttoken");
        // The server stores promotion tokens under the user data, keyed by the token itself.
        JsonObject rec = server.data("user").getAsJsonObject("promotiontokens").getAsJsonObject(token);
        // The token the page received maps back to the logged-in driver.
        assertEquals("d1001", rec.get("driverid").getAsString());
    }

    /** The certificate screen as the opening guide page opens it for a business (extra "type"). */
    private static AuthInfoActivity authFor(String type) throws Exception {
        // Logs the driver in; only the session is needed, not the returned main screen.
        Screens.main("13800000001");
        // The type extra names the business whose certificates the screen checks, zc in the tests
        // below.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AuthInfoActivity.class).putExtra("type", type);
        AuthInfoActivity auth = Robolectric.buildActivity(AuthInfoActivity.class, intent).setup().get();
        java.lang.reflect.Field info = AuthInfoActivity.class.getDeclaredField("userinfoBeans");
        info.setAccessible(true);
        // Waits, through the private field, until the driver's info has loaded.
        waitUntil(() -> info.get(auth) != null);
        return auth;
    }

    /** Certificates complete, "next" opens joining with the prefilled code; joining returns to main. */
    @Test
    public void joinEnterpriseWithInviteCode() throws Exception {
        AuthInfoActivity auth = authFor("zc");
        clickLater(auth.findViewById(R.id.btn_commit));
        JoinEnterpriseActivity join = Screens.next(auth, JoinEnterpriseActivity.class);
        TextView code = join.findViewById(R.id.vci_num);
        // The invite code field is filled in from the server before anything is typed.
        waitUntil(() -> "ZC5566".contentEquals(code.getText()));
        clickLater(join.findViewById(R.id.btn_commit));
        // A successful join opens the main screen.
        Screens.next(join, MainActivity.class);
        JsonObject codes = server.driverById("d1001").getAsJsonObject("invitecodes");
        // Joining removes the zc code from the driver's invitecodes on the server.
        assertTrue(!codes.has("zc"));
        // Puts the code back into that same object.
        codes.addProperty("zc", "ZC5566");
    }

    @Test
    public void wrongInviteCodeShowsMessage() throws Exception {
        AuthInfoActivity auth = authFor("zc");
        clickLater(auth.findViewById(R.id.btn_commit));
        JoinEnterpriseActivity join = Screens.next(auth, JoinEnterpriseActivity.class);
        TextView code = join.findViewById(R.id.vci_num);
        // Waits for the prefill first, so it cannot overwrite the wrong code typed next.
        waitUntil(() -> code.getText().length() > 0);
        code.setText("XX0000");
        clickLater(join.findViewById(R.id.btn_commit));
        // The server's message for an unknown code is toasted.
        waitUntil(() -> ShadowToast.showedToast("邀请码无效 "));
    }
}
