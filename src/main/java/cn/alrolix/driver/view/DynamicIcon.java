/*
 * Bounces an inflated icon up and down in a loop. The constructors inflate the layout and build
 * the animator without starting it. startAnimator sets the run flag and starts it, and each time a
 * run ends the end listener restarts it while the flag is set. stopAnimator clears the flag and
 * ends the current run, which halts the loop.
 */
package cn.alrolix.driver.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alrolix.driver.R;

/**
 * 上下跳动的图标动画
 */
public class DynamicIcon extends RelativeLayout {

    private Context mContext;

    private ImageView dynamicicon1;

    private ValueAnimator animator;

    private boolean isStillRun = true; //标记动画是否继续

    public DynamicIcon(Context context) {
        super(context);
        initViews(context);
    }

    public DynamicIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DynamicIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_dynamicicon, this, true);
        dynamicicon1 = (ImageView) findViewById(R.id.dynamicicon1);
        verticalRun(dynamicicon1);
    }

    /**
     * 上下震动
     *
     * @param view 执行动画的 View
     */
    public void verticalRun(final View view) {
        // Translation goes from 0 to 15 pixels up and back to 0 over 1000 ms with bounce easing;
        // the update listener applies each value to the view's translationY.
        animator = ValueAnimator.ofFloat(0, -15f, 0);
        animator.setTarget(view);
        animator.setDuration(1000);
        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
                                 @Override
                                 public void onAnimationStart(Animator animation) {
                                 }

                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     // This restart is the loop: each new start waits the 1500 ms
                                     // start delay again, so one cycle is 1.5 s still and then 1 s
                                     // moving.
                                     if (isStillRun) {
                                         //未停止时循环播放
                                         animator.start();
                                     }
                                 }

                                 @Override
                                 public void onAnimationCancel(Animator animation) {
                                 }

                                 @Override
                                 public void onAnimationRepeat(Animator animation) {
                                 }
                             }
        );
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float value;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (float) animation.getAnimatedValue();
                view.setTranslationY(value);
            }
        });
        animator.setStartDelay(1500);
    }

    /**
     * 执行动画
     */
    public void startAnimator() {
        isStillRun = true;
        // Each verticalRun call builds a new animator and replaces the field, so this branch only
        // covers the case where none exists yet.
        if (animator != null) {
            animator.start();
        } else {
            verticalRun(dynamicicon1);
            animator.start();
        }
    }

    /**
     * 结束动画
     */
    public void stopAnimator() {
        // The flag must be cleared before end(), because end() calls onAnimationEnd synchronously
        // and would otherwise start the loop again; end() also snaps the icon back to translation
        // 0.
        isStillRun = false;
        if (animator != null) {
            animator.end();
        }
    }

}
