package cn.alrolix.driver.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.ui.MainActivity;
import cn.alrolix.driver.ui.fragment.HomeSelfFragment;
import cn.alrolix.driver.user.ui.CaptureActivity;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.user.ui.VerificationCodeActivity;

/** Shared steps of the account and "mine" tests. */
public final class Screens {
    private Screens() {
    }

    /** Password login from the app's start; the main screen it opens. */
    public static MainActivity main(String phone) throws Exception {
        Intent next = AppTest.passwordLogin(AppTest.startToLogin(), phone, "123456");
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The main screen switched to its profile tab, once the tab has loaded the driver's info. */
    public static MainActivity selfTab(String phone) throws Exception {
        return selfTab(main(phone));
    }

    public static MainActivity selfTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tab_self).performClick();
        java.lang.reflect.Field info = HomeSelfFragment.class.getDeclaredField("userinfoBean");
        info.setAccessible(true);
        AppTest.waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeSelfFragment && info.get(f) != null) return true;
            }
            return false;
        });
        return main;
    }

    /** Phone + "get code" on the login screen (its initial mode); the code screen it opens. */
    public static VerificationCodeActivity codeScreen(String phone) throws Exception {
        LoginActivity login = AppTest.startToLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_phone).getVisibility());
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.ch_agree)).setChecked(true);
        AppTest.clickLater(login.findViewById(R.id.btn_getcode));
        return next(login, VerificationCodeActivity.class);
    }

    /** Waits for the activity to start a screen of this class (others the app starts meanwhile are passed over) and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent[] found = new Intent[1];
        AppTest.waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** The user grants these permissions to the app. */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The camera screen's preview surface comes up, as the window system reports it on a device. */
    public static void surfaceUp(CaptureActivity camera) {
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.surface_view)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
    }

    /** On the camera screen: takes the picture, uses it, and returns the result the screen hands back. */
    public static Intent capture(CaptureActivity camera) throws Exception {
        surfaceUp(camera);
        AppTest.clickLater(camera.findViewById(R.id.iv_capture));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tv_use).getVisibility());
        AppTest.clickLater(camera.findViewById(R.id.tv_use));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        return shadowOf(camera).getResultIntent();
    }
}
