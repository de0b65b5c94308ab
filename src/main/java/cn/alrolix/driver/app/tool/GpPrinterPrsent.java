/*
 * Builds a passenger ticket as a list of text lines and sends it to a BluetoothPrinter in one
 * write. onCreatePresent must run first. It opens the printer and only then stores it in port, so
 * printCarTicket sees a non-null port only after a successful open. Until then printCarTicket
 * shows a toast and prints nothing. A write failure is shown as a toast, not thrown.
 */
package cn.alrolix.driver.app.tool;

import android.app.Activity;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.CarPrintTicket;

import printer.BluetoothPrinter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Prints passenger tickets on the vehicle's ticket printer. onCreatePresent connects to the
 * printer; printCarTicket lays one ticket out as text lines and sends them.
 */
public class GpPrinterPrsent {

    private static final String LINE = "--------------------------------";

    private final Activity activity;
    private BluetoothPrinter port;

    public GpPrinterPrsent(Activity activity) {
        this.activity = activity;
    }

    /**
     * Connects to the printer; throws if it cannot be reached.
     */
    public void onCreatePresent() {
        BluetoothPrinter p = new BluetoothPrinter(new File(activity.getFilesDir(), "printer.txt"));
        try {
            p.open();
        } catch (IOException e) {
            throw new IllegalStateException("打印机连接失败: " + e.getMessage(), e);
        }
        // Assigned only after open succeeds, so a first failed connect leaves port null, and a
        // later failed connect keeps the earlier port.
        port = p;
    }

    /**
     * Prints one ticket. Empty fields are printed blank.
     */
    public void printCarTicket(CarPrintTicket ticket) {
        if (ticket == null) {
            return;
        }
        if (port == null) {
            MyApplication.toast("打印机未连接");
            return;
        }
        List<String> lines = new ArrayList<>();
        String orgname = StringUtil.getString(ticket.orgname);
        // The organisation name line is dropped entirely when empty, unlike the labelled fields
        // below, which always keep their label.
        if (orgname.length() > 0) {
            lines.add(orgname);
        }
        lines.add("乘车凭证");
        lines.add(LINE);
        lines.add("车次：" + StringUtil.getString(ticket.schedulecode));
        lines.add("乘车日期：" + StringUtil.getString(ticket.departdate) + " " + StringUtil.getString(ticket.departtime));
        lines.add("出发：" + StringUtil.getString(ticket.departname));
        lines.add("上车地点：" + StringUtil.getString(ticket.startaddress));
        lines.add("到达：" + StringUtil.getString(ticket.reachname));
        lines.add("下车地点：" + StringUtil.getString(ticket.reachaddress));
        lines.add("座号/单号：" + StringUtil.getString(ticket.seatno));
        lines.add("票价：" + StringUtil.getString(ticket.price) + "元");
        // The code and phone lines appear only when present, so a ticket has 13 to 16 lines
        // including the trailing empty one.
        if (StringUtil.isNotEmpty(ticket.orgcode)) {
            lines.add("机构编码：" + ticket.orgcode);
        }
        if (StringUtil.isNotEmpty(ticket.orgphone)) {
            lines.add("客服电话：" + ticket.orgphone);
        }
        // The timestamp is taken when printing, not from the ticket.
        lines.add("打印时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        lines.add(LINE);
        lines.add("");
        try {
            // All lines go out in a single write call; an IOException is shown as a toast with its
            // message and nothing is retried.
            port.write(lines);
        } catch (IOException e) {
            MyApplication.toast("打印失败：" + e.getMessage());
        }
    }
}
