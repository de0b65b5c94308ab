package cn.alrolix.driver.app.view.badgeview;

import android.view.View;

/**
 * A count badge drawn over the corner of a target view.
 */
public interface Badge {

    /**
     * Sets the number shown: 0 hides the badge, a negative number shows a plain dot.
     */
    Badge setBadgeNumber(int badgeNum);

    /**
     * true shows the number as it is; false shows "99+" above 99.
     */
    Badge setExactMode(boolean isExact);

    /**
     * Space between the number and the badge edge, in dp if isDpValue, else in pixels.
     */
    Badge setBadgePadding(float padding, boolean isDpValue);

    /**
     * Puts the badge over the target's top-right corner.
     */
    Badge bindTarget(View targetView);
}
