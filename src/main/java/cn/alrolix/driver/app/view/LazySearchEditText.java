/*
 * Debounces a text field. Each edit cancels the pending report and posts a new one on the
 * main-thread Handler, so a trimmed, non-empty text reaches changeTo only after 500 ms with no
 * further edits. Text that trims to empty goes to changeEmpty at once. The watcher that every
 * constructor installs, the shared Runnable and pendingKey hold that state, and detaching from the
 * window drops a report that is still waiting.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Search box that reports its text only after typing pauses (500 ms), so a query is not sent for
 * every key stroke. Clearing the box is reported at once.
 */
public class LazySearchEditText extends AppCompatEditText {

    /**
     * Each edit restarts this quiet period. Typing "ab" with under 500 ms between keys gives one
     * changeTo("ab"), 500 ms after the b.
     */
    private static final long DELAY_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextChangeCallBack textChangeCallBack;
    /**
     * Last trimmed key waiting to be reported. It is null after the box is cleared, so a run that
     * slipped through reports nothing.
     */
    private String pendingKey;

    private final Runnable notifyChange = new Runnable() {
        @Override
        public void run() {
            if (textChangeCallBack != null && pendingKey != null) {
                textChangeCallBack.changeTo(pendingKey);
            }
        }
    };

    public LazySearchEditText(Context context) {
        super(context);
        init();
    }

    public LazySearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LazySearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the report posted by the previous edit, so only the latest text is
                // delivered.
                handler.removeCallbacks(notifyChange);
                // Trimming makes text of spaces only count as cleared.
                String key = s == null ? "" : s.toString().trim();
                if (key.length() == 0) {
                    pendingKey = null;
                    if (textChangeCallBack != null) {
                        textChangeCallBack.changeEmpty();
                    }
                    return;
                }
                pendingKey = key;
                handler.postDelayed(notifyChange, DELAY_MILLIS);
            }
        });
    }

    public void setTextChangeCallBack(TextChangeCallBack callBack) {
        this.textChangeCallBack = callBack;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes a pending report so the callback is not called for a view that has left the
        // window.
        handler.removeCallbacks(notifyChange);
        super.onDetachedFromWindow();
    }

    public interface TextChangeCallBack {
        /** The box was cleared. */
        void changeEmpty();

        /** The text settled on a new, non-empty key. */
        void changeTo(String key);
    }
}
