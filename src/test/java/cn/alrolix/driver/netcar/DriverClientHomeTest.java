/*
 * Opens the net-car driver home and checks the day's figures, the appointment list and the two-tab
 * pager it shows for the driver whose server record is d1001.
 */
package cn.alrolix.driver.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cn.alrolix.driver.R;
import cn.alrolix.driver.netcar.ui.DriverClientHomeActivity;

public class DriverClientHomeTest extends NetcarTest {

    /** The push opens the two-tab home with the day's figures and the appointment orders. */
    @Test
    public void homeShowsDayAndAppointments() throws Exception {
        DriverClientHomeActivity home = openHome("13800000001");
        TextView money = home.findViewById(R.id.today_money);
        RecyclerView list = home.findViewById(R.id.rv_driver_appointment);
        // Figures and appointments load separately, so the test waits for both.
        waitUntil(() -> money.getText().length() > 0 && list.getAdapter().getItemCount() > 0);
        assertEquals("1", ((TextView) home.findViewById(R.id.today_order)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        ViewPager pager = home.findViewById(R.id.vp_home);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the profile tab moves the pager to page 1 and marks that tab selected.
        clickLater(home.findViewById(R.id.tab_home_self));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.tab_home_self).isSelected());
    }
}
