// Stand-in for the hostswitch library's callback (library not available here).
package com.zyq.hostswitch;

public interface HostSwitchInterface {
    /** The chosen server base url. */
    void saveServerIP(String url);

    /** Drop data that belongs to the previous server (called before saveServerIP). */
    void clearCache();
}
