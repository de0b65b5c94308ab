/*
 * Provides a base activity that wraps each subclass screen in a shared shell: a full-width
 * translucent status bar, a hidden-by-default title bar with left, right and title buttons, a
 * content container, and page-loading and load-error overlays. onCreate pushes the activity on
 * ActivityManagerTool's stack, builds the shell, then hands off to the subclass through
 * onCreateFinish; the overridden setContentView calls then inflate into the content container and
 * bind view fields by name through reflection. Clicks from the shell and from bound fields all
 * pass through one debounced onClick that routes to the title hooks or to setListenerAction.
 * Helpers cover transition-animated navigation, a shared progress dialog, background and title
 * colouring tied to status-bar contrast, the call-phone permission flow, and the one-key-login
 * number prefetch.
 */
package cn.alrolix.driver.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.util.ActivityManagerTool;
import cn.alrolix.driver.app.util.AppStatusManager;
import cn.alrolix.driver.app.util.CheckNetworkStateUtil;
import cn.alrolix.driver.app.util.ColorUtil;
import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StatusBarUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.ui.LogoActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.ta.annotation.TAInject;
import com.umeng.message.PushAgent;
import com.util.ShanYanUtils;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings({"unchecked","rawtypes", "deprecation"})
public abstract class BaseTranslucentActivity extends FragmentActivity implements OnClickListener
{
	// Request codes for runtime permission requests. Results for codes used with EasyPermission
	// are forwarded to EasyPermissionHelper in onRequestPermissionsResult and onActivityResult.
	public final static int	REQUEST_CODE_LOCATION = 1102;
	//运行时权限方式
	public static final int	REQUEST_CODE_CAMERA	= 1104;//获取手机相机权限
	public static final int	REQUEST_CODE_EXTERNAL_STORAGE = 1103;
	public static final int	REQUEST_CODE_CALLPHONE			= 1104;//拨打电话权限
	public static final int REQUEST_CODE_READ_PHONE_STATE	= 1107;//读取手机权限

	/**activity上下文**/
	protected Activity mContext;
	// rootView is the outer shell. contentView receives subclass layouts, and setBaseContentView
	// sets it to null, after which the content, title and loading helpers that check it stop at
	// that check.
	protected LinearLayout rootView,contentView;
	protected RelativeLayout titleView;
	/**标题**/
	protected TextView tv_title;
	/**左侧按钮**/
	public TextView btn_left;
	/**右侧按钮**/
	public TextView btn_right;
	// Holds whatever setMsg last stored; the index argument is not kept.
	private Object msg;
	/** 右侧按钮文字 */
	protected String rightButtonText;
	// Time of the most recent click seen by onClick, whether or not that click was handled.
	private long last_time = 0;
	/** 公共加载动画 **/
	private ProgressDialog mBaseProgressDialog;
	/**页面加载view**/
	private RelativeLayout rl_pageloading ,rl_pageloaderror;
	/**页面加载图标**/
	private ImageView img_pageloading_icon;
	/**是否显示页面加载动画**/
	protected boolean isShowPageLoading;
	/** 资源 */
	private Resources resource;
	/** 包名 */
	private String pkgName;
	/** Activity是否被Pop */
	private boolean hasBeenPopped = false;

	// The order matters: resource and pkgName must be set before loadDefautLayout and before any
	// subclass setContentView, because the reflective findViewById reads them.
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Only on API 26: a translucent or floating window has its requested screen orientation
		// cleared before super.onCreate, so the platform's orientation check there sees none.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
			if(isTranslucentOrFloating()){
				fixOrientation();
			}
		}

		super.onCreate(savedInstanceState);
		// Pushed before the status check, so even an activity that finishes at once is on the
		// stack; onDestroy pops it.
		ActivityManagerTool.getInstance().pushActivity(this);
		// A status of -1 sends the user to LogoActivity and finishes this screen, and
		// onCreateFinish is never called for it.
		if(AppStatusManager.getInstance().getAppStatus() == -1){
			Intent intent = new Intent(BaseTranslucentActivity.this,LogoActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
		Context context = getBaseContext();
		if (context == null)
			throw new IllegalStateException(
					"System services not available to Activities before onCreate()");
		// MyApplication receives the base context, not the activity itself.
		MyApplication.setContext(context);
		resource = getResources();
		pkgName = this.getPackageName();
		loadDefautLayout();
		CheckNetworkStateUtil.checkNetworkState(this);
		PushAgent.getInstance(this).onAppStart();
		// mContext is assigned only here, so helpers that use it (progress dialog, phone call,
		// title colours) work only after onCreate reaches this point.
		mContext = this;
		// Exceptions thrown by subclass initialisation are printed and swallowed, so the activity
		// stays open with whatever was built up to the failure.
		try {
			onCreateFinish(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//android8.0透明或浮动的页面，清除固定的屏幕方向
	private boolean fixOrientation() {
		try {
			// Writes straight into Activity's private ActivityInfo; -1 means no fixed orientation.
			// Any reflection failure is printed and yields false.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo)field.get(this);
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean isTranslucentOrFloating(){
		boolean isTranslucentOrFloating = false;
		try {
			// Reads the framework's internal Window styleable array, resolves it against this
			// activity's theme, and passes it to the hidden static
			// ActivityInfo.isTranslucentOrFloating. If any step fails, the result stays false and
			// no orientation fix is applied.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = obtainStyledAttributes(styleableRes);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean)m.invoke(null, ta);
			m.setAccessible(false);
			ta.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	/**
	 *  加载默认的布局
	 */
	private void loadDefautLayout(){
		// Must run before setContentView, because the platform rejects window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarUtil.transparencyBar(this);

		// contentView is still null here, so this goes to the framework setContentView and
		// installs the shell layout itself.
		setContentView(R.layout.activity_basetranslucent);
		titleView = (RelativeLayout) findViewById(R.id.titleView);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right = (TextView)findViewById(R.id.btn_right);
		contentView = (LinearLayout)findViewById(R.id.contentView);
		rootView = (LinearLayout)findViewById(R.id.rootView);
		// Lets rootView pad for the system bars, so content does not sit under the now-transparent
		// status bar; subclasses can undo this with setFitsSystemWindows.
		rootView.setFitsSystemWindows(true);

		titleView.setVisibility(View.GONE);
		rl_pageloading = (RelativeLayout)findViewById(R.id.rl_pageloading);
		rl_pageloaderror = (RelativeLayout)findViewById(R.id.rl_pageloaderror);
		// Tapping the error overlay reaches onClick, which calls pageReload.
		rl_pageloaderror.setOnClickListener(this);
	}

	/**
	 * 初始化布局对象
	 */
	protected void findViewById() {
		// 获取当前activity的所有字段，并取得符合View及其子类的字段id
		Field[] fields = this.getClass().getDeclaredFields();
		// Only fields declared in the runtime subclass are scanned, not inherited ones. A
		// View-typed field named tv_name is set to the view whose id resource is named tv_name in
		// this package.
		for (Field field : fields) {
			try {
				Class<?> type = field.getType();
				if (View.class.isAssignableFrom(type)) {
					field.setAccessible(true);
					field.set(BaseTranslucentActivity.this, findViewById(resource.getIdentifier(
							field.getName(), "id", pkgName)));
					// Fields marked with TAInject get this activity as click listener, so their
					// taps reach onClick and then setListenerAction. A field that cannot be set is
					// printed and skipped.
					Object object = field.get(BaseTranslucentActivity.this);
					// 是否设置监听事件
					if (object != null&& field.isAnnotationPresent(TAInject.class))
						((View) object).setOnClickListener(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
	}
	public void setFitsSystemWindows(boolean isSet){
		if(rootView == null) return;
		rootView.setFitsSystemWindows(isSet);
	}

	public void setDefautBackgroundResource(int backgroundRes){
		if(rootView == null) return;
		rootView.setBackgroundResource(backgroundRes);
		if(contentView == null) return;
		contentView.setBackgroundResource(backgroundRes);
	}

	/**
	 * 显示title
	 */
	public void showTitleBar(){
		if(titleView == null) return;
		titleView.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏title
	 */
	public void hideTitleBar(){
		if(titleView == null) return;
		titleView.setVisibility(View.GONE);
	}

	// A null title hides the whole bar. Any other title shows it and scales the text by length: 16
	// or more characters gives 12sp, 12–15 gives 14sp, 8–11 gives 16sp, and up to 7 gives 18sp.
	// For example, a 10-character title is shown at 16sp.
	@Override
	public void setTitle(CharSequence title) {
		if(titleView == null) return;
		super.setTitle(title);
		if(title == null){//不显示标题
			titleView.setVisibility(View.GONE);
		}else{
			titleView.setVisibility(View.VISIBLE);

			tv_title.setOnClickListener(this);
			tv_title.setText(title);
			int count = tv_title.length();
			if (count >= 16)
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			else if (11 < count && count < 16)
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			else if (7 < count && count < 12)
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			else
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
	}

	// Stores the value and returns it, so callers can set and read it in one expression.
	protected String setRightButtonText(String rightButtonText) {
		return this.rightButtonText = rightButtonText;
	}

	/**
	 *
	 * @param _title
	 * @param leftBtnBgResId  			left btn 背景图
	 * @param rightBtnBgResId			rightBtn 背景图
	 */
	public void setTitle(CharSequence _title, int leftBtnBgResId, int rightBtnBgResId) {
		// A resource id above 0 puts that icon on the button and shows it. Without an icon, the
		// left button is hidden, while the right button shows the stored rightButtonText and is
		// hidden only when that text is null.
		if(titleView == null) return;
		titleView.setVisibility(View.VISIBLE);
		if (null != btn_left) {
			btn_left.setOnClickListener(this);
			if (leftBtnBgResId > 0) {
				btn_left.setCompoundDrawablesWithIntrinsicBounds(leftBtnBgResId, 0, 0, 0);
				btn_left.setVisibility(View.VISIBLE);
			} else {
				btn_left.setVisibility(View.GONE);
			}
		}
		if (null != btn_right) {
			btn_right.setOnClickListener(this);
			if (rightBtnBgResId > 0) {
				btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightBtnBgResId, 0);
				btn_right.setVisibility(View.VISIBLE);
			} else {
				btn_right.setText(setRightButtonText(rightButtonText));
				btn_right.setVisibility(setRightButtonText(rightButtonText) == null ? View.GONE : View.VISIBLE);
			}
		}
		setTitle(_title);
	}

	// A button is shown when it has an icon id above 0 or a title other than the empty string. A
	// null title also counts as present, because "".equals(null) is false.
	public void setTitle(CharSequence _title, CharSequence _leftBtn_title,
						 CharSequence _rightBtn_title, int leftBtnBgResId, int rightBtnBgResId) {
		if(titleView == null) return;
		titleView.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		// The left title text is only used for this visibility test; only the icon is applied to
		// the button.
		if (leftBtnBgResId > 0 || !"".equals(_leftBtn_title)) {
			if (leftBtnBgResId > 0)
				btn_left.setCompoundDrawablesWithIntrinsicBounds(leftBtnBgResId, 0, 0, 0);
			btn_left.setVisibility(View.VISIBLE);
		} else {
			btn_left.setVisibility(View.GONE);
		}
		btn_right.setOnClickListener(this);
		if (rightBtnBgResId > 0 || !"".equals(_rightBtn_title)) {
			if (!"".equals(_rightBtn_title))
				btn_right.setText(_rightBtn_title);
			if (rightBtnBgResId > 0)
				btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightBtnBgResId, 0);
			btn_right.setVisibility(View.VISIBLE);
		} else {
			btn_right.setVisibility(View.GONE);
		}
		setTitle(_title);
	}

	/**
	 * 设置主布局
	 * @param layoutResID
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Once the shell exists, subclass layouts replace the children of contentView instead of
		// the window content, and view fields are bound again after each inflate.
		if(contentView == null){
			super.setContentView(layoutResID);
		}else{
			contentView.removeAllViews();
			LayoutInflater.from(this).inflate(layoutResID, contentView);
			findViewById();
		}
	}

	/** 设置主{@link Activity}布局 */
	public void setBaseContentView(int layoutResID) {
		// Clearing contentView first makes setContentView go to the framework, which replaces the
		// whole shell, title bar and loading overlays included. Fields are bound afterwards
		// because that path does not bind them.
		if (null != contentView) {
			contentView.removeAllViews();
			contentView = null;
		}
		setContentView(layoutResID);
		findViewById();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if(contentView == null){
			super.setContentView(view, params);
		}else {
			contentView.removeAllViews();
			contentView.addView(view, params);
			findViewById();
		}
	}

	@Override
	public void setContentView(View view) {
		if(contentView == null){
			super.setContentView(view);
		}else{
			contentView.removeAllViews();
			contentView.addView(view);
			findViewById();
		}
	}

	// Returns the object last passed to setMsg, or null if none was passed.
	public Object getMsg()
	{
		return msg;
	}

	public void setMsg(Object msg, int index)
	{
		this.msg = msg;
	}

	// Click handler for the shell views and for TAInject fields.
	@Override
	public void onClick(View v) {
		// 防止连续点击
		long cur = System.currentTimeMillis();
		// Clicks less than 200 ms after the previous click are dropped, and last_time moves
		// forward even then. Taps at 0, 150 and 300 ms therefore handle only the first, since each
		// later tap is within 200 ms of the one before it.
		if (cur - last_time < 200) {
			last_time = cur;
			return;
		}
		last_time = cur;

		switch (v.getId()) {
			case R.id.rl_pageloaderror://页面加载错误，重新加载
				pageReload();
				break;
			case R.id.btn_left:
				titleLeftonClick(btn_left);
				break;
			case R.id.btn_right:
				titleRightonClick(btn_right);
				break;
			case R.id.tv_title:
				titleOnClick(tv_title);
				break;
			// Any view that is not part of the shell goes to the subclass.
			default:
				setListenerAction(v);
				break;
		}
	}
	// Calls btn_right directly with no null check, unlike the title helpers.
	protected void setRightButtonVisible(int visible) {
		btn_right.setVisibility(visible);
	}

	/** 左侧按钮事件 */
	protected void titleLeftonClick(TextView me)
	{
		// By default the left title button closes the screen.
		finish();
	}

	/** 右侧按钮事件 */
	protected void titleRightonClick(TextView me)
	{
	}

	/** title点击事件 */
	protected void titleOnClick(TextView me)
	{

	}
	// An intentFlag of 0 or less leaves the intent's flags unset. Every launch helper here plays
	// the right-to-left slide transition.
	public void startActivity(Class<? extends Activity> clz,int intentFlag)
	{
		Intent intent = new Intent();
		intent.setClass(this, clz);
		if(intentFlag>0)intent.setFlags(intentFlag);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	// intentFlag is used both as the intent flags, when above 0, and as the request code returned
	// in onActivityResult.
	public void startActivityForResult(Class<? extends Activity> clz,int intentFlag)
	{
		Intent intent = new Intent();
		intent.setClass(this, clz);
		if(intentFlag>0)intent.setFlags(intentFlag);
		this.startActivityForResult(intent, intentFlag);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/** 格式化资源 */
	public String formatValue(int id, Object... args)
	{
		// Fills the string resource's format specifiers with args, e.g. a "%1$s km" resource with
		// "12" gives "12 km".
		return String.format(getString(id), args);
	}

	@Override
	protected void onDestroy(){
		// The flag makes sure this activity is popped from ActivityManagerTool's stack at most
		// once.
		if (!this.hasBeenPopped)
		{
			this.hasBeenPopped = true;
			ActivityManagerTool.getInstance().popActivity(this);
		}
		Logger.f(getClass().getName() + ".onDestroy()");
		super.onDestroy();
	}

	/**
	 * 第一步，onCreateFinish()回调，初始化资源
	 *
	 * @param savedInstanceState
	 */
	public abstract void onCreateFinish(Bundle savedInstanceState);

	// Empty hook, there for subclasses to override.
	public void dismiss(View view){};

	/** 判断点击位置是否在输入框之外 */
	public boolean isShouldHideInput(View v, MotionEvent event)
	{
		// Returns true only when v is an EditText and the touch lies outside its window rectangle;
		// points exactly on an edge count as outside. For a 300×50 field at (20,100), the bounds
		// are 20–320 by 100–150, so a touch at (10,120) returns true.
		if (v != null && (v instanceof EditText))
		{
			int[] leftTop =
					{ 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
			{
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			}
			else
			{
				return true;
			}
		}
		// 如果焦点不是EditText則忽略
		return false;
	}

	/** 隐藏软键盘 */
	public void hideSoftInput(IBinder token)
	{
		// A null token does nothing. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
		// explicitly.
		if (token != null)
		{
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// Receives every click whose id is not one of the shell views.
	public abstract void setListenerAction(View v);

	// Maps any string StringUtil treats as null or empty to "".
	public String replaceNull(String str) {
		if (StringUtil.isNullOrEmpty(str))
			return "";
		return str;
	}

	public boolean isEmptyString(String ...strs){
		// Returns true only when at least one argument was given and the first is non-null and not
		// "". Any further arguments are ignored.
		if(strs.length > 0 && strs[0] != null && !"".equals(strs[0])) return true;
		return false;
	}

	// When the system font scale is not 1.0, the whole configuration is reset to defaults before
	// returning, so text ignores the user's font-size setting. A scale of 1.3, for example, is
	// brought back to 1.0.
	@Override
	public Resources getResources(){
		Resources res = super.getResources();
		if (res != null)
			if (res.getConfiguration() != null)
				if (res.getConfiguration().fontScale != 1.0f)
				{
					Configuration newConfig = new Configuration();
					newConfig.setToDefaults();
					res.updateConfiguration(newConfig, res.getDisplayMetrics());
				}
		return res;
	}

	// The startOneActivity overloads ignore a null target and launch with the shared slide
	// transition, or with the given animations in the last form.
	public void startOneActivity(final Class<?> cls){
		if(cls == null) return ;
		Intent intent = new Intent();
		intent.setClass(BaseTranslucentActivity.this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void startOneActivity(final Intent intent){
		if(intent == null) return ;
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void startOneActivity(final Class<?> cls, final Bundle extras){
		if(cls == null) return ;
		Intent intent = new Intent();
		intent.setClass(BaseTranslucentActivity.this, cls);
		if(extras != null) intent.putExtras(extras);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void startOneActivity(final Class<?> cls,final int intenAnim,final int outAnim){
		if(cls == null) return ;
		Intent intent = new Intent();
		intent.setClass(BaseTranslucentActivity.this, cls);
		startActivity(intent);
		overridePendingTransition(intenAnim, outAnim);
	}

	public void startOneActivityAndSkip(final Class<?> nowClass,final Class<?> toClass)
	{
		if(nowClass == null) return ;
		Intent intent = new Intent();
		intent.setClass(this, nowClass);
		// The follow-on class travels as a Serializable extra under "nextActivity" for nowClass to
		// read; extras in the next overload are added next to it.
		intent.putExtra("nextActivity",toClass);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void startOneActivityAndSkip(final Class<?> nowClass,final Class<?> toClass,final Bundle extras){
		if(nowClass == null) return ;

		Intent intent = new Intent();
		intent.setClass(this, nowClass);
		intent.putExtra("nextActivity",toClass);
		if(extras != null) intent.putExtras(extras);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void showBaseProgress(){
		// The dialog is created lazily on mContext and reused, so showBaseProgress must come after
		// onCreate has set mContext.
		if (mBaseProgressDialog == null) {
			mBaseProgressDialog = new ProgressDialog(mContext);
		}
		mBaseProgressDialog.show("");
	}
	public void hideBaseProgress(){
		if(mBaseProgressDialog != null)
			mBaseProgressDialog.dismiss();
	}
	// Logging out here only runs the number prefetch again; goLogin is an empty hook.
	public  void outLogin(){
		shanYanPre();
	}

	public void goLogin(){}


	protected void shanYanPre(){
		// When one-key login is switched off, the prepared flag is cleared so callers do not rely
		// on a stale prefetch.
		if (!ShanYanUtils.isOpenSY){
			ShanYanUtils.bePrepared = false;
			return;
		}
		try {
			// 预取号，并判断结果
			OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
				@Override
				public void getPhoneInfoStatus(int code, String result) {
					// The result is asynchronous. Only code 1022 marks the prefetch as ready and
					// stores its result in AppLiveData, and other codes leave bePrepared as it
					// was.
					if (code == 1022) {
						ShanYanUtils.bePrepared = true;
						AppLiveData.setShanYanData(result);
					}
					Logger.i("shanyan", "预取号： code==" + code + "   result==" + result);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// These overrides only call through to the framework.
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding is required for EasyPermission callbacks such as those in goTelPhone to fire.
		EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, BaseTranslucentActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 调用拨打电话的方法
	 *
	 * @param phone
	 */
	public void goTelPhone(final String phone) {
		// An empty number does nothing. The CALL_PHONE permission is requested through
		// EasyPermission with an explanatory alert built from string resources.
		if(StringUtil.isEmpty(phone)) return;
		try {
			String title = mContext.getString(R.string.permission_alert_title_call);
			String message = mContext.getString(R.string.permission_alert_message_call);
			EasyPermission.build()
					.mContext(mContext)
					.mRequestCode(REQUEST_CODE_CALLPHONE)
					.mPerms(Manifest.permission.CALL_PHONE)
					.mAlertInfo(new PermissionAlertInfo(title,message))
					.mResult(new EasyPermissionResult() {
			@Override
			public void onPermissionsAccess(int requestCode) {
				super.onPermissionsAccess(requestCode);
				// Dashes are removed before building the URI, e.g. "400-123-4567" becomes
				// "tel:4001234567". ACTION_DIAL opens the dialer with the number filled in rather
				// than placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replace("-", "")));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

			@Override
			public void onPermissionsDismiss(int requestCode, List<String> permissions) {
				super.onPermissionsDismiss(requestCode, permissions);
				// A denied permission only shows a toast; nothing is dialled.
				MyApplication.toast("请您先允许拨打电话权限");
			}
		}).requestPermission();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
    * 页面加载
    * */
	public void startPageLoading(){
		// All three shell views must exist, which after setBaseContentView they may not, in which
		// case nothing changes.
		if (rl_pageloading == null || contentView == null || rl_pageloaderror == null ) {
			return;
		}
		rl_pageloading.setVisibility(View.VISIBLE);
		rl_pageloaderror.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);

		// The loading icon is looked up on first use and then kept.
		if(img_pageloading_icon == null) img_pageloading_icon = (ImageView) findViewById(R.id.img_pageloading_icon);
		img_pageloading_icon.setVisibility(View.VISIBLE);

		// isShowPageLoading is true between startPageLoading and stopPageLoading;
		// showPageLoadError leaves it unchanged.
		isShowPageLoading = true;
	}
	/*
	 * 页面加载完成
	 * */
	public void stopPageLoading(){
		// The loading icon is looked up here too, when no startPageLoading came before.
		if (rl_pageloading == null || contentView == null || rl_pageloaderror == null ) {
			return;
		}
		rl_pageloading.setVisibility(View.GONE);
		rl_pageloaderror.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		if(img_pageloading_icon == null) img_pageloading_icon = (ImageView) findViewById(R.id.img_pageloading_icon);
		img_pageloading_icon.setVisibility(View.GONE);
		isShowPageLoading = false;
	}

	public void showPageLoadError(){
		// Shows only the error overlay and hides both the loader and the content.
		if (rl_pageloading == null || contentView == null ) {
			return;
		}
		if(rl_pageloaderror != null){
			rl_pageloaderror.setVisibility(View.VISIBLE);
			rl_pageloading.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
		}
	}

	// Tapping the error overlay by default only shows the loader again; subclasses override this
	// to reload their data.
	protected void pageReload(){
		startPageLoading();
	}

	// Empty hook, there for subclasses to override.
	protected void goHome(){

	}

	// No colours gives white; one colour gives a solid background. Several colours give a gradient
	// in the given orientation, and the first colour sets status-bar mode and title colours. For
	// "#FFFFFF","#000000", the title takes the light-background styling and the gradient then
	// covers both layouts.
	public void setDefautBackground(GradientDrawable.Orientation orientation,  String ... colors){
		try {
			if(colors == null ||  colors.length ==0) {
				setDefautBackgroundColor(Color.WHITE);
				return;
			}
			if(colors.length == 1) {
				setDefautBackgroundColor(Color.parseColor(colors[0]));
				return;
			}
			// Color.parseColor throws on a malformed string, so every colour is parsed before
			// anything is applied; the outer catch then leaves the background unchanged.
			int[] int_colors = new int[colors.length];
			for (int i = 0;i < colors.length;i++){
				int_colors[i] = Color.parseColor(colors[i]);
			}
			GradientDrawable background = new GradientDrawable(orientation,int_colors);
			try {
				setDefautBackgroundColor(int_colors[0]);
				setDefautBackground(background);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// The status bar and title are restyled only when contentView exists, because the method
	// returns before reaching them otherwise.
	public void setDefautBackgroundColor(int color){
		if(rootView == null) return;
		rootView.setBackgroundColor(color);
		if(contentView == null) return;
		contentView.setBackgroundColor(color);
		try {
			// Passes whether the colour counts as light to the status bar, and then recolours the
			// title bar to match.
			StatusBarUtil.setStatusBarMode(mContext, StatusBarUtil.isLightColor(color));
			setTitleBackgroundColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDefautBackground(Drawable background){
		// Drawables are set only on the layouts and leave the status bar and title colours as they
		// were.
		if(background == null) return;
		try {
			if(rootView == null) return;
			rootView.setBackground(background);
			if(contentView == null) return;
			contentView.setBackground(background);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setTitleBackgroundColor(int color){
		try {
			if(titleView == null) return;
			titleView.setBackgroundColor(color);
			// Light backgrounds get common_text coloured text and the back_black arrow; dark ones
			// get white text and the back arrow. This replaces any left icon set earlier through
			// setTitle.
			if(StatusBarUtil.isLightColor(color) ){
				tv_title.setTextColor(ColorUtil.getColor(mContext, R.color.common_text));
				btn_left.setTextColor(ColorUtil.getColor(mContext, R.color.common_text));
				btn_right.setTextColor(ColorUtil.getColor(mContext, R.color.common_text));
				btn_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_black,0,0,0);
			} else {
				tv_title.setTextColor(ColorUtil.getColor(mContext, R.color.white));
				btn_left.setTextColor(ColorUtil.getColor(mContext, R.color.white));
				btn_right.setTextColor(ColorUtil.getColor(mContext, R.color.white));
				btn_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back,0,0,0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
