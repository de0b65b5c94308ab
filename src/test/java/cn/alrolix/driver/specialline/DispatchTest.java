package cn.alrolix.driver.specialline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.ui.SpeciallineChangeDriverActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineHomeActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineScheduleDetailActivity;
import cn.alrolix.driver.specialline.ui.SpeciallineWaitManageFragment;

public class DispatchTest extends ZxTest {

    /** The dispatcher's schedule list (待执行 tab), loaded as the tab opens. */
    static ViewGroup manageList(SpeciallineHomeActivity home) throws Exception {
        clickLater(home.findViewById(R.id.tab_home_manage));
        waitUntil(() -> manage(home) != null && manage(home).getView() != null);
        return manage(home).getView().findViewById(R.id.rv_orderView);
    }

    private static Fragment manage(SpeciallineHomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpeciallineWaitManageFragment) return f;
        }
        return null;
    }

    /** The shown overlay (added through the window manager) that holds this view id. */
    static View overlay(Context ctx, int id) {
        View found = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(id) != null && v.getVisibility() == View.VISIBLE) found = v;
        }
        return found;
    }

    /** Issue 12 job 5 (dispatcher): the dispatcher's detail of a fixed schedule reserves seats by count and stops its departure. */
    @Test
    public void dispatcherReservesSeatsAndStops() throws Exception {
        SpeciallineHomeActivity home = openHome();
        clickLater(row(manageList(home), "09:00"));
        SpeciallineScheduleDetailActivity detail = next(home, SpeciallineScheduleDetailActivity.class);
        waitUntil(() -> has(detail.getWindow().getDecorView(), "ZX0900"));
        clickLater(detail.findViewById(R.id.ll_schedule_optional_seat));
        View seats = overlay(detail, R.id.tv_plus);
        clickLater(seats.findViewById(R.id.tv_plus));
        clickLater(seats.findViewById(R.id.tv_sure));
        waitUntil(() -> run("ZX0900").getAsJsonObject("reserved").get("seatnum").getAsInt() == 3);
        waitUntil(() -> findText(detail.findViewById(R.id.ll_btns), "停发") != null);
        clickLater(findText(detail.findViewById(R.id.ll_btns), "停发"));
        waitUntil(() -> "9".equals(run("ZX0900").get("processstate").getAsString()));
        waitUntil(() -> findText(detail.findViewById(R.id.ll_btns), "停发") == null);
    }

    /** Issue 12 job 8: the dispatcher stops selling a schedule from the list and reassigns its driver. */
    @Test
    public void stopSaleAndChangeDriver() throws Exception {
        SpeciallineHomeActivity home = openHome();
        ViewGroup list = manageList(home);
        tapRow(list, "14:00", R.id.tv_buttontext);
        answer("是否确认停售", "确认");
        waitUntil(() -> "0".equals(run("ZX1400").get("onsale").getAsString()));
        waitUntil(() -> has(row(list, "14:00"), "开售"));
        tapRow(list, "14:00", R.id.tv_changedriver);
        SpeciallineChangeDriverActivity change = next(home, SpeciallineChangeDriverActivity.class);
        tapItem(change.findViewById(R.id.lv_driver), "王海峰");
        answer("改派司机:王海峰", "确认");
        waitUntil(change::isFinishing);
        assertEquals("DR1002", run("ZX1400").get("drivernum").getAsString());
    }
}
