/*
 * Builds a centered tip dialog with an optional title, a scrollable message and up to two buttons,
 * all laid out once in the constructor through initView. The length of buttonStrings picks the
 * button layout, and onClickListeners is read at matching indexes; a null listener makes its view
 * only dismiss the dialog. The back key cannot cancel the dialog, so a button or dismiss() must
 * close it. show skips an Activity that is finishing, and setMessge or show(head, tip) can change
 * the texts later.
 */
package cn.alrolix.driver.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;

public class TipDialog{
	TextView tv_head;
	TextView tv_tip;
	private TextView btn_cancel;
	private TextView btn_right;
	Dialog dialog;
	private Context context;
	private String head;
	private CharSequence text;
	private String[] buttonStrings;
	private android.view.View.OnClickListener []onClickListeners;
	private int type;
	private View view;
	
	public TipDialog(Context context, String head,
			CharSequence text, String[] buttonStrings,
			android.view.View.OnClickListener[] onClickListeners,int type) {
		super();
		this.context = context;
		this.head = head;
		this.text = text;
		this.buttonStrings = buttonStrings;
		this.onClickListeners = onClickListeners;
		this.type = type;
		initView();
	}

	public TipDialog(Context context, String head, CharSequence text,
			String[] buttonStrings,
			OnClickListener[] onClickListeners) {
		super();
		this.context = context;
		this.head = head;
		this.text = text;
		this.buttonStrings = buttonStrings;
		this.onClickListeners = onClickListeners;
		initView();
	}
	

	public void initView() {
		if(context==null){
			return;
		}
		dialog = new Dialog(context,R.style.tip_dialog) ;
		dialog.setCancelable(false);
		Window window=dialog.getWindow();
		window.getDecorView().setPadding(0,0,0,0);
		WindowManager.LayoutParams lp=window.getAttributes();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();	
		// The width is 80% of the display width, truncated to int: a 1080-pixel display gives 864.
		lp.width=(int) (display.getWidth() * 0.8);//设置宽度
		lp.height=LayoutParams.WRAP_CONTENT;
		lp.gravity=Gravity.CENTER;
	    window.setAttributes(lp);
	    dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		view = LayoutInflater.from(context).inflate(R.layout.tip_dialog, null);
		dialog.setContentView(view);
		tv_head=(TextView) dialog.findViewById(R.id.tv_head);
		// This only turns the title on; with an empty head the title keeps the visibility the
		// layout gives it.
		if(!StringUtil.isNullOrEmpty(head)){
			tv_head.setVisibility(View.VISIBLE);
		}
		// Captured before any change, so case 3 can reapply the title's own drawables at their
		// intrinsic sizes.
		Drawable []drawables=tv_head.getCompoundDrawables();		  
	   tv_head.setText(head);
		tv_tip=(TextView) dialog.findViewById(R.id.tv_tip);
		tv_tip.setMovementMethod(ScrollingMovementMethod.getInstance()); //这行是启动滑动的方法
		tv_tip.setText(text);
		btn_cancel=(TextView) dialog.findViewById(R.id.btn_cancel);
		TextView btn_left=(TextView) dialog.findViewById(R.id.btn_left);
		btn_right=(TextView) dialog.findViewById(R.id.btn_right);
		View dialogView=dialog.findViewById(R.id.tip_dialog_view);
		// Every button and tip_dialog_view start hidden; a buttonStrings length above 3 matches no
		// case and leaves none of them shown.
		btn_cancel.setVisibility(View.GONE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		dialogView.setVisibility(View.GONE);
		// Null or empty buttonStrings gives one "确定" button that only dismisses, and
		// onClickListeners is not read.
		if(buttonStrings==null){
			justOneButton(btn_cancel);
		}else{
			int length=buttonStrings.length;
			switch (length) {
			case 0:
				justOneButton(btn_cancel);
				break;
			// One entry requires onClickListeners to hold at least one element; a null label falls
			// back to "确定".
			case 1:
				btn_cancel.setVisibility(View.VISIBLE);
				if(buttonStrings[0]==null){
					btn_cancel.setText("确定");
				}else{
					btn_cancel.setText(buttonStrings[0]);
				}
				dialogView.setVisibility(View.GONE);
				setListener(onClickListeners[0], btn_cancel);
				break;
			case 2:
				btn_left.setVisibility(View.VISIBLE);
				btn_right.setVisibility(View.VISIBLE);
				btn_left.setText(buttonStrings[0]);
				btn_right.setText(buttonStrings[1]);
				dialogView.setVisibility(View.VISIBLE);
				setListener(onClickListeners[0], btn_left);
				setListener(onClickListeners[1], btn_right);
				break;	
			// With three entries buttonStrings[0] is not used: listener 0 goes to the title, and
			// labels and listeners 1 and 2 go to the left and right buttons.
			case 3:
				btn_left.setVisibility(View.VISIBLE);
				btn_right.setVisibility(View.VISIBLE);
				dialogView.setVisibility(View.VISIBLE);			
				tv_head.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
				btn_left.setText(buttonStrings[1]);
				btn_right.setText(buttonStrings[2]);
				setListener(onClickListeners[0],tv_head);
				setListener(onClickListeners[1], btn_left);
				setListener(onClickListeners[2], btn_right);
				break;		
			}
		}
	}
	private void justOneButton(TextView btn_cancel){
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText("确定");
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * A supplied listener replaces the default, so the dialog stays open unless that listener
	 * dismisses it.
	 */
	private void setListener(OnClickListener onClickListener,TextView textView){
		if(onClickListener==null){
			textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}else{
			textView.setOnClickListener(onClickListener);
		}
	}
    /**
     * Changes only the text; a title hidden by the layout or by hidehead stays hidden.
     */
    public void setMessge(String head,String tip){
    	tv_head.setText(head);
		tv_tip.setText(tip);
    }
	public void show() {
		if(dialog==null){
			return;
		}
		// For a non-Activity context the finishing check is skipped and the dialog is shown
		// directly.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return;
			}
		}
		dialog.show();
	}

  
	public void show(String head,String tip){
		setMessge(head, tip);
		show();
	}
	public void hidehead(){
		tv_head.setVisibility(View.GONE);
	}
	/**
	 * Colors btn_cancel and btn_right whether or not the current layout shows them.
	 */
	public void changecolor(){
		btn_cancel.setTextColor(Color.parseColor("#3d9af0"));
		btn_right.setTextColor(Color.parseColor("#3d9af0"));
	}
	public void dismiss() {
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
