// Stand-in for the one-key-login helper flags of the Shanyan integration library (not available here):
// plain static state shared by the login screens.
package com.util;

public class ShanYanUtils {
    /** Whether one-key login is switched on for this run. */
    public static boolean isOpenSY = false;
    /** Whether the number pre-fetch (getPhoneInfo) succeeded, so the one-key screen may open. */
    public static boolean bePrepared = false;
}
