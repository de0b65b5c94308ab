package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;

public class SellDetailTest extends ZxTest {

    /** Issue 13 job 8: the pending row's sell QR popup names the boarding station and the tickets sold so far. */
    @Test
    public void sellQrPopup() throws Exception {
        SpeciallineHomeActivity home = openHome();
        tapRow(home.findViewById(R.id.rv_orderView), "首班18:10", R.id.iv_sellqrcode);
        waitUntil(() -> popup() != null && popup().isShowing());
        android.view.View qr = popup().getContentView();
        waitUntil(() -> has(qr.findViewById(R.id.tv_sellexplain), "当前已售2张"));
        assertTrue(has(qr.findViewById(R.id.tv_stationname), "天津站"));
    }
}
