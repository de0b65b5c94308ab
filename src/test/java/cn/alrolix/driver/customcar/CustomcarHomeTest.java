/*
 * Checks the charter home after login. The today list shows a known order, the organisation
 * switcher appears and, once clicked, fills rv_organization, and tapping the self tab moves
 * vp_home to item 2. Each view check is polled with waitUntil before the next step runs.
 */
package cn.alrolix.driver.customcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.ui.CustomcarHomeActivity;

public class CustomcarHomeTest extends CustomcarTestBase {

    /** The charter home opens on today's trips; the organisation switcher lists the driver's organisations; tabs switch. */
    @Test
    public void homeShowsTodayTripsOrganisationsAndTabs() throws Exception {
        CustomcarHomeActivity home = openHome();
        RecyclerView today = home.findViewById(R.id.rv_orderView);
        waitUntil(() -> findText(today, "BC2024000130") != null);
        View switcher = home.findViewById(R.id.iv_organization_change);
        // The switcher becomes visible only after the home has loaded, so the click waits for it.
        waitUntil(() -> switcher.getVisibility() == View.VISIBLE);
        switcher.performClick();
        RecyclerView orgs = home.findViewById(R.id.rv_organization);
        waitUntil(() -> findText(orgs, "旅游包车服务公司") != null);
        home.findViewById(R.id.tab_home_self).performClick();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_home)).getCurrentItem());
    }
}
