package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.alrolix.driver.R;
import cn.alrolix.driver.mine.ui.PreTakePhotoActivity;
import cn.alrolix.driver.route.ui.RouteTicketDepartActivity;
import cn.alrolix.driver.route.ui.RouteTicketInputCodeActivity;
import cn.alrolix.driver.route.ui.RouteTicketScanCodeActivity;
import cn.alrolix.driver.user.ui.CaptureActivity;

public class RouteIdPhotoTest extends RouteSteps {

    /** Typed check-in: a photo of the passenger's ID card fills in the number, which checks the ticket in. */
    @Test
    public void idPhotoFillsNumberThatChecksIn() throws Exception {
        RouteTicketDepartActivity run = RouteCheckTest.openRun().get();
        run.findViewById(R.id.tv_ticket).performClick();
        RouteTicketScanCodeActivity scan = next(run, RouteTicketScanCodeActivity.class);
        clickLater(scan.findViewById(R.id.btn_right));
        RouteTicketInputCodeActivity input = next(scan, RouteTicketInputCodeActivity.class);
        clickLater(input.findViewById(R.id.tv_scan_card));
        PreTakePhotoActivity pre = next(input, PreTakePhotoActivity.class);
        clickLater(pre.findViewById(R.id.btn_take));
        Intent camera = shadowOf(pre).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());

        // The camera screen hands back the photo it took of 赵强's card.
        File photo = new File(pre.getCacheDir(), "card.jpg");
        Files.write(photo.toPath(), "\u00ff\u00d8\u00ff\u00fe\u0000\u0014130102198811113456\u00ff\u00d9".getBytes(StandardCharsets.ISO_8859_1));
        shadowOf(pre).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.RESULT_PATH, photo.getPath()));
        returnTo(input, pre);
        waitUntil(() -> "130102198811113456".equals(text(input, R.id.et_input)));

        clickLater(input.findViewById(R.id.btn_submit));
        waitUntil(() -> text(input, R.id.tv_result_message).startsWith("检票成功"));
        assertEquals("赵强", text(input, R.id.tv_customername));
    }
}
