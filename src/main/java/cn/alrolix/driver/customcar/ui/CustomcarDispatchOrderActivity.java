/*
 * Lets the user assign a vehicle and a driver to each quoted row of a chartered-car order, pick a
 * business principal, and then submit the assignment. Startup reads the order number, the send
 * count and an optional Quote from the intent, and shows the Quote's rows at once. It then
 * replaces those rows with the rows fetched from CustomcarServer for the order. Tapping a row's
 * vehicle or driver cell stores that row in currentPosition and opens a chooser activity;
 * onActivityResult writes the chosen value back into that row of objectList, the list the adapter
 * reads. The dispatch button checks that every row is complete, asks for confirmation, and sends
 * the collected pairs with the principal to the server, closing the screen on success.
 */
package cn.alrolix.driver.customcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.adapter.CustomcarDispatchOrderRecycleAdapter;
import cn.alrolix.driver.customcar.bean.DispatchOrderQuoteDetailResult;
import cn.alrolix.driver.customcar.bean.Quote;
import cn.alrolix.driver.customcar.bean.QuoteInfo;
import cn.alrolix.driver.customcar.bean.SelectDriver;
import cn.alrolix.driver.customcar.bean.SelectVehicle;
import cn.alrolix.driver.customcar.bean.VehicleDriver;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制包车，派单界面
 */
public class CustomcarDispatchOrderActivity extends BaseTranslucentActivity {

    private RecyclerView mPendRecyclerView;// 报价列表操作
    /**
     * Rows shown by the adapter. The same instance is handed to the adapter, so in-place edits to
     * it appear once a notify call is made.
     */
    private List<QuoteInfo> objectList;// 报价列表
    private CustomcarDispatchOrderRecycleAdapter mDispatchAdapter;
    private CustomcarServer mCustomcarServer;
    private ProgressDialog mProgressDialog;
    private TipDialog mTipDialog;

    /**
     * These three request codes let onActivityResult tell which chooser returned, so they must
     * stay distinct.
     */
    private final int REQUEST_CODE_VEHICLE = 5201;// 选择车辆
    private final int REQUEST_CODE_DRIVER = 5202;// 选择驾驶员
    private final int REQUEST_CODE_PRINCIPAL = 5203;// 选择业务负责人
    /**
     * Set by a vehicle or driver cell click and kept until the next click. While it is -1 no row
     * has been chosen, and both update methods ignore incoming results.
     */
    private int currentPosition = -1;// 为正在被操作的item的position

    @TAInject
    private TextView tv_dispatch;// 派单
    private TextView tv_principal;// 业务负责人
    @TAInject
    private LinearLayout ll_principal;// 业务负责人

    private Quote mQuote;// 报价界面传来的值
    private String orderno;// 订单号
    private String sendorders;// 传过来的发单数
    /**
     * Rebuilt on each dispatch attempt from objectList, with one entry per row, and passed to the
     * server on confirmation.
     */
    private List<VehicleDriver> drivers;// 司机车辆id ，选择完后最终提交
    /**
     * Starts empty. It is filled from the fetched detail or from the principal chooser, whichever
     * came last, and is sent with the dispatch.
     */
    private String chargeid = "";// 业务负责人id	
    private String chargename = "";// 业务负责人名称	

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setTitle("派单", R.drawable.back, 0);
        setContentView(R.layout.custom_activity_dspatchorder);

        initData();
    }

    private void initData() {
        orderno = getIntent().getStringExtra("orderno");// 订单号
        sendorders = getIntent().getStringExtra("sendorders");// 传过来的发单数
        // The Quote is optional. Without it objectList stays null until initView creates an empty
        // list.
        if (getIntent().getSerializableExtra("mQuote") != null) {
            mQuote = (Quote) getIntent().getSerializableExtra("mQuote");// 报价列表界面传入的
        }
        if (mQuote != null) {
            objectList = mQuote.infos;
        }
        initView();

        // The server detail overwrites whatever rows the Quote supplied, so the Quote only fills
        // the list until this request returns.
        getQuotedetail(orderno); // 查询派单所用详情
    }

    private void initView() {
        tv_dispatch.setText("确认" + StringUtil.getString(sendorders));

        // The adapter needs a non-null list, and this same list is the one the detail request
        // later clears and refills.
        if (objectList == null) {
            objectList = new ArrayList<>();
        }
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mPendRecyclerView.setLayoutManager(mlayoutManager);
        mPendRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.background)));
        mDispatchAdapter = new CustomcarDispatchOrderRecycleAdapter(mContext, objectList, new CustomcarDispatchOrderRecycleAdapter.OnItemClickListener() {

            @Override
            public void onItemVehicleClick(int positon) {
                // Guards against a stale position once the list has shrunk after a refresh.
                if (objectList == null || objectList.size() <= positon) {
                    return;
                }            	
            	currentPosition = positon;  // 选择车辆列表时，要排除已经选择的车牌号
			    // Collects the plate numbers already held by any row, including the clicked one,
			    // so the chooser receives them. The extra is only added when at least one plate
			    // exists.
			    ArrayList<String> listNo = new ArrayList<>();
                for (QuoteInfo mQuoteInfo : objectList) {
                	if(StringUtil.isNotEmpty(mQuoteInfo.vehicleno)){                		
                		listNo.add(mQuoteInfo.vehicleno);
                	}
				}
                
                Intent mIntent = new Intent(mContext, CustomcarChoiceVehicleActivity.class);
                mIntent.putExtra("orderno", orderno);
                // The clicked row's vehicle type and brand are passed along with the order number.
                mIntent.putExtra("vttypeid", objectList.get(positon).vttypeid);// 车型id
                mIntent.putExtra("brandid", objectList.get(positon).brandid);// 品牌id
                if(listNo.size()>0){                	
                	mIntent.putStringArrayListExtra("vehicleno", listNo);// 已添加的车辆
                }
                startActivityForResult(mIntent, REQUEST_CODE_VEHICLE);
            }

            @Override
            public void onItemDriverClick(int positon) {
                if (objectList == null || objectList.size() <= positon) {
                    return;
                }
            	currentPosition = positon; // 选择驾驶员时，要排除已经选择的司机
            	// Same collection as for vehicles, keyed by driver number. For example, rows
            	// holding D1 and D2 send both numbers, and an empty row adds nothing.
            	ArrayList<String> listNo = new ArrayList<>();
                for (QuoteInfo mQuoteInfo : objectList) {
                	if(StringUtil.isNotEmpty(mQuoteInfo.drivernum)){                		
                		listNo.add(mQuoteInfo.drivernum);
                	}
				}
                
                Intent mIntent = new Intent(mContext, CustomcarChoiceDriverActivity.class);
                mIntent.putExtra("orderno", orderno);
                if(listNo.size()>0){
                	mIntent.putStringArrayListExtra("drivernum", listNo);// 已添加的驾驶员
                }
                startActivityForResult(mIntent, REQUEST_CODE_DRIVER);
            }

            @Override
            public void onItemClick(int position) {

            }
        });
        mPendRecyclerView.setAdapter(mDispatchAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or a result without an intent, changes nothing.
        if (resultCode != RESULT_OK) return;
        if(data==null){
        	return;
        }
        
        // 还车辆
        try {        	
        	// This block runs for every returned result, not only vehicle requests. A payload that
        	// is not a SelectVehicle fails the cast, the exception is caught and logged, and the
        	// row is left as is.
        	SelectVehicle mSelectVehicle = (SelectVehicle)data.getSerializableExtra("data");
        	updateOneVehicle(mSelectVehicle);
        } catch (Exception e) { 
        	e.printStackTrace();
        }

        // 还司机
        if (REQUEST_CODE_DRIVER == requestCode) try {        	
        	// The payload is read as a SelectDriver and written into the current row only for the
        	// driver request.
        	SelectDriver mSelectDriver = (SelectDriver)data.getSerializableExtra("data");
        	updateOneDriver(mSelectDriver);
        } catch (Exception e) { 
        	e.printStackTrace();
        }
        

        // 业务负责人
        if (REQUEST_CODE_PRINCIPAL == requestCode) {
            try {
            	if(data==null){
                    return;            		
            	}
            	// The principal chooser returns a SelectDriver carrying chargeid and chargename.
            	// The name shown here is the text checkDispatch later tests to decide whether a
            	// principal is chosen.
            	SelectDriver mSelectDriver = (SelectDriver)data.getSerializableExtra("data");
            	chargeid = mSelectDriver.chargeid;
            	chargename = mSelectDriver.chargename;
            	tv_principal.setText(mSelectDriver.chargename);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {            
            case R.id.tv_dispatch: // 派单
            	// Dispatch goes through validation and a confirmation dialog before any request is
            	// sent.
            	checkDispatch();
                break;
            case R.id.ll_principal:
                Intent intent = new Intent(mContext, CustomPrincipalChoiceActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PRINCIPAL);
                break;
        }

    }

    /**
     * 刷新一条车辆的数据在适配器
     * @param item void
     */
    private void updateOneVehicle(SelectVehicle item){    	
    	if(item == null){
    		return;
    	}
    	if(currentPosition==-1){
    		return;
    	}
    	// The size check keeps an old position from writing past the end if the list was reloaded
    	// after the click.
    	if(objectList!=null && objectList.size()>currentPosition){
    		objectList.get(currentPosition).vehicleno = item.vehicleno;
    		objectList.get(currentPosition).seatnum = item.seatnum;
    		// 更新选择完车牌后，同时更新驾驶员数据
    		if(StringUtil.isEmpty(objectList.get(currentPosition).drivername)){
        		// Choosing a vehicle also takes the driver from the vehicle's record, but only
        		// into empty fields, each checked on its own. For example, a row with driver
        		// number D1 keeps D1, while an empty row takes the vehicle's driver.
        		objectList.get(currentPosition).drivername = item.drivername;    			
    		}
			if(StringUtil.isEmpty(objectList.get(currentPosition).drivernum)){
				objectList.get(currentPosition).drivernum = item.drivernum;
			}
    		if(mDispatchAdapter!=null){
    			// Only the changed row is rebound.
    			mDispatchAdapter.notifyItemChanged(currentPosition);   // 刷新一行数据
    		}      	
    	}
    }
   
    /**
     * 刷新一个位置的司机数据在适配器
     * @param item void
     */
    private void updateOneDriver(SelectDriver item){
    	if(item == null){
    		return;
    	}
    	if(currentPosition==-1){
    		return;
    	}    	
    	if(objectList!=null && objectList.size()>currentPosition){
    		// A driver choice always overwrites both driver fields, unlike the vehicle path, which
    		// only fills blanks.
    		objectList.get(currentPosition).drivername = item.drivername;
    		objectList.get(currentPosition).drivernum = item.drivernum;
    		if(mDispatchAdapter!=null){
    			mDispatchAdapter.notifyItemChanged(currentPosition);   // 刷新一行数据
    		}      	
    	}	
    }
    
	/**
     * 查询派单所用报价详情
     * 
     * @param orderNo
     *            void
     */
    private void getQuotedetail(String orderNo) {
        // The server and the progress dialog are created lazily and reused by
        // executeDispatchOrder.
        if (mCustomcarServer == null) {
            mCustomcarServer = new CustomcarServer();
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }

        mCustomcarServer.pendorderquotedetail(orderNo, new BaseHandler<DispatchOrderQuoteDetailResult>() {

            @Override
            protected void showDialog(String msg) {
                if (null != mProgressDialog) {
                    mProgressDialog.show("查询中");
                }
            }

            @Override
            protected void dismissDialog(String msg) {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss("查询中");
                }
            }

            @Override
            protected void handleSuccessMessage(DispatchOrderQuoteDetailResult data) {

                // A null result leaves the current rows untouched.
                if (data == null) return;
                
            	if(objectList==null){
            		objectList = new ArrayList<>();
            	}else{
            		// Clearing and refilling keeps the same list instance that the adapter and the
            		// click handlers read from.
            		objectList.clear();
            	}
                
                objectList.addAll(data.infos);
                
                // 查询后显示业务负责人
                if(StringUtil.isNotEmpty(data.chargename)){                	
                	chargename = data.chargename;  // 业务负责人名称	
                	chargeid = data.chargeid;// 业务负责人id	
                	tv_principal.setText(StringUtil.getString(data.chargename));
                }
                if(mDispatchAdapter!=null){                	
                	mDispatchAdapter.setData(objectList);
                	mDispatchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                // Failure only shows the message; rows from the Quote, if any, stay on screen.
                MyApplication.toast(msg);
            }
        });
    }
    
    /**
     * 检查是否都选择了车辆和司机
     * void
     */
	private void checkDispatch(){
	    // With no rows there is nothing to dispatch, and no message is shown.
	    if(objectList==null || objectList.size()<1){
	    	return;
	    }		
	    if(drivers==null){    		
	    	drivers = new ArrayList<>();
	    }else{
	    	drivers.clear();
	    }
		// Whether a principal is chosen is judged by the label text, not by chargeid.
		String vehicleo = tv_principal.getText().toString().trim();
	    if(StringUtil.isEmpty(vehicleo)){
	    	MyApplication.toast("请选择业务负责人");
	    	return;
	    }
		for (QuoteInfo quoteInfo : objectList) {
			// The first row lacking a plate or a driver number stops the check. drivers may then
			// hold the earlier rows, but it is cleared again on the next attempt.
			if(StringUtil.isEmpty(quoteInfo.vehicleno) || StringUtil.isEmpty(quoteInfo.drivernum)){
				MyApplication.toast("请选择车辆及司机");
				return;
			}else {
				VehicleDriver drivce = new VehicleDriver();
				drivce.quotedetailid = quoteInfo.quotedetailid;
				drivce.vehicleno = quoteInfo.vehicleno;
				drivce.drivernum = quoteInfo.drivernum;
				drivers.add(drivce);
			}			
		}
		
        // Both buttons dismiss the dialog, but only the second one, confirm, sends the request.
        mTipDialog = new TipDialog(mContext, "提示", "请确定您选择的司机及车辆，\n是否继续派单？",
                new String[] { "取消", "确认" }, new View.OnClickListener[] { new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mTipDialog != null) {
                            mTipDialog.dismiss();
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mTipDialog != null) {
                        	mTipDialog.dismiss();
                        }
                        // Passes the drivers field built just above as the argument.
                        executeDispatchOrder(drivers);
                    }
                } });
        mTipDialog.show();
   	    	
	}
	
	/**
	 * 请求服务器派单
	 * @param drivers void
	 */
	 private void executeDispatchOrder(List<VehicleDriver> drivers) {
	        // An empty assignment list is never sent.
	        if (drivers == null || drivers.size() < 1) return;

	        if (mCustomcarServer == null) {
	        	mCustomcarServer = new CustomcarServer();
	        }
	        if (mProgressDialog == null) {
	            mProgressDialog = new ProgressDialog(mContext);
	        }

	        // Sends the order number, the row assignments and the principal's id and name in one
	        // request.
	        mCustomcarServer.assignorder(orderno, drivers, chargeid, chargename, new BaseHandler<String>() {

	            @Override
	            protected void showDialog(String msg) {
	                if (null != mProgressDialog) {
	                    mProgressDialog.show(msg);
	                }
	            }

	            @Override
	            protected void dismissDialog(String msg) {
	                if (null != mProgressDialog) {
	                    mProgressDialog.dismiss(msg);
	                }
	            }

	            @Override
	            protected void handleSuccessMessage(String data) {
	                MyApplication.toast("恭喜您完成派单!");
	                // Success closes the screen; failure only shows a message and keeps the screen
	                // open, so the user can dispatch again.
	                finish();
	            }

	            @Override
	            protected void handleFailMessage(String msg) {
	                MyApplication.toast(msg);
	            }
	        });
	    }
		
}
