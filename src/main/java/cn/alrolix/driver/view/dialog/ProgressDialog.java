/*
 * Shows a non-cancelable loading dialog over an Activity, with a tip text and an animated image.
 * The constructors store the Activity and build the dialog, views and animation once through
 * initView. show starts the animation and opens the dialog, and dismiss clears the text, stops the
 * animation and closes it. endHanle is told about a cancel only after setCancelable(true) allows
 * one.
 */
package cn.alrolix.driver.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.EndHanle;

public class ProgressDialog {
    private ImageView spaceshipImage;
    private TextView tipTextView;
    private Dialog loadingDialog;
    private Animation hyperspaceJumpAnimation;
    /**
     * Set only near the end of initView, so a null Activity leaves it null and both show methods
     * then do nothing.
     */
    public Context mcontext = null;
    public Activity mContext = null;
    public EndHanle endHanle;
    public ProgressDialog(Activity context){
    	mContext=context;
    	 initView();
    }
    public ProgressDialog(Activity context,EndHanle endHanle){
    	mContext=context;
    	this.endHanle=endHanle;
    	 initView();
    }

    @SuppressLint("InflateParams")
	private void initView(){
    	if(mContext==null){
    		return;
    	}
    	 View bottomView = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);//dialog布局
         RelativeLayout inflate = (RelativeLayout) bottomView.findViewById(R.id.dialog_view);
         spaceshipImage = (ImageView) bottomView.findViewById(R.id.img);
         tipTextView = (TextView) bottomView.findViewById(R.id.tipTextView);

         hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);//加载动画
         mcontext = mContext;
         loadingDialog = new Dialog(mContext,R.style.loading_dialog);//创建dialog对象
         // A BitmapDrawable with no bitmap draws nothing, so the theme's window background gives
         // way to a blank one and only the layout is seen.
         loadingDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
         loadingDialog.setCancelable(false); // false不可以用"返回键"取消
         // The dialog_view child, not the inflated root, becomes the content and is stretched to
         // fill the window.
         loadingDialog.setContentView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
         // Runs only on a cancel, which the default setCancelable(false) blocks for the back key;
         // it stops the image animation and passes false to endHanle.cancel when a handler is set.
         loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {//当dialog取消时，关闭动画
							@Override
							public void onCancel(DialogInterface dialog) {
								spaceshipImage.clearAnimation();
								if(ProgressDialog.this!=null&&ProgressDialog.this.endHanle!=null){
									ProgressDialog.this.endHanle.cancel(false);	
								}
							}
        	  }); 
    }



    public void show(String loadDesc) {
    	if(mcontext==null){
    		return;
    	}
    	tipTextView.setText(loadDesc);
    	// The animation starts before the Activity check, so it runs even when the dialog is then
    	// not shown.
    	spaceshipImage.startAnimation(hyperspaceJumpAnimation);
    	if(loadingDialog!=null&&mcontext!=null&&!mContext.isFinishing()&&!mContext.isDestroyed()){//判断该activity具备展现dialog的条件
                loadingDialog.show();
    	 }
    }
    public void show(){
    	if(mcontext==null){
    		return;
    	}
    	spaceshipImage.startAnimation(hyperspaceJumpAnimation);
    	if(loadingDialog!=null&&mcontext!=null&&!mContext.isFinishing()&&!mContext.isDestroyed()){//判断该activity具备展现dialog的条件
                loadingDialog.show();
    	 }
    }
    
    /**
     * Ignores loadDesc and behaves exactly like dismiss(); each null check returns early and skips
     * the steps after it.
     */
    public void dismiss(String loadDesc){
        if (tipTextView == null) {
            return;
        }
         tipTextView.setText(null);  
         if (spaceshipImage == null) {
             return;
         }
         spaceshipImage.clearAnimation();//关闭动画
         if (loadingDialog == null) {
             return;
         }
         loadingDialog.dismiss();
    }
    public void dismiss(){
    	 if (tipTextView == null) {
             return;
         }
          tipTextView.setText(null);  
          if (spaceshipImage == null) {
              return;
          }
          spaceshipImage.clearAnimation();//关闭动画
          if (loadingDialog == null) {
              return;
          }
          loadingDialog.dismiss();
         
    }
    /**
     * The cancel listener reads endHanle when it fires, so a handler set after construction is
     * still used.
     */
    public void setEndHanle(EndHanle endHanle){
    	this.endHanle=endHanle;
    }
    /**
     * 设置点击返回键是否可以dismiss对话框默认为false，不可以
     * @param state
     */
    public void setCancelable(boolean state){
    	loadingDialog.setCancelable(state);
    }
}
