// Stand-in for AbScreenUtils of the Ab utility library (not available here): display metric maths.
package com.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AbScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** dp to pixels with the system display density, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    /** sp to pixels with the system scaled density (follows the font size setting). */
    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    /** Width of the display in pixels as seen by this context. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
