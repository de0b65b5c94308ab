/*
 * Bridges JavaScript in a WebView to native actions: each @JavascriptInterface method is called
 * from page script, usually off the main thread, checks its inputs and the host activity, then
 * posts UI work through runOnUiThread. The constructors capture the host context, the WebView, an
 * optional progress dialog and an optional shared map, and set currentActivity only when the
 * context is a BaseTranslucentActivity; many methods return early without it. Navigation funnels
 * through thisStartactivity, and gotoDetailPage falls back to gotoPageForKey, which resolves names
 * stored earlier by registerPage in javaClassMap. Values saved from script go to the app config
 * under a prefixed key, and downloadIMG asks for storage permission before doDownload writes the
 * image file.
 */
package cn.alrolix.driver.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.tool.UrlSkipTool;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.ui.BaseWebBrowseActivity;
import cn.alrolix.driver.app.ui.WebBrowseActivity;
import cn.alrolix.driver.citycar.service.LoactionService;
import cn.alrolix.driver.ui.LogoActivity;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.view.dialog.ProgressDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * 功能：
 * H5页面调用窗口，用于处理本次iframe页面操作本地逻辑的js方法
 */
public class JsCallWindowTool implements NotProguard {
    /**
     * Context used for package info, shared preferences, intents and the media-scan broadcast; the
     * no-argument constructor fills it with the application context.
     */
    private Context mContext;
    /**
     * WebView whose history clearHistory clears; closeWeb sets it to null, after which
     * clearHistory does nothing.
     */
    private WebView mWebView;
    /**
     * Dialog shown and hidden from script; only the three- and four-argument constructors set it,
     * and both progress methods return early while it is null.
     */
    private ProgressDialog progressDialog;
    //本地标签，方便查询js方法里是否有本地方法在调用，如果有的话会有对应的标签提示
    public static String JsCallNativeTag = "jscallwindow";

    /**
     * Set only when the constructor's context is a BaseTranslucentActivity; every UI call is
     * posted through this activity's runOnUiThread.
     */
    BaseTranslucentActivity currentActivity;//当前页面


    /**
     * Maps a short key to a fully qualified class name; registerPage fills it and gotoPageForKey
     * reads it, and it belongs to this instance only.
     */
    private HashMap<String, String> javaClassMap;
    /**
     * Shared map supplied only by the four-argument constructor; gotoHome reads its "goHome" entry
     * to choose the page to open.
     */
    private ConcurrentHashMap<String, Object> hashMap;

    /**
     * With no WebView or activity, currentActivity stays null, so the calls that check it return
     * at once; storage, version lookup and the join flag still work.
     */
    public JsCallWindowTool() {
        this.javaClassMap = new HashMap<String, String>();
        this.mContext = MyApplication.getApplication().getApplicationContext();

    }

    /**
     * The activity cast is what enables the navigation, title and status-bar methods; a plain
     * Context leaves them inert.
     */
    public JsCallWindowTool(Context context, WebView mWebView) {
        this.javaClassMap = new HashMap<String, String>();
        this.mContext = context;
        this.mWebView = mWebView;
        //获取当前页面
        if (context != null && context instanceof BaseTranslucentActivity) {
            currentActivity = (BaseTranslucentActivity) context;
        }

    }

    /**
     * Same as the two-argument form, and also enables showProgressView and dismissProgressView.
     */
    public JsCallWindowTool(Context context, WebView mWebView, ProgressDialog progressDialog) {
        this.javaClassMap = new HashMap<String, String>();
        this.mContext = context;
        this.mWebView = mWebView;
        this.progressDialog = progressDialog;
        //获取当前页面
        if (context != null && context instanceof BaseTranslucentActivity) {
            currentActivity = (BaseTranslucentActivity) context;
        }
    }

    /**
     * Same as the three-argument form, and also supplies the map that gotoHome consults.
     */
    public JsCallWindowTool(Context context, WebView mWebView, ProgressDialog progressDialog, ConcurrentHashMap<String, Object> hashMap) {
        this.javaClassMap = new HashMap<String, String>();
        this.mContext = context;
        this.mWebView = mWebView;
        this.progressDialog = progressDialog;
        this.hashMap = hashMap;
        //获取当前页面
        if (context != null && context instanceof BaseTranslucentActivity) {
            currentActivity = (BaseTranslucentActivity) context;
        }

    }

    /**
     * 选择车次或者门票后，关闭当前页面并将数据传递回来
     *
     * @param date
     * @param price
     */
    @JavascriptInterface
    public void selectedData(String date, String price) {
        // The result must be set before finish runs, so setResult is called here on the calling
        // thread and finshCurPage then posts finish to the UI thread; the caller receives "date"
        // and "price" as extras with RESULT_OK.
        if (currentActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("date", date);
            intent.putExtra("price", price);
            currentActivity.setResult(Activity.RESULT_OK, intent);
            this.finshCurPage();
        }
    }

    /**
     * 如果 hashMap 中有值，那么调用的是哪个就跳转到哪个页面去
     */
    @JavascriptInterface
    public void gotoHome() {
        //当前activity为空那么直接返回不进行任何操作
        if (currentActivity == null) {
            return;
        }
        // Stays null when the map is missing, has no "goHome" key, or holds a non-String value,
        // whose ClassCastException is caught and logged below.
        String goHomeActivity = null;
        try {
            if (hashMap != null && hashMap.containsKey("goHome")) {
                goHomeActivity = (String) hashMap.get("goHome");
            }
        } catch (Exception ex) {
            Logger.e(JsCallNativeTag, ex.getMessage());
        }

        // Only the exact value "LogoActivity" starts LogoActivity and closes this page; any other
        // value, or none, leaves the page as it is.
        if ("LogoActivity".equals(goHomeActivity)) {
            Intent intent = new Intent(currentActivity, LogoActivity.class);
            this.thisStartactivity(intent);
            this.finshCurPage();
        }
    }

    /**
     * 获取当前app的版本号
     */
    @JavascriptInterface
    public String getVersion() {
        // An empty string is returned when there is no context or the package lookup fails.
        String versionName = "";
        if (this.mContext == null) {
            return versionName;
        }

        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            // Flags 0 asks for basic package info only, which is enough to read versionName.
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @JavascriptInterface
    public void copywechatcode(String id){
        // Copies the given text to the system clipboard through the activity's ClipboardManager;
        // without an activity nothing is copied.
        if (currentActivity == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(id);
    }

    /**
     * 以下方法中的跳转都是处理startactivity方法无效的问题,
     *
     * @param myintent
     */
    private void thisStartactivity(Intent myintent) {
        // Posts startActivity onto the activity's UI thread, because JavaScript interface calls
        // arrive on another thread; a null intent or a missing activity is ignored without error.
        final Intent intent = myintent;
        if (intent == null) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                currentActivity.startActivity(intent);
            }
        });

    }

    /**
     * 保存变量到本地（一般保存的是登录用户的信息）
     *
     * @param key
     * @param value
     */
    @JavascriptInterface
    public void saveValue(String key, String value) {
        try {
            // Key and value are stored through the app config with the web prefix, for example
            // "token" becomes "WEB_SAVE_token"; any exception is printed and the value is not
            // saved.
            key = this.makeSaveKeyForWeb(key);
            MyApplication.getConfig().setString(key, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * 获取js端本地存储的值
     *
     * @param key
     * @return
     */
    @JavascriptInterface
    public String getValue(String key) {
        try {
            // Uses the same prefix as saveValue so the two round-trip; a missing key yields "" and
            // null comes back only when an exception is caught.
            key = this.makeSaveKeyForWeb(key);
            return MyApplication.getConfig().getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 处理本地存储时候的key处理（获取key统一在这里处理）
     *
     * @return
     */
    private String makeSaveKeyForWeb(String key) {
        // String concatenation turns a null key into "WEB_SAVE_null", so a null key still maps to
        // one fixed entry.
        return "WEB_SAVE_" + key;
    }

    /**
     * 跳转指定链接
     *
     * @param url
     */
    @JavascriptInterface
    public void gotoNativePage(final String url) {
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The URL is handed to UrlSkipTool on the UI thread, which decides what native
                // page to open.
                UrlSkipTool.skipOneURL(currentActivity, url);
            }
        });

    }

    /**
     * 以下方法中的跳转都是处理startactivity方法无效的问题,
     *
     * @param myintent
     */
    private void thisStartActivityForResult(Intent myintent, int requestCode) {
        // Same thread handoff as thisStartactivity, but uses startActivityForResult with the given
        // request code.
        final Intent intent = myintent;
        final int reqcode = requestCode;
        if (intent == null) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                currentActivity.startActivityForResult(intent, reqcode);
            }
        });

    }

    /**
     * 强制下线，清除用户信息并跳转登录页
     */
    @JavascriptInterface
    public void forcedOffLine() {
        if (currentActivity == null) {
            return;
        }
        // The location service is stopped only if it is currently running, so a second logout does
        // not try to stop it again.
        if (Util.isServiceRunning(MyApplication.getApplication(), LoactionService.class.getName())) {
            MyApplication.getApplication().stopService(new Intent(MyApplication.getApplication(), LoactionService.class));// 停止上传地址线程
        }
        // Clears the in-memory user before the stored copy, so nothing reading AppLiveData sees
        // the old user during the switch.
        AppLiveData.user = null;

        SharedPreferences user = mContext.getSharedPreferences(
                "user", 0);
        SharedPreferences.Editor sharedata = user.edit();
        // The stored user is replaced by an empty string rather than removed, and commit writes
        // synchronously so the clear finishes before the login page starts.
        sharedata.putString("user", "");
        sharedata.commit();
        MyApplication.cleanCach();

        // CLEAR_TOP removes activities above an existing LoginActivity, and the
        // "intentoutlogintype" extra of "0" is passed for that page to read; the current page is
        // finished after the start is posted.
        Intent intent = new Intent(currentActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intentoutlogintype", "0");

        this.thisStartactivity(intent);

        this.finshCurPage();
    }

    /**
     * 加入企业成功，记录标记并后退一页
     */
    @JavascriptInterface
    public void JoinEnterpriseSuccess() {
        // The "1" flag is written even without an activity, since only the following finish
        // depends on currentActivity.
        MyApplication.getConfig().setString("JoinEnterpriseSuccess", "1");
        this.finshCurPage();
    }

    /**
     * 清除webview历史
     */
    @JavascriptInterface
    public void clearHistory() {
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Checked inside the runnable because closeWeb can set mWebView to null
                    // between posting and running.
                    if (mWebView != null) {
                        mWebView.clearHistory();
                    }

                }
            });
        }
    }


    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finshCurPage() {
        // Posts finish to the UI thread; without an activity nothing happens.
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    currentActivity.finish();
                }
            });
        }
    }

    /**
     * 关闭当前页面并关闭所有页面，退出应用
     */
    @JavascriptInterface
    public void quitApp() {

        // Finishes the current page first, then asks ActivityManagerTool to close every tracked
        // activity.
        currentActivity.finish();
        ActivityManagerTool.getInstance().popAllActivity();
    }


    /**
     * 关闭当前页面
     *
     * @param countString 需要关闭的页面数量
     */
    @JavascriptInterface
    public void finshCurPage(String countString) {
        // An empty count closes just this page; otherwise the string is parsed on the UI thread,
        // so "2" passes 2 to popCountOnlyFinish while a non-number is printed and passes 0.
        if (StringUtil.isEmpty(countString)) {
            finshCurPage();
        } else {
            if (currentActivity != null) {
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        int count = 0;
                        try {
                            count = Integer.valueOf(countString);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        ActivityManagerTool.getInstance().popCountOnlyFinish(count);
                    }
                });
            }
        }
    }

    /**
     * 关闭当前窗口，并将数据传递上一个页面
     *
     * @param dataString
     */
    @JavascriptInterface
    public void closeWindowAndSetResult(final String dataString) {
        if (currentActivity != null) {
            // A BaseWebBrowseActivity handles the data through its own closeWindowAndSetResult;
            // any other activity returns it as the "setjsdata" extra with RESULT_OK and then
            // finishes.
            if (currentActivity instanceof BaseWebBrowseActivity) {
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        BaseWebBrowseActivity wbw = (BaseWebBrowseActivity) currentActivity;
                        wbw.closeWindowAndSetResult(dataString);
                    }
                });
            } else {
                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        //把返回数据存入Intent
                        Intent intent = new Intent();
                        intent.putExtra("setjsdata", dataString);
                        //设置返回数据
                        currentActivity.setResult(Activity.RESULT_OK, intent);
                        //关闭Activity
                        currentActivity.finish();
                    }
                });
            }
        }

    }

    /**
     * 启动新的h5页面
     *
     * @param dataURl 页面地址
     */
    @JavascriptInterface
    public void startNewPage(final String dataURl) {
        // Empty URLs are rejected before anything is posted; a valid one opens WebBrowseActivity
        // with its "url" extra under request code 502.
        if (StringUtil.isEmptyURL(dataURl)) {
            return;
        }
        if (currentActivity != null) {
            Logger.i("woxx", currentActivity.toString());
            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(mContext, WebBrowseActivity.class);
                    intent.putExtra("url", dataURl);
                    currentActivity.startActivityForResult(intent, 502);//创建或者修改的H5页面
                }
            });
        }

    }

    /**
     * 启动新的h5页面
     *
     * @param dataURl  页面地址
     * @param opentype 启动页面类型 1 open  -- 2 Replace
     */
    @JavascriptInterface
    public void startNewPage(final String dataURl, final String opentype) {
        if (StringUtil.isEmptyURL(dataURl)) {
            return;
        }
        if (currentActivity != null) {

            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(mContext, WebBrowseActivity.class);
                    intent.putExtra("url", dataURl);
                    // Only "1" selects request code 501; "2", null or any other value falls
                    // through to 502, so the caller's onActivityResult tells the two modes apart
                    // by code alone.
                    if ("1".equals(opentype)) {
                        currentActivity.startActivityForResult(intent, 501);//创建或者修改的H5页面

                    } else if ("2".equals(opentype)) {
                        currentActivity.startActivityForResult(intent, 502);//创建或者修改的H5页面

                    } else {
                        currentActivity.startActivityForResult(intent, 502);//创建或者修改的H5页面
                    }
                }
            });
        }

    }

    /**
     * 启动新的h5页面
     *
     * @param dataURl       页面地址
     * @param opentype      启动页面类型 1 open  -- 2 Replace
     * @param webTitleStyle 启动页面类型 1 显示标题 0 或者空隐藏标题
     */
    @JavascriptInterface
    public void startNewPage(final String dataURl, final String opentype, final String webTitleStyle) {
        if (StringUtil.isEmptyURL(dataURl)) {
            return;
        }
        if (currentActivity != null) {

            currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(mContext, WebBrowseActivity.class);
                    intent.putExtra("url", dataURl);

                    // StringUtil.getString normalizes the style string before it is sent as the
                    // "titlestyle" extra; request codes follow the same 501/502 choice as the
                    // two-argument form.
                    intent.putExtra("titlestyle", StringUtil.getString(webTitleStyle));
                    if ("1".equals(opentype)) {
                        currentActivity.startActivityForResult(intent, 501);//创建或者修改的H5页面

                    } else if ("2".equals(opentype)) {
                        currentActivity.startActivityForResult(intent, 502);//创建或者修改的H5页面

                    } else {
                        currentActivity.startActivityForResult(intent, 502);//创建或者修改的H5页面
                    }
                }
            });
        }

    }

    /**
     * 设置状态栏背景颜色
     *
     * @param colorArgs 需要改变的背景颜色 如 #27a7f1  #27a7f1
     */
    @JavascriptInterface
    public void setStatusBarBackground(final String... colorArgs) {
        if (currentActivity == null) {
            return;
        }
        // The varargs array can be null when script passes nothing usable; one or more color
        // strings are then drawn as a left-to-right gradient by setDefautBackground.
        if (colorArgs == null) {
            return;
        }

        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (currentActivity != null) {
                    currentActivity.setDefautBackground(GradientDrawable.Orientation.LEFT_RIGHT, colorArgs);
                }
            }
        });
    }

    /**
     * 设置状态栏字体颜色
     *
     * @param textstyle 1表示黑色，0 表示白色
     */
    @JavascriptInterface
    public void setStatusBarStyle(final String textstyle) {
        if (currentActivity == null) {
            return;
        }

        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                boolean darkColor = false;
                // Only the exact string "1" selects dark text; "0", null or anything else gives
                // light text.
                if ("1".equals(textstyle)) {
                    darkColor = true;
                }
                if (currentActivity != null) {
                    StatusBarUtil.setStatusBarMode(currentActivity, darkColor);
                }
            }
        });
    }

    /**
     * 设置窗口标题的方法
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        if (currentActivity == null) {
            return;
        }
        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {

                if (currentActivity != null) {
                    // Behaves exactly like setWindowTitle; both names are exposed so pages may
                    // call either.
                    currentActivity.setTitle(title);
                }
            }
        });
    }

    /**
     * 设置窗口标题的方法
     */
    @JavascriptInterface
    public void setWindowTitle(final String title) {
        if (currentActivity == null) {
            return;
        }
        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {

                if (currentActivity != null) {
                    currentActivity.setTitle(title);
                }
            }
        });
    }

    /**
     * 显示窗口标题的方法窗口
     */
    @JavascriptInterface
    public void showWindowNavBar() {
        if (currentActivity == null) {
            return;
        }
        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {

                if (currentActivity != null) {
                    // Shows the title bar again after an earlier hideWindowNavBar.
                    currentActivity.showTitleBar();
                }
            }
        });
    }

    /**
     * 隐藏窗口标题的方法
     *
     * @param showstyle 1表示隐藏整个导航和状态栏空间
     */
    @JavascriptInterface
    public void hideWindowNavBar(final String showstyle) {
        if (currentActivity == null) {
            return;
        }
        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (currentActivity != null) {
                    currentActivity.hideTitleBar();
                    // The title bar is always hidden; only "1" also turns off fitsSystemWindows so
                    // the page reaches into the status-bar area.
                    if ("1".equals(showstyle)) {
                        currentActivity.setFitsSystemWindows(false);//隐藏状态栏
                    }
                }
            }
        });
    }


    /**
     * 设置右边按钮文字的方法（切换右边按钮文字）
     */
    @JavascriptInterface
    public void setRightButton(final String buttonStr) {
        if (currentActivity == null) {
            return;
        }

        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (currentActivity == null) {
                    return;
                }
                if (currentActivity instanceof BaseTranslucentActivity) {
                    // Empty text both clears and hides the right button, so script toggles it just
                    // by sending a string or an empty one.
                    if (StringUtil.isEmpty(buttonStr)) {
                        currentActivity.btn_right.setText("");
                        currentActivity.btn_right.setVisibility(View.GONE);
                    } else {
                        currentActivity.btn_right.setText(buttonStr);
                        currentActivity.btn_right.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 设置右边按钮显示（隐藏）
     */
    @JavascriptInterface
    public void setRightButtonIsShow(final String isShow) {
        if (currentActivity == null) {
            return;
        }

        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (currentActivity == null) {
                    return;
                }
                if (currentActivity instanceof BaseTranslucentActivity) {
                    // The button is shown only for exactly "1"; any other value, including an
                    // empty one, hides it.
                    if (StringUtil.isNotEmpty(isShow) && "1".equals(isShow)) {
                        currentActivity.btn_right.setVisibility(View.VISIBLE);
                    } else {
                        currentActivity.btn_right.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 拨打电话的方法
     */
    @JavascriptInterface
    public void callNumber(final String phoneNum) {
        //当前activity为空那么直接返回不进行任何操作
        if (currentActivity == null) {
            return;
        }
        //执行在UI线程中
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Dialing is delegated to MyApplication.callTelPhone on the UI thread; the number
                // is passed unchecked.
                MyApplication.callTelPhone(phoneNum);
            }
        });
    }

    /**
     * 打开新的网页窗口
     */
    @JavascriptInterface
    public void openNewWebView(String title, String url) {
        if (currentActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(currentActivity, WebBrowseActivity.class);
        // Title and URL go through StringUtil.getString before being set as extras, and the page
        // starts without a result.
        intent.putExtra("title", StringUtil.getString(title));
        intent.putExtra("url", StringUtil.getString(url));
        this.thisStartactivity(intent);
    }

    /**
     * 打开系统浏览器
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        if (currentActivity == null) {
            return;
        }
        if (StringUtil.isEmptyURL(url)) {
            return;
        }
        Intent intent = new Intent();
        // ACTION_VIEW with the parsed Uri lets the system pick an app such as a browser to handle
        // the link.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        this.thisStartactivity(intent);
    }

    /**
     * 显示进度框
     */
    @JavascriptInterface
    public void showProgressView(final String text) {
        // Both the dialog and the activity are needed, because show is posted on the activity's UI
        // thread.
        if (progressDialog == null) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.show(text);
            }
        });
    }

    /**
     * 取消进度框
     */
    @JavascriptInterface
    public void dismissProgressView() {
        // Mirrors showProgressView, posting dismiss to the UI thread under the same two checks.
        if (progressDialog == null) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closeWeb() {
        if (mWebView != null) {
            // Dropping the reference means later clearHistory calls skip the WebView; the page
            // itself is then finished.
            mWebView = null;
        }
        finshCurPage();
    }

    @JavascriptInterface
    public void gotoDetailPage(String classname, String paramsJson) {
        if (StringUtil.isEmpty(classname)) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        // A name containing a dot is loaded directly with Class.forName; one without a dot is
        // treated as a key registered through registerPage.
        if (classname.contains(".")) {
            try {
                Intent intent = new Intent(currentActivity, Class.forName(classname));

                Gson gson = new Gson();
                //把json 转换成 map集合
                Map<String, String> paramsMap = gson.fromJson(paramsJson, new TypeToken<Map<String, String>>() {
                }.getType());

                //参数设置 /判断 map 参数值是否为空
                if (paramsMap != null && paramsMap.size() > 0) {
                    Set<Map.Entry<String, String>> sets = paramsMap.entrySet();

                    //遍历赋值传递参数
                    for (Map.Entry<String, String> entry : sets) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                this.thisStartactivity(intent);
            } catch (Exception e) {
                // A missing class or malformed JSON throws inside the try, so the error is printed
                // and no page starts.
                e.printStackTrace();
            }
        } else {
            gotoPageForKey(classname, paramsJson);
        }
    }

    /**
     * 在个别的手机上，js调用前都需要判断，这地方做兼容处理，本地注册一个名称，之后js调用的时候，传递名称即可
     *
     * @param key
     * @param paramsJson
     */
    @JavascriptInterface
    public void gotoPageForKey(String key, String paramsJson) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        /**
         * 如果map不为空  那么需要实现逻辑
         */
        if (javaClassMap != null && javaClassMap.size() > 0) {

            // Lookups only succeed for keys registered earlier on this same instance; an unknown
            // key gives a null class name, and Class.forName then throws inside the try, so
            // nothing starts.
            String classname = javaClassMap.get(key);

            try {
                Intent intent = new Intent(currentActivity, Class.forName(classname));

                Gson gson = new Gson();
                //把json 转换成 map集合
                Map<String, String> paramsMap = gson.fromJson(paramsJson, new TypeToken<Map<String, String>>() {
                }.getType());

                //参数设置 /判断 map 参数值是否为空
                if (paramsMap != null && paramsMap.size() > 0) {
                    Set<Map.Entry<String, String>> sets = paramsMap.entrySet();

                    //遍历赋值传递参数
                    for (Map.Entry<String, String> entry : sets) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                this.thisStartactivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 注册需要跳转的页面（通用化）
     *
     * @param key
     * @param classname
     */
    @JavascriptInterface
    public void registerPage(String key, String classname) {
        // Both the key and the class name must be non-empty; registering the same key again
        // replaces the earlier class name.
        if (StringUtil.isEmpty(key)) {
            return;
        }
        if (StringUtil.isEmpty(classname)) {
            return;
        }
        if (javaClassMap == null) {
            javaClassMap = new HashMap<String, String>();
        }
        javaClassMap.put(key, classname);
    }

    /**
     * 显示导航选择
     */
    @JavascriptInterface
    public void gotoNavigation(final String name, final String latlog, final String bdlatlog) {
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Passes both coordinate strings to UrlSkipTool's navigation chooser;
                    // exceptions are caught on the UI thread so the page is not affected.
                    UrlSkipTool.gotoNavigationChoice(currentActivity, name, latlog, bdlatlog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示导航选择
     */
    @JavascriptInterface
    public void gotoNavigation(final String name, final String latlog) {
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The two-argument form passes null for the third coordinate.
                    UrlSkipTool.gotoNavigationChoice(currentActivity, name, latlog, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void downloadIMG(String imgURL) {
        if (StringUtil.isNullOrEmpty(imgURL)) {
            return;
        }

        if (currentActivity == null) {
            return;
        }

        // 对图片 url 地址做处理， 如果没有加上协议就加上https 协议
        if (!imgURL.contains("http")) {
            imgURL = "https:" + imgURL;
        }
        final String imgURLa = imgURL;

        // Requests WRITE_EXTERNAL_STORAGE with request code 1103; doDownload runs only in the
        // granted callback, and a refusal leaves the image unsaved without a message here.
        EasyPermission.build()
                .mContext(currentActivity)
                .mPerms(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .mRequestCode(1103)
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        try {
                            doDownload(imgURLa);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).requestPermission();
    }


    // 实现下载图片并且下载到本地内存
    private void doDownload(String imgURL) {

        // 相册路径
        String picPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString();
        // 如果相册路径为空 或者 空字符串
        if (StringUtil.isNullOrEmpty(picPath)) {
            picPath = Util.getDiskCacheDir(
                    currentActivity.getApplicationContext());
        }

        // The GET response is streamed to a file in picPath named "bus" plus the current
        // milliseconds and ".jpg", so each save normally gets a new file name.
        OkHttpUtils.get().url(imgURL)
                .addHeader("Accept-Encoding", "*")
                .build()
                .execute(new FileCallBack(picPath, "bus" + System.currentTimeMillis() + ".jpg")
                {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any network or write failure only shows a retry toast; no partial-file
                        // cleanup happens here.
                        MyApplication.toast("图片保存失败，请重试");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        MyApplication.toast("图片保存成功");

                        //刷新相册，以便在相册中查看到保存的图片
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(response)));
                    }
                });

    }


}
