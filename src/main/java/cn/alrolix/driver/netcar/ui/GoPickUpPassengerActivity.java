/*
 * Walks a driver through one ride order, from heading to the pickup point to reaching the
 * destination. onCreateFinish loads the order, and its reply sets the start and end points, then
 * the route-strategy request, which drives the ETA and the route drawing. The label on pick_up_btn
 * acts as the state: buttonClick branches on its exact text and sends the matching
 * updateOrderStatus request, and each reply rewrites the label and panels. Once the trip starts,
 * runnable polls the fare every five seconds. orderHandler receives pushed order changes and shows
 * the cancellation dialog when this order's status becomes "8". onDestroy stops the polling and
 * unregisters the listener.
 */
package cn.alrolix.driver.netcar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.amap.overlay.DrivingRouteOverlay;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.tool.VoicePlayTool;
import cn.alrolix.driver.app.ui.BaseMapActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.Direction;
import cn.alrolix.driver.citycar.business.CityCarServer;
import cn.alrolix.driver.netcar.Present.LieyingPresent;
import cn.alrolix.driver.netcar.bean.OrderInfo;
import cn.alrolix.driver.netcar.business.DriverclientServer;
import cn.alrolix.driver.netcar.config.Constants;
import cn.alrolix.driver.netcar.listener.BindDataListener;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去接乘客界面
 */

public class GoPickUpPassengerActivity extends BaseMapActivity {
	/**
	 * Lock object for orderHandler's message handling; it holds no data of its own.
	 */
	private static final String orderlock = "1";
	@TAInject
	private LinearLayout ll_daohang;   //导航按钮
	@TAInject
	private ImageView pickpassenger_passengerCall;              //打电话给乘客
	private ImageView pickpassenger_passengerImg;               //乘客头像
	private TextView pickpassenger_passengerName, arrival_cue_words;              //乘客姓名
	private TextView pickpassenger_startName;                //乘客出发地
	private TextView pickpassenger_sendName;                //乘客目的地
	@TAInject
	private Button pick_up_btn;        //去接乘客界面按钮
	private TextView pickpassenger_upstartName, safety_belt_cue_words;           //上方乘客出发地
	private TextView pickpassenger_upsendName;            //上方乘客目的地
	private LinearLayout origin_and_destination_ll;              //出发目的地
	private LinearLayout destination_and_time_ll;			     //送达时间						
	private LinearLayout distance_and_billing_ll;			     //距离和费用
	private TextView arrive_at_time, tv_station;              //送达时间
	private  TextView tv_residue;                //距离
	private  TextView tv_minute;                 //时间
	/**
	 * Full phone number from the order; the call button dials only once this is non-null, which
	 * happens after the order-info reply.
	 */
	private String userphone;
	/**
	 * Order number from the "passengerorderno" extra; every server call on this screen is keyed by
	 * it.
	 */
	private String orderno;
	private RouteSearch routeSearch;
	private MapView mMapView;
	/**
	 * clientStartPoint and clientEndPoint are filled by the order-info reply, and driverPoint by
	 * each location fix or the last-known location; route drawing and navigation read whichever is
	 * current.
	 */
	private LatLonPoint clientStartPoint, driverPoint, clientEndPoint;
	/**
	 * Raw "lat,lon" text of the pickup point, kept because cityCarDirection takes it as a string.
	 */
	private String departstationcoordinate;
	private int navigationType = 1;							//导航类型  1表示去起点   2表示去终点
	private String  departstationname;
	private String  reachstationname;
	/**
	 * Order status from the first order-info reply; buttonClick and onBackPressed read it, and
	 * later status replies do not overwrite it.
	 */
	private String  status;
	/**
	 * Route strategy text from driveRoutePlan; it must parse as an int because initDriverRoute
	 * hands it to Integer.parseInt.
	 */
	private String   strategy;
	private DriverclientServer  driverclientServer = new DriverclientServer();
	private TextView travel_journey;              //行程
	private TextView travel_money;                //费用
	private LinearLayout residual_arrival_time_cue_words;			    //剩余到达时间文字
	private LinearLayout await_origin_destination_ll;			   //等待上车
	private CityCarServer cityCarServer;
	private String city;
	private ProgressDialog progressDialog;
	/**
	 * Points of the last drawn route, rebuilt on every drive-route result and consumed by
	 * canvarouteline.
	 */
	private List<LatLng> routeLinePoints = new ArrayList<LatLng>();
	/**
	 * Last route line drawn, removed before a new one is added so only one route shows.
	 */
	private Polyline polyline;
	private TipDialog tipDialog;
	private TipDialog GoStartingpointDialog;   //去起点确认对话框
	private TipDialog mCancelOrder;
	/**
	 * Main-thread handler that runs the fare polling loop below; onDestroy removes runnable from
	 * it.
	 */
	Handler handler = new Handler();
	/**
	 * Fare poll: asks for the order's valuation, shows mileage and price, then reposts itself 5000
	 * ms later. It keeps going until removeCallbacks, whatever the reply.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			driverclientServer.getValuation(orderno, new BaseHandler<String>() {
				@Override
				protected void showDialog(String message) {

				}

				@Override
				protected void dismissDialog(String message) {

				}

				@Override
				protected void handleSuccessMessage(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// optDouble returns NaN for a missing key, so the view would show "NaN"
						// rather than throw.
						double price = jsonObject.optDouble("price");
						double mileage = jsonObject.optDouble("mileage");
						travel_journey.setText(String.valueOf(mileage));
						travel_money.setText(String.valueOf(price));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void handleFailMessage(String message) {

				}
			});
			// Reposted after the request is sent, not after its reply, so polls run every five
			// seconds even while a reply is slow.
			handler.postDelayed(this, 5000);
		}
	};
	private TipDialog mTripbegan;

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setTitle("去接乘客", null, "取消订单", 0, 0);
		setContentView(R.layout.activity_go_pick_up_passenger);
		progressDialog = new ProgressDialog(this);
		initMapView(savedInstanceState);
		disMissLogo();
		initView();
		startLocation();
		initDriverDian();
		Intent intent = getIntent();
		orderno = intent.getStringExtra("passengerorderno");
		initPassengerData(orderno);
		initOrderListener();
	}

	private void initView() {
		btn_right.setTextSize(13f);
		tv_title.setTextSize(18f);
	}



	/**
	 * Builds and shows the single-button notice that the passenger cancelled; confirming it calls
	 * LieyingPresent start(true) and closes this screen.
	 */
	private void initDialogCancelOrder(){
		tipDialog = new TipDialog(mContext, "", "乘客已取消订单！", new String[] { "确定"}, new View.OnClickListener[] {
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tipDialog != null)
							tipDialog.dismiss();
						LieyingPresent.getlieyingPresent(mContext).start(true);
						finish();
					}
				}});
		if (tipDialog != null)
			tipDialog.show();


	}


	/**
	 * Loads the order and fills the screen. Coordinates arrive as "lat,lon", e.g. "30.5,114.3"
	 * gives latitude 30.5 and longitude 114.3. A status of "3" switches navigation to the
	 * destination before route planning runs.
	 */
	private void initPassengerData(String orderno) {
		driverclientServer.orderInfo(orderno, new BaseHandler<OrderInfo>() {
			@Override
			protected void showDialog(String message) {

			}

			@Override
			protected void dismissDialog(String message) {

			}

			@Override
			protected void handleSuccessMessage(OrderInfo orderInfo) {
				OrderInfo.OrderInfoBean orderInfoBean = orderInfo.getOrderInfo();
				status = orderInfoBean.getStatus();
				if("3".equals(status)){
					// Must happen before initRoutepLanning below, since initPathPlanning picks the
					// route target from navigationType.
					navigationType = 2;
				}
				Glide.with(GoPickUpPassengerActivity.this).load(orderInfoBean.getUserhead())
						.placeholder(R.drawable.netcar_imghead).error(R.drawable.netcar_imghead)
						.into(pickpassenger_passengerImg);
				departstationcoordinate = orderInfoBean.getDepartstationcoordinate();
				String reachstationcoordinate = orderInfoBean.getReachstationcoordinate();

				String[]  departstationcoordinates = departstationcoordinate.split(",");
				String[]  reachstationcoordinates  = reachstationcoordinate.split(",");
				clientStartPoint = new LatLonPoint(Double.parseDouble(departstationcoordinates[0]),Double.parseDouble(departstationcoordinates[1]));
				clientEndPoint = new LatLonPoint(Double.parseDouble(reachstationcoordinates[0]),Double.parseDouble(reachstationcoordinates[1]));
				reachstationname = orderInfoBean.getReachstationname();
				departstationname = orderInfoBean.getDepartstationname();
				// The route request is asynchronous; its reply reads departstationname and
				// reachstationname, which are set just above, and the points set above.
				initRoutepLanning();

				String userphoneString = orderInfoBean.getUserphone();

				// Takes the phone from the eighth character onward, so an 11-character number
				// gives its last 4 characters. A value shorter than 7 characters would make
				// substring throw.
				String stringphone = userphoneString.substring(7, userphoneString.length());

				pickpassenger_passengerName.setText("尾号"+stringphone);
				pickpassenger_startName.setText(departstationname);
				tv_station.setText(departstationname);
				pickpassenger_upstartName.setText(departstationname);
				//目的地
				pickpassenger_upsendName.setText(reachstationname);
				pickpassenger_sendName.setText(reachstationname);

				userphone = orderInfoBean.getUserphone();
				// Applied last so the status-driven UI changes override the defaults set above.
				isStaus(status);
			}

			@Override
			protected void handleFailMessage(String message) {

			}
		});
	}

	/**
	 * Asks the city-car direction service for the driving distance and time from the driver to the
	 * pickup point. If no location fix has arrived yet, it falls back to the last-known location
	 * from AMapUtil. If that does not parse, it quietly does nothing.
	 */
	private void calculationofdistanceTime() {
		if (cityCarServer == null) {
			cityCarServer = new CityCarServer();
		}
		if (driverPoint == null) {
			try {
				driverPoint = new LatLonPoint(Double.parseDouble(AMapUtil.getLocLatString()),
						Double.parseDouble(AMapUtil.getLocLonString()));
			} catch (Exception e) {
				e.printStackTrace();
				return;

			}
		}
		String locationStartStr = AMapUtil.toLatlonString(driverPoint.getLatitude(), driverPoint.getLongitude());
		// city is used for both the origin and destination city and is null until successLoaction
		// has run once.
		cityCarServer.cityCarDirection(locationStartStr, departstationcoordinate, city, city, strategy,
				new BaseHandler<Direction>() {

					@Override
					protected void showDialog(String message) {
						if (progressDialog != null)
							progressDialog.show(message);
					}

					@Override
					protected void dismissDialog(String message) {
						if (progressDialog != null)
							progressDialog.dismiss(message);
					}

					@Override
					protected void handleSuccessMessage(Direction direction) {
						// 路线距离
						if (direction == null)
							return;
						tv_residue.setText(StringUtil.getStringZero(direction.distanceval));
						// The duration is divided by 60 and rounded to the nearest whole number,
						// e.g. "150" gives 2.5, rounded to 3, shown through getStringZero from the
						// text "3.0".
						double ceil = Math.round(Double.parseDouble(direction.duration)/60);
						tv_minute.setText(StringUtil.getStringZero(String.valueOf(ceil)));
					}

					@Override
					protected void handleFailMessage(String message) {

					}
				});
	}
	/**
	 * Restores the screen for a status loaded from the server. "10" gives the back button an arrow
	 * icon, "1" hides it and sets the arrival label, and "2" and "3" re-send the arrive or begin
	 * update so the reply redraws that stage.
	 */
	private void isStaus(String status){
		if("10".equals(status)){
			btn_left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back,0,0,0);
		}
		if("1".equals(status)){
			btn_left.setVisibility(View.GONE);
			pick_up_btn.setText("到达上车点");
		}else if("2".equals(status)){
			updateOrderStatusArrive();
		}else if("3".equals(status)){
			updateOrderStatusBegan();
		}
	}

	/**
	 * Asks the server to move the order on with code "2". A reply status of "3" switches the whole
	 * screen to the in-trip layout; "8" means the passenger cancelled first.
	 */
	private void updateOrderStatusBegan() {
		driverclientServer.updateOrderStatus(orderno,"2", new BaseHandler<OrderInfo>() {
			@Override
			protected void showDialog(String message) {

			}

			@Override
			protected void dismissDialog(String message) {

			}

			@Override
			protected void handleSuccessMessage(OrderInfo orderInfo) {
				if (!StringUtil.isEmpty(orderInfo.getOrderInfo().getStatus())) {
					String status = orderInfo.getOrderInfo().getStatus();
					if("8".equals(status)){
						initDialogCancelOrder();
						return;
					}
					if("3".equals(status)){
						MyApplication.toast("操作成功");
						pick_up_btn.setText("到达目的地");
						setTitle("行程中");
						// Set before initPathPlanning so the new route runs to clientEndPoint, not
						// the pickup point.
						navigationType = 2;
						VoicePlayTool.getInstance().syncPlayText("行程开始,请您系好安全带");
						initPathPlanning(departstationname,reachstationname,strategy);
						btn_right.setVisibility(View.GONE);
						// Starts fare polling at once; runnable then reschedules itself every five
						// seconds.
						handler.postDelayed(runnable, 0);
						arrival_cue_words.setVisibility(View.GONE);
						safety_belt_cue_words.setVisibility(View.VISIBLE);
						origin_and_destination_ll.setVisibility(View.GONE);
						destination_and_time_ll.setVisibility(View.GONE);
						distance_and_billing_ll.setVisibility(View.VISIBLE);
						await_origin_destination_ll.setVisibility(View.VISIBLE);
						residual_arrival_time_cue_words.setVisibility(View.GONE);
					}else{
						MyApplication.toast("订单状态不正确");
					}
				}
			}

			@Override
			protected void handleFailMessage(String message) {
				MyApplication.toast(message);
			}
		});
	}





	/**
	 * Asks the server to move the order on with code "1". A reply status of "2" switches to the
	 * waiting-for-passenger layout and sets the label to "开始行程", which buttonClick and
	 * titleRightonClick then match on.
	 */
	private void updateOrderStatusArrive() {
		driverclientServer.updateOrderStatus(orderno,"1", new BaseHandler<OrderInfo>() {
			@Override
			protected void showDialog(String message) {

			}

			@Override
			protected void dismissDialog(String message) {

			}

			@Override
			protected void handleSuccessMessage(OrderInfo orderInfo) {
				if (!StringUtil.isEmpty(orderInfo.getOrderInfo().getStatus())) {
					String status = orderInfo.getOrderInfo().getStatus();
					if("8".equals(status)){
						initDialogCancelOrder();
						return;
					}
					if("2".equals(status)){
						btn_left.setVisibility(View.GONE);
						MyApplication.toast("操作成功");
						pick_up_btn.setText("开始行程");
						setTitle("等待乘客");
						await_origin_destination_ll.setVisibility(View.VISIBLE);
						destination_and_time_ll.setVisibility(View.GONE);
						residual_arrival_time_cue_words.setVisibility(View.GONE);
						arrival_cue_words.setVisibility(View.VISIBLE);
					}else{
						MyApplication.toast("订单状态不正确");
					}
				}
			}

			@Override
			protected void handleFailMessage(String message) {
				MyApplication.toast(message);
			}
		});
	}

	//路径规划
	private void initRoutepLanning(){

		driverclientServer.driveRoutePlan(new BaseHandler<String>() {
			@Override
			protected void showDialog(String message) {

			}

			@Override
			protected void dismissDialog(String message) {

			}

			@Override
			protected void handleSuccessMessage(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// strategy must be set before both calls below. initDriverRoute parses it with
					// Integer.parseInt, so it must be integer text. calculationofdistanceTime goes
					// first: before this screen's first fix it takes the last known location as the
					// driver's point, which the route planning then starts from.
					strategy = jsonObject.optString("strategy");  //路径规划策略
					calculationofdistanceTime();  //算距离算时间  开始执行
					initPathPlanning(departstationname,reachstationname,strategy);  //开始路径规划
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void handleFailMessage(String message) {

			}
		});
	}



	//取消订单接口
	@Override
	protected void titleRightonClick(TextView btn) {

		driverclientServer.cancelOrderPrepare(orderno, new BaseHandler<String>() {
			@Override
			protected void showDialog(String message) {

			}

			@Override
			protected void dismissDialog(String message) {

			}

			@Override
			protected void handleSuccessMessage(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String cancelText = jsonObject.optString("cancelText");
					if (StringUtil.isEmpty(cancelText)) {
						String  textString =pick_up_btn.getText().toString();
						if (textString.equals("开始行程")){
							initCancelB();
						}else{
							initCancelA();
						}
					} else {
						initCancel(cancelText);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

			@Override
			protected void handleFailMessage(String message) {

			}
		});

	}
	/**
	 * Confirmation used when cancelling while waiting at the pickup point. Confirm sends
	 * cancelOrder and, unless the reply status is "8", restarts LieyingPresent and closes the
	 * screen.
	 */
	private void  initCancelB(){
			mCancelOrder = new TipDialog(mContext, "提示", "即将到达上车点，确认取消吗？", new String[] { "取消", "确认"}, new View.OnClickListener[] {
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCancelOrder != null)
								mCancelOrder.dismiss();


						}
					},
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							driverclientServer.cancelOrder(orderno, new BaseHandler<OrderInfo>() {
								@Override
								protected void showDialog(String message) {

								}

								@Override
								protected void dismissDialog(String message) {

								}

								@Override
								protected void handleSuccessMessage(OrderInfo orderInfo) {
									// Reads the top-level status of the cancel reply, unlike the
									// status updates, which read getOrderInfo().getStatus().
									if("8".equals(orderInfo.getStatus())){
										initDialogCancelOrder();
										return;
									}else{
										MyApplication.toast("取消成功");
										LieyingPresent.getlieyingPresent(mContext).start(true);
										finish();
										if (mCancelOrder != null)
											mCancelOrder.dismiss();
									}
								}

								@Override
								protected void handleFailMessage(String message) {

								}
							});
						}
					},
			} );
			if (mCancelOrder != null)
				mCancelOrder.show();
	}

	//取消订单A
	private void initCancelA() {
		mCancelOrder = new TipDialog(mContext, "提示", "司机接单后3分钟内免费取消，是否取消？", new String[] { "否", "是" }, new View.OnClickListener[] {
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCancelOrder != null)
							mCancelOrder.dismiss();
					}
				},
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCancelOrder != null)
							mCancelOrder.dismiss();
						// 取消订单
						driverclientServer.cancelOrder(orderno,new BaseHandler<OrderInfo>() {
							@Override
							protected void showDialog(String message) {
								progressDialog.show(message);

							}

							@Override
							protected void dismissDialog(String message) {
								progressDialog.dismiss(message);

							}

							@Override
							protected void handleSuccessMessage(OrderInfo orderInfo) {
								if ("8".equals(orderInfo.getStatus())){
									initDialogCancelOrder();
								}else{
									MyApplication.toast("取消成功");
									LieyingPresent.getlieyingPresent(mContext).start(true);
									finish();
								}

							}

							@Override
							protected void handleFailMessage(String message) {

							}
						});
					}
				}
		});
		if (mCancelOrder != null)
			mCancelOrder.show();
	}
	//按服务端提示文字取消订单
	private void initCancel(String cancelText) {
		mCancelOrder = new TipDialog(mContext, "提示", cancelText, new String[] { "否", "是" }, new View.OnClickListener[] {
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCancelOrder != null)
							mCancelOrder.dismiss();
					}
				},
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCancelOrder != null)
							mCancelOrder.dismiss();
						// 取消订单
						driverclientServer.cancelOrder(orderno, new BaseHandler<OrderInfo>() {
							@Override
							protected void showDialog(String message) {

							}

							@Override
							protected void dismissDialog(String message) {

							}

							@Override
							protected void handleSuccessMessage(OrderInfo orderInfo) {
								if ("8".equals(orderInfo.getStatus())){
									initDialogCancelOrder();
								}else{
									Toast.makeText(mContext, "取消成功！", Toast.LENGTH_SHORT).show();
									LieyingPresent.getlieyingPresent(mContext).start(true);
									finish();
								}
							}

							@Override
							protected void handleFailMessage(String message) {

							}
						});

					}
				}
		});
		if (mCancelOrder != null)
			mCancelOrder.show();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_daohang:
			invokingGD();
			break;
		case R.id.pick_up_btn:
			buttonClick();
			break;
		case R.id.pickpassenger_passengerCall:
			// 拨打电话
			if (userphone != null)
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userphone)));
			break;
		default:
			break;
		}
	}
	/**
	 * Button state machine keyed on the visible label; each label maps to one server step, and the
	 * labels it compares against must stay identical to the ones set in this class.
	 */
	private void buttonClick(){
		String btnText = pick_up_btn.getText().toString();
		if (btnText.equals("前往上车地点")){
			if (!StringUtil.isEmpty(status)) {
				// Only status "10" asks for confirmation and a server update before leaving for
				// the pickup. For any other non-empty status the label just advances locally and
				// back navigation is blocked.
				if("10".equals(status)){
					initGoStartingpoint();
				}else{
					pick_up_btn.setText("到达上车点");
					// 2 blocks onBackPressed from now on.
					isonBackPressed = 2;
				}
			}
		}else if(btnText.equals("到达上车点")){
			updateOrderStatusArrive();
		}else if (btnText.equals("开始行程")){
			// Asks the driver to confirm the passenger is aboard before billing; only the confirm
			// button sends updateOrderStatusBegan.
			mCancelOrder = new TipDialog(mContext, "行程开始","1.您确认乘客已经上车并同意开始计费？\n2.乘客未上车计费会有投诉风险！", new String[] { "取消", "确认" }, new View.OnClickListener[] {
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCancelOrder != null)
								mCancelOrder.dismiss();


						}
					},
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mCancelOrder != null) {
								mCancelOrder.dismiss();
								// 行程开始
								btn_right.setVisibility(View.GONE);
								updateOrderStatusBegan();
							}
						}
					},
			} );
			if (mCancelOrder != null)
				mCancelOrder.show();
		}else if(btnText.equals("到达目的地")){
			// Code "3" closes the trip; only a reply status of "4" goes on to the billing screen,
			// passing orderno under the "DriverClientBillingActivityorderno" extra.
			driverclientServer.updateOrderStatus(orderno,"3", new BaseHandler<OrderInfo>() {
				@Override
				protected void showDialog(String message) {

				}

				@Override
				protected void dismissDialog(String message) {

				}

				@Override
				protected void handleSuccessMessage(OrderInfo orderInfo) {
					if (!StringUtil.isEmpty(orderInfo.getOrderInfo().getStatus())) {
						if(orderInfo.getOrderInfo().getStatus().equals("4")){
							MyApplication.toast("操作成功");
							LieyingPresent.getlieyingPresent(mContext).start(true);
							Intent in = new Intent(GoPickUpPassengerActivity.this,DriverClientBillingActivity.class);
							in.putExtra("DriverClientBillingActivityorderno",orderno);
							startActivity(in);
							finish();
						}else{
							MyApplication.toast("订单状态不正确");
						}
					}
				}

				@Override
				protected void handleFailMessage(String message) {
					MyApplication.toast(message);
				}
			});
		}
	}
	/**
	 * Confirms leaving for the pickup point and sends code "4". On success, the label advances to
	 * "到达上车点", back navigation is blocked and the back button is hidden.
	 */
	private void initGoStartingpoint() {
		GoStartingpointDialog = new TipDialog(mContext, "","确认现在前往上车地点吗？", new String[] { "取消", "确认" }, new View.OnClickListener[] {
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (GoStartingpointDialog != null)
							GoStartingpointDialog.dismiss();
					}
				},
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (GoStartingpointDialog != null) {

							driverclientServer.updateOrderStatus(orderno,"4", new BaseHandler<OrderInfo>() {
								@Override
								protected void showDialog(String message) {

								}

								@Override
								protected void dismissDialog(String message) {

								}

								@Override
								protected void handleSuccessMessage(OrderInfo orderInfo) {
									// trackid must be numeric text. Long.valueOf throws on
									// non-numeric values; an empty one skips tracking.
									if (!StringUtil.isEmpty(orderInfo.getOrderInfo().getTrackid())) {
										Constants.trackId = Long.valueOf(orderInfo.getOrderInfo().getTrackid());
										LieyingPresent.getlieyingPresent(mContext).start(false);
									}
									pick_up_btn.setText("到达上车点");
									isonBackPressed = 2;
									btn_left.setVisibility(View.GONE);
								}

								@Override
								protected void handleFailMessage(String message) {

								}
							});
							// Runs as soon as the request is sent, without waiting for the reply.
							GoStartingpointDialog.dismiss();
						}
					}
				} });
		if (GoStartingpointDialog != null)
			GoStartingpointDialog.show();
	}


	@Override
	protected void initMapView(Bundle savedInstanceState) {
		if (null == mMapView)
			return;
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
		}
	}

	@Override
	protected void successLoaction(AMapLocation location) {
		super.successLoaction(location);
		if (location == null){
			return;
		}
		driverPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
		city = location.getCity();
		getTimeOfArriva(driverPoint);
	}

	/**
	 * Sends the driver position as "lat,lon" and shows the server's "time" field as it stands; a
	 * missing field shows an empty string.
	 */
	private void getTimeOfArriva(LatLonPoint driverPoint){
		if (driverPoint == null)
			return;
		driverclientServer.gettimeofarriva(orderno, driverPoint.getLatitude()+","+driverPoint.getLongitude(), new BaseHandler<String>() {
			@Override
			protected void showDialog(String message) {
			}

			@Override
			protected void dismissDialog(String message) {
			}

			@Override
			protected void handleSuccessMessage(String message) {
				try {
					JSONObject jsonObject = new JSONObject(message);
					String time = jsonObject.optString("time");
					arrive_at_time.setText(time);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			protected void handleFailMessage(String message) {

			}
		});
	}

	/**
	 * navigationType 1 centres the camera on the driver and routes to the pickup point; any other
	 * value routes to the destination. The two name arguments are not used for the pickup case.
	 */
	private void initPathPlanning(String locationStartStr, String locationEndStr,String strategy) {
		if (navigationType == 1) {
			aMapRatio(driverPoint);
			initDriverRoute(driverPoint, clientStartPoint, strategy);
		} else {
			initDriverPathDestination(strategy,locationEndStr);
		}

	}

	// 行程中的规划
	private void initDriverPathDestination(String strategy,String locationEndStr) {
		initDriverRoute(driverPoint, clientEndPoint, strategy);
	}
	//高德缩放的规划  点的规划
	// 高德地图起始位置
		private void aMapRatio(LatLonPoint from) {
			if (from == null)
				return;
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(from.getLatitude(), from.getLongitude())));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		}
	/**
	 * Builds a new RouteSearch for each call and requests a driving route asynchronously.
	 * Integer.parseInt throws here if strategy is empty or not numeric.
	 */
	private void initDriverRoute(LatLonPoint mStartPoint,LatLonPoint mEndPoint,String strategy){

		try {
			routeSearch = new RouteSearch(this);
		} catch (AMapException e) {
			e.printStackTrace();
		}
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onBusRouteSearched(BusRouteResult result, int rCode) {}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
				// Clears every overlay, including old markers and the route line, so only the new
				// result shows.
				aMap.clear();// 清理地图上的所有覆盖物
				routeLinePoints.clear();
				if (rCode == AMapException.CODE_AMAP_SUCCESS) {
					if (result != null && result.getPaths() != null) {
						if (result.getPaths().size() > 0) {
							final DrivePath drivePath = result.getPaths().get(0);
							if (drivePath == null) {
								return;
							}
							DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
									GoPickUpPassengerActivity.this, aMap, drivePath,
									result.getStartPos(),
									result.getTargetPos(), null);
							//设置所有maker不显示
							drivingRouteOverlay.setNodeIconVisibility(false);
							drivingRouteOverlay.setIsColorfulline(false);//不用颜色展示交通拥堵情况
							drivingRouteOverlay.setRouteWidth(20);
							// The overlay is added only so zoomToSpan can fit the camera to the
							// route, then removed; the visible line comes from canvarouteline
							// instead.
							drivingRouteOverlay.addToMap();
							drivingRouteOverlay.zoomToSpan();
							drivingRouteOverlay.removeFromMap();
							// The marker matches the current target: the pickup icon while heading
							// to the passenger, the end icon during the trip.
							if (navigationType == 1){

							aMap.addMarker(new MarkerOptions()
									.position(AMapUtil.convertToLatLng(clientStartPoint))
									.icon(BitmapDescriptorFactory.fromResource(
											R.drawable.amap_start)));}
							else {
								aMap.addMarker(new MarkerOptions()
										.position(AMapUtil.convertToLatLng(clientEndPoint))
										.icon(BitmapDescriptorFactory.fromResource(
												R.drawable.amap_end)));
							}
							// Flattens every step's polyline into one point list, in step order,
							// for the textured route line.
							List<DriveStep> driveSteps = drivePath.getSteps();
							for (DriveStep driveStep : driveSteps) {
								List<LatLonPoint> polylines = driveStep.getPolyline();
								for (LatLonPoint latLonPoint : polylines) {
									LatLng latlng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
									routeLinePoints.add(latlng);
								}
							}
							canvarouteline();

						} else if (result != null && result.getPaths() == null) {
							MyApplication.toast("地图信息检索失败");
						}
					} else {
						MyApplication.toast("地图信息检索失败" );
					}
				} else {
					// Any non-success code is shown to the driver as the bare number.
					MyApplication.toast("" + rCode);
				}
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			}

			@Override
			public void onRideRouteSearched(RideRouteResult result, int rCode) {
			}
		});
		// 车来接你  驾车路线规划模式
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		// 驾车也有多种算路模式……
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
				Integer.parseInt(strategy), null,
				null, "");// 第一个参数表示路径规划的起点和终点，第二个参数
		// 表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}
	private void canvarouteline() {
		PolylineOptions polylineOption = new PolylineOptions();
		if (polyline != null) {
			polyline.remove();
		}
		List<BitmapDescriptor> customTextureList = new ArrayList<>();

		customTextureList.add(BitmapDescriptorFactory.fromResource(R.drawable.map_bluealr));
		List<Integer> customTextureIndex = new ArrayList<>();
		customTextureIndex.add(0);
		polylineOption.setCustomTextureList(customTextureList);
		polylineOption.setCustomTextureIndex(customTextureIndex);

		polyline = aMap.addPolyline(polylineOption.addAll(routeLinePoints).width(60)
				.color(Color.parseColor("#3d9af0")));

	}
	private void initDriverDian() {
		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// Location dot refreshes every 10000 ms and rotates with the device heading. The accuracy
		// circle is drawn fully transparent, with alpha 0 for both border and fill.
		myLocationStyle.interval(10000l);
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.diancar));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Opens the AMap app with a route to the pickup or destination, chosen by navigationType. A
	 * point not loaded yet is sent as 0,0, and the name is URI-encoded so spaces and Chinese text
	 * survive.
	 */
	public void invokingGD() {
		double dlat, dlon;
		String dname = "";
		if(navigationType == 1){
			if(clientStartPoint != null){
				dlat =  clientStartPoint.getLatitude();
				dlon =  clientStartPoint.getLongitude();
			}else{
				dlat = 0;
				dlon = 0;
			}
			dname = departstationname;
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			// 起点留空，由高德地图使用当前位置
			Uri uri = Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=&slon="
					+ "&sname=&did=BGVIS2&dlat=" + dlat + "&dlon=" + dlon
					+ "&dname=" + Uri.encode(dname) + "&dev=0&t=0");
			intent.setData(uri);
			// 判断手机是否已经安装了高德地图
			if (isInstallByread("com.autonavi.minimap")) {
				startActivity(intent);
				Log.e("GasStation", "高德地图客户端已经安装");
			} else {
				Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
			}
		}else{
			if(clientEndPoint != null){
				dlat =  clientEndPoint.getLatitude();
				dlon =  clientEndPoint.getLongitude();
			}else{
				dlat = 0;
				dlon = 0;
			}
			dname = reachstationname;
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			// 起点留空，由高德地图使用当前位置
			Uri uri = Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=&slon="
					+ "&sname=&did=BGVIS2&dlat=" + dlat + "&dlon=" + dlon
					+ "&dname=" + Uri.encode(dname) + "&dev=0&t=0");
			intent.setData(uri);
			// 判断手机是否已经安装了高德地图
			if (isInstallByread("com.autonavi.minimap")) {
				startActivity(intent);
				Log.e("GasStation", "高德地图客户端已经安装");
			} else {
				Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Receives pushed order updates as a "orderNo,status" string in msg.obj. It acts only when
	 * both order numbers are non-empty and equal and the status is "8". Messages with fewer than
	 * two fields are ignored.
	 */
	Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			synchronized (orderlock) {
				String[] orders = ((String) msg.obj).split(",");
				if (orders.length >= 2) {
					String order_no = orders[0];
					String orderStatus = orders[1];

					// A null orderno is replaced with "", so the check below skips the message
					// rather than throwing.
					if (orderno == null)
						orderno = "";
					if (order_no == null)
						order_no = "";
					if (!"".equals(orderno) && !"".equals(order_no) && !StringUtil.isEmpty(orderStatus)) {
						// 当前订单状态变更为 8 （乘客取消订单） 给司机个提示
						if (orderno.equals(order_no) && "8".equals(orderStatus) ) {

							initDialogCancelOrder();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the fare loop and removes pending what=1 messages. It then unregisters by class
		// name, the same key initOrderListener used, so no pushes reach a destroyed screen.
		handler.removeCallbacks(runnable);
		orderHandler.removeMessages(1);
		BindDataListener.removeallorder(this.getClass().getName());
		super.onDestroy();
	}
	private void initOrderListener() {
		BindDataListener.setOrderListener(this.getClass().getName(), orderHandler);
	}
	/**
	 * Treats an app as installed when its /data/data directory exists for this process.
	 */
	private boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}
	private int isonBackPressed = 1;  //为1时允许返回
	@Override
	public void onBackPressed() {
		if("10".equals(status) && isonBackPressed == 1){
			super.onBackPressed();
		}
	}

}
