/*
 * Keeps one app-wide list of open activities in push order, with the last one pushed treated as
 * the top. The list stays accurate only if activities are pushed and popped as they open and
 * close.
 */
package cn.alrolix.driver.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的页面栈
 */
public class ActivityManagerTool {
    private static final ActivityManagerTool instance = new ActivityManagerTool();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManagerTool getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有页面 */
    public void popAllActivity() {
        // Iterates over a copy so the list can change while the loop runs.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** 关闭除指定类以外的所有页面 */
    public void popAllActivityExceptOne(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Exact class match, so subclasses of cls are closed too.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** 从栈顶起关闭 count 个页面 */
    public void popCountOnlyFinish(int count) {
        for (int i = 0; i < count && !activities.isEmpty(); i++) {
            // Removes from the end, so the most recently pushed goes first; a count larger than
            // the list stops once it is empty.
            activities.remove(activities.size() - 1).finish();
        }
    }
}
