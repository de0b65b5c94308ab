/*
 * Extends RecyclerView to swap visibility with a separate empty view. An adapter observer shows
 * the empty view and hides the list when the item count is 0, and does the reverse otherwise.
 * setAdapter moves that observer from the old adapter to the new one and applies the state at
 * once. An item touch listener also swallows any touch-down that comes within MIN_CLICK_DELAY_TIME
 * ms of the last accepted one.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWithEmpty extends RecyclerView {
    private static final String TAG = "RecyclerViewWithEmpty";
    private View mEmptyView;
    private Adapter mObservedAdapter;
    /**
     * The minimum gap, in milliseconds, between accepted touch-downs.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;

    public RecyclerViewWithEmpty(Context context) {
        super(context);
        init();
    }

    public RecyclerViewWithEmpty(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewWithEmpty(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Field initializers run before constructor bodies, so mOnItemTouchListener is already set
     * when each constructor calls this.
     */
    private void init() {
        this.addOnItemTouchListener(mOnItemTouchListener);
    }

    /**
     * Only hides the view; its real state is applied on the next observer callback or setAdapter
     * call, so set it before the adapter.
     */
    public void setEmptyView(View view) {
        mEmptyView = view;
        mEmptyView.setVisibility(GONE);
    }

    /**
     * Only the count-changing callbacks are overridden; range changes and moves keep the count and
     * leave the defaults in place.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            // Nothing happens until both an adapter and an empty view exist.
            if (adapter != null && mEmptyView != null) {
                if (adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(VISIBLE);
                    setVisibility(GONE);
                } else {
                    mEmptyView.setVisibility(GONE);
                    setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        Log.i(TAG, "setAdapter: adapter::" + adapter);
        // Unregistering first keeps a replaced adapter from toggling visibility later.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Applies visibility for the new adapter without waiting for a data change; with a null
        // adapter it does nothing.
        emptyObserver.onChanged();
    }


    /**
     * Time of the last accepted touch-down, shared by all items; starting at 0 means the first tap
     * is accepted.
     */
    private long lastClickTime = 0;
    // Swallows a touch-down that follows the previous one too quickly
    OnItemTouchListener mOnItemTouchListener = new OnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Returning true claims the gesture, so RecyclerView sends it to the empty
            // onTouchEvent and the children never see it. Swallowed downs don't move
            // lastClickTime: downs at 0, 300 and 700 ms give accept, swallow, accept.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTimeMillis;
                } else {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };
}
