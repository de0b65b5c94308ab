/*
 * Shows a four-slot verification-code entry: characters typed into one EditText are moved into a
 * list, and the list is drawn across four TextViews. Each text change copies characters into the
 * list and empties the EditText, and the delete key pops the last character. Both paths call
 * showCode, which redraws the slots, highlights the next empty slot and notifies the listener.
 * Once four characters are held, further typing is dropped until a delete or clear. showSoftInput
 * focuses the EditText and opens the keyboard.
 */
package cn.alrolix.driver.user.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.alrolix.driver.R;

import java.util.ArrayList;
import java.util.List;

public class InputBoxView extends RelativeLayout {

    /**
     * showCode and setColor address exactly four slots, so raising this alone would store more
     * characters than are shown.
     */
    private int maxCodeLength = 4; //最多4位
    private Context context;
    private TextView tv_code1, tv_code2, tv_code3, tv_code4;
    private LinearLayout v1, v2, v3, v4;
    private EditText et_code;
    /**
     * Holds one single-character string per filled slot, in typing order; its size is the number
     * of filled slots.
     */
    private List<String> codes = new ArrayList<>();
    private OnInputListener onInputListener;
    private InputMethodManager imm;

    public interface OnInputListener {
        void onSucess(String code); //输入完成

        void onInput(); //输入中
    }

    public InputBoxView(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public InputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_inputbox, this);
        initView(v);
        initEvent();
    }

    private void initView(View v) {
        tv_code1 = (TextView) v.findViewById(R.id.tv_code1);
        tv_code2 = (TextView) v.findViewById(R.id.tv_code2);
        tv_code3 = (TextView) v.findViewById(R.id.tv_code3);
        tv_code4 = (TextView) v.findViewById(R.id.tv_code4);
        et_code = (EditText) v.findViewById(R.id.et_code);
        v1 = (LinearLayout) v.findViewById(R.id.v1);
        v2 = (LinearLayout) v.findViewById(R.id.v2);
        v3 = (LinearLayout) v.findViewById(R.id.v3);
        v4 = (LinearLayout) v.findViewById(R.id.v4);
    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Clearing the EditText below fires this watcher again with empty text, which
                    // returns here and stops the recursion.
                    if (s == null || s.length() <= 0) {
                        return;
                    }
                    if (codes != null && codes.size() < maxCodeLength) {
                        setData(s);
                    }
                    // Runs even when the list is full, so extra input is discarded and the
                    // EditText never keeps more than one edit's text.
                    et_code.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        et_code.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                try {
                    // Only the key-down of delete acts, so one press removes one character; with
                    // an empty list the event is not consumed and falls through to default
                    // handling.
                    if (i == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (codes.size() > 0) {
                            codes.remove(codes.size() - 1);
                            showCode();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void setData(Editable et) {
        int index = 0;
        String code = et.toString();
        // Pasting "123456" into an empty box adds 1, 2, 3 and 4, then stops at four, so 5 and 6
        // are lost. Because showCode runs after each add, the listener gets onInput three times
        // and then onSucess with "1234".
        while (index < code.length() && codes.size() < maxCodeLength) {
            String codeTmp = String.valueOf(code.charAt(index));
            codes.add(codeTmp);
            showCode();
            index++;
        }
    }

    private void showCode() {
        String code1 = "", code2 = "", code3 = "", code4 = "";
        if (codes.size() >= 1) {
            code1 = codes.get(0);
        }
        if (codes.size() >= 2) {
            code2 = codes.get(1);
        }
        if (codes.size() >= 3) {
            code3 = codes.get(2);
        }
        if (codes.size() >= 4) {
            code4 = codes.get(3);
        }
        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);
        setColor();
        callBack();
    }

    /**
     * The slot at index size gets the blue background as the next one to fill; with four
     * characters every slot stays gray.
     */
    private void setColor() {
        Drawable gray_drawable = ContextCompat.getDrawable(context, R.drawable.bg_select_code_edit_gray);
        Drawable blue_drawable = ContextCompat.getDrawable(context, R.drawable.bg_select_code_edit_blue);
        tv_code1.setBackground(gray_drawable);
        tv_code2.setBackground(gray_drawable);
        tv_code3.setBackground(gray_drawable);
        tv_code4.setBackground(gray_drawable);
        if (codes.size() == 0) {
            tv_code1.setBackground(blue_drawable);
        }
        if (codes.size() == 1) {
            tv_code2.setBackground(blue_drawable);
        }
        if (codes.size() == 2) {
            tv_code3.setBackground(blue_drawable);
        }
        if (codes.size() == 3) {
            tv_code4.setBackground(blue_drawable);
        }
    }

    private void callBack() {
        if (onInputListener == null) {
            return;
        }
        // Fires on every redraw, so onSucess can come again if a character is deleted and retyped.
        if (codes.size() >= maxCodeLength) {
            onInputListener.onSucess(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        onInputListener = listener;
    }

    public String getPhoneCode() {
        String phoneStr = "";
        for (String code : codes) {
            phoneStr = phoneStr + code;
        }
        return phoneStr;
    }


    /**
     * Only the list and the slot texts are reset; backgrounds keep their last state and the
     * listener is not called until the next showCode.
     */
    public void clear() {
        if (codes != null) {
            codes.clear();
            tv_code1.setText(null);
            tv_code2.setText(null);
            tv_code3.setText(null);
            tv_code4.setText(null);
        }
    }

    /**
     * 自动弹出软键盘
     */
    public void showSoftInput() {
        if (imm != null && et_code != null) {
            et_code.setFocusable(true);
            et_code.setFocusableInTouchMode(true);
            et_code.requestFocus();
            // The keyboard request runs 200 ms later on the EditText's queue and looks up its own
            // InputMethodManager rather than using the field.
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) et_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_code, 0);
                }
            }, 200);
        }
    }


}
