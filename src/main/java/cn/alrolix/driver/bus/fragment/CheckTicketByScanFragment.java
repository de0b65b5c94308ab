/*
 * Scans ticket codes with the camera and submits each one as a ticket check, showing a green or
 * red banner with the result for three seconds. setFragmentData stores the driver task and asks
 * the presenter for schedule details, which return through setCheckTicketDetail to fill the
 * header, while setCheckStation records the station sent with every check. After any detection the
 * scanner callback stops frame processing, and spotDelayed restarts it 600 ms after a check result
 * or an empty code. checkTicket reads fields of mDriverTaskBean, detailBean and currentStation
 * directly, so those must be set before a code is checked.
 */
package cn.alrolix.driver.bus.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.ui.BaseFragment;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.bus.bean.CheckStationBean;
import cn.alrolix.driver.bus.bean.CheckTicketDetail;
import cn.alrolix.driver.bus.bean.DriverTaskBean;
import cn.alrolix.driver.bus.presenter.CheckTicketInterface;
import cn.alrolix.driver.bus.presenter.CheckTicketPresenterImpl;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.kathline.barcode.BitmapUtils;
import com.kathline.barcode.CameraImageGraphic;
import com.kathline.barcode.CameraSourcePreview;
import com.kathline.barcode.FrameMetadata;
import com.kathline.barcode.GraphicOverlay;
import com.kathline.barcode.MLKit;
import com.kathline.barcode.ViewfinderView;
import com.kathline.barcode.barcodescanner.WxGraphic;
import com.ta.annotation.TAInject;

import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONObject;

public class CheckTicketByScanFragment extends BaseFragment implements CheckTicketInterface.CheckTicketView{
    private ViewfinderView vViewfinderView;
    private CameraSourcePreview vCameraSourcePreview;
    private GraphicOverlay vGraphicOverlay;
    private MLKit mlKit;
    @TAInject
    private LinearLayout ll_select_station,ll_check_ticket_detail;
    private LinearLayout ll_check_ticket_msg;
    private TextView tv_routename;
    private TextView tv_schedule_code;
    private TextView tv_departtime;
    private TextView tv_check_num;
    private TextView tv_check_sum;
    private TextView tv_msg;
    private TextView tv_select_station;
    private TextView textView2;
    private TextView tv_station_hint;
    private TextView tv_date_time;
    private boolean isCanScan = true;
    /**
     * Starts as an empty bean so checkTicket can read vehiclereportid before the detail response
     * arrives; setCheckTicketDetail replaces it.
     */
    private CheckTicketDetail detailBean = new CheckTicketDetail();
    /**
     * Set only by setCheckStation; checkTicket sends its stationcode with each check.
     */
    private CheckStationBean currentStation;
    private DriverTaskBean mDriverTaskBean;
    private CheckTicketPresenterImpl detailPresenter;
    /**
     * Posts the delayed scanner restart; onDestroy clears its queue so a pending restart does not
     * run afterwards.
     */
    private Handler mHandler = new Handler();

    public static CheckTicketByScanFragment newInstance() {
        return new CheckTicketByScanFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_check_ticket_by_scan;
    }

    @Override
    protected void setUpView() {
        // Shows the organisation's name until setCheckStation replaces it with the chosen
        // station's name.
        tv_select_station.setText(AppLiveData.getOrgStation().orgname);

    }

    @Override
    protected void setUpData() {
        // The presenter is created here or in setFragmentData, whichever runs first; the null
        // check keeps a single instance.
        if (detailPresenter == null)
            detailPresenter = new CheckTicketPresenterImpl(mContext, this);
    }

    /**
     * Builds the detail request from the current organisation and the task's date, report,
     * schedule and plan ids. Any exception from put is swallowed, so the request is still sent
     * with whatever fields were added before it.
     */
    public void setFragmentData(DriverTaskBean bean) {
        this.mDriverTaskBean = bean;
        JSONObject jo = new JSONObject();
        try {
            jo.put("targetorgcode", AppLiveData.getCurOrg());//当前机构
            jo.put("departdate", bean.departdate);//发班日期
            jo.put("vehiclereportid", bean.vehiclereportid);
            jo.put("schedulecode", bean.schedulecode);//班次号
            jo.put("scheduleplanid", bean.scheduleplanid);//班次计划Id

        } catch (Exception e) {

        }
        if (detailPresenter == null)
            detailPresenter = new CheckTicketPresenterImpl(mContext, this);

        detailPresenter.postCheckTicketDetail(jo.toString());
    }

    @Override
    public void setCheckTicketDetail(CheckTicketDetail bean) {
        // Kept so later check requests send this detail's vehiclereportid.
        detailBean = bean;
        tv_routename.setText(bean.routename);
        tv_schedule_code.setText(bean.schedulecode);
        tv_departtime.setText(bean.departtime);
        tv_check_num.setText(bean.checkedcount);
        tv_check_sum.setText(bean.shouldcheckcount);

    }

    @Override
    public void checkTicketSuccess(String str) {
        // Hides the progress shown by checkTicket and schedules the restart, because
        // showScanResult stopped processing when the code was detected.
        hideBaseProgress();
        spotDelayed();
        ll_check_ticket_msg.setVisibility(View.VISIBLE);
        ll_check_ticket_msg.setBackgroundColor(Color.GREEN);
        tv_msg.setText("检票成功");

        // Only onFinish does anything: the banner is hidden once 3000 ms have passed, and the 1000
        // ms ticks are ignored.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                ll_check_ticket_msg.setVisibility(View.GONE);

            }
        }.start();
    }

    @Override
    public void setCheckStation(CheckStationBean station) {
        currentStation = station;
        tv_select_station.setText(station.stationname);
    }

    @Override
    public void checkTicketFail(String str) {
        // Same flow as success, but the banner is red and shows the message passed in.
        hideBaseProgress();
        spotDelayed();
        ll_check_ticket_msg.setVisibility(View.VISIBLE);
        ll_check_ticket_msg.setBackgroundColor(Color.RED);
        tv_msg.setText(str);
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                ll_check_ticket_msg.setVisibility(View.GONE);

            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Both actions hand the stored task to the presenter, which opens the detail screen or the
        // station picker.
        switch (v.getId()) {
            case R.id.ll_check_ticket_detail:
                detailPresenter.gotoCheckTicketDetail(mDriverTaskBean);
                break;
            case R.id.ll_select_station:
                detailPresenter.selectCheckStation(mDriverTaskBean);
                break;

        }
    }

    /**
     * 提交检票请求
     */
    private void checkTicket(String input) {

        // The input is the barcode's raw value; the other fields tie the check to the current
        // plan, vehicle report and station.
        JSONObject jo = new JSONObject();
        try {
            jo.put("targetorgcode", AppLiveData.getCurOrg());
            jo.put("input", input);
            jo.put("scheduleplanid", mDriverTaskBean.scheduleplanid);
            jo.put("vehiclereportid", detailBean.vehiclereportid);
            jo.put("checkstationcode", currentStation.stationcode);
        } catch (Exception e) {

        }
        // The progress is hidden again in checkTicketSuccess or checkTicketFail.
        showBaseProgress("加载中...");
        detailPresenter.postCheckTicket(jo.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        isCanScan = true;
    }


    private void spotDelayed() {
        // startProcessor runs 600 ms later on the handler's thread, unless onDestroy has removed
        // the callback first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startProcessor();
            }
        }, 600);
    }

    @Override
    protected void init() {
        initMlKit();
    }


    /**
     * 初始化MLKit，参数为相机预览Layout，扫描类型,扫描结果回调
     */
    private void initMlKit() {
        // Binds the scanner to the preview and overlay views; it is created in init, which is why
        // the lifecycle methods check for null.
        mlKit = new MLKit(mContext, vCameraSourcePreview, vGraphicOverlay);
        // 设置是否需要扫描成功震动和铃声提示
        mlKit.setPlayBeepAndVibrate(true, false);

        //设置扫描类型
        mlKit.setBarcodeFormats(null);
        //设置扫描结果回调
        mlKit.setOnScanListener(new MLKit.OnScanListener() {
            @Override
            public void onSuccess(List<Barcode> barcodes, GraphicOverlay graphicOverlay, InputImage image) {
                showScanResult(barcodes, graphicOverlay, image);
            }

            // Scan errors are ignored, so nothing is shown and processing continues.
            @Override
            public void onFail(int type, Exception e) {
            }
        });
    }

    /**
     * Draws the frame and highlights every detected code. With exactly one code, it is checked at
     * once. With several, nothing is sent until one is tapped. Scanning then resumes only through
     * spotDelayed, after a check result arrives or when the chosen code has no value.
     */
    private void showScanResult(final List<Barcode> barcodes, GraphicOverlay graphicOverlay, InputImage image) {
        // An empty result returns before stopProcessor, so scanning keeps running.
        if (barcodes.isEmpty()) return;
        Bitmap bitmap = null;
        //设置并绘制图片
        ByteBuffer byteBuffer = image.getByteBuffer();
        // A buffer-backed frame is converted with its width, height and rotation; otherwise the
        // image's own bitmap is used. If neither gives a bitmap, no background is drawn but the
        // codes are still highlighted.
        if (byteBuffer != null) {
            FrameMetadata.Builder builder = new FrameMetadata.Builder();
            builder.setWidth(image.getWidth())
                    .setHeight(image.getHeight())
                    .setRotation(image.getRotationDegrees());
            FrameMetadata frameMetadata = builder.build();
            bitmap = BitmapUtils.getBitmap(byteBuffer, frameMetadata);
        } else {
            bitmap = image.getBitmapInternal();
        }
        if (bitmap != null) {
            // 绘制背景，用于存放扫描的图片
            CameraImageGraphic imageGraphic = new CameraImageGraphic(graphicOverlay, bitmap);
            graphicOverlay.add(imageGraphic);
        }
        //多个二维码
        if (barcodes.size() > 1) {
            // Each graphic gets its own listener, and the tapped code arrives as the listener's
            // argument. An empty value restarts scanning, and a non-empty one is sent for
            // checking.
            for (int i = 0; i < barcodes.size(); i++) {

                final Barcode barcode = barcodes.get(i);

                WxGraphic barcodeGraphic = new WxGraphic(graphicOverlay, barcode);

                //设置高亮颜色
                barcodeGraphic.setColor(getResources().getColor(R.color.colorAccent));

                //设置指示箭头
                barcodeGraphic.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_arrow));

                // 设置点击事件
                barcodeGraphic.setOnClickListener(new WxGraphic.OnClickListener() {
                    @Override
                    public void onClick(Barcode barcode) {
                        String result = barcode.getRawValue();
                        if (StringUtil.isNotEmpty(result)) {
                            checkTicket(result);
                        } else {
                            spotDelayed();
                        }
                    }
                });

                graphicOverlay.add(barcodeGraphic);
            }
        } else if (barcodes.size() == 1) {
            //仅有一个二维码
            Barcode barcode = barcodes.get(0);

            //仅有一个时直接检票
            WxGraphic barcodeGraphic = new WxGraphic(graphicOverlay, barcode);

            //设置高亮颜色
            barcodeGraphic.setColor(getResources().getColor(R.color.colorAccent));

            //设置指示箭头
            barcodeGraphic.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_arrow));
            graphicOverlay.add(barcodeGraphic);

            // With one code there is no tap step: a non-empty value is checked at once, and an
            // empty one only restarts scanning.
            String result = barcode.getRawValue();
            if (StringUtil.isNotEmpty(result)) {
                checkTicket(result);
            } else {
                spotDelayed();
            }
        }
        // After the early return this always holds, so processing stops after every drawn result
        // and the frame stays frozen with its highlights until spotDelayed restarts it.
        if (barcodes.size() > 0) {
            stopProcessor();
        }
    }


    private void stopProcessor() {
        if (mlKit != null)
            mlKit.stopProcessor();
    }

    private void startProcessor() {
        if (mlKit != null)
            mlKit.startProcessor();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwarded lifecycle calls let the scanner follow the fragment's start and stop.
        if (mlKit != null)
            mlKit.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mlKit != null)
            mlKit.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending restarts are removed before the scanner is destroyed, so startProcessor is not
        // called on it afterwards.
        mHandler.removeCallbacksAndMessages(null);
        if (mlKit != null)
            mlKit.onDestroy();
    }
}
