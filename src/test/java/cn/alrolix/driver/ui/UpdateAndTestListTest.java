/*
 * Covers the update dialog on the splash screen and the hidden test menu on the login screen.
 * updateDialog edits the server's appupdate record and marks the first start as done. It then
 * opens the splash screen, waits for the dialog and checks that no screen was started in the
 * meantime. A normal update downloads a file into the disk cache and starts the installer, while a
 * forced one hides the cancel control. The test list opens its screens by item position.
 */
package cn.alrolix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.user.ui.LoginActivity;

public class UpdateAndTestListTest extends AppTest {

    /**
     * version is the version the server offers; importanttip, compared with the app's versionCode,
     * decides whether the update is forced.
     */
    private Dialog updateDialog(String version, String importanttip) throws Exception {
        server.data("user").getAsJsonObject("appupdate").addProperty("version", version);
        server.data("user").getAsJsonObject("appupdate").addProperty("importanttip", importanttip);
        // With the first start already done, the splash skips the first-run privacy panel and goes
        // straight to the update check.
        MyApplication.getConfig().setBoolean(LogoActivity.FIRST_START, false);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // A pending update must hold the app on the splash screen rather than going on to login.
        assertNull("went on to login", shadowOf(logo).peekNextStartedActivity());
        return ShadowDialog.getLatestDialog();
    }

    /** A newer version is downloaded from the stand-in and handed to the installer. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        Dialog dialog = updateDialog("9.1", "0");
        // Robolectric binds no service by itself: hand it the download service's binder.
        Class<? extends android.app.Service> service = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), service),
                Robolectric.buildService(service).create().get().onBind(new Intent()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_cancel).getVisibility());
        dialog.findViewById(R.id.btn_update).performClick();
        // The progress bar must already be visible right after the click, before the download has
        // finished.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress).getVisibility());
        // The install intent is started from the application context, not from the splash
        // activity, so it is read from the application's queue.
        waitUntil(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved in the disk cache directory as the app name plus .apk; the served
        // file names its version, so it is read back as UTF-8 text and matched.
        File apk = new File(Util.getDiskCacheDir(MyApplication.getApplication()), MyApplication.getApplication().getString(R.string.app_name) + ".apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("version 9.1"));
        assertTrue(!dialog.isShowing());
    }

    /** importanttip above the app's versionCode makes the update forced: no cancel. */
    @Test
    public void forcedUpdateHasNoCancel() throws Exception {
        Dialog dialog = updateDialog("9.2", "100000");
        // GONE rather than INVISIBLE: a forced update's dialog keeps no space for the cancel
        // control.
        assertEquals(View.GONE, dialog.findViewById(R.id.img_cancel).getVisibility());
    }

    /** The login screen's hidden test entry opens the test list, which opens its two screens. */
    @Test
    public void testListOpensItsScreens() throws Exception {
        LoginActivity login = startToLogin();
        clickLater(login.findViewById(R.id.vv_testlist));
        // The intent started by the hidden entry is used to build the test list screen itself.
        TestUIActivity list = Robolectric.buildActivity(TestUIActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ListView menu = list.findViewById(R.id.lv_ui);
        // Positions 1 and 2 map to these two screens, so reordering the list breaks these checks.
        menu.performItemClick(null, 1, 0);
        assertEquals(cn.alrolix.driver.bus.ui.MainConditionsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 2, 0);
        assertEquals(cn.alrolix.driver.bus.ui.CheckTicketActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
