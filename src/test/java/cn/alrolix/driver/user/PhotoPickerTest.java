/*
 * Robolectric tests drive the departure check's photo box through the picker screen. picker()
 * opens the check from the bus home, grants the permissions, taps the photo box and builds the
 * picker from the intent it started. Each test then drives the camera or gallery branch and passes
 * every activity result back by hand with receiveResult. returnToCheck hands the picker's result
 * to the stored check and asserts that the photo replaced the placeholder.
 */
package cn.alrolix.driver.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import cn.alrolix.driver.R;
import cn.alrolix.driver.bus.BusTest;
import cn.alrolix.driver.bus.ui.DepartInvoiceShowPicActivity;
import cn.alrolix.driver.user.ui.CaptureActivity;
import cn.alrolix.driver.user.ui.UserChoiceHeadActivity;

/** The photo picker as the departure check opens it. */
public class PhotoPickerTest extends BusTest {

    /**
     * Set by picker() and read by returnToCheck, so each test must call picker() before it returns
     * to the check.
     */
    private DepartInvoiceShowPicActivity check;

    /** The bus home's departure check, its photo box tapped with camera and storage granted: the picker. */
    private UserChoiceHeadActivity picker() throws Exception {
        check = openMenu(home(), "出站检查");
        Screens.grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickLater(check.findViewById(R.id.ll_photo));
        // Screens.next waits until the check starts a picker intent, skipping any other screens
        // started meanwhile, and then builds and sets up that activity.
        return Screens.next(check, UserChoiceHeadActivity.class);
    }

    /** The picker's result reaches the departure check, which shows the photo. */
    private void returnToCheck(UserChoiceHeadActivity choice) {
        // The picker must already have set its result and finished; the result is read back from
        // its shadow.
        assertTrue(choice.isFinishing());
        // Hands the picker's result code and data to the check, as onActivityResult would, with
        // the picker's starting intent as the request.
        shadowOf(check).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        // A hidden placeholder text and a non-null drawable mean the returned photo is now shown.
        assertEquals(View.GONE, check.findViewById(R.id.tvPhoto).getVisibility());
        assertNotNull(((ImageView) check.findViewById(R.id.img_photo)).getDrawable());
    }

    @Test
    public void takenPhotoReturnsItsFile() throws Exception {
        UserChoiceHeadActivity choice = picker();
        clickLater(choice.findViewById(R.id.btn_take));
        CaptureActivity camera = Screens.next(choice, CaptureActivity.class);
        // Raises the preview surface, shoots, taps use and asserts RESULT_OK before returning the
        // camera's result intent.
        Intent photo = Screens.capture(camera);
        shadowOf(choice).receiveResult(camera.getIntent(), Activity.RESULT_OK, photo);
        // The picker's result carries the file path under CaptureActivity's RESULT_PATH key.
        byte[] jpeg = Files.readAllBytes(new File(shadowOf(choice).getResultIntent().getStringExtra(CaptureActivity.RESULT_PATH)).toPath());
        // The bytes 0xFF 0xD8 open every JPEG file, so the path must name a real JPEG and not just
        // some file that exists.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        returnToCheck(choice);
    }

    @Test
    public void galleryPictureReturnsACopy() throws Exception {
        UserChoiceHeadActivity choice = picker();
        clickLater(choice.findViewById(R.id.btn_select));
        // The gallery is never launched, so its request is taken from the shadow and answered by
        // hand below.
        Intent pick = shadowOf(choice).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 blank bitmap compressed at quality 90 gives a small but real JPEG to act as the
        // gallery picture.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] picture = jpeg.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The resolver's shadow serves these bytes for the URI, so the picker reads them as if
        // from the media store.
        shadowOf(choice.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(choice).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        String path = shadowOf(choice).getResultIntent().getStringExtra(CaptureActivity.RESULT_PATH);
        // The file at the returned path must hold exactly the gallery bytes.
        assertArrayEquals(picture, Files.readAllBytes(new File(path).toPath()));
        returnToCheck(choice);
    }

    /** Retake drops the photo and shows the preview again; cancel then leaves without a photo. */
    @Test
    public void retakeDropsPhotoAndCancelReturnsNothing() throws Exception {
        UserChoiceHeadActivity choice = picker();
        clickLater(choice.findViewById(R.id.btn_take));
        CaptureActivity camera = Screens.next(choice, CaptureActivity.class);
        // Fires surfaceCreated by hand so the preview is running before the shutter tap.
        Screens.surfaceUp(camera);
        clickLater(camera.findViewById(R.id.iv_capture));
        TextView cancel = camera.findViewById(R.id.tv_cancel);
        assertEquals("重拍", cancel.getText().toString());
        // The shot is saved in the cache directory with a capture_ prefix, so one match means
        // exactly one shot was kept.
        File[] taken = camera.getCacheDir().listFiles((d, n) -> n.startsWith("capture_"));
        assertEquals(1, taken.length);
        clickLater(cancel);
        // Retake must delete that file, hide "use" and show the preview again.
        assertFalse(taken[0].exists());
        assertEquals(View.GONE, camera.findViewById(R.id.tv_use).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.surface_view).getVisibility());
        // The same view, which now acts as cancel again, finishes the camera.
        clickLater(cancel);
        assertTrue(camera.isFinishing());
        shadowOf(choice).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // A cancelled capture gives the picker no photo, so the picker stays open.
        assertFalse(choice.isFinishing());
    }
}
