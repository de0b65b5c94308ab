/*
 * Inflates a layout and adds it straight to the window manager as an application window, returning
 * the view still INVISIBLE so the caller decides when to show it. The three createDialog variants
 * differ in height, background, focus and gravity. Each call replaces the shared windowManager
 * field, and only the three-argument variant sets lps. So add needs a prior three-argument
 * createDialog, and remove needs a prior createDialog or setWindowManager.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.alrolix.driver.R;

public class DialogFactory {

    private WindowManager windowManager;
    private WindowManager.LayoutParams lps;
    private Context mContext;

    public DialogFactory( Context mContext ) {
        this.mContext = mContext;
    }

    public View createDialog(int id) {
        View v = LayoutInflater.from(mContext).inflate(id, null);
        // Starts hidden; focusable and clickable so touches on empty areas of the window are
        // consumed by the view.
        v.setVisibility(View.INVISIBLE);
        v.setFocusable(true);
        v.setClickable(true);
        v.setFocusableInTouchMode(true);
        v.setBackgroundColor(mContext.getResources().getColor(R.color.windowbg));
        // Full-screen window; unlike the three-argument variant it stays focusable, so it can
        // receive key input.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, lp);
        return v;
    }

    public View createDialog(int layoutId, boolean isTrans) {
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        v.setVisibility(View.INVISIBLE);
        v.setFocusable(true);
        v.setClickable(true);
        v.setFocusableInTouchMode(true);
        // The windowbg background is applied only when isTrans is true; otherwise the layout's own
        // background is kept.
        if (isTrans) {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.windowbg));
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, lp);
        return v;
    }

    public View createDialog(int layoutId, boolean isTrans, boolean isLastLocation) {
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        v.setVisibility(View.INVISIBLE);
        v.setFocusable(true);
        v.setClickable(true);
        v.setFocusableInTouchMode(true);
        if (isTrans) {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.windowbg));
        }
        // Wraps its content height and is FLAG_NOT_FOCUSABLE, so key input stays with the window
        // behind; these params are kept in lps for reuse by add.
        lps = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // isLastLocation pins the window to the bottom of the screen; otherwise it is centred.
        if (isLastLocation) {
            lps.gravity = Gravity.BOTTOM;
        } else {
            lps.gravity = Gravity.CENTER;
        }

        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, lps);
        return v;
    }

    public void remove(View v) {
        // Removes the window at once rather than on a later pass; v must have been added through
        // this windowManager.
        windowManager.removeViewImmediate(v);
    }

    public void add(View v) {
        // Re-adds a view with the last three-argument params, for example after remove; fails if
        // lps was never set.
        windowManager.addView(v, lps);
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
}
