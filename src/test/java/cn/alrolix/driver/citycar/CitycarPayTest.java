package cn.alrolix.driver.citycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.ui.CitycarHomeActivity;
import cn.alrolix.driver.citycar.ui.CitycarScanPayCodeActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class CitycarPayTest extends CitycarTestBase {

    private static final String UNPAID = "ZC20251214007";
    private static final String CODE = "134567890123456789";

    /** The pay screen of the unpaid passenger of the trip waiting for service, opened from its row. */
    private static CitycarScanPayCodeActivity openPay(CitycarHomeActivity home) throws Exception {
        waitText(root(home), "IN202512170002");
        ((ViewPager) home.findViewById(R.id.vp_home_home)).setCurrentItem(1);
        clickLater(row(waitText(home.findViewById(R.id.vp_home_home), "合肥市庐阳区阜南路2号")).findViewById(R.id.tv_sub_payButton));
        return next(home, CitycarScanPayCodeActivity.class);
    }

    private static com.google.gson.JsonObject payments() {
        return server.data("citycar").getAsJsonObject("payments");
    }

    /** The passenger's pay code is scanned; the screen waits for the wallet, then the row loses its pay button. */
    @Test
    public void collectFareByPayCode() throws Exception {
        CitycarHomeActivity home = openHome();
        CitycarScanPayCodeActivity pay = openPay(home);
        assertEquals("乘车人数: 1人    票款总额: 80元", ((TextView) pay.findViewById(R.id.tv_num_money)).getText().toString());
        QRCodeView.setNextCode(CODE);
        waitUntil(() -> payments().has(UNPAID));
        assertEquals(CODE, payments().getAsJsonObject(UNPAID).get("paybarcode").getAsString());
        long polled = System.currentTimeMillis() + 2500;
        waitUntil(() -> System.currentTimeMillis() > polled); // the screen polls; the wallet has not confirmed
        assertFalse(pay.isFinishing());
        order(UNPAID).addProperty("paystatus", "1"); // the passenger confirms in the wallet
        waitUntil(pay::isFinishing);
        waitUntil(() -> ShadowToast.showedToast("收款成功"));
        returnResult(home, pay);
        View list = home.findViewById(R.id.vp_home_home);
        waitUntil(() -> find(list, "合肥市庐阳区阜南路2号") != null
                && !row(find(list, "合肥市庐阳区阜南路2号")).findViewById(R.id.tv_sub_payButton).isShown());
    }

    /** Cash is confirmed in a dialog and paid at once. */
    @Test
    public void collectFareInCash() throws Exception {
        CitycarScanPayCodeActivity pay = openPay(openHome());
        clickLater(waitText(root(pay), "现金支付"));
        dialogButton("是");
        waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("1", order(UNPAID).get("paystatus").getAsString());
    }

    /** A code that is no pay code is refused and scanning goes on. */
    @Test
    public void refusedCodeScansAgain() throws Exception {
        CitycarScanPayCodeActivity pay = openPay(openHome());
        QRCodeView.setNextCode("https://example.org/ticket");
        waitUntil(() -> ShadowToast.showedToast("付款码无效，请重新扫码 "));
        assertFalse(payments().has(UNPAID));
        QRCodeView.setNextCode(CODE);
        waitUntil(() -> payments().has(UNPAID));
        assertFalse(pay.isFinishing());
        order(UNPAID).addProperty("paystatus", "1"); // ends the polling before the next test logs in
        waitUntil(pay::isFinishing);
    }
}
