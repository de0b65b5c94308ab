/*
 * Drives the certificate and city screens of the driver whose server record is d1002, under
 * Robolectric. Each test logs in, opens the profile tab and enters the certificate screen, then
 * works the photo, recognition, confirmation and city-picker screens by clicking views and handing
 * activity results across by hand. The located city follows the stub.city system property and the
 * static AppLiveData.currentLocation, both reset around every test. Card positions are 0 for the
 * ID front, 1 for the ID back and 2 for the licence front. Outcomes are checked on views, toasts,
 * dialogs and the server's JSON driver record.
 */
package cn.alrolix.driver.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.bus.MainActivity;
import cn.alrolix.driver.mine.bean.CityVO;
import cn.alrolix.driver.mine.ui.AuthInfoActivity;
import cn.alrolix.driver.mine.ui.ConfirmInfoActivity;
import cn.alrolix.driver.mine.ui.PreTakePhotoActivity;
import cn.alrolix.driver.mine.ui.SelectCityActivity;
import cn.alrolix.driver.user.Screens;
import cn.alrolix.driver.user.ui.CaptureActivity;

/** Certificates and city of the v2.0 driver (ID card front only; no driving licence yet). */
public class AuthInfoTest extends AppTest {

    /**
     * Runs before each test, so every screen that locates the driver starts from the same city.
     */
    @Before
    public void locatedInChangsha() {
        // The city assertions below expect this city as the located one, so the property is set
        // before any screen is built.
        System.setProperty("stub.city", "长沙市");
        // Clearing the static cached location makes the screens locate again instead of reusing a
        // position left by an earlier test.
        AppLiveData.currentLocation = null;
    }

    /**
     * Undoes the setup so the property and the static location do not leak into later tests.
     */
    @After
    public void clearLocation() {
        System.clearProperty("stub.city");
        AppLiveData.currentLocation = null;
    }

    /** The v2.0 driver's main screen on its profile tab, camera, storage and location granted. */
    private static MainActivity profile() throws Exception {
        // Logs in by password and builds the main screen from the intent the login produced;
        // setup() takes it through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, passwordLogin(startToLogin(), "13800000002", "123456")).setup().get();
        main.findViewById(R.id.tab_self).performClick();
        // Permissions are granted before the certificate screen opens, so taking photos, reading
        // the album and locating meet no permission prompts.
        Screens.grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return main;
    }

    /** The profile tab's certificate entry, once the screen has the driver's info. */
    private static AuthInfoActivity authInfo(MainActivity main) throws Exception {
        // Screens.next then picks up the certificate screen this click started.
        clickLater(main.findViewById(R.id.auth_rl));
        AuthInfoActivity auth = Screens.next(main, AuthInfoActivity.class);
        // userinfoBeans is private, so reflection reads it; it stays null until the driver's info
        // has arrived, and the card grid is not usable before that.
        java.lang.reflect.Field info = AuthInfoActivity.class.getDeclaredField("userinfoBeans");
        info.setAccessible(true);
        waitUntil(() -> info.get(auth) != null);
        return auth;
    }

    /** The card at this position of the ID/licence grid, laid out. */
    private static View card(AuthInfoActivity auth, int position) {
        RecyclerView grid = auth.findViewById(R.id.person_grid);
        // A RecyclerView creates no view holders until it is measured and laid out; at an exact
        // 1080 by 4000 size every card fits, so findViewHolderForAdapterPosition finds a holder
        // for each position instead of null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean hasPicture(AuthInfoActivity auth, int position) {
        // A card that holds a picture hides its camera icon entirely (GONE); any other visibility
        // counts as no picture.
        return card(auth, position).findViewById(R.id.camera).getVisibility() == View.GONE;
    }

    /** Taps a card and picks "take photo" or "from album" in its sheet. */
    private static void choose(AuthInfoActivity auth, int position, int button) {
        card(auth, position).performClick();
        // The latest dialog is the sheet the card tap opened; button is R.id.btn_take for the
        // camera or R.id.btn_select for the album.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Picks a picture in the gallery for the album request the screen made. */
    private static void pickFromGallery(Activity screen) {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Fails early if the screen asked for anything other than a pick from the gallery.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 8 by 8 bitmap saved as JPEG at quality 90 gives a real image with no text on it,
        // so recognition finds nothing to read.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The nanoTime suffix gives each call its own content URI, so a second pick in one test
        // does not clash with a stream registered earlier.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // Opening this URI through the screen's content resolver now yields the JPEG bytes.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        // Answers the pick request as the gallery would: RESULT_OK with the picture's URI as data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A photo of the licence without text is not recognised; the typed fields are submitted and the photo shows on its card. */
    @Test
    public void unreadPhotoTypedAndSubmittedShowsOnCard() throws Exception {
        MainActivity main = profile();
        AuthInfoActivity auth = authInfo(main);
        // The licence card starts empty, so the picture seen at the end comes from this test.
        assertFalse(hasPicture(auth, 2));
        choose(auth, 2, R.id.btn_take);
        PreTakePhotoActivity pre = Screens.next(auth, PreTakePhotoActivity.class);
        // The pre-photo screen names the side to photograph, here the licence front.
        assertEquals("驾驶证正面照片", text(pre, R.id.tv_name));
        clickLater(pre.findViewById(R.id.btn_take));
        CaptureActivity camera = Screens.next(pre, CaptureActivity.class);
        // The capture screen's result is handed back to the pre-photo screen by hand, as the
        // camera would return it.
        shadowOf(pre).receiveResult(camera.getIntent(), Activity.RESULT_OK, Screens.capture(camera));

        ConfirmInfoActivity confirm = Screens.next(pre, ConfirmInfoActivity.class);
        // The blank picture yields the no-recognition toast, and the confirm form stays empty for
        // typing.
        waitUntil(() -> ShadowToast.showedToast("未识别到证件信息，请手动输入 "));
        assertEquals("", text(confirm, R.id.et_name));
        ((EditText) confirm.findViewById(R.id.et_number)).setText("320102198506152345");
        ((EditText) confirm.findViewById(R.id.et_class)).setText("B1");
        ((EditText) confirm.findViewById(R.id.et_dateoffirstissue)).setText("2010-03-01");
        // The licence is accepted with the name left empty; only number, class and first issue
        // date are typed.
        clickLater(confirm.findViewById(R.id.btn_confirm));
        // The confirm screen finishing marks a successful submit.
        waitUntil(confirm::isFinishing);
        JsonObject licence = server.driverById("d1002").getAsJsonObject("drivinglicense");
        // The server keeps the class under the key classs.
        assertEquals("B1", licence.get("classs").getAsString());
        // The stored picture name begins with the driver id, the certificate and the side.
        assertTrue(licence.get("homepageimageurl").getAsString().startsWith("d1002-drivinglicense-homepage"));

        // Forwards the pre-photo screen's result code and intent to the certificate screen, which
        // updates the card in place.
        shadowOf(auth).receiveResult(pre.getIntent(), shadowOf(pre).getResultCode(), shadowOf(pre).getResultIntent());
        assertTrue(hasPicture(auth, 2));
        // A newly opened certificate screen, which loads the driver's info again, shows the
        // picture too.
        assertTrue(hasPicture(authInfo(main), 2));
    }

    /** The ID card's back side picked from the gallery is uploaded at once, without recognition. */
    @Test
    public void galleryBackSideUploadsAtOnce() throws Exception {
        AuthInfoActivity auth = authInfo(profile());
        assertFalse(hasPicture(auth, 1));
        choose(auth, 1, R.id.btn_select);
        pickFromGallery(auth);
        // The back side skips the confirm screen: the success toast follows the pick directly.
        waitUntil(() -> ShadowToast.showedToast("上传成功"));
        // The stored back-side name begins with the driver id, idcard and subpage.
        assertTrue(server.driverById("d1002").getAsJsonObject("idcard").get("idcardimgreverse").getAsString().startsWith("d1002-idcard-subpage"));
        assertTrue(hasPicture(auth, 1));
    }

    /** A gallery front side goes to recognition (no text: nothing read) on the ID card's fields alone (no net-car cards
     * outside a business); an empty field is refused, a wrong number gets the server's message. */
    @Test
    public void missingOrWrongFieldIsRefused() throws Exception {
        AuthInfoActivity auth = authInfo(profile());
        // No type extra was given, so the net-car card grid stays hidden.
        assertFalse(auth.findViewById(R.id.net_car_grid).isShown());
        choose(auth, 0, R.id.btn_select);
        pickFromGallery(auth);
        ConfirmInfoActivity confirm = Screens.next(auth, ConfirmInfoActivity.class);
        EditText number = confirm.findViewById(R.id.et_idnum);
        assertTrue(number.isShown());
        // The confirm form for the ID front shows the ID number field but neither the licence
        // number nor the plate field.
        assertFalse(confirm.findViewById(R.id.et_number).isShown() || confirm.findViewById(R.id.et_plateno).isShown());
        waitUntil(() -> ShadowToast.showedToast("未识别到证件信息，请手动输入 "));
        ((EditText) confirm.findViewById(R.id.et_name)).setText("王海峰");
        clickLater(confirm.findViewById(R.id.btn_confirm));
        // With the number still empty, the tip dialog appears with the expected text and nothing
        // is submitted.
        assertEquals("\u60a8\u6709\u4fe1\u606f\u8fd8\u672a\u586b\u5199\uff01", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        // Ten digits are too few for an ID number; the server refuses it and its message is
        // toasted.
        number.setText("3201021985");
        clickLater(confirm.findViewById(R.id.btn_confirm));
        waitUntil(() -> ShadowToast.showedToast("身份证号格式不正确 "));
        assertFalse(confirm.isFinishing());
        // The refused number leaves the ID number already stored on the server unchanged.
        assertEquals("320102198506152345", server.driverById("d1002").getAsJsonObject("idcard").get("idcardno").getAsString());
    }

    /** The city list's row showing this city. */
    private static View cityRow(SelectCityActivity select, String name) {
        ListView list = select.findViewById(R.id.citys_list);
        // The adapter is null until the city list loads, and the loop then returns null; getView
        // with a null convertView builds a fresh row for each index.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // contentEquals compares the title with whatever CharSequence the TextView holds.
            if (name.contentEquals(((TextView) row.findViewById(R.id.column_title)).getText())) return row;
        }
        // Callers read null as not loaded yet, or as filtered out.
        return null;
    }

    /** The screen shows the located city; the picker lists the cities matching the typed name by letter; the chosen one comes back. */
    @Test
    public void typedNameNarrowsCitiesAndChosenOneComesBack() throws Exception {
        MainActivity main = profile();
        // Clears the location again after the main screen was set up, so the certificate screen
        // has to locate itself.
        AppLiveData.currentLocation = null;
        AuthInfoActivity auth = authInfo(main);
        waitUntil(() -> "长沙市".equals(text(auth, R.id.tv_cityname)));
        clickLater(auth.findViewById(R.id.select_city_rl));
        SelectCityActivity select = Screens.next(auth, SelectCityActivity.class);
        waitUntil(() -> "长沙市".equals(text(select, R.id.tv_local_city)));
        ListView list = select.findViewById(R.id.citys_list);
        // Waits for the full list, which still holds a city that the filter below removes.
        waitUntil(() -> cityRow(select, "北京市") != null);
        ((EditText) select.findViewById(R.id.et_keyword_cityname)).setText("州");
        // The filter has run once that city's row is gone.
        waitUntil(() -> cityRow(select, "北京市") == null);
        // Three cities contain the typed character.
        assertEquals(3, list.getAdapter().getCount());
        LinearLayout letters = select.findViewById(R.id.ll_slide);
        // The side index shows one letter for each first letter among the matches, in order: G, H
        // and S for these three.
        assertEquals("GHS", "" + ((TextView) letters.getChildAt(0)).getText() + ((TextView) letters.getChildAt(1)).getText() + ((TextView) letters.getChildAt(2)).getText());
        // Taps the matched city's row; the list's item click handler turns it into the picker's
        // result.
        list.performItemClick(cityRow(select, "杭州市"), 1, 1);
        // Hands the picker's result back to the certificate screen by hand.
        shadowOf(auth).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("杭州市", text(auth, R.id.tv_cityname));
    }

    /** No city matches: the no-result view shows; the located city can still be taken. */
    @Test
    public void noMatchShowsEmptyViewAndLocatedCityCanBeTaken() throws Exception {
        AuthInfoActivity auth = authInfo(profile());
        clickLater(auth.findViewById(R.id.select_city_rl));
        SelectCityActivity select = Screens.next(auth, SelectCityActivity.class);
        waitUntil(() -> cityRow(select, "北京市") != null);
        ((EditText) select.findViewById(R.id.et_keyword_cityname)).setText("无此城");
        // A keyword that no city contains shows the no-data view.
        waitUntil(() -> select.findViewById(R.id.v_hasno_data).getVisibility() == View.VISIBLE);
        // The located city stays shown above the empty list.
        waitUntil(() -> "长沙市".equals(text(select, R.id.tv_local_city)));
        clickLater(select.findViewById(R.id.tv_local_city));
        // Tapping the located city sets the picker's result, whose city extra is a CityVO named
        // after it.
        assertEquals("长沙市", ((CityVO) shadowOf(select).getResultIntent().getSerializableExtra("city")).findname);
    }
}
