// Stand-in for the push library's message bean (library not available here): the fields of a pushed
// message that the app reads, filled by Gson.
package cn.nova.umenglibrary.bean;

import java.util.Map;

public class UmengMessageBody {
    public Body body;
    public Map<String, String> extra;

    public static class Body {
        /** e.g. "go_activity" */
        public String after_open;
        /** full class name of the activity to open */
        public String activity;
    }
}
