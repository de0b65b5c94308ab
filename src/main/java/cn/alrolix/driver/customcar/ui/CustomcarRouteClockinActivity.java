/*
 * Shows the trip clock-in map for one order, whose number arrives in the "orderno" extra. Every
 * resume and every refresh click reloads the order detail, toggles the end-trip button, and plans
 * a driving route through the order's stations so it can mark them. Separately, each location fix
 * from the base class is paired with the previous one, a route is planned between them, and a car
 * marker is animated along it. Ending the trip after confirmation, or a manual clock-in reporting
 * state "1", returns RESULT_OK with state "1" and closes the screen.
 */
package cn.alrolix.driver.customcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.amap.AMapUtil;
import cn.alrolix.driver.app.amap.overlay.DrivingRouteOverlay;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.ui.BaseMapActivity;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.DriverOrderDetail;
import cn.alrolix.driver.customcar.business.CustomcarServer;
import cn.alrolix.driver.view.dialog.ProgressDialog;
import cn.alrolix.driver.view.dialog.TipDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程打卡
 * 
 */
public class CustomcarRouteClockinActivity extends BaseMapActivity {

	
	/**
	 * Created lazily by initData or endTrip, whichever runs first, and then reused by both.
	 */
	private CustomcarServer customcarServer;
	private ProgressDialog progressDialog;
	/**
	 * Kept in a field so the dialog's own button listeners can reach it and dismiss it.
	 */
	private TipDialog tipDialog;

	@TAInject
	private TextView title_left;
	@TAInject
	private TextView tv_byhand;
	@TAInject
	private TextView tv_endtrip;
	@TAInject
	private TextView tv_refresh;

	/**
	 * Request code for the manual clock-in screen, matched again in onActivityResult.
	 */
	private static final int Request_Hand = 1311; // 手动打卡

	private MapView mMapView;
	
	private LatLonPoint mStartPoint;
	private LatLonPoint mEndPoint;
	private RouteSearch mRouteSearch;
	/**
	 * Order number sent to both server calls and passed on to the manual clock-in screen.
	 */
	private String orderno;

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		setTitle(null);
		setFitsSystemWindows(true);
		setContentView(R.layout.custom_activity_routeclockin);

		// Runs before orderno is read, so nothing in map setup can depend on the order.
		initMapView(savedInstanceState);
		
		orderno = getIntent().getStringExtra("orderno");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also refreshes the data after returning from the manual clock-in screen.
		initData();
	}

	private void initData() {

		if (customcarServer == null) {
			customcarServer = new CustomcarServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		
		// Each success redraws the whole map, because updateMap starts a new route search whose
		// callback clears every overlay first.
		customcarServer.queryDzbcOrderdetail(orderno, new BaseHandler<DriverOrderDetail>() {

			@Override
			protected void showDialog(String msg) {
				progressDialog.show(msg);
			}

			@Override
			protected void dismissDialog(String msg) {
				progressDialog.dismiss(msg);
			}

			@Override
			protected void handleSuccessMessage(DriverOrderDetail detail) {
				
				if (detail == null) {
					MyApplication.toast("获取订单信息异常，请稍后重试");
					return;
				}
				// The end-trip button is shown, with the server's label, only when the detail's
				// button code equals "finish"; a missing button also hides it.
				if (detail.button != null && "finish".equals(detail.button.button)) {
					tv_endtrip.setText(StringUtil.getString(detail.button.buttonname));
					tv_endtrip.setVisibility(View.VISIBLE);
				} else {
					tv_endtrip.setVisibility(View.GONE);
				}
				
				// Malformed station coordinates make the parsing in updateMap throw; that is
				// printed here, so the button update above still stands.
				try {
					if (detail.drivervia != null) {
						updateMap(detail.drivervia);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.toast(msg);
			}
		});
	}
	
	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.title_left: // 返回

			finish();
			break;
		case R.id.tv_byhand: // 手动打卡
			startActivityForResult(new Intent(this, CustomcarRouteClockinByHandActivity.class).putExtra("orderno", orderno),
					Request_Hand);
			break;
		case R.id.tv_endtrip: // 结束行程
			(tipDialog = new TipDialog(mContext, "提示", "是否结束行程?", new String[] { "否", "是" }, new View.OnClickListener[] {
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
							endTrip();
						}
					} })).show();
			break;
		case R.id.tv_refresh: // 刷新
			initData();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a state of "1" from the manual screen closes this one; any other value leaves the
		// user here, and onResume reloads the order.
		if (Request_Hand == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			String state = data.getStringExtra("state"); // 手动打卡成功的返回值
			if ("1".equals(state)) { // 订单完成即带回结果并关闭
				Intent intent = new Intent();
				intent.putExtra("state", state);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Reports the trip as ended by sending status "1" for this order, after the user confirms in
	 * the tip dialog.
	 */
	private void endTrip() {

		if (customcarServer == null) {
			customcarServer = new CustomcarServer();
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}

		customcarServer.changeOrderstatus(orderno, "1", new BaseHandler<String>() {
			@Override
			protected void showDialog(String msg) {
				progressDialog.show(msg);
			}

			@Override
			protected void dismissDialog(String msg) {
				progressDialog.dismiss(msg);
			}

			@Override
			protected void handleSuccessMessage(String obj) {
				MyApplication.toast("行程操作成功");
				// Gives the caller the same state "1" result that a successful manual clock-in
				// forwards from onActivityResult.
				Intent data = new Intent();
				data.putExtra("state", "1");
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.toast(msg);
			}
		});

	}
	
	/**
	 * 初始化mapview
	 */
	@Override
	protected void initMapView(Bundle savedInstanceState) {
		// Without a MapView the method returns before aMap or the location style is set up.
		if (null == mMapView)
			return;
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
		}

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(2);// 定位蓝点跟随模式
		myLocationStyle.interval(2000);
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.localcar));// 设置小蓝点的图标
		aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，设置为false表示隐藏定位蓝点并不进行定位

		aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
			@Override
			public void onMyLocationChange(Location location) {
			}
		});
		disMissLogo();// 去掉高德地图logo
	}

	@Override
	protected void successLoaction(AMapLocation aMapLocation) {
		super.successLoaction(aMapLocation);
		if (aMapLocation == null) {
			return;
		}
		// Turns each fix into a coordinate string; searchCarRoute later splits it on a comma and
		// reads latitude first.
		String driverLatLng = AMapUtil.toLatlonString(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		initDriverOverlay(driverLatLng);
	}
	
	/**
	 * Parses each station's "lat,lon" origin, plans one driving route from the first to the last
	 * station through the middle ones, and draws it when the search result arrives. Example:
	 * stations A, B, C, D give from A to D with waypoints B and C. Two stations give no waypoints.
	 * A single station is both start and end, and the second removal is skipped because the list
	 * is already empty.
	 */
	private void updateMap(List<DriverOrderDetail.DriverviaBean> routevialist) {

		if (routevialist  == null || routevialist.size() <= 0) {
			return;
		}
		List<LatLonPoint> passedByPoints = new ArrayList<LatLonPoint>();//必经站点经纬度
		for (int i = 0; i < routevialist.size(); i++) {
			String[] arr = routevialist.get(i).origin.split(",");
			passedByPoints.add(new LatLonPoint(Double.parseDouble(arr[0]), Double.parseDouble(arr[1])));
		}
		LatLonPoint mStartPoint = passedByPoints.get(0);
		LatLonPoint mEndPoint = passedByPoints.get(passedByPoints.size()-1);
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);//传入起点终点
		if (passedByPoints.size() >= 1) {
			passedByPoints.remove(passedByPoints.size() -1);//最后一个是终点，删除
		}
		if (passedByPoints.size() >= 1) {
			passedByPoints.remove(0);//第一个是起点，删除
		}
		
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2,
				passedByPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		try {
			// Kept separate from routeSearch because each search installs its own listener, and a
			// shared instance would send results to whichever listener was set last.
			if (null == mRouteSearch) {
				mRouteSearch = new RouteSearch(this);
			}
		} catch (AMapException e1) {
			e1.printStackTrace();
		}

		if (null == mRouteSearch) {
			return;
		}
		mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
				// Clearing the map first keeps station markers from an earlier refresh from piling
				// up.
				aMap.clear();// 清理地图上的所有覆盖物

				if (errorCode == 1000) {// 正常解析
					if (result != null && result.getPaths() != null) {
						if (result.getPaths().size() > 0) {
							DrivePath drivePath = result.getPaths().get(0);
							// The overlay is added just long enough to zoom the camera to the
							// route, then removed, and drawingWayStation adds the station markers
							// through the same overlay.
							DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mContext, aMap,
									drivePath, result.getStartPos(), result.getTargetPos(), null);
							drivingRouteOverlay.setNodeIconVisibility(false);
							drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
							drivingRouteOverlay.setRouteWidth(9);
							drivingRouteOverlay.removeFromMap();
							drivingRouteOverlay.addToMap();
							drivingRouteOverlay.zoomToSpan();
							drivingRouteOverlay.removeFromMap();
							drawingWayStation(drivingRouteOverlay,routevialist);
						} else if (result != null && result.getPaths() == null) {
							MyApplication.toast("地图线路信息检索失败");
						}

					} else {
						MyApplication.toast("地图线路信息检索失败");
					}
				} else {
					MyApplication.toast("地图线路信息检索失败");
				}
			}

			@Override
			public void onBusRouteSearched(BusRouteResult result, int code) {
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int code) {
			}

			@Override
			public void onRideRouteSearched(RideRouteResult result, int code) {
			}
		});

		// 规划线路
		mRouteSearch.calculateDriveRouteAsyn(query);
		
	}

	/**
	 * 绘制途经站点的marker
	 * @param drivingRouteOverlay
	 * @param routevialist
	 */
	private void drawingWayStation(DrivingRouteOverlay drivingRouteOverlay, List<DriverOrderDetail.DriverviaBean> routevialist) {
		
		if (drivingRouteOverlay == null) {
			return;
		}

		for (int i = 0; i < routevialist.size(); i++) {
			String[] arr = routevialist.get(i).origin.split(",");
			
			BitmapDescriptor descriptor;
			int listSize = routevialist.size() - 1;
			if (i == 0) {
				descriptor = BitmapDescriptorFactory.fromResource(R.drawable.amap_start);
				
			} else if(listSize == i) {
				descriptor = BitmapDescriptorFactory.fromResource(R.drawable.amap_end);
				
			} else {
				descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_waypoint);
				
			}
			
			String title = StringUtil.getString(routevialist.get(i).cityname) + StringUtil.getString(routevialist.get(i).district) +
					StringUtil.getString(routevialist.get(i).address) +"\n"+routevialist.get(i).origin;
			drivingRouteOverlay.addOnePointMarker(Double.parseDouble(arr[0]), Double.parseDouble(arr[1]), descriptor, title);
		}
		
	}

	private String nowOrigin;// 车辆现在位置经纬度
	private String lastOrigin;// 车辆上一个位置经纬度
	private RouteSearch routeSearch;// 路线搜索
	private SmoothMoveMarker smoothMarker;// 平滑移动的图标
	/**
	 * Length of one marker animation; setTotalDuration receives 10000 / 1000, which is 10.
	 */
	private int driverLatLngTimes = 1000 * 10; // （ms）获取司机的位置坐标时间
	/**
	 * The first fix stores itself as both the last and current position and starts no search. Each
	 * later fix shifts the current position into the last one and plans a route between them.
	 * Example: fixes P1, then P2 give one search, from P1 to P2.
	 */
	private void initDriverOverlay(String origin) {
		if (StringUtil.isNotEmpty(nowOrigin)) {
			lastOrigin = nowOrigin;
			nowOrigin = origin;
			searchCarRoute();
		} else {
			lastOrigin = origin;
			nowOrigin = origin;
		}
	}

	/**
	 * 车辆路线搜索
	 */
	private void searchCarRoute() {
		if (StringUtil.isEmpty(lastOrigin)) {
			return;
		}
		if (StringUtil.isEmpty(nowOrigin)) {
			return;
		}
		String[] lastArr = lastOrigin.split(",");
		String[] nowArr = nowOrigin.split(",");

		LatLonPoint mStartPoint = new LatLonPoint(Double.parseDouble(lastArr[0]), Double.parseDouble(lastArr[1])); // 起点
		LatLonPoint mEndPoint = new LatLonPoint(Double.parseDouble(nowArr[0]), Double.parseDouble(nowArr[1]));// 终点

		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);//传入起点终点

		// No waypoints: only the segment between the two most recent fixes is planned.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		try {
			if (null == routeSearch) {
				routeSearch = new RouteSearch(this);
			}
		} catch (AMapException e1) {
			e1.printStackTrace();
		}

		if (null == routeSearch) {
			return;
		}
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

				if (errorCode == 1000) {// 正常解析
					if (result != null && result.getPaths() != null) {
						if (result.getPaths().size() > 0) {
							// startMove can throw, for example when the path's steps have no
							// polyline points; that is caught here so a bad segment does not end
							// the tracking.
							final DrivePath drivePath = result.getPaths().get(0);
							try {
								startMove(drivePath);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (result != null && result.getPaths() == null) {
							MyApplication.toast("地图信息检索失败");
						}

					} else {
						MyApplication.toast("地图信息检索失败");
					}
				} else {
					MyApplication.toast("地图信息检索失败");
				}
			}

			@Override
			public void onBusRouteSearched(BusRouteResult result, int code) {
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int code) {
			}

			@Override
			public void onRideRouteSearched(RideRouteResult result, int code) {
			}
		});

		routeSearch.calculateDriveRouteAsyn(query);
	}

	/**
	 * Joins the polylines of all steps into one point list and replays it with the smooth-move
	 * marker. A marker that is already moving is stopped before it gets the new points.
	 */
	public void startMove(DrivePath drivePath) {

		if (drivePath  == null) {
			return;
		}
		if (drivePath.getSteps() == null || drivePath.getSteps().size() <= 0) {

			return;
		}

		List<LatLonPoint> benSteps = new ArrayList<>();// 数组中存放了经过的路线
		for (int a = 0; a < drivePath.getSteps().size(); a++) {
			DriveStep driveSteps = drivePath.getSteps().get(a);
			if (driveSteps != null && driveSteps.getPolyline() != null) {
				benSteps.addAll(driveSteps.getPolyline());
			}
		}

		List<LatLng> points = new ArrayList<LatLng>();// 路线经过的坐标点
		for (int i = 0; i < benSteps.size(); i++) {
			points.add(new LatLng(benSteps.get(i).getLatitude(), benSteps.get(i).getLongitude()));
		}
		if (smoothMarker == null) {
			smoothMarker = new SmoothMoveMarker(aMap);
			// The info window is shown only when the marker is first created, not on each later
			// route.
			smoothMarker.getMarker().showInfoWindow();// 显示信息窗
		} else {
			smoothMarker.stopMove();// 停止之前的平滑移动
		}
		// 设置平滑移动的车辆图标
		smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.localcar));
		LatLng drLatLng = points.get(0);// 起始位置坐标
		// Finds the point nearest the start position, puts the start position in its place, and
		// animates only from that index to the end of the path.
		Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drLatLng);
		points.set((Integer) pair.first, drLatLng);// 将最近点替换为起始位置
		List<LatLng> subList = points.subList((Integer) pair.first, points.size());// 获取最近点到最后一个点的集合
		smoothMarker.setPoints(subList);
		smoothMarker.setTotalDuration(driverLatLngTimes/1000);
		smoothMarker.startSmoothMove();
	}
}
