/*
 * Launch screen that gates startup on privacy consent, checks the server for a newer app version,
 * and then either offers an APK download and install or moves on to LoginActivity. On the first
 * run onCreateFinish shows the privacy panel, and btn_ok runs the same initialisation as later
 * runs: getUpdateparams plus initAfterTheAuthorizedParam. The update check posts results to
 * updateHandler, whose callbacks either call firstStart or showUpdataDialog. firstStart waits
 * about a second, then waits on a worker thread for a device token before opening login. The
 * download reports through mDownloadHandler, which owns all dialog UI updates and triggers
 * installUpdate on completion.
 */
package cn.alrolix.driver.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.UpdataInfo;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.util.ThreadPoolUntil;
import cn.alrolix.driver.app.util.UpdateHandler;
import cn.alrolix.driver.app.util.Util;
import cn.alrolix.driver.app.util.VersionUtil;
import cn.alrolix.driver.ui.adapter.CustomPrivacyUrlSpan;
import cn.alrolix.driver.ui.bussiness.PhoneparaminfoServer;
import cn.alrolix.driver.user.bean.BusinessTypeOrgan;
import cn.alrolix.driver.user.bean.VipUser;
import cn.alrolix.driver.user.ui.LoginActivity;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.amap.api.maps.MapsInitializer;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ta.annotation.TAInject;
import com.util.ShanYanUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class LogoActivity extends BaseTranslucentActivity {
    /**
     * Message codes for mDownloadHandler only; updateHandler is fed the separate codes 10, 11 and
     * 12 in getUpdateparams.
     */
    private static final int INT_UPDATE_TOTAL = 101;//更新大小
    private static final int INT_UPDATE_PROGRESS = 102;//更新进度
    private static final int INT_UPDATE_DONE = 103;//下载完成
    private static final int INT_UPDATE_FAIL = 104;//下载失败
    private RelativeLayout logoflash;
    /**
     * Placeholders until displayVersionName reads the package info; showUpdataDialog relies on
     * versionCode being filled by then to decide whether the update is forced.
     */
    private String versionName = "1.0";
    private int versionCode = 0;
    private final String lock = "lock";
    /**
     * Counts half-second waits in gotoLoginactivity; as an instance field starting at 1, it caps
     * the total wait for the activity's lifetime.
     */
    private int waitnum = 1;

    private boolean first;
    /**
     * Config key whose absence reads as true, so a fresh install is treated as a first start.
     */
    public static final String FIRST_START = "firstStartAPP";
    /**
     * Set to "1" when the user accepts the privacy terms on this launch; nothing here sets it on
     * later launches.
     */
    public static String APP_AGREE ="";
    @TAInject
    private Button btn_quit;
    @TAInject
    private Button btn_ok;
    private TextView tv_privacy_content;
    private View v_privacy_all;
    /**
     * gotoMainActivity and equUpdate both lead to the delayed login hop, while noteUpdate opens
     * the update dialog with the server's UpdataInfo.
     */
    private final UpdateHandler updateHandler = new UpdateHandler(){
        @Override
        public void gotoMainActivity() {
            firstStart();
        }

        @Override
        public void noteUpdate(UpdataInfo bean) {
            showUpdataDialog(bean);
        }

        @Override
        public void equUpdate(UpdataInfo bean) {
            firstStart();
        }
    };
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        //清空标题
        setTitle(null);
        // setContentView must run before isFirstStartAPP, because that path shows the privacy
        // panel and displayVersionName looks up R.id.version.
        setFitsSystemWindows(false);
        setContentView(R.layout.logo);
        isFirstStartAPP();
        // A new BusinessTypeOrgan replaces any earlier one on every launch; each org code is
        // copied from config only when non-empty, so empty saved values leave the object's
        // defaults in place.
        AppLiveData.businessTypeOrgan = new BusinessTypeOrgan();
        String zxOrgcode = MyApplication.getConfig().getString("zxOrgcode", "");
        if(StringUtil.isNotEmpty(zxOrgcode)){
            AppLiveData.businessTypeOrgan.zxOrgcode = zxOrgcode;
        }
        String bcOrgcode = MyApplication.getConfig().getString("bcOrgcode", "");
        if(StringUtil.isNotEmpty(bcOrgcode)){
            AppLiveData.businessTypeOrgan.bcOrgcode = bcOrgcode;
        }
        String cjycOrgcode = MyApplication.getConfig().getString("cjycOrgcode", "");
        if(StringUtil.isNotEmpty(cjycOrgcode)){
            AppLiveData.businessTypeOrgan.cjycOrgcode = cjycOrgcode;
        }
    }
    /**
     * 按比例缩放图片并居中铺满控件
     */
    private void setBsetBitmap(Bitmap bitmap, ImageView image, int defaultWidth, int defaultHeight) {
        // Center-crop scaling: the larger of the two ratios is used on both axes so the bitmap
        // covers the view, and the overflow is split evenly. Example: view 1080x1920, bitmap
        // 540x1280 gives ratios 2.0 and 1.5, so 2.0 is used; the image becomes 1080x2560, dx is 0
        // and dy is -320, which crops 320 px from the top and bottom.
        float scaleWidth = (float) defaultWidth / bitmap.getWidth();
        float scaleHeight = (float) defaultHeight / bitmap.getHeight();
        scaleHeight = scaleHeight > scaleWidth ? scaleHeight : scaleWidth;
        scaleWidth = scaleHeight;
        float dx = (defaultWidth - bitmap.getWidth() * scaleWidth) / 2;
        float dy = (defaultHeight - bitmap.getHeight() * scaleHeight) / 2;
        Matrix matrix = new Matrix();
        // ImageView applies setImageMatrix only when the scale type is MATRIX, so this must
        // precede drawing.
        image.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postTranslate(dx, dy);
        image.setImageMatrix(matrix);
        image.setImageBitmap(bitmap);
    }

    @Override
    public void setListenerAction(View root) {
        switch (root.getId()){
            case R.id.btn_ok:
                // Accepting persists FIRST_START as false so the next launch skips the panel, then
                // runs the same update check and initialisation as a normal start.
                APP_AGREE ="1";
                v_privacy_all.setVisibility(View.GONE);
                MyApplication.getConfig().setBoolean(FIRST_START,false);
                getUpdateparams();
                initAfterTheAuthorizedParam();
                break;
            case R.id.btn_quit:
                // Quitting saves nothing, so the privacy panel is shown again on the next launch.
                finish();
                break;
        }
    }

    private void initAfterTheAuthorizedParam() {
        // The map SDK's privacy flags are set before any other initialisation that may use maps.
        MapsInitializer.updatePrivacyShow(this,true,true);
        MapsInitializer.updatePrivacyAgree(this,true);
        // Runs 100 ms later on the main thread, setting ShanYanUtils.isOpenSY before calling
        // shanYanPre.
        logoflash.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShanYanUtils.isOpenSY = true;
                shanYanPre();
            }
        },100);
        MyApplication.getMyApplication().initAfterTheAuthorizedParam();
    }

    public void isFirstStartAPP() {
        // Missing key defaults to true, so the consent panel appears until btn_ok stores false.
        first = MyApplication.getConfig().getBoolean(FIRST_START, true);
        if (first) {
            //第一次启动app隐私授权后再初始化
            Privacyagreement();
        } else {
            //启动app初始化
            initAfterTheAuthorizedParam();
            getUpdateparams();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the splash cannot be left with Back while checks or the consent
        // panel are pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 1s后跳转
     */
    private void firstStart() {
        // Only onFinish matters: with a 1000 ms total and 1000 ms interval, it fires once after
        // about a second.
        CountDownTimer cdt = new CountDownTimer(1000, 1000) {

            @Override
            public void onFinish() {
                gotoLoginactivity();
            }
            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        cdt.start();
    }
    /**
     * 跳转登录页面
     */
    private void gotoLoginactivity() {
        // The token wait blocks, so it runs on a new thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized(lock){
                    try {
                        // 等待获取deviceToken，超过次数后不再等待
                        boolean isLoop = true;
                        // Exits as soon as a device token appears; otherwise waitnum runs from 1
                        // to 7 over seven 500 ms waits, about 3.5 s. On the seventh check waitnum
                        // exceeds 6, so the loop stops after one more wait.
                        while(StringUtil.isEmpty(AppLiveData.devicetoken) && isLoop){

                            if(waitnum>3*2){
                                isLoop = false;
                            }
                            // wait releases the monitor and returns after 500 ms or on notify, so
                            // a notify on lock would end the wait early.
                            lock.wait(500);
                            waitnum += 1;
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    VipUser user = AppLiveData.user;
                    Intent login = new Intent();
                    login.setClass(LogoActivity.this, LoginActivity.class);
                    startActivity(login);

                    // Called right after startActivity so the slide animation applies to this
                    // transition before finish.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    finish();
                }
            }
        }).start();
    }
    private void Privacyagreement(){
        v_privacy_all.setVisibility(View.VISIBLE);
        setPricatyText();
    }
    private void setPricatyText(){
        String privacy_content2 = getString(R.string.privacy_content_2);
        SpannableString pricacyStr = new SpannableString(privacy_content2);
        // One token is generated and appended to both link URLs.
        String token = HttpRequestUntil.makeToken();
        // Span offsets count back from the end of the string resource, so the link words must stay
        // in fixed tail positions. Example: for a 100-character text the two spans cover 84–92 and
        // 93–99.
        pricacyStr.setSpan(new CustomPrivacyUrlSpan(this, GlobalUrlConfig.MAIN_HOST + "/public/www/driver/privacy/userprotocol.html?token="+token,
                "用户协议"), privacy_content2.length() - 16, privacy_content2.length() - 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 超链接文字位于句尾

        pricacyStr.setSpan(new CustomPrivacyUrlSpan(this, GlobalUrlConfig.MAIN_HOST + "/drivermember/privacy-iframe.html?token="+token,
                "隐私政策"), privacy_content2.length() - 7, privacy_content2.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 超链接文字位于句尾
        // Without a movement method, spans in a TextView do not receive taps.
        tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        tv_privacy_content.setHighlightColor(Color.WHITE);//设置点击后的高亮颜色
        tv_privacy_content.setLinkTextColor(0xFF009EFF);
        tv_privacy_content.setText(pricacyStr);
    }

    /**
     * 版本更新
     */
    private void getUpdateparams() {
        // Runs first so versionName and versionCode are set before any update dialog compares
        // against them.
        displayVersionName();
        new PhoneparaminfoServer().getUpdateparams("111", new BaseHandler<String>() {
            @Override
            protected void handleSuccessMessage(String response) {
                Gson gson = new Gson();
                try {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                    UpdataInfo updataInfo = gson.fromJson(response, UpdataInfo.class);
                    // Unparseable or empty responses send code 10 with no payload, so startup
                    // continues as if there were no update.
                    if(updataInfo == null){
                        updateHandler.sendEmptyMessage(10);
                        return;
                    }
                    if(StringUtil.isEmpty(updataInfo.getUrl()) || StringUtil.isEmpty(updataInfo.getVersion())){
                        updateHandler.sendEmptyMessage(10);
                        return;
                    }
                    // If the device SDK is below the server's minupdatesdkversion, this build is
                    // not offered an update.
                    if(android.os.Build.VERSION.SDK_INT < updataInfo.minupdatesdkversion){
                        updateHandler.sendEmptyMessage(10);
                        return;
                    }
                    // A negative comparison sends 11 with the UpdataInfo, the only case that
                    // offers an update; both other branches send 12 with the same payload.
                    int compareVersion = VersionUtil.compareVersion(versionName, updataInfo.getVersion());
                    if(compareVersion< 0){//有高版本
                        Message message = Message.obtain();
                        message.what = 11;
                        message.obj = updataInfo;
                        updateHandler.sendMessage(message);
                    }else if(versionName.compareTo(updataInfo.getVersion()) >= 0){//相等或者高

                        Message message = Message.obtain();
                        message.what = 12;
                        message.obj = updataInfo;
                        updateHandler.sendMessage(message);
                    }else{

                        Message message = Message.obtain();
                        message.what = 12;
                        message.obj = updataInfo;
                        updateHandler.sendMessage(message);
                    }


                }catch(Exception e){
                    updateHandler.sendEmptyMessage(10);
                }
            }

            @Override
            protected void handleFailMessage(String json) {
                // A network failure sends 10 as well, so a failed check never blocks startup.
                updateHandler.sendEmptyMessage(10);
            }

            @Override
            protected void dismissDialog(String str) {

            }

            @Override
            protected void showDialog(String str) {

            }
        });
    }
    /**
     * 显示版本号
     *
     */
    private void displayVersionName() {
        TextView version = (TextView) findViewById(R.id.version);
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode values of 999 or more display "Beta" instead of the version name.
        if(versionCode<999){
            version.setText("© 版本号" + versionName);
        }else{
            String debug = "Beta";
            version.setText("© 版本号" + debug);
        }
    }
    /**
     * Set on the first update tap and not cleared afterwards, so later taps only show a toast.
     */
    private boolean isUpdate = false;
    private Dialog update_dialog;
    ProgressBar mProgress;
    TextView update_tex;
    TextView update_total;
    /**
     * Size from the probe connection; progress() uses it as the denominator when the downloader
     * reports no total.
     */
    private int fileTotalLength;

    /**
     * 显示更新对话框
     */
    private void showUpdataDialog(UpdataInfo bean) {
        // A missing URL is handled like "no update" by sending 10.
        if(bean == null || StringUtil.isEmpty(bean.getUrl())){
            updateHandler.sendEmptyMessage(10);
            return;
        }
        final String apkUrl = bean.getUrl();
        String contxt = bean.getDescription();
        // The description's literal backslash-n sequences become real line breaks; a null
        // description becomes empty.
        contxt = contxt == null ? "" : contxt.replace("\\n", "\n");
        String importanttip = bean.getImportanttip();

        update_dialog = new Dialog(this, R.style.tip_dialog_update);
        View inflate = LayoutInflater.from(this).inflate(
                R.layout.tip_dialog_update,
                (ViewGroup) getWindow().getDecorView(), false);
        update_dialog.setContentView(inflate);
        // Not cancelable, so Back and outside taps do nothing; the close icon, when visible, is
        // the only way out.
        update_dialog.setCancelable(false);
        TextView tv_tip = (TextView) update_dialog.findViewById(R.id.tv_tip);
        mProgress = (ProgressBar) update_dialog.findViewById(R.id.update_progress);
        update_tex = ((TextView) update_dialog.findViewById(R.id.update_tex));
        update_total = ((TextView) update_dialog.findViewById(R.id.update_total));
        ImageView img_cancel = (ImageView) update_dialog.findViewById(R.id.img_cancel);
        Button btn_update = (Button) update_dialog.findViewById(R.id.btn_update);
        tv_tip.setText(contxt);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isUpdate) {
                    isUpdate = true;
                    mProgress.setVisibility(View.VISIBLE);
                    downloadAPK(apkUrl);
                } else {
                    MyApplication.toast("正在升级应用");
                }
            }
        });
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_dialog.dismiss();
                // Closing sends 10 so startup continues exactly as with no update.
                updateHandler.sendEmptyMessage(10);
            }
        });

        // importanttip大于当前versionCode时为强制更新，不显示关闭按钮
        int important = 0;
        try{
            // A null or non-numeric importanttip leaves important at 0, which keeps the close icon
            // visible. Example: with versionCode 50, "60" hides it and forces the update, while
            // "50" shows it.
            important = Integer.valueOf(importanttip);
        }catch(Exception e){

        }
        if(important<=versionCode){
            img_cancel.setVisibility(View.VISIBLE);
        } else {
            img_cancel.setVisibility(View.GONE);
        }
        // 显示提示框
        if(isFinishing()){//防止异步状态下调用dialog
            // Returning here also skips the size probe below.
            return;
        }
        update_dialog.show();
        // The probe connects only to read Content-Length on a pooled thread, then posts it to the
        // main-thread handler; getContentLength returns -1 when the length is unknown, and the
        // handler skips non-positive sizes.
        ThreadPoolUntil.getInstance().run(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(apkUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Accept-Encoding", "*");  //不压缩，以便获取contentLength
                    conn.connect();
                    fileTotalLength = conn.getContentLength();

                    Message message = mDownloadHandler.obtainMessage(INT_UPDATE_TOTAL);
                    message.obj = fileTotalLength;
                    mDownloadHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 下载apk
     */
    private void downloadAPK(String url) {
        if(StringUtil.isEmpty(url)){
            return;
        }
        // The APK goes to the disk cache directory under the app name; setPath with false treats
        // the path as a file, and force re-download replaces any earlier file.
        String apkPath = Util.getDiskCacheDir(getApplicationContext());
        String apkName = getString(R.string.app_name)+".apk";

        String targetString = apkPath+"/"+apkName;
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(url)
                    .setPath(targetString, false)
                    .addHeader("Accept-Encoding", "*")
                    .setForceReDownload(true).setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Percentage of bytes received. Example: 3,000,000 of 12,000,000 bytes gives
                    // 0.25 × 100 = 25.
                    int progress = (int) (1.0f* soFarBytes /(totalBytes<=0 ? fileTotalLength :totalBytes) * 100);
                    Message message = mDownloadHandler.obtainMessage(INT_UPDATE_PROGRESS);
                    message.obj = progress;
                    mDownloadHandler.sendMessage(message);

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // The finished file is passed to the main-thread handler, which stores it in
                    // apkFile for installUpdate.
                    File file = new File(task.getTargetFilePath());
                    Message message = mDownloadHandler.obtainMessage(INT_UPDATE_DONE);
                    message.obj = file;
                    mDownloadHandler.sendMessage(message);
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // Errors carry no payload; the handler only closes the dialog and shows a
                    // toast.
                    Message message = mDownloadHandler.obtainMessage(INT_UPDATE_FAIL);
                    mDownloadHandler.sendMessage(message);
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            }).start();
    }
    private File apkFile;
    /**
     * Created during construction on the main thread and bound to its looper, so callbacks from
     * the probe and downloader threads touch views only on the main thread.
     */
    private final Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INT_UPDATE_TOTAL:
                    // Bytes to megabytes; the first division is integer division. Example:
                    // 5,242,880 bytes becomes 5120, then 5.0, shown as "5.00".
                    long currentLength = (int) msg.obj;
                    double currentProgress = (currentLength / 1024);
                    currentProgress = currentProgress / 1024;
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    String s = df.format(currentProgress);//返回的是String类型的
                    if(currentProgress>0){
                        if(update_total!=null){
                            update_total.setText("文件大小：" + s + "M");
                        }
                    }
                    break;
                case INT_UPDATE_PROGRESS:
                    int progress = (int) msg.obj;
                    // Zero progress is ignored, so the bar and text first change at 1%.
                    if(progress>0){
                        if(update_tex!=null && mProgress!=null){
                            update_tex.setText("已经下载：" + progress + "%");
                            mProgress.setProgress(progress);
                        }
                    }
                    break;
                case INT_UPDATE_DONE:
                    apkFile = (File) msg.obj;
                    //关闭对话框
                    if(update_dialog!=null && update_dialog.isShowing()){
                        update_dialog.dismiss();
                    }
                    //安装
                    try {
                        // finish runs only if installUpdate does not throw; on an exception the
                        // activity stays on screen.
                        installUpdate();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case INT_UPDATE_FAIL:
                    //关闭对话框
                    if(update_dialog!=null && update_dialog.isShowing()){
                        update_dialog.dismiss();
                    }
                    // Only a toast is shown here, and nothing is sent to updateHandler.
                    MyApplication.toast("下载失败,请稍后再试");
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * 安装程序
     *
     */
    private void installUpdate() {
        // Runs only when the downloaded file exists.
        if (apkFile != null && apkFile.exists()) {
            realInstallUpdata();
        }
    }

    private TipDialog unkownapkTipDialog = null;

    private void realInstallUpdata() {
        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = null;
            // From Android 7.0, file URIs cannot be shared with other apps, so a FileProvider
            // content URI with a read grant is used; the authority must match a provider declared
            // for the app.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // 兼容7.0
                data = FileProvider.getUriForFile(this, "cn.alrolix.driver.fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标文件临时授权
            } else {
                data = Uri.fromFile(apkFile);
            }
            // The APK MIME type with ACTION_VIEW hands the file to the system package installer.
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }
}
