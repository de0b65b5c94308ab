/*
 * Screen where the user builds a new quotation scheme for one order. It loads the order's ratio,
 * cap, passenger count and payment options from the server, lets the user add and remove vehicles,
 * gets a total price from a second screen, and sends everything as one save request. The vehicle
 * list objectvehicleChoicesList is shared with CustomcarSelectCarAdapter and is taken back from
 * the adapter after each add, delete or price return, so both hold the same entries. Maxnum is
 * rebuilt from the vehicles' seatnum values right before each check against passengernum. The
 * penalty in tv_penalsum is derived in onActivityResult from the returned total, ratio and maxnum,
 * and payitem follows whichever payment option is ticked.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.NoDoubleClick;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarSelectCarAdapter;
import cn.alrolix.driver.customcar.bean.AwaitquoteBean;
import cn.alrolix.driver.customcar.bean.VehicleChoice;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增方案
 */
public class CustomcarAddQuotationSchemeActivity extends BaseTranslucentActivity {
    /**
     * Total price, add-vehicle link and the two payment-option labels; tv_one and tv_two show the
     * option texts sent by the server, and their left drawable marks which one is ticked.
     */
    @TAInject
    private TextView tv_totalprice, tv_addcar,tv_one,tv_two;
    /**
     * exiteDialog is built on first use in exiteDialog() and reused on later back presses.
     */
    private TipDialog exiteDialog, saveDialog;
    @TAInject
    private EditText tv_intro, tv_costexplain;
    @TAInject
    private RecyclerView tv_car;
    @TAInject
    private LinearLayout ll_quoteprice, li_selectcar;
    private CustomcarServer customcarServer;
    private ProgressDialog progressDialog;
    /**
     * orderno comes from the launching intent; ratio, maxnum and passengernum stay null until
     * fillViewData sets them from the server reply; isquotetype decides where the confirmed exit
     * leads.
     */
    private String orderno = "", isquotetype,ratio,maxnum,passengernum;
    private ImageView arrows_right;
    private TextView tv_penalsum;
    /**
     * Request codes for the vehicle chooser and the price screen, told apart in onActivityResult.
     */
    private final int SELECTCAR_CODE = 111, SELECTCAR_ALLPRICE = 500;
    private RecyclerView rv_select_car;
    private CustomcarSelectCarAdapter selectCarAdapter;
    private List<VehicleChoice> objectvehicleChoicesList;
    /**
     * Holds a valid sum only right after the loops in titleRightonClick and setListenerAction
     * rebuild it; the add and delete paths reset it to 0.
     */
    private int Maxnum=0;//所选车辆座位数之和
    /**
     * Payment item sent with the save: "1" for the 定金 label, "0" for the 全额 label, empty when the
     * ticked label is neither or nothing is ticked. It starts at "1" and keeps that value if the
     * server returns no options.
     */
    private String payitem="1";
    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customcar_add_quotation_scheme);
        this.setTitle("新增报价", null, "保存", R.drawable.back, 0);
        initView();
        initData();
    }

    @Override
    protected void titleLeftonClick(TextView tv) {
        exiteDialog();
    }

    /**
     * Save button: checks intro, at least one vehicle, total price, cost explanation, seat
     * capacity and payment item in that order, stopping with a toast at the first failure, and
     * only then sends the quote.
     */
    @Override
    protected void titleRightonClick(TextView tv) {
        super.titleRightonClick(tv);
        // Rapid repeat taps are dropped so the save request is not sent twice.
        if (NoDoubleClick.isFastClick()) {
            return;
        }
        if (StringUtil.isEmpty(tv_intro.getText().toString())) {
            MyApplication.toast("请输入方案简介!");
            return;
        }
        if (objectvehicleChoicesList==null||objectvehicleChoicesList.size()<=0){
            MyApplication.toast("请选择车辆!");
            return;
        }

        if (StringUtil.isEmpty(tv_totalprice.getText().toString())) {
            MyApplication.toast("请输入费用!");
            return;
        } if (StringUtil.isEmpty(tv_costexplain.getText().toString())) {
            MyApplication.toast("请填写费用说明!");
            return;
        } else{
            String seatimg="";
            //重新统计座位数之和
            Maxnum=0;
            // Seats are summed fresh from the list, e.g. vehicles with seatnum "7" and "5" give
            // 12, and a passengernum of "14" then blocks saving. Integer.valueOf throws
            // NumberFormatException if a seatnum or passengernum is null or not numeric.
            for (int i=0;i<objectvehicleChoicesList.size();i++){
             seatimg=objectvehicleChoicesList.get(i).seatnum;
             Maxnum=Maxnum+Integer.valueOf(seatimg);
            }
            if (Maxnum<Integer.valueOf(passengernum)){
                MyApplication.toast("目前车辆座位数不满足乘客要求!");
                return;
            }
        }
        if (StringUtil.isEmpty(payitem)){
            MyApplication.toast("请选择支付项目!");
            return;
        }else{
            // ratio and maxnum come from the server reply, the JSON string is the whole vehicle
            // list including any prices set on the price screen, and the penalty text is the value
            // computed in onActivityResult.
            saveQuote(orderno, ratio,
                    maxnum, tv_intro.getText().toString(),
                    tv_totalprice.getText().toString(),
                    tv_costexplain.getText().toString(), tv_penalsum.getText().toString(),
                    GsonUtil.GsonString(objectvehicleChoicesList));
        }
    }

    private void initView() {
        customcarServer = new CustomcarServer();
        progressDialog = new ProgressDialog(this);
        // The extras are read before the fetch because getAwaitQuoteList skips the request when
        // orderno is empty.
        orderno = getIntent().getStringExtra("orderno");
        // isquotetype stays null when the extra is absent; the exit dialog then treats it like any
        // value other than "0".
        if (getIntent().getStringExtra("isquotetype") != null) {
            isquotetype=getIntent().getStringExtra("isquotetype");
        }
        getAwaitQuoteList();
        // The list must exist before initData, since the adapter is constructed around it.
        if (objectvehicleChoicesList==null){
            objectvehicleChoicesList=new ArrayList<>();
        }else{
            objectvehicleChoicesList.clear();
        }
    }

    private void initData() {
        // Vertical list of the chosen vehicles with a white divider between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_select_car.setLayoutManager(layoutManager);
        RecycleViewDivider divider = new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.white));
        rv_select_car.addItemDecoration(divider);
        selectCarAdapter = new CustomcarSelectCarAdapter(this, objectvehicleChoicesList);
        rv_select_car.setAdapter(selectCarAdapter);
        //删除车辆的回调
        selectCarAdapter.setClick(new CustomcarSelectCarAdapter.Click() {
            @Override
            public void onItemClick(int position) {
                // The adapter removes the row and the activity takes the adapter's list back, so
                // pricing and saving see the same entries. With vehicles left the add link shows;
                // with none the arrow shows instead, and Maxnum is zeroed either way until the
                // next check rebuilds it.
                selectCarAdapter.removeData(position);
                objectvehicleChoicesList = selectCarAdapter.getUpdateData();
                if (objectvehicleChoicesList.size()>0){
                    tv_addcar.setVisibility(View.VISIBLE);
                    arrows_right.setVisibility(View.GONE);
                    Maxnum=0;
                }else{
                    tv_addcar.setVisibility(View.GONE);
                    arrows_right.setVisibility(View.VISIBLE);
                    Maxnum=0;
                }

            }

        });

    }

    @Override
    public void setListenerAction(View view) {
        switch (view.getId()) {
            case R.id.ll_quoteprice://报价总价
            case R.id.tv_totalprice:
                //没有点击选择车型时，提示选择车型
                if (objectvehicleChoicesList.size()==0||objectvehicleChoicesList==null){
                    MyApplication.toast("请先选择车型");
                    return;
                }else{
                    //重新统计座位数之和
                    Maxnum=0;
                    String seatimg="";
                    for (int i=0;i<objectvehicleChoicesList.size();i++){
                        seatimg=objectvehicleChoicesList.get(i).seatnum;
                        Maxnum=Maxnum+Integer.valueOf(seatimg);
                    }
                    // Same capacity rule as saving, so the price screen is opened only for a
                    // vehicle set with enough seats for the order's passengers.
                    if (Maxnum<Integer.valueOf(passengernum)){
                        MyApplication.toast("目前车辆座位数不满足乘客要求!");
                        return;
                    }
                    if (selectCarAdapter!=null){
                        selectCarAdapter.notifyDataSetChanged();
                    }
                    Intent carintent = new Intent(this, CustomcarSetQuotationActivity.class);
                    // The list goes out as a Serializable extra; the price screen's own list comes
                    // back under "vehiclelist" and replaces this one in onActivityResult.
                    carintent.putExtra("vehiclelist", (Serializable) objectvehicleChoicesList);
                    startActivityForResult(carintent, SELECTCAR_ALLPRICE);
                }
                break;
            case R.id.li_selectcar:
            case R.id.tv_addcar:
                // Each trip through the chooser adds one vehicle, returned under "VehicleChoice";
                // the order number is passed along with the request.
                Intent intent = new Intent(this, CustomcarQuoteChoiceVehicleActivity.class);
                intent.putExtra("orderno", orderno);
                startActivityForResult(intent, SELECTCAR_CODE);
                break;
            case R.id.tv_one:
                // The code set depends on the label text, not on which view was tapped, so the
                // order in which the server lists the options does not change what is sent.
                String one=tv_one.getText().toString().trim();
                if ("定金".equals(one)){
                    payitem="1";
                }else if ("全额".equals(one)){
                    payitem="0";
                }else{
                    payitem="";
                }
                Drawable one_ry = getResources().getDrawable(R.drawable.route_ticket_select_yes);
                tv_one.setCompoundDrawablesWithIntrinsicBounds(one_ry, null, null, null);
                Drawable two_rn = getResources().getDrawable(R.drawable.route_ticket_select_no);
                tv_two.setCompoundDrawablesWithIntrinsicBounds(two_rn, null, null, null);
                break;
            case R.id.tv_two:
                String two=tv_two.getText().toString().trim();
                if ("定金".equals(two)){
                    payitem="1";
                }else if ("全额".equals(two)){
                    payitem="0";
                }else{
                    payitem="";
                }
                Drawable two_ry = getResources().getDrawable(R.drawable.route_ticket_select_yes);
                tv_two.setCompoundDrawablesWithIntrinsicBounds(two_ry, null, null, null);
                Drawable one_rn = getResources().getDrawable(R.drawable.route_ticket_select_no);
                tv_one.setCompoundDrawablesWithIntrinsicBounds(one_rn, null, null, null);
                break;
        }

    }
    /**
     * 新增方案
     *
     * @param orderno    订单号
     * @param ratio      比例
     * @param maxnum     最高限额
     * @param intro      方案简介
     * @param price      报价总价
     * @param remark     费用说明
     * @param penal      违约金
     * @param vehiclelist 车辆信息（JSON字符串）
     */
    private void saveQuote(String orderno, String ratio,
                           String maxnum, String intro,
                           String price, String remark,
                           String penal, String vehiclelist) {
        // payitem is read from the field, not passed in, so it reflects the last tick at the
        // moment of saving; an empty string is sent between the vehicle JSON and payitem.
        customcarServer.saveQuote(orderno, ratio,
                maxnum, intro, price, remark, penal,
                vehiclelist, "", payitem,new BaseHandler<String>() {
                    @Override
                    protected void showDialog(String msg) {
                        progressDialog.show(msg);
                    }

                    @Override
                    protected void dismissDialog(String msg) {
                        progressDialog.dismiss(msg);
                    }

                    @Override
                    protected void handleSuccessMessage(String msg) {
                        MyApplication.toast(msg);
                        Intent intent = new Intent(mContext, CustomcarHomeActivity.class);
                        intent.putExtra("CurrentItem", "1");
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // A failure toasts the message and also dismisses the progress dialog,
                        // leaving the form as entered so the user can retry.
                        MyApplication.toast(msg);
                        progressDialog.dismiss(msg);
                    }
                });
    }

    /**
     * Builds the confirm-exit dialog once and shows the same instance afterwards. Cancel only
     * closes it; confirm discards the form, and with isquotetype "0" simply finishes, otherwise
     * opens CustomcarQuotationSchemeActivity for the same order before finishing.
     */
    private void exiteDialog() {
        if (exiteDialog == null) {
            exiteDialog = new TipDialog(mContext, "提示",
                    "返回将不保存已填入的信息，\n确认返回吗？",
                    new String[]{"取消", "确认"}, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exiteDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exiteDialog.dismiss();
                            if ("0".equals(isquotetype)) {
                                finish();
                            } else {
                                Intent intent = new Intent(CustomcarAddQuotationSchemeActivity.this, CustomcarQuotationSchemeActivity.class);
                                intent.putExtra("orderno", orderno);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
            });
            exiteDialog.show();
        } else {
            exiteDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (SELECTCAR_CODE == requestCode) {
            VehicleChoice addbean = (VehicleChoice) data.getSerializableExtra("VehicleChoice");
            if (selectCarAdapter != null) {
                // The returned vehicle is appended after the last row, and the list is taken back
                // from the adapter to keep both in step.
                selectCarAdapter.addData(objectvehicleChoicesList.size(), addbean);
                objectvehicleChoicesList = selectCarAdapter.getUpdateData();
            }
            //每次选车后，将座位数之和置0
            Maxnum=0;
            // Nonempty list shows the add link and hides the arrow; an empty list does the
            // reverse, matching the delete callback.
            if (objectvehicleChoicesList.size() > 0) {
                tv_addcar.setVisibility(View.VISIBLE);
                arrows_right.setVisibility(View.GONE);
            } else {
                tv_addcar.setVisibility(View.GONE);
                arrows_right.setVisibility(View.VISIBLE);
            }
        } else if (SELECTCAR_ALLPRICE == requestCode) {
            //接收设置报价后回传的车辆集合
            if (data == null) {
                return;
            }
                // This replaces the list with the one returned by the price screen. The adapter is
                // given it too, so later edits keep the prices.
                objectvehicleChoicesList = (List<VehicleChoice>) data.getSerializableExtra("vehiclelist");
                // A null list from the price screen leaves the adapter on its old data, while the
                // field itself becomes null.
                if (selectCarAdapter != null && objectvehicleChoicesList != null) {
                    selectCarAdapter.setData(objectvehicleChoicesList);
                }
            //总报价
            String totalprice=data.getStringExtra("quotationprice");
            tv_totalprice.setText(totalprice);
            if (StringUtil.isNotEmpty(totalprice)){
                if ((Double.valueOf(totalprice)*Double.valueOf(ratio))<=Double.valueOf(maxnum)){
                    DecimalFormat df = new DecimalFormat("#.00");
                    tv_penalsum.setText(df.format(Double.valueOf(totalprice)*Double.valueOf(ratio)));
                }else{
                    tv_penalsum.setText(maxnum);
                }
            }else{
                tv_penalsum.setText("0");
            }

        }
    }
    /**
     * Fetches the order's quote settings. The guards let it run even if the server or dialog
     * object is not yet built, and an empty orderno skips the request, leaving ratio, maxnum and
     * passengernum null. No progress dialog is shown for this call; errors are toasted and a null
     * reply is ignored.
     */
    private void getAwaitQuoteList() {
        if (customcarServer == null)
            customcarServer = new CustomcarServer();
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        if (StringUtil.isEmpty(orderno))
            return;
        customcarServer.awaitQuoteList(orderno, new BaseHandler<AwaitquoteBean>() {
            @Override
            protected void showDialog(String msg) {
            }

            @Override
            protected void dismissDialog(String msg) {
            }

            @Override
            protected void handleSuccessMessage(AwaitquoteBean data) {
                if (data!=null){
                    fillViewData(data);
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }
        });
    }

    /**
     * Copies ratio, maxnum and passengernum as strings, then lays out the payment options: two
     * entries fill both labels, any other nonempty count fills only tv_one and hides tv_two, and
     * no entries hide both, leaving payitem unchanged.
     */
    private void fillViewData(AwaitquoteBean data) {
        if (data==null)
            return;
        ratio=StringUtil.getString(data.ratio);
        maxnum=StringUtil.getString(data.maxnum);
        passengernum=StringUtil.getString(data.passengernum);
        // 支付项目
        List<AwaitquoteBean.Payitems> payitemsList = data.payitems;
        if (payitemsList != null && payitemsList.size()>0) {
            tv_one.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.VISIBLE);
            if (payitemsList.size() ==2){
                tv_one.setText(payitemsList.get(0).payitemval);
                tv_two.setText(payitemsList.get(1).payitemval);
                //1为选中
                if ("1".equals(payitemsList.get(0).isselect)){
                    Drawable one_ry = getResources().getDrawable(R.drawable.route_ticket_select_yes);
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(one_ry, null, null, null);
                    Drawable two_rn = getResources().getDrawable(R.drawable.route_ticket_select_no);
                    tv_two.setCompoundDrawablesWithIntrinsicBounds(two_rn, null, null, null);
                    String one=tv_one.getText().toString().trim();
                    if ("定金".equals(one)){
                        payitem="1";
                    }else if ("全额".equals(one)){
                        payitem="0";
                    }else{
                        payitem="";
                    }
                } else if ("1".equals(payitemsList.get(1).isselect)){
                    Drawable two_ry = getResources().getDrawable(R.drawable.route_ticket_select_yes);
                    tv_two.setCompoundDrawablesWithIntrinsicBounds(two_ry, null, null, null);
                    Drawable one_rn = getResources().getDrawable(R.drawable.route_ticket_select_no);
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(one_rn, null, null, null);
                    String two=tv_two.getText().toString().trim();
                    if ("定金".equals(two)){
                        payitem="1";
                    }else if ("全额".equals(two)){
                        payitem="0";
                    }else{
                        payitem="";
                    }
                } else{
                    Drawable one_rn = getResources().getDrawable(R.drawable.route_ticket_select_no);
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(one_rn, null, null, null);
                    Drawable two_rn = getResources().getDrawable(R.drawable.route_ticket_select_no);
                    tv_two.setCompoundDrawablesWithIntrinsicBounds(two_rn, null, null, null);
                    payitem="";
                }
            }else{
                // A single option fills tv_one only; it is ticked and mapped to payitem when
                // marked "1", otherwise payitem is cleared.
                tv_one.setText(payitemsList.get(0).payitemval);
                if ("1".equals(payitemsList.get(0).isselect)){
                    Drawable one_ry = getResources().getDrawable(R.drawable.route_ticket_select_yes);
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(one_ry, null, null, null);
                    String one=tv_one.getText().toString().trim();
                    if ("定金".equals(one)){
                        payitem="1";
                    }else if ("全额".equals(one)){
                        payitem="0";
                    }else{
                        payitem="";
                    }
                }else{
                    Drawable one_rn = getResources().getDrawable(R.drawable.route_ticket_select_no);
                    tv_one.setCompoundDrawablesWithIntrinsicBounds(one_rn, null, null, null);
                    payitem="";
                }
                tv_two.setVisibility(View.GONE);
            }
        }else{
            tv_one.setVisibility(View.GONE);
            tv_two.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        exiteDialog();
    }

}
