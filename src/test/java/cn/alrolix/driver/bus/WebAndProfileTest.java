/*
 * Robolectric tests of pages reached from the bus home. Tapping a task row or a plan's "报班" button
 * must start the web browse activity with a URL that carries the schedule's query parameters. The
 * profile tab must show the driver, start password change with type "1", and, after a confirmed
 * logout, start the login screen with no session left on the fake server. Started intents are
 * taken from the launching activity's shadow, so each assertion checks exactly what the screen
 * launched.
 */
package cn.alrolix.driver.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.bus.ui.DriverPlanActivity;
import cn.alrolix.driver.bus.ui.DriverTaskActivity;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.user.ui.SetPasswordActivity;

public class WebAndProfileTest extends BusTest {

    /** A task row opens its detail page and "报班" the report page, each with the schedule's parameters. */
    @Test
    public void taskPagesOpenWithTheirParameters() throws Exception {
        MainActivity main = home();
        DriverTaskActivity tasks = openMenu(main, "我的任务");
        clickLater(row(tasks, "08:30"));
        Intent detail = shadowOf(tasks).getNextStartedActivity();
        assertEquals(WebBrowseActivity.class.getName(), detail.getComponent().getClassName());
        // The URL doubles as the failure message. Only the departdate key is matched; its value
        // lies between the two checked pieces and is never compared.
        assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").contains("/bus/task/taskdetail.html?departdate="));
        assertTrue(detail.getStringExtra("url").contains("schedulecode=K0830&page=mytask&drivercode=DR1002&vehiclereportid=VR001&scheduleplanid=SP001&targetorgcode=BUS-ST-01"));

        DriverPlanActivity plan = openMenu(main, "计划任务");
        // Searching inside the 10:00 row picks that plan's own "报班" button rather than the button
        // of another row.
        clickLater(find(row(plan, "10:00"), "报班"));
        Intent report = shadowOf(plan).getNextStartedActivity();
        assertEquals("报班", report.getStringExtra("title"));
        assertTrue(report.getStringExtra("url"), report.getStringExtra("url").contains("/bus/task/report.html?departdate=")
                && report.getStringExtra("url").contains("&scheduleplanid=SP002"));
    }

    /** The profile page shows the driver, opens password change, and logs out to the login screen. */
    @Test
    public void profilePage() throws Exception {
        MainActivity main = home();
        clickLater(main.findViewById(R.id.tab_self));
        // Name and password label are polled together because the self tab fills them after it
        // loads.
        waitUntil(() -> "王海峰".equals(text(main, R.id.tv_username)) && "修改密码".equals(text(main, R.id.tv_pass)));
        clickLater(main.findViewById(R.id.reset_pwd_rl));
        Intent pwd = shadowOf(main).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals("1", pwd.getStringExtra("type"));

        clickLater(main.findViewById(R.id.tv_log_out));
        // The logout confirmation is a dialog, so its "退出" button is searched in the latest
        // dialog's decor view, not in the activity.
        clickLater(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出"));
        // The login screen is not started at once on the click; peek waits without taking the
        // intent, which the next line then reads.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out must also end the driver's session on the fake server.
        assertTrue(server.sessions().isEmpty());
    }
}
