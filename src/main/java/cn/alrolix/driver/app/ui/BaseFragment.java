/*
 * Base for the app's fragments: it inflates the layout id a subclass supplies. Once the activity
 * exists, it binds every View field declared in the subclass to the view whose resource id has the
 * same name, then runs init, setUpView and setUpData in that order. startActivityForResult is
 * routed up through parent BaseFragments so the topmost one starts the activity, with each level
 * remembering the child that asked. onActivityResult then walks that chain back down to the
 * original requester.
 */
package cn.alrolix.driver.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach by casting the host, so the host activity must be a BaseTranslucentActivity
     * or the cast throws.
     */
    protected BaseTranslucentActivity mContext;
    protected View mContentView;

    protected ProgressDialog mProgressDialog;
    /**
     * Child that started the pending request through this fragment; cleared once the result is
     * forwarded.
     */
    private BaseFragment forResultChildFragment;
    /**
     * Set only after all four setup steps in onActivityCreated complete without an exception.
     */
    private boolean isinitialize = false;//是否已经初始化控件

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseTranslucentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A zero layout id yields a placeholder text view. In that case mContentView and
        // mProgressDialog are never created, so the progress helpers must not be used.
        if (setLayoutResourceID() == 0) {
            TextView textView = new TextView(mContext);
            textView.setText("没有找到布局文件,请为当前Fragment指定一个视图");
            return textView;
        } else {
            try {
                mProgressDialog = new ProgressDialog(mContext);
                mContentView = inflater.inflate(setLayoutResourceID(),
                        container, false);
                return mContentView;
            } catch (Exception e) {
                e.printStackTrace();
                TextView textView = new TextView(mContext);
                textView.setText("异常：" + e.getMessage());
                return textView;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViewById runs first so subclass fields are bound before init and the set-up hooks
        // use them. An exception in any step skips the remaining ones and leaves the fragment
        // marked uninitialized.
        try {
            findViewById();
            init();
            setUpView();
            setUpData();
            isinitialize = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据 切换界面时调用
     */
    public void refreshData() {
        // Returns early until setup has finished.
        if (!isinitialize)
            return;
    }

    protected void init() {
    }

    protected abstract int setLayoutResourceID();

    protected abstract void setUpView();

    protected abstract void setUpData();

    public View getContentView() {
        return mContentView;
    }

    public Context getMyContext() {
        return mContext;
    }

    protected void findViewById() {
        View contentView = this.getView();
        try {
            // 通过反射获取该类所有的变量
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    if (!View.class.isAssignableFrom(field.getType()))
                        continue;
                    // Example: a Button field named btnOk is filled with the view whose id is
                    // R.id.btnOk in this package. When no such id exists, the lookup finds nothing
                    // and the field stays null.
                    field.setAccessible(true);
                    // 通过变量名找到相应控件赋值给该变量
                    field.set(
                            this,
                            contentView.findViewById(mContext
                                    .getResources()
                                    .getIdentifier(
                                            field.getName(),
                                            "id",
                                            mContext.getPackageName())));
                    View view = (View) field.get(this);
                    // A missing view is reported for that field only, and the loop continues with
                    // the remaining fields.
                    if (view == null) {
                        throw new Exception("Field:" + field.getName()
                                + "布局文件中找不到与之ID匹配的");
                    }
                    // 自动注册点击事件
                    if (field.isAnnotationPresent(TAInject.class)) {
                        // Fields annotated with TAInject get this fragment as their click
                        // listener, so subclasses handle them in onClick.
                        view.setOnClickListener(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Example: with fragment A containing B containing C, a call from C makes B remember C and
        // A remember B. A, having no BaseFragment parent, starts the activity.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof BaseFragment) {
            // Let the parent start the activity and forward the result back to us
            ((BaseFragment) parentFragment).startActivityForResultFromChildFragment(intent, requestCode, this);
        } else {
            // No parent to help us, so start it ourselves
            forResultChildFragment = null;
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Records the requesting child, then either passes itself further up or starts the activity
     * when no BaseFragment parent remains.
     */
    private void startActivityForResultFromChildFragment(Intent intent, int requestCode, BaseFragment forResultChildFragment) {
        this.forResultChildFragment = forResultChildFragment;

        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof BaseFragment) {
            // still potentially going up the hierarchy chain, so continue
            // there but after having set our forResultChildFragment
            ((BaseFragment) parentFragment)
                    .startActivityForResultFromChildFragment(intent,
                            requestCode, this);
        } else {
            // The uppermost fragment in the hierarchy starts the activity itself
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        // The result reaches the topmost fragment and is forwarded one level at a time, each link
        // cleared after use. The fragment with no recorded child hands it to
        // onActivityResultNestedCompat.
        if (forResultChildFragment != null) {
            // Send straight to the child that started the request
            forResultChildFragment.onActivityResult(requestCode, resultCode,
                    data);
            forResultChildFragment = null;
        } else {
            onActivityResultNestedCompat(requestCode, resultCode, data);
        }
    }

    /**
     * Hook for subclasses to receive results, since onActivityResult is final; it does nothing by
     * default.
     */
    public void onActivityResultNestedCompat(int requestCode, int resultCode,
                                             Intent data) {
    }

    /**
     * @param msg
     */
    protected void showBaseProgress(String msg) {
        // Shows only while attached; unlike the no-argument overload, it does not check whether
        // the activity is finishing.
        if (this.isAdded() && mContext != null) {
            mProgressDialog.show(msg);
        }
    }

    protected void showBaseProgress() {
        if (this.isAdded()
                && mContext != null
                && !mContext.isFinishing()) {
            mProgressDialog.show("");
        }
    }

    protected void hideBaseProgress() {
        if (!this.isAdded()) {
            return;
        }
        if (mContext != null
                && !mContext.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideSoftInput(IBinder token) {
        // A null token is ignored; otherwise the keyboard for that window is hidden unless it was
        // shown with SHOW_FORCED.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
