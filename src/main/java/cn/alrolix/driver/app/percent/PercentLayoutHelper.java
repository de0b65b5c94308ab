package cn.alrolix.driver.app.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.alrolix.driver.R;

/**
 * Percentage sizes for the children of a layout (used by PercentLinearLayout). A child may give
 * app:layout_widthPercent / layout_heightPercent, margins in percent (layout_marginPercent for
 * all four, or per side) and app:layout_aspectRatio, all as fractions ("50%"). Before each
 * measure the percentages are turned into pixel sizes of the parent's size; after layout the
 * child's own params are put back.
 */
public class PercentLayoutHelper {

    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /**
     * Reads the width and height attributes without failing when they are left out (a percent
     * size needs no layout_width); missing ones become 0.
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Turns the children's percentages into pixels of the parent's measure specs.
     */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec)
                - mHost.getPaddingLeft() - mHost.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec)
                - mHost.getPaddingTop() - mHost.getPaddingBottom();
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            View view = mHost.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                info.fillMarginLayoutParams(view, (ViewGroup.MarginLayoutParams) params, widthHint, heightHint);
            } else {
                info.fillLayoutParams(params, widthHint, heightHint);
            }
        }
    }

    /**
     * Reads the percent attributes of one child; null when it has none.
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = null;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PercentLayout_Layout);
        try {
            float value = array.getFraction(R.styleable.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
            if (value != -1f) {
                info = info != null ? info : new PercentLayoutInfo();
                info.widthPercent = value;
            }
            value = array.getFraction(R.styleable.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
            if (value != -1f) {
                info = info != null ? info : new PercentLayoutInfo();
                info.heightPercent = value;
            }
            value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginPercent, 1, 1, -1f);
            if (value != -1f) {
                info = info != null ? info : new PercentLayoutInfo();
                info.leftMarginPercent = value;
                info.topMarginPercent = value;
                info.rightMarginPercent = value;
                info.bottomMarginPercent = value;
            }
            value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginLeftPercent, 1, 1, -1f);
            if (value != -1f) {
                info = info != null ? info : new PercentLayoutInfo();
                info.leftMarginPercent = value;
            }
            value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginTopPercent, 1, 1, -1f);
            if (value != -1f) {
                info = info != null ? info : new PercentLayoutInfo();
                info.topMarginPercent = value;
            }
            value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginRightPercent, 1, 1, -1f);
            if (value != -1f) {
                info = info != null ? info : new PercentLayoutInfo();
                info.rightMarginPercent = value;
            }
            value = array.getFraction(R.styleable.PercentLayout_Layout_layout_marginBottomPercent, 1, 1, -1f);
            if (value != -1f) {
                info = info != null ? info : new PercentLayoutInfo();
                info.bottomMarginPercent = value;
            }
            value = array.getFraction(R.styleable.PercentLayout_Layout_layout_aspectRatio, 1, 1, -1f);
            if (value != -1f) {
                info = info != null ? info : new PercentLayoutInfo();
                info.aspectRatio = value;
            }
        } finally {
            array.recycle();
        }
        return info;
    }

    /**
     * Puts back the params the children had before adjustChildren.
     */
    public void restoreOriginalParams() {
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                info.restoreMarginLayoutParams((ViewGroup.MarginLayoutParams) params);
            } else {
                info.restoreLayoutParams(params);
            }
        }
    }

    /**
     * A child whose percent size came out smaller than its content, and whose own size was
     * wrap_content, falls back to wrap_content. Returns true when the host must measure again.
     */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            View view = mHost.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            if ((view.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL
                    && info.widthPercent >= 0 && info.preservedWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
            if ((view.getMeasuredHeightAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL
                    && info.heightPercent >= 0 && info.preservedHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
        }
        return needsSecondMeasure;
    }

    /**
     * Percent values of one child (fractions, -1 = not set) and the pixel params they replaced.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
        public float aspectRatio = -1f;

        int preservedWidth;
        int preservedHeight;
        int preservedLeftMargin;
        int preservedTopMargin;
        int preservedRightMargin;
        int preservedBottomMargin;
        private boolean preserved;

        void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            if (!preserved) {
                preservedWidth = params.width;
                preservedHeight = params.height;
            }
            boolean widthFromPercent = false;
            boolean heightFromPercent = false;
            if (widthPercent >= 0) {
                params.width = Math.round(widthHint * widthPercent);
                widthFromPercent = true;
            } else {
                params.width = preservedWidth;
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
                heightFromPercent = true;
            } else {
                params.height = preservedHeight;
            }
            if (aspectRatio >= 0) {
                if (widthFromPercent && !heightFromPercent) {
                    params.height = Math.round(params.width / aspectRatio);
                } else if (heightFromPercent && !widthFromPercent) {
                    params.width = Math.round(params.height * aspectRatio);
                }
            }
            preserved = true;
        }

        void fillMarginLayoutParams(View view, ViewGroup.MarginLayoutParams params, int widthHint, int heightHint) {
            if (!preserved) {
                preservedLeftMargin = params.leftMargin;
                preservedTopMargin = params.topMargin;
                preservedRightMargin = params.rightMargin;
                preservedBottomMargin = params.bottomMargin;
            }
            fillLayoutParams(params, widthHint, heightHint);
            params.leftMargin = leftMarginPercent >= 0 ? Math.round(widthHint * leftMarginPercent) : preservedLeftMargin;
            params.topMargin = topMarginPercent >= 0 ? Math.round(heightHint * topMarginPercent) : preservedTopMargin;
            params.rightMargin = rightMarginPercent >= 0 ? Math.round(widthHint * rightMarginPercent) : preservedRightMargin;
            params.bottomMargin = bottomMarginPercent >= 0 ? Math.round(heightHint * bottomMarginPercent) : preservedBottomMargin;
        }

        void restoreMarginLayoutParams(ViewGroup.MarginLayoutParams params) {
            if (!preserved) {
                return;
            }
            params.leftMargin = preservedLeftMargin;
            params.topMargin = preservedTopMargin;
            params.rightMargin = preservedRightMargin;
            params.bottomMargin = preservedBottomMargin;
            restoreLayoutParams(params);
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (!preserved) {
                return;
            }
            params.width = preservedWidth;
            params.height = preservedHeight;
            preserved = false;
        }
    }

    /**
     * Layout params of a percent layout's child.
     */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }
}
