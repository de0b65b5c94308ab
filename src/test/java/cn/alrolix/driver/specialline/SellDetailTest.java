/*
 * Covers the sold-ticket screen of a departed trip and the sell QR popup of a pending row. ticket
 * looks a ticket up by ticketid in the server's tickets array and returns null when none matches.
 * The tests poll it until the check and the print are recorded. The printed output is read back
 * from printer.txt in the app's files directory.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineJourneyActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineSellDetailActivity;

public class SellDetailTest extends ZxTest {

    private static JsonObject ticket(String ticketid) {
        for (JsonElement e : server.data("specialline").getAsJsonArray("tickets")) {
            if (ticketid.equals(e.getAsJsonObject().get("ticketid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The trip's sold tickets of every station from the sold count; one is checked by its order, then printed on the vehicle printer and recorded. */
    @Test
    public void soldTicketsCheckAndPrint() throws Exception {
        SpeciallineJourneyActivity journey = departedTrip();
        // The sold count is waited for until it is shown, since tapping it earlier would miss.
        waitUntil(() -> journey.findViewById(R.id.has_been_sold).isShown());
        clickLater(journey.findViewById(R.id.has_been_sold));
        SpeciallineSellDetailActivity sold = next(journey, SpeciallineSellDetailActivity.class);
        ViewGroup list = sold.findViewById(R.id.lv_tickets);
        // 郑凯 is one of the trip's sold passengers listed on this screen.
        assertTrue(has(row(list, "郑凯"), "郑凯"));
        // The check control on 吴敏's row marks ticket T0006; checkstatus 1 is the checked state.
        clickLater(row(list, "吴敏").findViewById(R.id.tv_checkticket));
        waitUntil(() -> "1".equals(ticket("T0006").get("checkstatus").getAsString()));
        // The print control is waited for on the same row once the check has gone through.
        waitUntil(() -> row(list, "吴敏").findViewById(R.id.tv_printticket).isShown());
        clickLater(row(list, "吴敏").findViewById(R.id.tv_printticket));
        waitUntil(() -> ticket("T0006").has("printcount"));
        // A single print leaves printcount at 1.
        assertEquals(1, ticket("T0006").get("printcount").getAsInt());
        File printed = new File(sold.getFilesDir(), "printer.txt");
        // printer.txt under getFilesDir is read as UTF-8 and must name the schedule ZX1810.
        assertTrue(printed.exists() && new String(Files.readAllBytes(printed.toPath()), "UTF-8").contains("ZX1810"));
    }

    /** The pending row's sell QR popup names the boarding station and the tickets sold so far. */
    @Test
    public void sellQrPopup() throws Exception {
        SpeciallineHomeActivity home = openHome();
        // tapRow spaces taps at least a second apart, then taps iv_sellqrcode on the 首班18:10 row.
        tapRow(home.findViewById(R.id.rv_orderView), "首班18:10", R.id.iv_sellqrcode);
        waitUntil(() -> popup() != null && popup().isShowing());
        android.view.View qr = popup().getContentView();
        // The popup's text may fill in after it opens, so the sold count 当前已售2张 is waited for.
        waitUntil(() -> has(qr.findViewById(R.id.tv_sellexplain), "当前已售2张"));
        assertTrue(has(qr.findViewById(R.id.tv_stationname), "天津站"));
    }
}
