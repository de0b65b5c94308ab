/*
 * Tests of bus screens that hand data back to a caller. The departure check picks an invoice in
 * ScheduleListActivity, takes a photo through UserChoiceHeadActivity and an ACTION_PICK intent,
 * freezes settlement, saves, and the new record is checked in the inspections under
 * server.data("bus"). A task's web page opens ScanActivity for a result and gets the scanned code
 * back, and a third test walks the scanner's camera permission request. Results are passed by hand
 * through BusTest's openForResult, returnTo and answer, and scanned codes are set with setNextCode
 * on the scanner classes.
 */
package cn.alrolix.driver.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.app.util.JsCallWindowTool;
import cn.alrolix.driver.bus.ui.DepartInvoiceShowPicActivity;
import cn.alrolix.driver.bus.ui.DriverTaskActivity;
import cn.alrolix.driver.bus.ui.ScanActivity;
import cn.alrolix.driver.bus.ui.ScheduleListActivity;
import cn.alrolix.driver.user.ui.UserChoiceHeadActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class InvoicePhotoAndScanTest extends BusTest {

    /** An invoice picked by vehicle, a photo from the album and a frozen settlement are submitted; without a photo save stays disabled. */
    @Test
    public void departureInvoicePhotoSubmitted() throws Exception {
        // All three permissions are granted up front so neither the camera nor the album has to
        // ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DepartInvoiceShowPicActivity check = openMenu(home(), "出站检查");
        clickLater(check.findViewById(R.id.ll_departinvoice));
        ScheduleListActivity schedules = openForResult(check);
        // The vehicle row is tapped before the route row.
        clickLater(row(schedules, "京B10003"));
        clickLater(row(schedules, "六里桥-涿州"));
        returnTo(check, schedules);
        assertEquals("六里桥-涿州", text(check, R.id.tv_departinvoice));
        assertEquals("京B10003", text(check, R.id.tv_vehicle));
        // Save stays disabled while no photo is chosen.
        assertFalse(check.findViewById(R.id.btn_save).isEnabled());

        // An 8 by 8 PNG is written to the cache; its bytes are later compared with the uploaded
        // image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invoice.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickLater(check.findViewById(R.id.ll_photo));
        UserChoiceHeadActivity choice = openForResult(check);
        clickLater(choice.findViewById(R.id.btn_select));
        // peek leaves the pick request in place for answer(), which takes it with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult pick = shadowOf(choice).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The album is answered with the file's URI, then the chooser's own result is passed on to
        // the check screen.
        answer(choice, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        returnTo(check, choice);

        // Ticking the frozen-settlement box opens a dialog that 确定 confirms.
        clickLater(check.findViewById(R.id.chk_outtime));
        clickLater(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        ((EditText) check.findViewById(R.id.edt_memo)).setText("车窗破损");
        assertTrue(check.findViewById(R.id.btn_save).isEnabled());
        clickLater(check.findViewById(R.id.btn_save));
        waitUntil(check::isFinishing);
        JsonArray records = server.data("bus").getAsJsonArray("inspections");
        // The last inspection record is the one just saved.
        JsonObject last = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("DI002", last.get("departinvoicesid").getAsString());
        // A frozen settlement is stored as lockstatus "1" with the memo text as its reason.
        assertEquals("1", last.get("lockstatus").getAsString());
        assertEquals("车窗破损", last.get("lockreason").getAsString());
        // The upload must be the file's bytes unchanged, encoded as single-line Base64 (NO_WRAP).
        assertEquals(Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP), last.get("checkimgbase64").getAsString());
        waitUntil(() -> ShadowToast.showedToast("提交成功，运量单已冻结结算"));
    }

    /** A task's web page opens the scanner for a result; the code in front of the camera goes back to that page. */
    @Test
    public void scanReturnsCodeToWebPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DriverTaskActivity tasks = openMenu(home(), "我的任务");
        clickLater(row(tasks, "08:30"));
        WebBrowseActivity page = follow(tasks);
        WebView web = page.findViewById(R.id.webview);
        JsCallWindowTool js = (JsCallWindowTool) shadowOf(web).getJavascriptInterface(JsCallWindowTool.JsCallNativeTag);
        // backaction=7 becomes the request code the scanner is started with.
        js.gotoNativePage("Bus365-sw://app-scan?backaction=7");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(7, open.requestCode);
        // The scanner is built from the intent the page recorded.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, open.intent).setup().get();
        QRCodeView.setNextCode("TK-K0830-0001");
        waitUntil(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The scanned code returns to the page in the setjsdata extra.
        assertEquals("TK-K0830-0001", shadowOf(scan).getResultIntent().getStringExtra("setjsdata"));
    }

    /** The scanner asks for the camera when it has none; once granted it scans at once. */
    @Test
    public void scannerStartsWhenCameraGranted() throws Exception {
        // Built without an intent and without the camera permission, so the screen must ask for
        // it.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        QRCodeView.setNextCode("TK-1");
        String[] asked = shadowOf(scan).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // A second of main-looper time passes; without the permission the scanner must not finish
        // even though a code is waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(!scan.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by hand with request code 1104; a grant result of 0 is
        // PERMISSION_GRANTED.
        scan.onRequestPermissionsResult(1104, asked, new int[]{0});
        waitUntil(scan::isFinishing);
        assertEquals("TK-1", shadowOf(scan).getResultIntent().getStringExtra("setjsdata"));
    }
}
