/*
 * Checks that push messages make the manage tab's lists reload. Each half first waits for a known
 * row and runs out pending reloads with settle. It then adds a new order record to server.data by
 * copying an existing one, delivers a push JSON through PushAgent.deliver, and waits for the new
 * order's row to appear in the same fragment.
 */
package cn.alrolix.driver.customcar;

import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.ui.CustomcarHomeActivity;
import cn.alrolix.driver.customcar.ui.CustomcarManageReceiveOfferFragment;
import cn.alrolix.driver.customcar.ui.CustomcarManageWaitSendOrderFragment;

public class CustomcarPushTest extends CustomcarTestBase {

    /** A copy of an order under another number and state, as the passenger side would create it. */
    private static void newOrder(String from, String orderno, String state) {
        // deepCopy leaves the source record untouched, so the copy differs only in number and
        // state; for example, BC2024000170 is created with state awaitquote.
        JsonObject o = order(from).deepCopy();
        o.addProperty("orderno", orderno);
        o.addProperty("state", state);
        server.data("customcar").getAsJsonArray("orders").add(o);
    }

    /** Pushes "receivequote" and "receivesend" reload the quote and dispatch lists of the manage tab. */
    @Test
    public void pushReloadsManageLists() throws Exception {
        CustomcarHomeActivity home = openHome();
        home.findViewById(R.id.tab_home_manage).performClick();
        row(page(home, CustomcarManageReceiveOfferFragment.class), "BC2024000140");
        // Delayed reloads from opening the tab are run out first, so a row that shows up
        // afterwards can only come from the push.
        settle();
        newOrder("BC2024000140", "BC2024000170", "awaitquote");
        // The receivequote type addresses the quote list; the dispatch page below uses
        // receivesend.
        assertTrue(PushAgent.deliver("{\"msg_type\":\"receivequote\",\"business_type\":\"bc\",\"msg_id\":\"1\"}"));
        row(page(home, CustomcarManageReceiveOfferFragment.class), "BC2024000170");
        ((ViewPager) home.findViewById(R.id.vp_home_manage)).setCurrentItem(1);
        row(page(home, CustomcarManageWaitSendOrderFragment.class), "BC2024000150");
        settle();
        newOrder("BC2024000150", "BC2024000171", "awaitpend");
        assertTrue(PushAgent.deliver("{\"msg_type\":\"receivesend\",\"business_type\":\"bc\",\"msg_id\":\"2\"}"));
        row(page(home, CustomcarManageWaitSendOrderFragment.class), "BC2024000171");
    }
}
