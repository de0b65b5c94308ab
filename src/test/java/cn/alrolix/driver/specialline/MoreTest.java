/*
 * Covers the More tab of the special-line home and the settings screen. moreTab waits for the
 * organisation name before switching tabs. Tile taps are read back as started intents, except the
 * history tile, whose screen next builds. The settings test changes the scanner mode and the push
 * switch, then leaves the shared config at scanningmode 0 for later tests.
 */
package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.umeng.message.PushAgent;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineHistoryScheduleActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineSettingsActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineStatisticsWebBrowseActivity;
import cn.alrolix.driver.specialline.ui.WebBrowseActivity;
import cn.alrolix.driver.ui.MainActivity;

public class MoreTest extends ZxTest {

    /**
     * Waits for the organisation name 城际专线运营公司, as the sign that the home has loaded, before
     * switching to the tab_home_self page.
     */
    private static SpeciallineHomeActivity moreTab() throws Exception {
        SpeciallineHomeActivity home = openHome();
        waitUntil(() -> "城际专线运营公司".contentEquals(((TextView) home.findViewById(R.id.tv_organization_name)).getText()));
        clickLater(home.findViewById(R.id.tab_home_self));
        return home;
    }

    /** A dispatcher's More tab offers the manager tiles; statistics and luggage open their web pages. */
    @Test
    public void managerGridAndWebTiles() throws Exception {
        SpeciallineHomeActivity home = moreTab();
        ViewGroup grid = home.findViewById(R.id.rv_function);
        // row polls until a matching item appears, so a missing tile stalls in the wait rather
        // than failing in this assertion.
        assertTrue(has(row(grid, "退票审核"), "退票审核") && has(row(grid, "找行李"), "找行李"));
        clickLater(row(grid, "专线售票统计"));
        // The statistics tile is checked only by the class in the intent it starts; that screen is
        // never built.
        assertEquals(SpeciallineStatisticsWebBrowseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        clickLater(row(grid, "找行李"));
        Intent luggage = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowseActivity.class.getName(), luggage.getComponent().getClassName());
        // The luggage page URL carries the session token in its query string and ends with this
        // login's organisation code, ORG-ZX-01.
        assertTrue(luggage.getStringExtra("url").contains("/public/www/driver/driver-lookingforluggage.html?token="));
        assertTrue(luggage.getStringExtra("url").endsWith("&orgcode=ORG-ZX-01"));
    }

    /** The history tile lists the driver's finished schedules. */
    @Test
    public void historySchedules() throws Exception {
        SpeciallineHomeActivity home = moreTab();
        clickLater(row(home.findViewById(R.id.rv_function), "历史排班"));
        SpeciallineHistoryScheduleActivity history = next(home, SpeciallineHistoryScheduleActivity.class);
        View row = row(history.findViewById(R.id.normal_listview), "18:10");
        assertTrue(has(row, "天津站") && has(row, "北京南站"));
    }

    /** Settings switch the scanner to infrared and turn push off (no more messages arrive) and on again. */
    @Test
    public void settingsScanningModeAndPush() throws Exception {
        // Goes through MainActivity rather than openHome because the settings row sits on page 2
        // of vp_main.
        Intent intent = passwordLogin(startToLogin(), "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(2);
        // The settings row may only exist once the page switch has been processed, hence the wait.
        waitUntil(() -> main.findViewById(R.id.rl_settings) != null);
        clickLater(main.findViewById(R.id.rl_settings));
        SpeciallineSettingsActivity settings = next(main, SpeciallineSettingsActivity.class);
        clickLater(settings.findViewById(R.id.rl_scanning));
        // The scan mode is chosen in a popup; picking re_infrared must store scanningmode 1 in the
        // app config.
        clickLater(popup().getContentView().findViewById(R.id.re_infrared));
        assertEquals("1", MyApplication.getConfig().getString("scanningmode", "0"));
        // While push is on, the update message is accepted; once push is switched off below, the
        // same message must be refused.
        assertTrue(PushAgent.deliver("{\"msg_type\":\"update\",\"business_type\":\"zx\"}"));
        clickLater(settings.findViewById(R.id.ll_notification));
        // Switching push off goes through a confirmation dialog, and the button chosen there
        // decides whether it really turns off.
        answer("\u63a8\u8350\u60a8\u4fdd\u6301\u5f00\u542f", "\u72e0\u5fc3\u5173\u95ed");
        waitUntil(() -> "\u63a8\u9001\u901a\u9053\u5df2\u5173\u95ed".contentEquals(((TextView) settings.findViewById(R.id.tv_notification)).getText()));
        assertFalse(PushAgent.deliver("{\"msg_type\":\"update\",\"business_type\":\"zx\"}"));
        // A second tap opens the same dialog; the other button keeps push on, and the label
        // changes back.
        clickLater(settings.findViewById(R.id.ll_notification));
        answer("\u63a8\u8350\u60a8\u4fdd\u6301\u5f00\u542f", "\u4fdd\u6301\u5f00\u542f");
        waitUntil(() -> "\u63a8\u9001\u901a\u9053\u5df2\u5f00\u542f".contentEquals(((TextView) settings.findViewById(R.id.tv_notification)).getText()));
        // Puts scanningmode back to 0, because the config outlives this test and other tests
        // expect the camera scanner.
        MyApplication.getConfig().setString("scanningmode", "0");
    }
}
