package cn.alrolix.driver.bus;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.bus.ui.DriverTaskActivity;

public class DriverTaskTest extends BusTest {

    /** The driver's not-departed tasks; "发车" departs one, the list reloads, the other tag shows it. */
    @Test
    public void departTaskMovesItToDeparted() throws Exception {
        DriverTaskActivity tasks = openMenu(home(), "我的任务");
        shown(tasks, "10:00");
        clickLater(find(row(tasks, "08:30"), "发车"));
        waitUntil(() -> ShadowToast.showedToast("发车成功") && !showing(tasks, "08:30"));
        shown(tasks, "10:00");
        clickLater(row(tasks, "已发车"));
        shown(tasks, "08:30");
        assertNotNull(find(row(tasks, "08:30"), "到达"));
    }
}
