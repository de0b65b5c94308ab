/*
 * Lets the user pick a driver for a set of orders and send the orders to that driver. On start it
 * loads the full driver list for ordernolist into the top list. Typing a keyword switches to the
 * bottom list and fills it from a search. A tap in either list sets the shared drivers selection,
 * and the dispatch button confirms it in a TipDialog. Drivers whose isdirect is "0" go through
 * CitycarSendedOrderDetailActivity, and all others are dispatched directly; in both cases a
 * "sendsuccess" of "1" is returned with RESULT_OK and the screen closes.
 */
package cn.alrolix.driver.citycar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.app.view.ToastCommom;
import cn.alrolix.driver.citycar.adapter.BottomDriverNameAdapter;
import cn.alrolix.driver.citycar.adapter.TopDriverNameAdapter;
import cn.alrolix.driver.citycar.bean.Drivers;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.specialline.view.ListViewInScrollView;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 派单 (给司机)
 */

public class CitycarSendOrderToDriverActivity extends BaseTranslucentActivity implements TextWatcher {


    @TAInject
    private TextView tv_dispatch;
    @TAInject
    private ClearEditText ed_vehicle;//模糊查询

    private ListViewInScrollView lv_driver_top, lv_driver_bottom;

    private TopDriverNameAdapter topDriverNameAdapter;
    private BottomDriverNameAdapter bottomDriverNameAdapter;
    /**
     * Order numbers passed in by the caller. They are sent with both the driver query and the
     * dispatch, and forwarded to the detail screen.
     */
    private String ordernolist = "";
    /**
     * Backs the top list, which is loaded by the query without a keyword; driversListResult backs
     * the bottom search list. The adapters hold these same list instances, so the lists are
     * cleared and refilled, never replaced.
     */
    private List<Drivers> driversList = new ArrayList<>();
    private List<Drivers> driversListResult = new ArrayList<>();
    private CityCarServer cityCarServer;
    private ProgressDialog progressDialog;
    private String word;
    /**
     * The current selection from either list. It stays null until a row is tapped, and while it is
     * null dispatch is refused.
     */
    private Drivers drivers;
    private TipDialog tipDialog;
    /**
     * The driver the cached tipDialog was built for. It is compared by reference to decide whether
     * the dialog must be rebuilt.
     */
    private Drivers tipDialogDrivers;
    /**
     * Neither innerorderno nor isadd is reassigned in this class, so direct dispatch always sends
     * innerorderno "" and isadd "0".
     */
    private String innerorderno = "";
    private String isadd = "0";
    private String drivernum;

    /**
     * The request code matched in onActivityResult for the order detail screen.
     */
    private static final int Request_WaitSendOrderDetail = 0x3400;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("派单给司机", R.drawable.back, 0);
        setContentView(R.layout.citycar_activity_sendordertodriver);
        init();
    }

    private void init() {
        // The listener is added before the first query. word is still null at that point, so that
        // query fills the top list.
        ed_vehicle.addTextChangedListener(this);
        ordernolist = getIntent().getStringExtra("ordernolist");
        topDriverNameAdapter = new TopDriverNameAdapter(this, driversList);
        lv_driver_top.setAdapter(topDriverNameAdapter);
        bottomDriverNameAdapter = new BottomDriverNameAdapter(this, driversListResult);
        lv_driver_bottom.setAdapter(bottomDriverNameAdapter);
        queryCityCarQueryDrivers();
        lv_driver_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared before the tapped row is set, so at most one row in this
                // list shows as selected. The bottom list does the same for its own rows, and a
                // tap in either list overwrites drivers.
                for (int i = 0; i < driversList.size(); i++) {
                    driversList.get(i).isSelectItem = false;
                }
                driversList.get(position).isSelectItem = true;
                topDriverNameAdapter.notifyDataSetChanged();
                drivers = driversList.get(position);

            }
        });
        lv_driver_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < driversListResult.size(); i++) {
                    driversListResult.get(i).isSelectItem = false;
                }
                driversListResult.get(position).isSelectItem = true;
                bottomDriverNameAdapter.notifyDataSetChanged();
                drivers = driversListResult.get(position);
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        if (v.getId() == R.id.tv_dispatch) {

            // drivernum is refreshed from the selection on every tap, before the dialog is built
            // or reused, so it matches drivers when "是" is pressed.
            if (drivers == null) {
                MyApplication.toast("请先选择司机");
                return;
            } else {
                drivernum = drivers.drivernum;
            }
            if (tipDialog == null || tipDialogDrivers != drivers) {
                // The dialog is rebuilt when the selected driver changes. Otherwise later taps show the same instance.
                tipDialogDrivers = drivers;
                tipDialog = new TipDialog(mContext, "",
                        "是否派单给:" + drivers.drivername, new String[]{"否", "是"},
                        new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();

                                // A driver with isdirect "0" is confirmed through the detail
                                // screen, whose result comes back through onActivityResult. Any
                                // other value, including null, dispatches directly from this
                                // screen.
                                if ("0".equals(drivers.isdirect)) {
                                    // 先进入待派订单详情页，由其返回派单结果
                                    Intent intent = new Intent(CitycarSendOrderToDriverActivity.this, CitycarSendedOrderDetailActivity.class);
                                    intent.putExtra("drivernum", drivernum);
                                    intent.putExtra("ordernolist", ordernolist);
                                    startActivityForResult(intent, Request_WaitSendOrderDetail);
                                } else {

                                    queryCityCarDispachOrder();

                                }


                            }
                        }});
                tipDialog.show();
            } else {
                tipDialog.show();
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with sendsuccess "1" is passed back to this screen's caller and closes
        // the screen. Any other outcome leaves the user here to choose again.
        if (Request_WaitSendOrderDetail == requestCode && RESULT_OK == resultCode && data != null) {
            String code = data.getStringExtra("sendsuccess");
            if (StringUtil.isNotEmpty(code) && "1".equals(code)) {
                Intent intent = new Intent();
                intent.putExtra("sendsuccess", code);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void queryCityCarQueryDrivers() {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }

        // The keyword is copied before the request, so the callback knows which query it answers
        // even if word changes while the request is in flight.
        final String requestWord = word;
        cityCarServer.cityCarQueryDrivers(ordernolist, requestWord, new BaseHandler<List<Drivers>>() {

            // 查询司机时不显示加载框
            @Override
            protected void showDialog(String data) {
            }

            @Override
            protected void dismissDialog(String data) {
            }


            @Override
            protected void handleSuccessMessage(List<Drivers> data) {
                // The target list is chosen by the keyword the request was sent with. A search
                // reply for a keyword that is no longer current is ignored.
                if (StringUtil.isEmpty(requestWord)) {
                    driversList.clear();
                    driversList.addAll(data);
                    topDriverNameAdapter.notifyDataSetChanged();
                } else if (TextUtils.equals(requestWord, word)) {
                    driversListResult.clear();
                    driversListResult.addAll(data);
                    bottomDriverNameAdapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void handleFailMessage(String errorResult) {

                // A failed query leaves both lists with their previous contents.
                MyApplication.toast(errorResult);

            }
        });
    }

    private void queryCityCarDispachOrder() {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        // showDialog and dismissDialog send the handler's loading text to this screen's
        // progressDialog.
        cityCarServer.cityCarDispachOrder(ordernolist, innerorderno, isadd, drivernum, new BaseHandler<String>() {

            @Override
            protected void showDialog(String data) {
                if (progressDialog != null) {
                    progressDialog.show(data);
                }
            }

            @Override
            protected void dismissDialog(String data) {
                if (progressDialog != null) {
                    progressDialog.dismiss(data);
                }
            }

            @Override
            protected void handleSuccessMessage(String msg) {

                ToastCommom toastCommom = ToastCommom.createToastConfig();
                toastCommom.ToastShow(CitycarSendOrderToDriverActivity.this, (ViewGroup) findViewById(R.id.my_toast), "派单成功");
                Intent intent = new Intent();
                // This sets the same sendsuccess "1" result as the detail-screen path, so the
                // caller handles both dispatch routes the same way.
                intent.putExtra("sendsuccess", "1");
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void handleFailMessage(String errorResult) {
                // On failure the screen stays open and the selection is kept, so the user can
                // retry.
                MyApplication.toast(errorResult);
            }
        });


    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // word is updated on every change, including to empty. A search reply still in flight is
        // therefore dropped once the field is cleared, because its requestWord no longer matches.
        word = s.toString();
        // Each non-empty change sends a new search. Clearing the field only switches back to the
        // top list, which keeps the data from the initial load without a new request.
        if (StringUtil.isNotEmpty(s.toString())) {
            lv_driver_bottom.setVisibility(View.VISIBLE);
            lv_driver_top.setVisibility(View.GONE);
            queryCityCarQueryDrivers();
        } else {
            lv_driver_bottom.setVisibility(View.GONE);
            lv_driver_top.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined. A touch that starts outside the focused EditText hides the
        // keyboard and the cursor, and the event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                ed_vehicle.setCursorVisible(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when focus is null or is not on an EditText, so the keyboard is left alone
        // in those cases.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // With the field at left 20, top 100 and size 300×50, right is 320 and bottom is 150.
            // A touch at (200, 120) is inside and returns false, while one at (200, 160) returns
            // true. The comparisons are strict, so a touch exactly on an edge, such as x = 20,
            // counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
