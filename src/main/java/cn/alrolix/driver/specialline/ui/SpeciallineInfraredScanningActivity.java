/*
 * Checks tickets with the device's built-in barcode scanner. Each onResume opens the scanner,
 * registers a broadcast receiver for decoded codes and starts decoding. Each decoded barcode plays
 * a sound and vibrates. The code is then sent to the server together with the schedule and checker
 * details read from the launching intent. The server's answer is shown in a result view, dark on
 * white for success and white on red for failure. onStop reverses the setup, and if setup throws,
 * the activity shows a toast and finishes.
 */
package cn.alrolix.driver.specialline.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;

/**
 * 功能描述：红外扫描检票
 */
public class SpeciallineInfraredScanningActivity extends BaseTranslucentActivity {
    private SpecaillineServer specaillineServer;
    private ProgressDialog progressDialog;
    /**
     * Defaults to "1" and is replaced in initView only when the intent carries a non-null
     * "ticketentry" extra.
     */
    private String ticketentry = "1";//检票方式
    private Vibrator mVibrator;
    private SoundPool soundpool = null;//扫码提示音
    private int soundid;
    /**
     * Set true by firstScan when it starts decoding, and cleared by each received barcode and by
     * onStop. While it is true, firstScan returns early.
     */
    private boolean isScaning = false;
    private TextView tv_drivername_vehicleno;
    private TextView tv_scancode_result;
    private LinearLayout ll_drivername_vehicleno;
    private String schedulecode;//班次编号
    private String departdate;//发车日期
    private String scheduletype;
    private String checkintime;//检票时间
    private String checkticket2drivernum;//检票司机工号
    private String checkticket2vehicleno;//检票车牌
    private String drivername;//司机名称
    private String checkticket2schedulecode;//检票班次编号
    private String checkticket2departdate;//检票发车日期

    /**
     * Fallback broadcast action, used by registerRe when the scanner reports no action string of
     * its own.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";//default action
    private ScanManager mScanManager;
    /**
     * Text of the most recent decoded barcode; each broadcast overwrites it.
     */
    private String barcodeStr;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specialline_infrared_scanning);
        initView();
    }


    /**
     * Copies the launching intent's extras into fields, which are passed unchanged to checkTicket
     * on every scan. The screen is kept on because scanning only runs while the activity is
     * visible.
     */
    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("红外扫描头检票", R.drawable.back, 0);

        specaillineServer = new SpecaillineServer();
        progressDialog = new ProgressDialog(this);
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);//获取系统震动服务

        schedulecode = getIntent().getStringExtra("schedulecode");
        departdate = getIntent().getStringExtra("departdate");
        scheduletype = getIntent().getStringExtra("scheduletype");
        checkintime = getIntent().getStringExtra("checkintime");
        checkticket2drivernum = getIntent().getStringExtra("checkticket2drivernum");
        checkticket2vehicleno = getIntent().getStringExtra("checkticket2vehicleno");
        drivername = getIntent().getStringExtra("drivername");
        checkticket2schedulecode = getIntent().getStringExtra("checkticket2schedulecode");
        checkticket2departdate = getIntent().getStringExtra("checkticket2departdate");
        // The header row appears only when both driver name and vehicle number are present,
        // formatted as vehicle number followed by the name in parentheses.
        if (drivername != null && checkticket2vehicleno != null) {
            ll_drivername_vehicleno.setVisibility(View.VISIBLE);
            tv_drivername_vehicleno.setText(checkticket2vehicleno + "(" + drivername + ")");
        } else {
            ll_drivername_vehicleno.setVisibility(View.GONE);
        }
        if (getIntent().getStringExtra("ticketentry") != null) {
            ticketentry = getIntent().getStringExtra("ticketentry");
        }
    }

    @Override
    public void setListenerAction(View view) {

    }

    /**
     * Setup runs on every resume and is paired with the teardown in onStop, so the scanner and
     * receiver are held only while the activity is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            initScan();
            registerRe();
            firstScan();
        } catch (Exception e) {
            // Any exception while opening the scanner, registering or starting decode is treated
            // as an unsupported device. Nulling mScanManager makes onStop skip stopping the
            // scanner and unregistering the receiver.
            mScanManager = null;
            MyApplication.toast("该设备无法使用红外扫描头检票!");
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Teardown runs only when a scanner was created; decoding is stopped and the receiver
        // removed before the scanner is closed.
        if (mScanManager != null) {
            isScaning = false;
            mScanManager.stopDecode();
            unregisterReceiver(mScanReceiver);
            mScanManager.closeScanner();
        }
        if (soundpool != null) {
            // The pool is released and nulled, and the next resume builds a fresh one in initScan.
            soundpool.release();
            soundpool = null;
        }
    }

    private void initScan() {
        mScanManager = new ScanManager();
        mScanManager.openScanner();
        mScanManager.switchOutputMode(0);
        // A pool of one stream holds the single prompt sound, which the receiver plays on every
        // decode.
        soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
        soundid = soundpool.load("/etc/Scan_new.ogg", 1);
    }

    /**
     * Listens for the action the scanner reports as the first value of its parameter query. It
     * falls back to SCAN_ACTION when the result is null or its first entry is null or empty.
     */
    private void registerRe() {
        IntentFilter filter = new IntentFilter();
        int[] idbuf = new int[]{200000, 200002};
        String[] value_buf = mScanManager.getParameterString(idbuf);
        if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
            filter.addAction(value_buf[0]);
        } else {
            filter.addAction(SCAN_ACTION);
        }
        registerReceiver(mScanReceiver, filter);
    }

    /**
     * Starts decoding unless a scan is already running or there is no scanner. Any current decode
     * is stopped, then the calling thread waits 200 ms before decoding starts again.
     */
    void firstScan() {
        if (isScaning) {// 已经触发连续扫描模式
            return;
        }
        if (mScanManager == null) {
            return;
        }
        mScanManager.stopDecode();
        isScaning = true;
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mScanManager.startDecode();
    }

    /**
     * Plays feedback first, then builds the text from the first "length" bytes of the "barcode"
     * extra using the default charset. A missing length defaults to 0, which yields an empty
     * string and skips the server call.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isScaning = false;
            /********************************************* 播放提示音 **********/
            soundpool.play(soundid, 1, 1, 0, 0, 1);
            mVibrator.vibrate(100);
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
            Log.i("debug", "----codetype--" + barcodeType);
            barcodeStr = new String(barcode, 0, barcodelen);
            if (StringUtil.isEmpty(barcodeStr)) {
                return;
            }
            checkTicket(ticketentry, schedulecode, departdate, barcodeStr, scheduletype, checkintime,
                    checkticket2drivernum, checkticket2vehicleno, checkticket2schedulecode, checkticket2departdate);


        }
    };

    /**
     * Recreates the server and dialog if they are null. The previous result is hidden before the
     * request, so an old message is not visible while the new check is pending.
     */
    private void checkTicket(String ticketentry, String schedulecode, String departdate, String barcode, String scheduletype, String checkintime, String checkticket2drivernum, String checkticket2vehicleno, String checkticket2schedulecode, String checkticket2departdate) {
        if (specaillineServer == null) {
            specaillineServer = new SpecaillineServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        tv_scancode_result.setVisibility(View.INVISIBLE);
        specaillineServer.driverCheckTicket(ticketentry, schedulecode, departdate, barcode, scheduletype, checkintime, checkticket2drivernum, checkticket2vehicleno, checkticket2schedulecode, checkticket2departdate, new BaseHandler<String>() {
            @Override
            protected void showDialog(String s) {
                progressDialog.show(s);
            }

            @Override
            protected void dismissDialog(String s) {
                progressDialog.dismiss(s);
            }

            @Override
            protected void handleSuccessMessage(String username) {
                // An empty success text leaves the result view hidden.
                if (StringUtil.isEmpty(username)) {
                    return;
                }
                tv_scancode_result.setVisibility(View.VISIBLE);
                tv_scancode_result.setText(username);
                tv_scancode_result.setTextColor(getResources().getColor(R.color.common_text));
                tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            protected void handleFailMessage(String message) {
                // Failure uses white text on red, the reverse of the success colours.
                tv_scancode_result.setVisibility(View.VISIBLE);
                tv_scancode_result.setText(message);
                tv_scancode_result.setTextColor(getResources().getColor(R.color.white));
                tv_scancode_result.setBackgroundColor(getResources().getColor(R.color.red));
            }
        });
    }


}
