package cn.alrolix.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.alrolix.driver.ui.LogoActivity;
import cn.alrolix.driver.user.ui.LoginActivity;

import cn.alrolix.driver.app.config.AppLiveData;
import com.zhy.http.okhttp.OkHttpUtils;
import server.BackendServer;

/**
 * Base of the app's tests: the backend stand-in on 127.0.0.1, pointed at by driver.host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("driver.host", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSession() {
        AppLiveData.user = null;
        AppLiveData.currentBusinessType = null;
        AppLiveData.currentLocation = null;
        // Each test starts with no device input left by an earlier test (stub.* settings).
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("stub.")).forEach(System::clearProperty);
    }

    /** A test ends with the app's requests answered: a late reply would otherwise run in the next test's start. */
    @After
    public void answerRequests() throws Exception {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** From the app's start (consent already given) to the login screen, as the splash opens it. */
    public static LoginActivity startToLogin() throws Exception {
        MyApplication.getConfig().setBoolean(LogoActivity.FIRST_START, false);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
    }

    /** Password login on the login screen; returns the screen it opens. */
    public static Intent passwordLogin(LoginActivity login, String phone, String password) throws Exception {
        login.findViewById(R.id.tv_accountpass).performClick();
        ((EditText) login.findViewById(R.id.et_phonenum)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.ch_agree)).setChecked(true);
        ShadowToast.reset();
        clickLater(login.findViewById(R.id.btn_commit));
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null));
        return shadowOf(login).getNextStartedActivity();
    }

    /** Clicks after BaseTranslucentActivity's 200 ms debounce. */
    public static void clickLater(View view) throws Exception {
        Thread.sleep(250);
        view.performClick();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
