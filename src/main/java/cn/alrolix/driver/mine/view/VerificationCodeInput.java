/*
 * An EditText that reports its whole text to one Listener after each edit, through a TextWatcher
 * added in the constructor.
 */
package cn.alrolix.driver.mine.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 邀请码输入框：内容每次变化都交给监听
 */
public class VerificationCodeInput extends EditText {
    private Listener listener;

    public interface Listener {
        void onComplete(String content);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every change, including those made by setText, and passes the full text
            // rather than the changed part. When no listener is set, changes go unreported.
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.onComplete(s.toString());
            }
        });
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Goes through EditText.setText, so the watcher fires and the listener receives this code as
     * well.
     */
    public void setText(String code) {
        super.setText(code);
    }
}
