/*
 * Lets a dispatcher pick a driver for a batch of orders and then either dispatch the batch at once
 * or first open that driver's already-dispatched detail screen. The full driver list loads into
 * the top list on start. Typing in ed_vehicle runs a search whose results fill a separate bottom
 * list, and the two lists swap by visibility. A row tap in either list sets the shared selection
 * and drops the cached confirm dialog, and the dispatch button then asks for confirmation. A
 * successful dispatch, here or in the detail screen, ends this activity with RESULT_OK and
 * sendsuccess "1". A touch outside the focused edit box hides the keyboard.
 */
package cn.alrolix.driver.citycar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
 * 市内包车---派单给司机
 */

public class CitycarChangeOrderToDriverActivity extends BaseTranslucentActivity implements TextWatcher {
    /*司机ID*/
    private String drivernum;
    /*一页多订单ID*/
    private String ordernolist = "";
    @TAInject
    private ClearEditText ed_vehicle;
    @TAInject
    private TextView tv_dispatch;
    private ListViewInScrollView lv_driver_top;
    private ListViewInScrollView lv_driver_bottom;
    private TipDialog tipDialog;
    /**
     * Result of a query with no search word, shown in the top list.
     */
    private List<Drivers> driversList = new ArrayList<Drivers>();
    /**
     * Result of a query with a non-empty word, shown in the bottom list.
     */
    private List<Drivers> driversListResult = new ArrayList<Drivers>();
    private TopDriverNameAdapter topDriverNameAdapter;
    private BottomDriverNameAdapter bottomDriverNameAdapter;
    /**
     * Current selection from either list; it stays null until a row is tapped, which the dispatch
     * button checks.
     */
    private Drivers drivers;
    /**
     * Latest search box text, updated on every change; null until the first change.
     */
    private String word;
    private CityCarServer cityCarServer;
    private ProgressDialog progressDialog;
    /**
     * Never changed in this activity, so a reassignment sent from here always carries an empty
     * inner order number and isadd "0", meaning the whole batch.
     */
    private String innerorderno = "";
    /*是否是直接跳到改派单，当发送改派单时就的给参数1：*/
    private String isadd = "0";

    /**
     * Request code that onActivityResult matches to recognise the return from the detail screen.
     */
    private static final int Request_SendedOrderDetail = 13322;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("派单给司机", R.drawable.back, 0);
        setContentView(R.layout.citycar_activity_sendordertodriver);
        init();
    }


    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.tv_dispatch:
                if (drivers == null) {
                    MyApplication.toast("请先选择司机");
                    return;
                }
                // drivernum is copied before the dialog appears, so both the detail screen and the
                // direct reassignment use the driver selected at the moment of this tap.
                drivernum = drivers.drivernum;
                // The dialog is built once per selection; row taps reset tipDialog to null, so the
                // next tap here builds a new dialog whose message names the new driver.
                if (tipDialog == null) {
                    tipDialog = new TipDialog(mContext, "", "是否派单给:" + drivers.drivername, new String[]{"否", "是"}, new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            // isdirect "0" routes through the detail screen for this driver; any
                            // other value, including null, reassigns immediately.
                            if ("0".equals(drivers.isdirect)) {
                                /*先查看该司机当天已派单详情*/
                                Intent intent = new Intent(CitycarChangeOrderToDriverActivity.this, CitycarChangeOrderDetailActivity.class);
                                intent.putExtra("drivernum", drivernum);
                                intent.putExtra("ordernolist", ordernolist);
                                // The outcome comes back through onActivityResult under
                                // Request_SendedOrderDetail.
                                startActivityForResult(intent, Request_SendedOrderDetail);
                            } else {
                                /*改派单*/
                                queryCityCarReassignmentOrder();
                            }
                        }
                    }});
                    tipDialog.show();
                } else {
                    tipDialog.show();
                }
                break;
        }
    }


    private void init() {
        ed_vehicle.addTextChangedListener(this);
        // This overwrites the "" default; if the extra is missing the field becomes null.
        ordernolist = getIntent().getStringExtra("ordernolist");
        topDriverNameAdapter = new TopDriverNameAdapter(this, driversList);
        lv_driver_top.setAdapter(topDriverNameAdapter);

        bottomDriverNameAdapter = new BottomDriverNameAdapter(this, driversListResult);
        lv_driver_bottom.setAdapter(bottomDriverNameAdapter);
        // word is still null at this point, so this first query fills the top list.
        queryCityCarQueryDrivers();

        lv_driver_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first leaves exactly one highlighted row after the tap.
                for (int i = 0; i < driversList.size(); i++) {
                    driversList.get(i).isSelectItem = false;
                }
                driversList.get(position).isSelectItem = true;
                topDriverNameAdapter.notifyDataSetChanged();
                drivers = driversList.get(position);
                /*确认框要显示新选中的司机*/
                tipDialog = null;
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
                // Both lists write to the same drivers field, so the last tap in either list
                // decides who is dispatched.
                drivers = driversListResult.get(position);
                /*确认框要显示新选中的司机*/
                tipDialog = null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return that carries data is handled; a back press from the detail
        // screen leaves this screen open.
        if (Request_SendedOrderDetail == requestCode && RESULT_OK == resultCode && data != null) {
            String sendsuccess = data.getStringExtra("sendsuccess");
            // The success flag is forwarded unchanged, so the screen that opened this one sees the
            // same result and this screen closes too.
            if (StringUtil.isNotEmpty(sendsuccess) && "1".equals(sendsuccess)) {
                Intent intent = new Intent();
                intent.putExtra("sendsuccess", sendsuccess);
                setResult(RESULT_OK, intent);
                CitycarChangeOrderToDriverActivity.this.finish();
            }
        }
    }

    /**
     * 当前可派单司机
     */
    private void queryCityCarQueryDrivers() {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        final String queryWord = word;
        // The current batch is sent with every search, so the driver list is tied to these orders.
        cityCarServer.cityCarQueryDrivers(ordernolist, queryWord, new BaseHandler<List<Drivers>>() {
            @Override
            protected void showDialog(String message) {
                // 查询司机时不显示加载框
                if (progressDialog != null) {
                }
            }

            @Override
            protected void dismissDialog(String message) {
                if (progressDialog != null) {
                }
            }

            @Override
            protected void handleSuccessMessage(List<Drivers> result) {
                // The word is taken when the request is sent, not when the response arrives. An
                // empty or null word fills the full list on top, and any other word fills the
                // search list below.
                if (StringUtil.isEmpty(queryWord)) {
                    driversList.clear();
                    driversList.addAll(result);
                    topDriverNameAdapter.notifyDataSetChanged();
                } else {
                    driversListResult.clear();
                    driversListResult.addAll(result);
                    bottomDriverNameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                // A failed search leaves the previous list contents in place.
                MyApplication.toast(errMsg);
            }
        });
    }

    /**
     * 改派订单
     */
    private void queryCityCarReassignmentOrder() {
        if (cityCarServer == null) {
            cityCarServer = new CityCarServer();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        cityCarServer.cityCarReassignmentOrder(ordernolist, innerorderno, isadd, drivernum, new BaseHandler<String>() {
            @Override
            protected void showDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.show(message);
                }
            }

            @Override
            protected void dismissDialog(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss(message);
                }
            }

            @Override
            protected void handleSuccessMessage(String result) {
                ToastCommom toastCommom = ToastCommom.createToastConfig();
                toastCommom.ToastShow(CitycarChangeOrderToDriverActivity.this, (ViewGroup) CitycarChangeOrderToDriverActivity.this.findViewById(R.id.my_toast), "派单成功");
                Intent intent = new Intent();
                // Same result contract as the detail screen, so the caller handles both paths
                // alike.
                intent.putExtra("sendsuccess", "1");
                CitycarChangeOrderToDriverActivity.this.setResult(RESULT_OK, intent);
                CitycarChangeOrderToDriverActivity.this.finish();
            }

            @Override
            protected void handleFailMessage(String errMsg) {
                MyApplication.toast(errMsg);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // word updates on every change. An empty box only swaps the lists back and sends no query,
        // so the top list keeps its first load.
        word = s.toString();
        if (StringUtil.isNotEmpty(s.toString())) {
            lv_driver_bottom.setVisibility(View.VISIBLE);
            lv_driver_top.setVisibility(View.GONE);
            // Each change that leaves text sends a new query; because the handler captured its own
            // word, every response lands in the bottom list.
            queryCityCarQueryDrivers();
        } else {
            lv_driver_bottom.setVisibility(View.GONE);
            lv_driver_top.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // getCurrentFocus can be null; isShouldHideInput then returns false and the keyboard
            // is left alone.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
                if (imm != null) {
                    // v is non-null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                /*隐藏输入框光标*/
                this.ed_vehicle.setCursorVisible(false);
            }
            // ACTION_DOWN continues through the normal activity dispatch after the keyboard check.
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
        // Any focus that is not an EditText, or no focus, keeps the keyboard as it is.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons count the edges as outside. Example: a box at left 40, top 200,
            // width 300, height 80 gives right 340, bottom 280. A touch at (100, 250) is inside
            // and returns false. A touch at (100, 300) fails y < 280 and returns true, and so does
            // one at x 40.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    @Override
    public void afterTextChanged(Editable s) {

    }
}
