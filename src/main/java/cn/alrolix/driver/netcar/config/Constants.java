/*
 * Order status codes as the strings "0" to "9", compared with `equals`, plus three mutable
 * process-wide numeric ids.
 */
package cn.alrolix.driver.netcar.config;

public class Constants {
    public final static String order_wait = "0";
    public final static String order_driverget = "1";
    public final static String order_driverreach = "2";
    public final static String order_start = "3";
    public final static String order_end = "4";
    public final static String order_waitpay = "5";
    public final static String order_finish = "6";
    public final static String order_timecancel = "7";
    public final static String order_passengercancel = "8";
    public final static String order_drivercancel = "9";
    /**
     * These three are not final, so any code can overwrite them; `terminalId` and `trackId` start
     * at 0.
     */
    public static long SERVICE_ID = 10113;
    public static long terminalId = 0;
    public static long trackId = 0;
}
