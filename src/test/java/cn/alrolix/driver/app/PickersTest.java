/*
 * Exercises the date pickers and the map navigation chooser by building their activities with
 * Robolectric and reading the result intents they set. The calendar tests page or scroll to a day,
 * click it, and compare the returned date strings. The navigation tests register map packages
 * through the shadow package manager. They then follow the intents from the web page's JavaScript
 * bridge through NavigateActivity and ChoiceSelectActivity, feeding each result back by hand, up
 * to the route URI that is finally started.
 */
package cn.alrolix.driver.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import cn.alrolix.driver.AppTest;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.ui.CalendarActivity;
import cn.alrolix.driver.app.ui.ChoiceSelectActivity;
import cn.alrolix.driver.app.ui.MixCalendarActivity;
import cn.alrolix.driver.app.ui.NavigateActivity;
import cn.alrolix.driver.app.util.JsCallWindowTool;
import cn.alrolix.driver.home.ui.CarsWebActivity;

public class PickersTest extends AppTest {

    /** The month calendar returns the tapped day with its weekday and lunar date. */
    @Test
    public void calendarReturnsChosenDay() {
        CalendarActivity picker = Robolectric.buildActivity(CalendarActivity.class,
                new Intent().putExtra("startday", 0).putExtra("endday", 120)).setup().get();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so February is 1; from month index 10 of the year before,
        // (1)*12 + 1 - 10 = 3 taps on the next-month button.
        int months = (2027 - now.get(Calendar.YEAR)) * 12 + 1 - now.get(Calendar.MONTH); // to February 2027
        for (int i = 0; i < months; i++) {
            picker.findViewById(R.id.after).performClick();
        }
        assertEquals("2027年2月", ((TextView) picker.findViewById(R.id.nian)).getText().toString());
        GridView grid = picker.findViewById(R.id.calendar_gridview);
        // Null adapter items are skipped, and each cell whose day number is 6 gets clicked; the
        // picker is expected to set its result from that click.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            Object day = grid.getAdapter().getItem(p);
            if (day != null && ((cn.alrolix.driver.app.view.CalendarView.InnerDate) day).getDay() == 6) {
                grid.performItemClick(null, p, 0);
            }
        }
        // Index 0 holds the yyyy-MM-dd date and index 2 the lunar text; index 1 is not checked
        // here.
        String[] date = shadowOf(picker).getResultIntent().getStringArrayExtra("date");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2027-02-06", date[0]);
        assertEquals("正月初一", date[2]);
    }

    /** The scrolling calendar returns the tapped day under "choicedate". */
    @Test
    public void mixCalendarReturnsChosenDay() throws Exception {
        MixCalendarActivity picker = Robolectric.buildActivity(MixCalendarActivity.class,
                new Intent().putExtra(MixCalendarActivity.INTENT_KEY_CHOICE, "2026-12-16")).setup().get();
        RecyclerView months = picker.findViewById(R.id.mMouthRecyclerView);
        // The month list fills in after setup, so the test waits until it has a child before
        // reading it.
        waitUntil(() -> months.getChildCount() > 0);
        View month = months.getChildAt(0);
        RecyclerView days = month.findViewById(R.id.calendar_month_recyclerview);
        String expected = null;
        // The loop stops at the first clickable day, because expected is set only when a day is
        // clicked.
        for (int i = 0; i < days.getChildCount() && expected == null; i++) {
            TextView day = days.getChildAt(i).findViewById(R.id.tvMonthDate);
            // Only enabled cells whose label is all digits count, which skips disabled days and
            // non-numeric labels.
            if (day.isEnabled() && day.getText().toString().matches("\\d+")) {
                // Splitting the year-month heading on runs of non-digits leaves the year and month
                // numbers; with month 3 and day 7 the format gives -03-07 after the year.
                String[] ym = ((TextView) month.findViewById(R.id.calendar_year_month)).getText().toString().split("\\D+");
                expected = String.format("%s-%02d-%02d", ym[0], Integer.parseInt(ym[1]), Integer.parseInt(day.getText().toString()));
                days.getChildAt(i).findViewById(R.id.vMonthItem).performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(expected, shadowOf(picker).getResultIntent().getStringExtra(MixCalendarActivity.INTENT_KEY_CHOICE));
        assertTrue(picker.isFinishing());
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager so the app finds that package
     * installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** With both map apps, a page's navigation offers both and hands the Baidu point to the Baidu app. */
    @Test
    public void navigationChooserHandsRouteToChosenApp() throws Exception {
        install("com.autonavi.minimap");
        install("com.baidu.BaiduMap");
        CarsWebActivity page = Robolectric.buildActivity(CarsWebActivity.class).setup().get();
        // Fetches the object the page registered on its WebView under JsCallNativeTag, so the test
        // can call the bridge as page script would.
        JsCallWindowTool js = (JsCallWindowTool) shadowOf((android.webkit.WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface(JsCallWindowTool.JsCallNativeTag);
        js.gotoNavigation("西站", "39.9,116.3");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent navIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(NavigateActivity.class.getName(), navIntent.getComponent().getClassName());
        String bd = navIntent.getStringExtra("bdlatlog");
        // The point handed on under bdlatlog must start with 39.90 yet differ from the input text,
        // showing it was converted rather than copied.
        assertTrue(bd, bd.startsWith("39.90") && !bd.equals("39.9,116.3"));

        NavigateActivity nav = Robolectric.buildActivity(NavigateActivity.class, navIntent).setup().get();
        // NavigateActivity asks for a choice by starting ChoiceSelectActivity for a result, and
        // that request's intent builds the sheet.
        ShadowActivity.IntentForResult choose = shadowOf(nav).getNextStartedActivityForResult();
        ChoiceSelectActivity sheet = Robolectric.buildActivity(ChoiceSelectActivity.class, choose.intent).setup().get();
        LinearLayout rows = sheet.findViewById(R.id.ll_select_item);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && "百度地图".contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        assertEquals("BaiduMap", shadowOf(sheet).getResultIntent().getStringExtra(ChoiceSelectActivity.TYPE_TAG));
        // Robolectric does not pass results between activities on its own, so the sheet's result
        // is delivered to the navigation screen here.
        shadowOf(nav).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        String route = shadowOf(nav).getNextStartedActivity().getDataString();
        // The Baidu route carries the converted point with the place name, and the navigation
        // screen finishes after starting it.
        assertTrue(route, route.startsWith("baidumap://map/direction?") && route.contains("latlng:" + bd + "|name:西站"));
        assertTrue(nav.isFinishing());
    }

    /** One map app opens at once with the point; none opens Baidu's web route. */
    @Test
    public void navigationWithoutChoice() throws Exception {
        Activity page = Robolectric.buildActivity(CarsWebActivity.class).setup().get();
        // With no map package registered in this test, the chooser falls back to Baidu's web
        // direction page.
        cn.alrolix.driver.app.tool.UrlSkipTool.gotoNavigationChoice(page, "西站", "39.9,116.3", null);
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString().startsWith("https://api.map.baidu.com/direction?"));
        install("com.autonavi.minimap");
        cn.alrolix.driver.app.tool.UrlSkipTool.gotoNavigationChoice(page, "西站", "39.9,116.3", null);
        String route = shadowOf(page).getNextStartedActivity().getDataString();
        // With only the com.autonavi.minimap package, its route opens at once, with the input
        // point unconverted as dlat and dlon.
        assertTrue(route, route.startsWith("androidamap://route?") && route.contains("dlat=39.9&dlon=116.3"));
    }
}
