/*
 * Robolectric tests of city-car trip screens. openDetail logs in, switches to the self tab and
 * opens a finished order from the history list by its drop-off address. One finished trip is rated
 * and its ticket printed; another shows its stored score locked and has no print button. A third
 * test opens the shuttle map from a passenger row and waits for the distance, time and two
 * markers. It then presses the navigation button without and then with the map app installed, and
 * checks the route URI handed over.
 */
package cn.alrolix.driver.citycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.alrolix.driver.R;
import cn.alrolix.driver.citycar.ui.CitycarHomeActivity;
import cn.alrolix.driver.citycar.ui.CitycarOrderDetailActivity;
import cn.alrolix.driver.citycar.ui.ShuttlePassengerActivity;

public class CitycarTripTest extends CitycarTestBase {

    /** The detail of the finished order whose drop-off address the history row shows. */
    private static CitycarOrderDetailActivity openDetail(String reachaddress) throws Exception {
        // Each call logs in again through openHome, so a test gets a fresh home screen.
        CitycarHomeActivity home = openHome();
        clickLater(home.findViewById(R.id.tab_home_self));
        // tapItem is used because the history is an AdapterView whose item click opens the detail.
        tapItem(waitText(home.findViewById(R.id.mylistview), reachaddress));
        return next(home, CitycarOrderDetailActivity.class);
    }

    /** A finished trip opens from the history; the driver rates the passenger and prints the invoice. */
    @Test
    public void historyDetailRatingAndPrint() throws Exception {
        CitycarOrderDetailActivity detail = openDetail("合肥市蜀山区长江西路8号");
        // Waiting for the trip-ended text makes sure the detail has loaded before its buttons are
        // read.
        waitText(root(detail), "乘客已下车，行程结束");
        View submit = detail.findViewById(R.id.tv_submit);
        assertTrue(submit.isShown());
        ((RatingBar) detail.findViewById(R.id.rating_1)).setRating(4);
        clickLater(submit);
        // The rating of 4 stars reaches the server as the string "4.0".
        waitUntil(() -> "4.0".equals(order("ZC20251208010").get("evaluatevalue").getAsString()));
        // Once a rating is saved, the submit button hides, so the trip cannot be rated twice.
        waitUntil(() -> !submit.isShown());
        clickLater(detail.findViewById(R.id.tv_printticket));
        // The printed ticket is read back from "printer.txt" in the app's files directory, so the
        // ticket's text can be matched.
        String printed = new String(Files.readAllBytes(detail.getFileStreamPath("printer.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(printed, printed.contains("座号/单号：ZC20251208010"));
        assertTrue(printed, printed.contains("票价：160元"));
    }

    /** A rated trip shows its score locked; a trip without an invoice has no print button. */
    @Test
    public void ratedTripWithoutInvoice() throws Exception {
        CitycarOrderDetailActivity detail = openDetail("合肥市包河区徽州大道5号");
        RatingBar rating = detail.findViewById(R.id.rating_1);
        // The stored rating of 5 loads after the screen opens, so it is polled before isIndicator
        // checks that it cannot be changed.
        waitUntil(() -> rating.getRating() == 5f);
        assertTrue(rating.isIndicator());
        assertFalse(detail.findViewById(R.id.tv_submit).isShown());
        assertFalse(detail.findViewById(R.id.tv_printticket).isShown());
    }

    /** The nav button maps the way to the pick-up point and hands the point to the map app once it is there. */
    @Test
    public void shuttleMapToPassenger() throws Exception {
        CitycarHomeActivity home = openHome();
        clickLater(row(waitText(home.findViewById(R.id.vp_home_home), "池州市贵池区长江中路10号")).findViewById(R.id.tv_sub_navigation));
        ShuttlePassengerActivity map = next(home, ShuttlePassengerActivity.class);
        TextView residue = map.findViewById(R.id.tv_residue);
        // Distance and minutes are filled only after the route is computed, so the text is polled
        // until it ends in "公里".
        waitUntil(() -> residue.getText().toString().endsWith("公里"));
        assertTrue(((TextView) map.findViewById(R.id.tv_minute)).getText().toString().endsWith("分钟"));
        assertEquals("安庆市宜秀区独秀大道1号", ((TextView) map.findViewById(R.id.tv_station)).getText().toString());
        // The test waits until two markers are on the map before pressing the navigation button.
        waitUntil(() -> readMarkers(map) == 2);
        clickLater(map.findViewById(R.id.ll_daohang));
        // With no map app installed, the button only shows a toast and starts nothing.
        waitUntil(() -> ShadowToast.showedToast("请先安装高德地图"));
        // A bare PackageInfo is installed through the shadow package manager so that the second
        // press finds the map app.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(map.getPackageManager()).installPackage(amap);
        clickLater(map.findViewById(R.id.ll_daohang));
        Intent nav = shadowOf(map).getNextStartedActivity();
        // The expected URI leaves the start coordinates empty, takes dlat and dlon from the
        // pick-up point, and Uri-encodes the pick-up address as dname.
        assertEquals("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=&did=BGVIS2&dlat=30.56&dlon=117.09"
                + "&dname=" + Uri.encode("安庆市宜秀区独秀大道1号") + "&dev=0&t=0", nav.getData().toString());
    }

    /**
     * This counts the markers currently on screen in the MapView's map.
     */
    private static int readMarkers(ShuttlePassengerActivity map) {
        return ((com.amap.api.maps.MapView) map.findViewById(R.id.mMapView)).getMap().getMapScreenMarkers().size();
    }
}
