/*
 * Lets the driver choose the vehicle for an order and hands its plate number back to the caller as
 * the "vehicleno" result extra. The screen has three sources of rows that all lead to one
 * confirmation path: the full list the server returns for the order, up to three recently chosen
 * vehicles read from a local SQLite table, and a search-result list. A non-empty search word hides
 * the full and history lists and sends a new server query. Clearing the word shows those lists
 * again. Confirming any row saves it to history if it is not among the last three, then finishes
 * with RESULT_OK.
 */
package cn.alrolix.driver.citycar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.SqliteHanler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.ClearEditText;
import cn.alrolix.driver.citycar.adapter.CitycarHistoryAdapter;
import cn.alrolix.driver.citycar.adapter.CitycarVehicleAdapter;
import cn.alrolix.driver.citycar.bean.CitycarVehicle;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

public class CitycarChoiceVehicleActivity extends BaseTranslucentActivity implements TextWatcher{
    @TAInject
    private TextView tv_defaultvehicle;
    @TAInject
    private ListView lv_vehicle;
    @TAInject
    private LinearLayout ll_defaultvehicle;
    @TAInject
    private ClearEditText ed_vehicle;
    private CityCarServer cityCarServer;
    private TipDialog tipDialog;
    /**
     * Unfiltered server list. The adapter wraps this same instance, so replies refill it with
     * clear/addAll and a notify call rather than by reassigning it.
     */
    private List<CitycarVehicle> vehicleList;
    private CitycarVehicleAdapter vehicleAdapter;
    private String innerOrderno;
    /**
     * Vehicle already assigned to the order, passed in by the caller. When it is present, a
     * shortcut row for it is shown at the top.
     */
    private String currentVehicleno;
    /**
     * Latest text in the search box. It stays null until the first edit, so the first query is
     * sent with a null word.
     */
    private String vehicleWord;
    private ProgressDialog progressDialog;
    private ListView lv_vehicle_result;
    private List<CitycarVehicle> vehicleResultList = new ArrayList<>();
    private CitycarVehicleAdapter resultAdapter;
    @TAInject
    private GridView history_vehicle;
    private CitycarHistoryAdapter historyAdapter;
    /**
     * Backing list of the history grid. It is refilled in place so the adapter keeps the same
     * reference.
     */
    private List<CitycarVehicle> historyVehicles;
    private SqliteHanler<CitycarVehicle> vehicleSqliteHanler;
    private LinearLayout ll_history_parent;
    /**
     * After initView this holds the parenthesised suffix, or the raw extra when that is empty.
     */
    private String vttypename;

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("选择出车车辆",R.drawable.back,0);
        setContentView(R.layout.citycar_activity_choicevehicle);
        initView();
    }

    private void initView() {
        // The order number is sent with every server query for this screen.
        innerOrderno=getIntent().getStringExtra("innerorderno");
        currentVehicleno=getIntent().getStringExtra("vehicleno");
        vttypename=getIntent().getStringExtra("vttypename");
        // The type name is wrapped only when non-empty. For example, "Sedan" becomes " (Sedan)",
        // and the default row then reads "X1 (Sedan)".
        if(StringUtil.isNotEmpty(vttypename)){
            vttypename=" ("+vttypename+")";
        }
        if(StringUtil.isNotEmpty(currentVehicleno)){
            ll_defaultvehicle.setVisibility(View.VISIBLE);
            tv_defaultvehicle.setText(currentVehicleno+StringUtil.getString(vttypename));
        }else{
            ll_defaultvehicle.setVisibility(View.GONE);
        }
        ed_vehicle.addTextChangedListener(this);
        historyVehicles = new ArrayList<>();
        historyAdapter = new CitycarHistoryAdapter(historyVehicles, this);
        history_vehicle.setAdapter(historyAdapter);
        // The handler must exist before initHistoryVehicle, which reads the table through it.
        vehicleSqliteHanler = new SqliteHanler<>(CitycarVehicle.class);
        initHistoryVehicle();

        vehicleList = new ArrayList<>();
        vehicleAdapter = new CitycarVehicleAdapter(vehicleList, this);
        lv_vehicle.setAdapter(vehicleAdapter);
        // vehicleWord is still null at this point, so this reply fills vehicleList rather than the
        // search results.
        queryCityCardDriversVehicle();
        // Each list's click handler passes its own backing list, so the position indexes the list
        // the tapped row came from.
        lv_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               selectItem(vehicleList,position);
            }
        });
        history_vehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(historyVehicles,position);
            }
        });
        resultAdapter = new CitycarVehicleAdapter(vehicleResultList, this);
        lv_vehicle_result.setAdapter(resultAdapter);
        lv_vehicle_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(vehicleResultList,position);
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        // Only the default-vehicle row is handled here. Confirming it returns currentVehicleno
        // unchanged and writes nothing to history.
        if(v.getId()== R.id.ll_defaultvehicle){
            tipDialog=new TipDialog(this,"","是否确认选择"+currentVehicleno+"？", new String[]{"确定","取消"}, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            Intent intent=new Intent();
                            intent.putExtra("vehicleno",currentVehicleno);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            }
            });
           tipDialog.show();
        }
    }
    /**
     * Shows a confirm dialog for one row. The position must be a valid index into the given list,
     * and the row is read again from that list when the confirm button is tapped.
     */
    private void selectItem(final List<CitycarVehicle> citycarItemVehicles, final int position){
        String msg;
        // A processstate of "1" selects the prompt that warns the vehicle is already in use.
        if("1".equals(citycarItemVehicles.get(position).processstate)){
            msg=citycarItemVehicles.get(position).vehicleno+" 正在使用中，是否确认选择？";
        }else{
            msg="是否确认选择"+citycarItemVehicles.get(position).vehicleno+"？";
        }
        tipDialog=new TipDialog(this,"",msg, new String[]{"确定","取消"}, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        // This is the same newest-three query (id desc, limit "3") that fills the
                        // history grid, so the duplicate check only compares against those three
                        // rows. contains relies on CitycarVehicle's equality.
                        List<CitycarVehicle> list = vehicleSqliteHanler.selectData(true, null, null, null, "id desc", "3");
                        if (list == null) {
                            vehicleSqliteHanler.insertData(citycarItemVehicles.get(position));
                        } else if (list != null && list.size() >= 0&&!list.contains(citycarItemVehicles.get(position))) {
                            vehicleSqliteHanler.insertData(citycarItemVehicles.get(position));
                        }
                        // The database handle is released before the activity finishes.
                        vehicleSqliteHanler.releaseSQLiteDatabase();
                        Intent intent=new Intent();
                        // Only the plate number is returned, not the whole vehicle object.
                        intent.putExtra("vehicleno",citycarItemVehicles.get(position).vehicleno);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        }
        });
        tipDialog.show();

    }
    /**
     * Loads the three most recently inserted vehicles and refills historyVehicles in place, so the
     * grid adapter sees the change. The history section is hidden when no rows come back.
     */
    private void initHistoryVehicle() {
        List<CitycarVehicle> list = vehicleSqliteHanler.selectData(true, null, null,null, "id desc", "3");
        vehicleSqliteHanler.releaseSQLiteDatabase();
        historyVehicles.clear();
        historyVehicles.addAll(list);
        if(historyVehicles==null||historyVehicles.size()<=0){
            ll_history_parent.setVisibility(View.GONE);
        }else{
            ll_history_parent.setVisibility(View.VISIBLE);
        }
        historyAdapter.notifyDataSetChanged();
    }
   /**
    * Sends the order number together with the current search word. The server object and progress
    * dialog are created once and reused for every keystroke.
    */
   private void queryCityCardDriversVehicle(){
       if (cityCarServer == null) {
           cityCarServer = new CityCarServer();
       }
       if (progressDialog == null) {
           progressDialog = new ProgressDialog(mContext);
       }
    // One call serves both lists. Which list is filled depends on vehicleWord when the request
    // was sent, not when the reply arrives.
    final String queryWord = vehicleWord;
    cityCarServer.cityCarDriversVehicle(innerOrderno, vehicleWord, new BaseHandler<List<CitycarVehicle>>() {
        @Override
        protected void showDialog(String msg) {
            if(progressDialog!=null){
            }
        }

        @Override
        protected void dismissDialog(String msg) {
            if(progressDialog!=null){
            }
        }

        @Override
        protected void handleSuccessMessage(List<CitycarVehicle> objectList) {
            // A null reply leaves whichever list was showing unchanged.
            if(objectList==null){
                return;
            }
            // A non-empty word fills the search results. A null or empty word fills the full list.
            if(StringUtil.isNotEmpty(queryWord)){
                vehicleResultList.clear();
                vehicleResultList.addAll(objectList);
                resultAdapter.notifyDataSetChanged();
            }else {
                vehicleList.clear();
                vehicleList.addAll(objectList);
                vehicleAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void handleFailMessage(String fail) {
            // A failure only shows a toast, and both lists keep their previous contents.
            MyApplication.toast(fail);
        }
    });

}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The word is stored before branching so that the query below sends it.
        vehicleWord=s.toString();
        // Every non-empty change sends its own request. Typing "AB" sends one query for "A" and
        // another for "AB".
        if (!TextUtils.isEmpty(s)){
            ll_history_parent.setVisibility(View.GONE);
            lv_vehicle.setVisibility(View.GONE);
            lv_vehicle_result.setVisibility(View.VISIBLE);
            queryCityCardDriversVehicle();
        }else{
            ll_history_parent.setVisibility(View.VISIBLE);
            lv_vehicle.setVisibility(View.VISIBLE);
            lv_vehicle_result.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
