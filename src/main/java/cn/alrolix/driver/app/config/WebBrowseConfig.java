/*
 * Builds the bus task web page paths by prefixing each page with "/public/www/driver"; the prefix
 * is private and the page fields are non-final.
 */
package cn.alrolix.driver.app.config;

/**
 * 管理拼接的URI
 */
public class WebBrowseConfig {

    private static final String WEB_URL_PREFIX = "/public/www/driver";
    /**
     * One declaration creates six fields, e.g. BUS_REPORT_URL becomes
     * "/public/www/driver/bus/task/report.html"; BUS_OUTSTATIONCHECK_URL ends in ".htm".
     */
    public static String BUS_TRAFFICE_DETAIL_URL = WEB_URL_PREFIX + "/bus/task/transport_order_detail.html", BUS_CLASS_DETAIL_URL = WEB_URL_PREFIX + "/bus/task/taskdetail.html",
            BUS_Inspect_DETAIL_URL = WEB_URL_PREFIX + "/bus/task/inspect_detail.html",
            BUS_CHECKTICKET_DETAIL_URL = WEB_URL_PREFIX + "/bus/task/check_ticket_detail.html",
            BUS_OUTSTATIONCHECK_URL =WEB_URL_PREFIX+"/bus/task/outbound_check.htm",
            BUS_REPORT_URL =WEB_URL_PREFIX+"/bus/task/report.html";
}
