/*
 * Groups two public constant strings, an app ID and an app key.
 */
package cn.alrolix.driver.user;

public class ShanYanConfig {
    //	=====闪验
    public static final String APP_ID = "YOUR_APP_ID";

    public static final String APP_KEY = "YOUR_APP_KEY";
}
