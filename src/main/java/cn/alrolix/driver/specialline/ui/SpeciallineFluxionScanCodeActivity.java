/*
 * Runs a camera screen that checks ride tickets by code. Each code decoded by ScanManager arrives
 * in scanResult and goes to SpecaillineServer.driverCheckTicket along with trip details taken from
 * the launching Intent. The reply is shown and spoken, and handler hides it and calls reScan 1.5
 * seconds later. onCreateFinish runs initView before init: initView reads the extras and sizes the
 * masks, then init builds ScanManager over the capture views. onResume and onPause forward to
 * scanManager, and picked images returned under PHOTOREQUESTCODE are decoded from their file path.
 */
package cn.alrolix.driver.specialline.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.tool.FileDownLoader;
import cn.alrolix.driver.app.tool.VoicePlayTool;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.BeepManager;
import cn.alrolix.driver.app.util.HttpDownloader;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.MyImageView;
import cn.alrolix.driver.app.zxing.ScanListener;
import cn.alrolix.driver.app.zxing.ScanManager;
import cn.alrolix.driver.app.zxing.decode.Utils;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;

import com.google.zxing.Result;
import com.ta.annotation.TAInject;
import com.util.AbScreenUtils;

import java.io.File;
import java.lang.reflect.Method;

public class SpeciallineFluxionScanCodeActivity extends BaseTranslucentActivity implements ScanListener {

    @TAInject
    private MyImageView scan_image; //将布局中视图与属性相映射

    @TAInject
    private TextView iv_light; //将布局中视图与属性相映射

    private RelativeLayout top_mask;

    private RelativeLayout bottom_mask;

    private LinearLayout ll_bottom;

    private TextView scan_hint;

    private TextView middle_text ;

    @TAInject
    private TextView tv_input; //将布局中视图与属性相映射

    private TextView qrcode_g_gallery;

    private RelativeLayout capture_crop_view;

    private ImageView capture_scan_line;

    private RelativeLayout capture_container;

    private SurfaceView capture_preview;

    private HttpDownloader httpDownloader;
    private FileDownLoader fileDownLoader;

    private BeepManager beepManager;

    private TextView tv_drivername_vehicleno;

    private TextView tv_scancode_result;

    ScanManager scanManager;

    /**
     * Holds the text of the last decoded code, which is sent to the server as the ticket code.
     */
    private String resultCode = "";

    /**
     * In setListenerAction, type "1" sends manual entry to the car ticket screen; any other value,
     * including null, just closes this screen.
     */
    private String type;

    private String schedulecode;

    private String departdate;

    private SpecaillineServer specaillineServer;

    private String checkintime;

    /**
     * Request code that onActivityResult matches before reading the returned Uri as a picked
     * photo.
     */
    final int PHOTOREQUESTCODE = 1111;

    /**
     * Defaults to "1" and is replaced only when the Intent carries a non-null "ticketentry". In
     * scanResult, "1" sends the chosen schedule and date, while any other value sends "0" with
     * null for both.
     */
    private String ticketentry = "1";

    /**
     * Posted 1500 ms after every server reply that handleFailMessage or a non-empty
     * handleSuccessMessage shows, so the result stays on screen that long.
     */
    private final int DISPLAY_SCAN = 0x12c;// 隐藏扫码结果并重新扫码

    private String scheduletype;

    private String checkticket2drivernum;

    private String checkticket2vehicleno;

    private String drivername;

    private String checkticket2schedulecode;

    private String checkticket2departdate;

    private int baseTopHeight = 100;

    private int baseBottomHeight = 200;

    /**
     * Reference screen height in pixels; resetTopAndBottomHeight divides the real display height
     * by it, so a 1920-pixel display gives a scale of 1.5.
     */
    private int baseWindowheight = 1280;

    private int myImageView_top = 100;

    private int myImageView_bottom = 200;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("扫码检票", R.drawable.back, 0);
        setContentView(R.layout.activity_specialline_fluxion_scan_code);
        // Order matters: initView must inject state and size the masks before init builds
        // ScanManager on the same views.
        initView();
        init();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        scan_image.setVisibility(View.VISIBLE);
        scan_image.setbagColor(1);
        // Every trip field comes from the launching Intent, and a missing extra leaves the field
        // null.
        type = getIntent().getStringExtra("type");
        schedulecode = getIntent().getStringExtra("schedulecode");
        departdate = getIntent().getStringExtra("departdate");
        scheduletype = getIntent().getStringExtra("scheduletype");
        checkintime = getIntent().getStringExtra("checkintime");
        checkticket2drivernum = getIntent().getStringExtra("checkticket2drivernum");
        checkticket2vehicleno = getIntent().getStringExtra("checkticket2vehicleno");
        drivername = getIntent().getStringExtra("drivername");
        checkticket2schedulecode = getIntent().getStringExtra("checkticket2schedulecode");
        checkticket2departdate = getIntent().getStringExtra("checkticket2departdate");
        if (getIntent().getStringExtra("ticketentry") != null) {
            ticketentry = getIntent().getStringExtra("ticketentry");
        }
        if ("0".equals(ticketentry)) {
            tv_input.setVisibility(View.VISIBLE);
            middle_text.setVisibility(View.VISIBLE);
        } else {
            tv_input.setVisibility(View.VISIBLE);
            middle_text.setVisibility(View.VISIBLE);
        }
        tv_drivername_vehicleno.setText(checkticket2vehicleno + "(" + drivername + ")");
        httpDownloader = new HttpDownloader();
        specaillineServer = new SpecaillineServer();
        // The sizing itself is deferred with post inside this call until scan_image has been laid
        // out.
        resetTopAndBottomHeight();
    }

    /**
     * 重置顶部和底部的 高度
     */
    private void resetTopAndBottomHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        float scale = (float) display.getHeight() / (float) baseWindowheight;
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseTopHeight * scale, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseBottomHeight * scale, getResources().getDisplayMetrics());
        // The three LayoutParams are captured here and changed later inside the Runnable; the
        // casts require each view to sit in a RelativeLayout.
        final RelativeLayout.LayoutParams lpTop = (RelativeLayout.LayoutParams) top_mask.getLayoutParams();
        final RelativeLayout.LayoutParams lpBottom = (RelativeLayout.LayoutParams) bottom_mask.getLayoutParams();
        final RelativeLayout.LayoutParams lpScan = (RelativeLayout.LayoutParams) scan_image.getLayoutParams();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, myImageView_top * scale, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, myImageView_bottom * scale, getResources().getDisplayMetrics());
        // post queues the work to run after layout, so the params and sizes it reads are in place.
        scan_image.post(new Runnable() {
            @Override
            public void run() {
                // The scan square is the display width less 50 dp on each side, and its height is
                // taken to equal this width.
                int screenWidth = display.getWidth() - AbScreenUtils.dp2px(50) * 2;
                Log.i("woxx", "当前中间宽度:" + screenWidth);

                Log.i("woxx", "topH：" + lpTop.height + ";bottomH:" + lpBottom.height + ";topMargin:" + lpScan.topMargin + ";bottomMargin:" + lpScan.bottomMargin);
                int statusBarHeight = 0;
                int navigationBarHeight = 0;
                // status_bar_height is looked up by name in the platform resources; an id of 0
                // means not found and leaves the height at 0.
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                // The navigation bar height counts only when hasNavBar reports one, so devices
                // with hardware keys lose no space.
                if (hasNavBar()) {
                    Resources resources = getResources();
                    int resourceId1 = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (resourceId1 > 0) {
                        navigationBarHeight = resources.getDimensionPixelSize(resourceId1);
                    }
                }

                Log.i("woxx", "状态栏的高度：" + statusBarHeight);
                // 扣除标题栏、状态栏、导航栏和扫码区域后剩余的高度
                int bili1 = display.getHeight() - AbScreenUtils.dp2px(45) - statusBarHeight - navigationBarHeight - screenWidth;
                Log.i("woxx", "当前屏幕的高度：" + display.getHeight() + "剩余高度：" + bili1);
                // Worked example: if the display is 1920 high, dp2px(45) is 135, dp2px(50) is 150,
                // the status bar is 72 and there is no nav bar, then screenWidth is 1080 - 300 =
                // 780 and bili1 is 933, giving a top of 311 and a bottom of 622.
                lpTop.height = (int) (bili1 * 0.333333334f);
                top_mask.setLayoutParams(lpTop);

                lpBottom.height = (int) (bili1 * 0.666666667f);
                bottom_mask.setLayoutParams(lpBottom);

                // The scan image margins copy the mask heights so the image fills exactly the gap
                // between the two masks.
                lpScan.topMargin = lpTop.height;
                lpScan.bottomMargin = lpBottom.height;


                scan_image.setLayoutParams(lpScan);
                Log.i("woxx", "顶部高度：" + lpTop.height + ";底部高度：" + lpBottom.height);
                Log.i("woxx", "二维码扫描的高度：" + scan_image.getHeight() + ";宽度为:" + scan_image.getWidth());
                Log.i("woxx", "状态栏的高度：" + statusBarHeight + ";标题栏的高度：" + AbScreenUtils.dp2px(45) + "导航栏的高度：" + navigationBarHeight + ";二维码的宽度：" + screenWidth + "屏幕的高度：" + display.getHeight());
            }
        });
    }

    /*
    判断是否存在虚拟按键
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("ResourceType")
    public boolean hasNavBar() {
        // Reads the platform flag config_showNavigationBar, then lets the property from
        // getNavBarOverride win: "1" forces false, "0" forces true, and anything else, including
        // null, keeps the flag.
        Resources res = getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // When the flag resource is missing, a nav bar is assumed unless the device reports a
            // permanent menu key.
            return !ViewConfiguration.get(this).hasPermanentMenuKey();
        }
    }

    /**
     * 判断虚拟按键栏是否重写
     */
    @SuppressLint("PrivateApi")
    private String getNavBarOverride() {
        // Stays null below KitKat or when the reflective call fails, because every Throwable is
        // swallowed; hasNavBar treats null as no override.
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // SystemProperties is not public API, so it is reached by reflection, and the
                // static get(String) is invoked with a null receiver.
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    private void init() {
        fileDownLoader = FileDownLoader.getInstance(this);
        // This activity is passed as the ScanListener, so decoded codes come back through
        // scanResult and failures through scanError.
        scanManager = new ScanManager(this, capture_preview, capture_container, capture_crop_view, capture_scan_line,
                768, this);
        try {
            // A failure building BeepManager is only printed, and scanning still starts without
            // it.
            beepManager = new BeepManager(this);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.iv_light:
                scanManager.switchLight(iv_light);
                break;
            case R.id.tv_input:
                // Manual entry for type "1" passes the entry mode, vehicle, schedule and date on
                // to the car ticket screen; both branches finish this screen.
                if ("1".equals(type)) {
                    Intent mIntent = new Intent(SpeciallineFluxionScanCodeActivity.this, SpeciallineFluxionTicketCarActivity.class);
                    mIntent.putExtra("ticketentry", ticketentry);
                    mIntent.putExtra("vehicleno", checkticket2vehicleno);
                    mIntent.putExtra("type", "1");
                    mIntent.putExtra("schedulecode", schedulecode);
                    mIntent.putExtra("departdate", departdate);
                    startActivity(mIntent);
                    finish();
                } else {
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded on every resume and paired with the onPause forward, so the scanner follows
        // the activity's visible state.
        scanManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    /**
     * The resultCode parameter here shadows the field of the same name.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTOREQUESTCODE) {
                // 获取选中照片的路径
                Cursor cursor = getContentResolver().query(data.getData(), new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null);
                // Only the first row is read; if its DATA column is null, Utils.getPath resolves
                // the path from the content Uri instead.
                if (cursor.moveToFirst()) {
                    String photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (photoPath == null) {
                        photoPath = Utils.getPath(getApplicationContext(), data.getData());
                    }
                    scanManager.scanningImage(photoPath);
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
    }

    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        // 重置相机扫码
        if (!scanManager.isScanning()) {
            scan_image.setVisibility(View.VISIBLE);
            scan_image.setbagColor(1);
        }
        // 展示扫码结果
        scan_image.setVisibility(View.VISIBLE);
        resultCode = rawResult.getText();
        // Mode "1" sends the trip chosen earlier, but an empty schedulecode skips the server call
        // entirely.
        if ("1".equals(ticketentry)) {
            if (!"".equals(schedulecode)) {
                checkTicket("1", schedulecode, departdate, resultCode, scheduletype, checkintime, checkticket2drivernum, checkticket2vehicleno, checkticket2schedulecode, checkticket2departdate);
            }
        } else {
            // Any other mode sends "0" with null schedule and date, while the scan details still
            // pass through.
            checkTicket("0", null, null, resultCode, scheduletype, checkintime, checkticket2drivernum, checkticket2vehicleno, checkticket2schedulecode, checkticket2departdate);
        }
    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(SpeciallineFluxionScanCodeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        // Only messages that start with "相机" hide the preview surface; every error still shows the
        // toast.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            capture_preview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检票
     *
     * @param ticketentry
     * @param schedulecode
     * @param departdate
     * @param resultCode
     * @param checkintime
     * @param checkticket2schedulecode
     * @param checkticket2departdate
     */
    private void checkTicket(String ticketentry, String schedulecode, String departdate, String resultCode, String scheduletype, String checkintime, String checkticket2drivernum, String checkticket2vehicleno, String checkticket2schedulecode, String checkticket2departdate) {
        // The previous result is hidden before the request, so an earlier reply is not left on
        // screen while this code is checked.
        tv_scancode_result.setVisibility(View.GONE);
        specaillineServer.driverCheckTicket(ticketentry, schedulecode, departdate, resultCode, scheduletype, checkintime, checkticket2drivernum, checkticket2vehicleno, checkticket2schedulecode, checkticket2departdate, new BaseHandler<String>() {

            @Override
            protected void handleSuccessMessage(String str) {
                // An empty success reply returns before DISPLAY_SCAN is posted, so this path shows
                // nothing and does not reach handler's reScan.
                if (StringUtil.isEmpty(str)) {
                    return;
                }
                // Success shows the text on a transparent background and failure on red; both
                // speak it and schedule DISPLAY_SCAN.
                tv_scancode_result.setVisibility(View.VISIBLE);
                tv_scancode_result.setText(str);
                tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.alltransparent));
                VoicePlayTool.getInstance().syncPlayText(str);
                Message message = new Message();
                message.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(message, 1500);
            }

            @Override
            protected void handleFailMessage(String str) {
                tv_scancode_result.setVisibility(View.VISIBLE);
                tv_scancode_result.setText(str);
                tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.red));
                VoicePlayTool.getInstance().syncPlayText(str);
                Message message = new Message();
                message.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(message, 1500);
            }

            // Both dialog hooks are empty, so no progress dialog appears while the check is
            // running.
            @Override
            protected void showDialog(String null1) {

            }

            @Override
            protected void dismissDialog(String null1) {

            }
        });
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity and
     * handles its messages there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Case 200 expects a path String in msg.obj, prefixes it with "..", makes it
                // absolute and has BeepManager play it with vibration.
                case 200:
                    // 播放音频文件
                    String filePath = (String) msg.obj;
                    File file = new File(".." + filePath);
                    file.getAbsolutePath();
                    beepManager.setFilePatth(file.getAbsolutePath());
                    beepManager.playBeepSoundAndVibrate();
                    break;
                // Ends the cycle started in checkTicket: the result text is hidden and ScanManager
                // resumes decoding.
                case DISPLAY_SCAN:
                    tv_scancode_result.setVisibility(View.GONE);
                    scanManager.reScan();
                    break;
            }
        }
    };

    /**
     * Sends the fixed voice endpoint, the given id as target, the BeepManager and a handler to
     * FileDownLoader; any exception is printed and swallowed.
     */
    private void downloadFile(BeepManager beepManager, String id, Handler handler) {
        try {
            //创建文件下载并开始下载
            String url = "https://www.busline.example/bus/interface/transformationvoice";
            String target = id;
            fileDownLoader.downloadFile(beepManager, url, target, handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BeepManager that init created.
        beepManager.close();
    }
}
