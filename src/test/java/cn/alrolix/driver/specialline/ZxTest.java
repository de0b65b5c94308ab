package cn.alrolix.driver.specialline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.zxing.ScanManager;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineJourneyActivity;
import cn.alrolix.driver.ui.MainActivity;

/** Base of the specialline tests: from login through the home grid's "zx" tile. */
public abstract class ZxTest extends AppTest {

    /** Logs in as the old-UI driver and opens the special-line home as the home grid does. */
    public static SpeciallineHomeActivity openHome() throws Exception {
        Intent intent = passwordLogin(startToLogin(), "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = main.findViewById(R.id.rv_business);
        waitUntil(() -> findText(grid, "专线") != null);
        clickLater(findText(grid, "专线"));
        return next(main, SpeciallineHomeActivity.class);
    }

    /** The stand-in's record of a schedule's run today (departure, arrived stations, check-ins). */
    public static com.google.gson.JsonObject run(String schedulecode) {
        String day = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        // A copy taken under the server's lock: its handlers change the records on their own threads.
        synchronized (server) {
            return server.data("specialline").getAsJsonObject("runs").getAsJsonObject(schedulecode + "|" + day).deepCopy();
        }
    }

    /** Opens the next screen of this type the app started (earlier starts of other screens are passed over). */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A back camera mounted as in a phone (sensor turned 90 degrees). */
    public static void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** On a scan screen: brings the preview up and hands the open camera a frame showing this QR code inside the crop view. */
    public static void showCode(Activity scan, String code) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        ScanManager manager = null;
        for (SurfaceHolder.Callback c : holder.getCallbacks()) if (c instanceof ScanManager) manager = (ScanManager) c;
        manager.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(manager, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        View all = scan.findViewById(R.id.capture_container), box = scan.findViewById(R.id.capture_crop_view);
        int w = size.height, h = size.width; // the frame turned upright as on the screen
        int side = Math.min(box.getWidth() * w / all.getWidth(), box.getHeight() * h / all.getHeight());
        int left = (box.getLeft() + box.getWidth() / 2) * w / all.getWidth() - side / 2;
        int top = (box.getTop() + box.getHeight() / 2) * h / all.getHeight() - side / 2;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) frame[top + y + (w - 1 - left - x) * size.width] = 0; // upright (X, Y) is sensor (Y, w - 1 - X)
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The row of a list holding this text. */
    public static View row(ViewGroup list, String text) throws Exception {
        waitUntil(() -> rowOrNull(list, text) != null);
        return rowOrNull(list, text);
    }

    /** The popup window shown last. */
    public static android.widget.PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the item of a ListView/GridView showing this text. */
    public static void tapItem(android.widget.AdapterView<?> list, String text) throws Exception {
        View item = row(list, text);
        Thread.sleep(250);
        int pos = list.getFirstVisiblePosition() + list.indexOfChild(item);
        list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a row of the list (laid out again) shows this text. */
    public static boolean shows(ViewGroup list, String text) {
        return rowOrNull(list, text) != null;
    }

    private static View rowOrNull(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    public static boolean has(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (has(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** From the special-line home, departs 首班18:10 with 京A12345; the trip screen it opens. */
    public static SpeciallineJourneyActivity departedTrip() throws Exception {
        SpeciallineHomeActivity home = openHome();
        departUpToVehicle(home.findViewById(R.id.rv_orderView), "首班18:10");
        answer("京A12345", "是");
        return next(home, SpeciallineJourneyActivity.class);
    }

    /** Taps 发车 on the pending row showing rowText, ending an open trip (0001) and accepting an early start (0002) on the way, up to the vehicle confirmation. */
    public static void departUpToVehicle(ViewGroup list, String rowText) throws Exception {
        tapRow(list, rowText, R.id.tv_startorend);
        waitUntil(() -> shownDialog() != null && has(shownDialog(), "是"));
        if (has(shownDialog(), "未结束的行程")) {
            answer("未结束的行程", "是");
            waitUntil(() -> ShadowToast.showedToast("行程结束成功"));
            clickLater(((Activity) list.getContext()).findViewById(R.id.rl_todaydate));
            waitUntil(() -> !shows(list, "行程中"));
            tapRow(list, rowText, R.id.tv_startorend);
            waitUntil(() -> shownDialog() != null && has(shownDialog(), "是"));
        }
        if (has(shownDialog(), "提前发车")) answer("提前发车", "是");
    }

    private static View shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Taps a control of a pending row: the list takes one tap a second, by the wall clock. */
    public static void tapRow(ViewGroup list, String rowText, int controlId) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Thread.sleep(Math.max(0, lastTap + 1000 - System.currentTimeMillis()));
        clickLater(row(list, rowText).findViewById(controlId));
        lastTap = System.currentTimeMillis();
    }

    /** When tapRow last tapped, by the wall clock the row adapters read. */
    private static long lastTap;

    /** Waits for a shown dialog whose text contains this, then clicks its button labelled so. */
    public static void answer(String contains, String button) throws Exception {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && has(d.getWindow().getDecorView(), contains);
        });
        clickLater(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child of root (or root) holding a TextView with this text; its nearest clickable ancestor. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
