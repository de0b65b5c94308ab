package cn.alrolix.driver.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.alrolix.driver.AppTest;

/** Helpers of the main-screen tests: the main screen after a real login, its tabs and web pages. */
public final class MainScreen {
    private MainScreen() {
    }

    /** Logs the driver in through the login screen and opens the main screen it names. */
    public static MainActivity open(String phone) throws Exception {
        return Robolectric.buildActivity(MainActivity.class,
                AppTest.passwordLogin(AppTest.startToLogin(), phone, "123456")).setup().get();
    }

    /** The main screen's tab fragment of that class. */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The URL the WebView under this view last loaded. */
    public static String loadedUrl(View root) {
        return shadowOf((WebView) root.findViewById(cn.alrolix.driver.R.id.webview)).getLastLoadedUrl();
    }

    /** Fetches a page as the WebView would (Robolectric's WebView fetches nothing). */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
