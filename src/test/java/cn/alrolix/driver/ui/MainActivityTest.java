/*
 * Logs a driver in with a password through the login screen, then builds the main screen from the
 * intent that login produced and checks its home tab. The first test expects the home tab
 * selected, the driver's name, a 4.8 rating and at least five businesses. The second blanks the
 * driver's rating on the server record and expects zero stars, even after a pause and resume.
 */
package cn.alrolix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;

public class MainActivityTest extends AppTest {

    /** After login the main screen opens on its home tab with the driver and the business grid. */
    @Test
    public void homeTabShowsDriverAndBusinesses() throws Exception {
        Intent intent = passwordLogin(startToLogin(), "13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView name = main.findViewById(R.id.tv_driver_phone);
        RecyclerView grid = main.findViewById(R.id.rv_business);
        // The name and the business grid fill in from server replies, so the test waits until the
        // name is present and the grid has an adapter with items before asserting.
        waitUntil(() -> "张建国".contentEquals(name.getText()) && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(4.8f, ((RatingBar) main.findViewById(R.id.rating_evaluate)).getRating(), 0.01f);
        assertTrue(grid.getAdapter().getItemCount() >= 5);
    }

    /** A new driver without a rating yet: the home tab shows the driver with no stars, also on coming back to it. */
    @Test
    public void driverWithoutRatingIsShown() throws Exception {
        // This changes the shared server record in place, and the finally block puts 4.8 back so
        // later tests see the rating they expect.
        server.driverById("d1001").addProperty("starrating", "");
        try {
            Intent intent = passwordLogin(startToLogin(), "13800000001", "123456");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            MainActivity main = controller.get();
            TextView name = main.findViewById(R.id.tv_driver_phone);
            waitUntil(() -> "张建国".contentEquals(name.getText()));
            // Pausing and resuming sends the screen through its resume path again, which has to
            // handle the empty rating as well.
            controller.pause().resume();
            assertEquals(0f, ((RatingBar) main.findViewById(R.id.rating_evaluate)).getRating(), 0.01f);
        } finally {
            server.driverById("d1001").addProperty("starrating", "4.8");
        }
    }
}
