/*
 * Checks a ticket from an electronic ticket number or ID number that the user types in. The submit
 * tap sends the text to the server, and the ticket mode read from the intent decides whether the
 * schedule's code and date go with it. The server's answer is shown and spoken, and the handler
 * hides it 3 s later. Either title button closes the screen.
 */
package cn.alrolix.driver.specialline.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.tool.FileDownLoader;
import cn.alrolix.driver.app.tool.VoicePlayTool;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.BeepManager;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.specialline.bean.Schedule;
import cn.alrolix.driver.specialline.bussiness.SpecaillineServer;

import com.ta.annotation.TAInject;

import java.io.File;

/**
 * 功能描述：手动输入电子票号检票
 */
public class SpeciallineInputCodeActivity extends BaseTranslucentActivity {
    /**
     * Defaults to "1" and is overwritten in onCreate when the intent carries a non-null extra. "1"
     * makes submit send the schedule's code and date.
     */
    private String ticketentry = "1";//检票方式
    @TAInject
    private Button btn_submit;//提交
    private TextView tv_result_message;//检票结果
    private FileDownLoader fileDownLoader;
    private BeepManager beepManager;
    private SpecaillineServer specaillineServer;
    /**
     * Message code that hides the result; it differs from the 200 code the handler uses for a
     * downloaded file.
     */
    private final int DISPLAY_SCAN = 300;
    private ClearEditText et_input;
    private Schedule schedule;
    @TAInject
    private TextView tv_left;
    @TAInject
    private TextView tv_right;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setFitsSystemWindows(false);
        setTitle(null);
        setContentView(R.layout.specialline_activity_inputcode);
        initView();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("ticketentry") != null) {
            ticketentry = getIntent().getStringExtra("ticketentry");
        }
        schedule = (Schedule) getIntent().getSerializableExtra("schedule");
    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_submit: //提交
                // Blank or whitespace-only input is rejected with a toast, but non-blank input is
                // sent untrimmed.
                if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
                    MyApplication.toast("请输入电子票号或身份证号码");
                    return;
                }
                //按检票方式提交
                if ("1".equals(ticketentry)) {
                    // In mode "1" the schedule is required, and a null schedule makes the tap do
                    // nothing. Any other mode sends "0" with an empty schedule code and date.
                    if (schedule != null) {
                        checkTicket("1", schedule.schedulecode, schedule.departdate, et_input.getText().toString());
                    }
                } else {
                    checkTicket("0", "", "", et_input.getText().toString());
                }
                break;
        }
    }

    /**
     * 方法介绍:检票
     */
    private void checkTicket(String ticketentry, String schedulecode, String departdate, String ticketCode) {
        // Only the first four values vary; the remaining six are sent as empty strings. The dialog
        // callbacks are empty, so no progress is shown.
        specaillineServer.driverCheckTicket(ticketentry, schedulecode, departdate, ticketCode, "", "", "", "", "", "", new BaseHandler<String>() {
            @Override
            protected void showDialog(String s) {
            }

            @Override
            protected void dismissDialog(String s) {
            }

            @Override
            protected void handleSuccessMessage(String username) {
                // An empty success text shows and speaks nothing.
                if (StringUtil.isEmpty(username)) {
                    return;
                }
                tv_result_message.setVisibility(View.VISIBLE);
                tv_result_message.setText(username);
                //语音播报
                VoicePlayTool.getInstance().syncPlayText(username);
                // Hides the result 3 s later through DISPLAY_SCAN. Any pending hide is cleared
                // first, so only the latest result's timer applies.
                handler.removeMessages(DISPLAY_SCAN);
                Message msg = new Message();
                msg.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(msg, 3000);
            }

            @Override
            protected void handleFailMessage(String returnmessage) {
                tv_result_message.setVisibility(View.VISIBLE);
                tv_result_message.setText(returnmessage);
                // 语音播报
                VoicePlayTool.getInstance().syncPlayText(returnmessage);
                // Same 3 s hide as the success path, restarted for each new result.
                handler.removeMessages(DISPLAY_SCAN);
                Message msg = new Message();
                msg.what = DISPLAY_SCAN;
                handler.sendMessageDelayed(msg, 3000);

            }
        });
    }

    /**
     * Runs on the thread that created the activity. Code 200 carries a file path in obj: the file
     * is played with a beep and vibration if it exists, otherwise the result is hidden.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 200:
                    String filename = (String) message.obj;
                    File file = new File(filename);
                    if (file.exists()) {
                        beepManager.setFilePatth(file.getAbsolutePath());
                        beepManager.playBeepSoundAndVibrate();
                    } else {
                        tv_result_message.setVisibility(View.GONE);
                    }
                    break;
                case DISPLAY_SCAN:
                    tv_result_message.setVisibility(View.GONE);
                    break;
            }

        }
    };

    private void initView() {
        fileDownLoader = FileDownLoader.getInstance(this);
        specaillineServer = new SpecaillineServer();
        beepManager = new BeepManager(this);
        // Asks for a numeric keyboard; setRawInputType leaves the key listener unchanged, so other
        // characters are not filtered.
        et_input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Passes the text, the beep manager and this activity's handler to the shared downloader. Any
     * exception is printed and not rethrown.
     */
    private void downloadFile(BeepManager beepManager, String inputstring, Handler handler) {
        try {
            String url = "https://www.transit-app.example/bus/interface/transformationvoice";
            fileDownLoader.downloadFile(beepManager, url, inputstring, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the beep manager's resources when the activity is destroyed.
        beepManager.close();
    }
}
