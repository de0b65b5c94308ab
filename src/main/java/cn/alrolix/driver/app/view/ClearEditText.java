/*
 * Text field with a right-hand clear icon that is shown while the field has text and removed when
 * the field is empty or loses focus. Lifting a touch over the icon's column empties the text and
 * calls the optional OtherClickListener. The icon is taken from the layout's right compound
 * drawable or a fallback, then hidden until text appears.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.alrolix.driver.R;

public class ClearEditText extends EditText implements TextWatcher {

    private Drawable draw;

    private OtherClickListener otherClickListener;

    public void setOtherClickListener(OtherClickListener otherClickListener) {
        this.otherClickListener = otherClickListener;
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearDrawable();
        // The field listens to its own text so onTextChanged can toggle the icon.
        addTextChangedListener(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // On gaining focus the icon returns only if text is present.
            if (!getText().toString().equals("")) {
                setCompoundDrawablesWithIntrinsicBounds(null, null, draw, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence c, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence c, int start, int before, int count) {
        if (draw == null) {
            return;
        }
        if (c.length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, draw, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void initClearDrawable() {
        // Index 2 of getCompoundDrawables is the right drawable; it is kept in draw before being
        // cleared so it can be shown again later.
        draw = getCompoundDrawables()[2];

        if (draw == null) {
            draw = getResources().getDrawable(R.drawable.editdelete);
        }

        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area lies between the outer padding and the total right padding, which is
            // the icon plus its drawable padding; when the icon is hidden the two paddings match
            // and the range is empty. Only x is checked.
            if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
                setText("");
                if (otherClickListener != null)
                    otherClickListener.handleOtherListener();
            }
        }
        // The event still reaches the base class, so normal cursor and focus handling keeps
        // working.
        return super.onTouchEvent(event);
    }

    /**
     * 删除执行其他动作
     */
    public interface OtherClickListener {
        void handleOtherListener();
    }
}
