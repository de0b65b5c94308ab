package cn.alrolix.driver.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.alrolix.driver.R;
import cn.alrolix.driver.route.ui.RouteTicketDepartActivity;
import cn.alrolix.driver.route.ui.RouteTicketScanCodeActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class RouteCheckBackTest extends RouteSteps {

    /** Checking back undoes a check-in; a ticket of another run is refused at check-in. */
    @Test
    public void checkBackAndTicketOfAnotherRun() throws Exception {
        ActivityController<RouteTicketDepartActivity> c = RouteCheckTest.openRun();
        RouteTicketDepartActivity run = c.get();
        QRCodeView.setNextCode("T10010001");
        run.findViewById(R.id.tv_checkback).performClick();
        ActivityController<RouteTicketScanCodeActivity> b = nextController(run, RouteTicketScanCodeActivity.class);
        RouteTicketScanCodeActivity back = b.get();
        waitUntil(() -> text(back, R.id.tv_scancode_result).length() > 0);
        assertEquals("退检成功：李明 座位号1", text(back, R.id.tv_scancode_result));
        // Back on the run once the check-back screen has resumed scanning after its result: it stops,
        // so the next code reaches the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        b.pause().stop();
        c.pause().resume();
        waitUntil(() -> "已检:  1".equals(text(run, R.id.tv_checked)));

        QRCodeView.setNextCode("T20010001");
        clickLater(run.findViewById(R.id.tv_ticket));
        RouteTicketScanCodeActivity scan = next(run, RouteTicketScanCodeActivity.class);
        waitUntil(() -> text(scan, R.id.tv_scancode_result).length() > 0);
        assertEquals("该票不是本班次的车票", text(scan, R.id.tv_scancode_result));
    }
}
