/*
 * Sends the driver app's shuttle-line requests to the server: schedule dispatch and detail, driver
 * and vehicle reassignment, ticket queries and checks, check-in and departure, refunds, and
 * group-ticket orders with payment. Most public methods fill a string map with the form fields the
 * endpoint expects, then call sendRequestRunnable with a URL built from GlobalUrlConfig.MAIN_HOST
 * and a path. Some delegate to a private overload that takes the finished map; others send
 * directly. Each request passes an anonymous NetDataHandle whose netBefore usually shows a
 * progress dialog and whose netSuccessHanle parses the JSON reply. The result reaches the caller
 * only as a Message on its Handler: what 3 carries the parsed value, and failures go through
 * failMessageHanle with 4. The class keeps no fields, so calls share no state and can be made in
 * any order.
 */
package cn.alrolix.driver.specialline.bussiness;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.AuditOrder;
import cn.alrolix.driver.specialline.bean.DispatcherScheduleData;
import cn.alrolix.driver.specialline.bean.DispatcherScheduleResponse;
import cn.alrolix.driver.specialline.bean.Driver;
import cn.alrolix.driver.specialline.bean.DriverHistorySchedule;
import cn.alrolix.driver.specialline.bean.FlowCheckTicketBean;
import cn.alrolix.driver.specialline.bean.GroupOrder;
import cn.alrolix.driver.specialline.bean.ListenCheckBean;
import cn.alrolix.driver.specialline.bean.MaxCheckInLog;
import cn.alrolix.driver.specialline.bean.MyTrip;
import cn.alrolix.driver.specialline.bean.OffStationTicketVO;
import cn.alrolix.driver.specialline.bean.OrderInfoVO;
import cn.alrolix.driver.specialline.bean.PayVO;
import cn.alrolix.driver.specialline.bean.PerDriverDepart;
import cn.alrolix.driver.specialline.bean.PrepareCheckin;
import cn.alrolix.driver.specialline.bean.QueryDriverReassignmentFlow;
import cn.alrolix.driver.specialline.bean.QueryTicketBean;
import cn.alrolix.driver.specialline.bean.Reserved;
import cn.alrolix.driver.specialline.bean.ScanOrder;
import cn.alrolix.driver.specialline.bean.ScheduleDetailResult;
import cn.alrolix.driver.specialline.bean.Statistic;
import cn.alrolix.driver.specialline.bean.TicketCode;
import cn.alrolix.driver.specialline.bean.Vehicle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every request method follows the same flow: build a map, send it, then turn the reply into a
 * Message. A BaseHandler can be passed wherever a Handler is declared, so callers may hand in
 * either type.
 */
public class SpecaillineServer extends NetDataInteraction {

	/** 查询班次
	 * @param departdate 发车日期
	 * @param lineType 线路类型( 1 周内有效线路 2多次包车线路)
	 * @param routeCodeList 路线编号列表 (逗号分隔)
	 * @param scheduleType 班次类型 (0 定时班次 1 临时班次)
	 * @param timeList 时间列表 中间逗号隔开
	 */
	public void dispatcherSchedule(String departdate, String lineType, String routeCodeList, String scheduleType,
			String timeList, BaseHandler handler) {
		// The caller's names differ from the wire keys: lineType is sent as businesscode and
		// scheduleType as routetype. For example, lineType "1" and scheduleType "0" become
		// businesscode=1 and routetype=0.
		Map<String, String> map = new HashMap<>();
		map.put("departdate", departdate);
		map.put("businesscode", lineType);
		map.put("routetype", scheduleType);
		map.put("routecodelist", routeCodeList);
		map.put("timelist",timeList);
		dispatcherSchedules(map,handler);
	}

	/**
	 * Protected, unlike the other map-taking overloads, so a subclass can call it with a map it
	 * built itself.
	 */
	protected void dispatcherSchedules(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_dispatcherschedule, map, new NetDataHandle() {

			// This field lives in the anonymous callback, so netBefore and the success path both
			// see it and pass the same text to dialogShow and dialogDismiss.
			String message = "查询班次中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				// When isCancelled() is true the method returns before dialogDismiss runs and
				// before anything is posted, so the caller's handler gets no message.
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					// optString does not throw when status is missing, so a reply without that key
					// falls through to the failure branch rather than the catch.
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.optString("status");
					if ("0000".equals(status)) {
						Gson mGson = new Gson();
						// The whole reply body, not one nested field, is mapped onto
						// DispatcherScheduleData, so its fields must match the top-level JSON
						// keys.
						DispatcherScheduleData scheduleData = mGson.fromJson(obj, DispatcherScheduleData.class);
						// Message.obtain takes a message from Android's shared pool; sendMessage
						// queues it for the handler's own Looper thread, so the result arrives
						// there rather than on the network thread.
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = scheduleData;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					// Any JSON syntax error, Gson mapping error or runtime exception in the block
					// above ends here, and the raw body is passed on with code 4.
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                // With no data, the dialog is only closed and nothing is posted to the handler, so
                // a caller waiting for code 3 or 4 hears nothing.
                dialogDismiss(handler, message);
            }
        });
	}

	/** 查询当前司机信息列表（包括司机）
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param word 查询条件
	 *
	 */
	public void queryDrivers(String scheduleCode, String departdate, String word,BaseHandler<List<Driver>> handler) {
		// A single schedule code goes out under the key schedulecodelist; word is sent even when
		// null, because HashMap accepts null values.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecodelist", scheduleCode);
		map.put("departdate", departdate);
		map.put("word", word);
		queryDrivers(map,handler);
	}

	/**
	 * Same success and failure routing as dispatcherSchedules, but only the driverslist part of
	 * the reply becomes the result.
	 */
	private void queryDrivers( Map<String, String> map, final Handler handler  ) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_querydrivers, map, new NetDataHandle() {

			String message = "查询司机中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.optString("status");
					if ("0000".equals(status)) {
						Gson mGson = new Gson();
						// optString returns the driver array as JSON text, which Gson then parses
						// on its own.
						String driverslist = jsonObject.optString("driverslist");
						// An anonymous TypeToken subclass keeps the generic List<Driver> type at
						// runtime, which a plain class literal cannot do because of type erasure.
						List<Driver> data = mGson.fromJson(driverslist, new TypeToken<List<Driver>>() {
						}.getType());
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = data;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/** 司机改派
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param drivernum 司机工号
	 * @param reporttime 报班时间
	 * 
	 */
	public void reassignmentDrivers(String scheduleCode, String departdate, String drivernum, String reporttime,
			BaseHandler handler) {
		// Builds the driver reassignment form; schedulecodelist again carries the single
		// scheduleCode.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecodelist", scheduleCode);
		map.put("departdate", departdate);
		map.put("drivernum", drivernum);
		// reporttime is left out of the map entirely when StringUtil.isEmpty reports it empty, so
		// the server receives no reporttime key at all.
		if (!StringUtil.isEmpty(reporttime)) {
			map.put("reporttime", reporttime);
		}
		reassignmentDrivers(map, handler);
	}

	/**
	 * Unlike the queries above, this call passes 1 as the first argument of sendRequestRunnable.
	 */
	private void reassignmentDrivers(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_reassignmentdrivers, map, new NetDataHandle() {

			String message = "改派中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					// get throws JSONException when status is absent, so a reply without it goes
					// through the catch block instead of the else branch.
					String status = jsonObject.get("status").toString();
					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						// No payload comes back from this endpoint here; the handler gets the
						// fixed string "success" with what 3.
						msg.obj = "success";
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/** 车辆改派
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param vehicleno 车辆牌号
	 * @param reporttime 报班时间
	 * 
	 */
	public void reassignmentvehicle(String scheduleCode, String departdate, String vehicleno, String reporttime,
			BaseHandler handler) {
		// Same shape as reassignmentDrivers, but the vehicle plate goes under vehicleno instead of
		// a driver number.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecodelist", scheduleCode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		// As with driver reassignment, an empty reporttime means the key is omitted from the
		// request.
		if (!StringUtil.isEmpty(reporttime)) {
			map.put("reporttime", reporttime);
		}
		reassignmentvehicle(map, handler);
	}

	/**
	 * Success and failure handling match reassignmentDrivers line for line; only the endpoint and
	 * the dialog text's role differ.
	 */
	private void reassignmentvehicle(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_reassignmentvehicle, map, new NetDataHandle() {


			String message = "改派中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.get("status").toString();
					if ("0000".equals(status)) {
						Message msg = Message.obtain();
						// The handler receives the constant "success" rather than any field of the
						// reply.
						msg.obj = "success";
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/** 班次详情
	 * @param scheduleCode  班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * 
	 */
	public void dispatcherScheduleDetail(String scheduleCode, String departdate, BaseHandler handler) {
		// The detail query uses the key schedulecode (singular), not schedulecodelist as the
		// reassignment calls do.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		dispatcherScheduleDetail(map, handler);
	}

	private void dispatcherScheduleDetail(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_dispatcherScheduleDetail, map, new NetDataHandle() {

			// The dialog text is shared by netBefore and the two dismiss calls below.
			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);

			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.get("status").toString();
					if ("0000".equals(status)) {
						Gson mGson = new Gson();
						// The top-level reply is mapped onto ScheduleDetailResult;
						// driverScheduleDetail and queryFlowSchedules below map their replies onto
						// the same type.
						ScheduleDetailResult report = mGson.fromJson(obj, ScheduleDetailResult.class);
						Message msg = Message.obtain();
						msg.obj = report;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/** 同班次剩余可用座位信息
	 * @param scheduleCode  班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * 
	 */
	public void QueryseatInfo(String scheduleCode, String departdate, BaseHandler handler) {
		// Public name starts with an upper-case Q while the private overload it calls is
		// queryseatInfo.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		queryseatInfo(map, handler);
	}

	/**
	 * Runs without a progress dialog: netBefore and noDataHanle are empty, and no dialogDismiss
	 * call appears in the success path.
	 */
	private void queryseatInfo(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_queryseatinfo, map, new NetDataHandle() {


			@Override
			public void netBefore() {

			}

			@Override
			public void netSuccessHanle(String obj) {
				// Even without a dialog, a cancelled request still posts nothing to the handler.
				if (isCancelled()) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.get("status").toString();
					if ("0000".equals(status)) {
						Gson mGson = new Gson();
						// The whole reply is mapped onto Reserved and passed with what 3.
						Reserved report = mGson.fromJson(obj, Reserved.class);
						Message msg = Message.obtain();
						msg.obj = report;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {

            }
        });
	}

	/** 预留座位
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param seatnum 预留座位数
	 * @param ids 
	 *
	 */
	public void dispatcherReservedSeat(String scheduleCode, String departdate, String seatnum, String ids,
			BaseHandler handler) {
		// seatnum and ids are forwarded as given, without checks or defaults.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("seatnum", seatnum);
		map.put("ids", ids);
		dispatcherReservedSeat(map, handler);
	}

	private void dispatcherReservedSeat(Map<String, String> map, final Handler handler) {
		// Sent with 1 as the first argument, like the other calls in this file that change server
		// state.
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_dispatcherreservedseat, map, new NetDataHandle() {

			String message = "预留座位中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.get("status").toString();
					if ("0000".equals(status)) {
						Gson mGson = new Gson();
						// On success the handler gets the fixed text "预留成功", not data from the
						// reply.
						String reserved = "预留成功";
						Message msg = Message.obtain();
						msg.obj = reserved;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            // No data means no message to the handler. This callback also does not close the
            // dialog that netBefore opened.
            @Override
            public void noDataHanle() {

            }
        });
	}


	/** 查询票务
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param stationcode 站点编号
	 * @param word 查询条件
	 * @param vehicleno 车牌号
	 * @param checkInTime 报班时间
	 * @param queryticketsway  查询方式(0 现场买票 1 提前订票 2 预留票转正式票)
	 * @param driverNum 司机工号
	 * 
	 */
	public void dispatcherQueryTicket(String scheduleCode, String departdate, String stationcode, String word,
									  String vehicleno, String checkInTime, String queryticketsway, String driverNum, BaseHandler<QueryTicketBean> handler) {
		// Which keys are sent depends on queryticketsway and driverNum.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("stationcode", stationcode);
		// For example, queryticketsway "0" sends only schedulecode, departdate, stationcode,
		// queryticketsway and word (plus drivernum if given). "1" or "2" also adds vehicleno and
		// checkintime. A null queryticketsway does not equal "0", so it too adds those two keys.
		if (!"0".equals(queryticketsway)) {
			map.put("vehicleno", vehicleno);
			map.put("checkintime", checkInTime);
		}
		map.put("queryticketsway", queryticketsway);
		// drivernum is added only when StringUtil.isNotEmpty accepts it; word is always put, even
		// when null.
		if (StringUtil.isNotEmpty(driverNum)) {
			map.put("drivernum", driverNum);
		}
		map.put("word", word);
		dispatcherQueryTicket(map,handler);
	}

	private void dispatcherQueryTicket(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_dispatcherqueryticket, map, new NetDataHandle() {

			String message = "获取数据中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.get("status").toString();
					if ("0000".equals(status)) {
						Gson mGson = new Gson();
						// The full body is mapped onto QueryTicketBean, which matches the
						// BaseHandler<QueryTicketBean> type the public method takes.
						QueryTicketBean report = mGson.fromJson(obj, QueryTicketBean.class);
						Message msg = Message.obtain();
						msg.obj = report;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });

	}

	/** 统计各种司机数量
	 * 
	 * 
	 */
	public void driversStatistical(BaseHandler<Statistic> handler) {
		// The endpoint takes no parameters, so an empty map is sent.
		driversStatistical(new HashMap<String, String>(), handler);
	}

	private void driversStatistical(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_driversstatistical, map,
				new NetDataHandle() {

					String message = "预留座位中...";

					@Override
					public void netBefore() {
						dialogShow(handler, message);

					}

					@Override
					public void netSuccessHanle(String obj) {
						if (isCancelled()) {
							return;
						}
						dialogDismiss(handler, message);
						try {
							JSONObject jsonObject = new JSONObject(obj);
							String status = jsonObject.get("status").toString();
							if ("0000".equals(status)) {
								Gson mGson = new Gson();
								// The whole reply becomes a Statistic passed with what 3.
								Statistic report = mGson.fromJson(obj, Statistic.class);
								Message msg = Message.obtain();
								msg.obj = report;
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								failMessageHanle(handler, obj, 4);
							}
						} catch (Exception e) {
							failMessageHanle(handler, obj, 4);
						}
					}

                    // This callback has an empty noDataHanle, so if netBefore opened a dialog,
                    // nothing here closes it.
                    @Override
                    public void noDataHanle() {

                    }
                });
	}

	/** 查询当前司机驾驶车辆的信息列表，及班次信息
	 * @param scheduleCode 班次编号
	 * @param departdate  发车日期 格式 yyyyMMdd
	 * @param word 查询条件
	 * 
	 */
	public void driversVehicle(String scheduleCode, String departdate,String word,BaseHandler<List<Vehicle>> handler) {
		// word goes out unconditionally, so a null search term is still present in the map.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("word", word);
		driversVehicle(map,handler);
	}

	private void driversVehicle(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_driversvehicle, map,
				new NetDataHandle() {

					String message = "查询车辆中...";

					@Override
					public void netBefore() {
						dialogShow(handler, message);

					}

					@Override
					public void netSuccessHanle(String obj) {
						if (isCancelled()) {
							return;
						}
						dialogDismiss(handler, message);
						try {
							JSONObject jsonObject = new JSONObject(obj);
							String status = jsonObject.get("status").toString();
							if ("0000".equals(status)) {
								Gson mGson = new Gson();
								// Only the vehiclelist part of the reply is parsed, turned into a
								// List<Vehicle> through the TypeToken on the next line.
								String vehiclelist = jsonObject.optString("vehiclelist");
								List<Vehicle> data = mGson.fromJson(vehiclelist, new TypeToken<List<Vehicle>>() {
								}.getType());
								Message msg = Message.obtain();
								msg.obj = data;
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								failMessageHanle(handler, obj, 4);
							}
						} catch (Exception e) {
							failMessageHanle(handler, obj, 4);
						}
					}

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, message);
                    }
                });
	}

	/** 历史班次查询
	 * 
	 * 
	 */
	public void getDriverHistorySchedule( BaseHandler handler) {
		// No filters are sent; the server picks which history to return.
		getDriverHistorySchedule(new HashMap<String, String>(), handler);
	}

	private void getDriverHistorySchedule(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.driverHistorySchedule, map,
				new NetDataHandle() {

					String message = "历史班次查询中...";

					@Override
					public void netBefore() {
						dialogShow(handler, message);

					}

					@Override
					public void netSuccessHanle(String obj) {
						if (isCancelled()) {
							return;
						}
						dialogDismiss(handler, message);
						try {
							JSONObject jsonObject = new JSONObject(obj);
							String status = jsonObject.get("status").toString();
							if ("0000".equals(status)) {
								Gson mGson = new Gson();
								// The schedulelist array is pulled out as text and deserialized
								// separately from the rest of the reply.
								String schedulelist = jsonObject.optString("schedulelist");
								// The list type is stored in a local Type first; the effect is the
								// same as passing the TypeToken inline as the other list queries
								// do.
								Type type = new TypeToken<List<DriverHistorySchedule>>() {
								}.getType();
								List<DriverHistorySchedule> data = mGson.fromJson(schedulelist,type);
								Message msg = Message.obtain();
								msg.obj = data;
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								failMessageHanle(handler, obj, 4);
							}
						} catch (Exception e) {
							failMessageHanle(handler, obj, 4);
						}
					}

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, message);
                    }
                });
	}


	/**
	 * 班次列表查询（未完成，未过期）
	 * @param departdate
	 * @param handler
	 */
	public void queryWillleaveOrder(String departdate,BaseHandler<DispatcherScheduleResponse> handler){
		// The private overload takes its arguments in the order (handler, map), the reverse of the
		// other private helpers here.
		Map<String, String> map = new HashMap<>();
		map.put("departdate", departdate);
		queryWillleaveOrder(handler, map);
	}

	/**
	 * 班次列表查询（未完成，未过期）
	 *  @param handler
	 * @param map
	 */
    private void queryWillleaveOrder(final Handler handler, Map<String, String> map) {
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_queryWillleaveOrder, map, new NetDataHandle() {


            String message = "查询班次中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);
            }

            @Override
            public void netSuccessHanle(String obj) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String status = jsonObject.optString("status");
                    if ("0000".equals(status)) {
                        Gson mGson = new Gson();
                        // The full body becomes a DispatcherScheduleResponse, the element type the
                        // public method's BaseHandler names.
                        DispatcherScheduleResponse data = mGson.fromJson(obj, DispatcherScheduleResponse.class);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    } else {
                        failMessageHanle(handler, obj, 4);
                    }
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                // Unlike most noDataHanle bodies in this file, this one also reports a failure
                // with code 4, so the caller always gets an answer even when no data arrives.
                dialogDismiss(handler, message);
                failMessageHanle(handler, "", 4);
            }
        });
    }

    /** 查看离站模式
	 * 
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param vehicleno 车辆牌号
	 * 
	 */
	public void getDriverdepart(String scheduleCode, String departdate, String vehicleno, Handler handler) {
		// Builds the departure-mode query from schedule, date and vehicle plate.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		getDriverdepart(map, handler);
	}

	private void getDriverdepart(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.driverdepart, map, new NetDataHandle() {

			// Here the dialog text field is named msg, while the local Message below is named
			// message, the reverse of the naming used elsewhere.
			String msg = "发车中...";

			@Override
			public void netBefore() {
				dialogShow(handler, msg);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, msg);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					// The status field is not checked: whatever departtype holds is passed on with
					// what 3. A reply without departtype makes getString throw, which sends the
					// failure path.
					String departtype = jsonObject.getString("departtype");
					Message message = Message.obtain();
					message.obj = departtype;
					message.what = 3;
					handler.sendMessage(message);
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}

			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, msg);
			}
		});
	}

	/** 司机端发车接口
	 * 
	 * @param drivernum 司机工号
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param vehicleno 车辆牌号
	 * @param drivername 司机名称
	 * @param driverphone 司机电话
	 * 
	 */
	public void getDrivermanagerdepart(String drivernum, String scheduleCode, String departdate, String vehicleno,
			String drivername, String driverphone, Handler handler) {
		// The map is sent straight from the public method, with no private overload; all six keys
		// are put, even when null.
		Map<String, String> map = new HashMap<>();
		map.put("drivernum", drivernum);
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		map.put("drivername", drivername);
		map.put("driverphone", driverphone);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.drivermanagerdepart, map,
				new NetDataHandle() {

					String msg = "发车中...";

					@Override
					public void netBefore() {
						dialogShow(handler, msg);
					}

					@Override
					public void netSuccessHanle(String obj) {
						if (isCancelled()) {
							return;
						}
						dialogDismiss(handler, msg);
						try {
							JSONObject jsonObject = new JSONObject(obj);
							// As in getDriverdepart, only departtype is read and status is
							// ignored; a missing key leads to failMessageHanle through the catch.
							String departtype = jsonObject.getString("departtype");
							Message message = Message.obtain();
							message.obj = departtype;
							message.what = 3;
							handler.sendMessage(message);
						} catch (Exception e) {
							failMessageHanle(handler, obj, 4);
						}

					}

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, msg);
                    }
                });
	}

	/** 检票
	 * 
	 * @param ticketEntry 客票来源
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期
	 * @param ticketid 网上订单编号
	 * 
	 */
	public void driverCheckTicket(String ticketEntry, String scheduleCode, String departdate, String ticketid,
			String schedulType, String checkintime, String checkticket2drivernum, String checkticket2vehicleno,
			String checkticket2schedulecode, String checkticket2departdate, Handler handler) {
		// ticketentry and ticketid are always sent; the other keys depend on ticketEntry and
		// schedulType.
		Map<String, String> map = new HashMap<>();
		map.put("ticketentry", ticketEntry);
		map.put("ticketid", ticketid);
		// The schedule and date go out only for ticket entry "1"; for any other entry value,
		// including null, they are left out.
		if ("1".equals(ticketEntry)) {
			map.put("schedulecode", scheduleCode);
			map.put("departdate", departdate);
		}

		// For schedulType "0" the check-in time and the four checkticket2 fields are added; for
		// other types only scheduletype itself is sent. For example, schedulType "1" with
		// ticketEntry "1" yields ticketentry, ticketid, schedulecode, departdate and scheduletype.
		if ("0".equals(schedulType)) {
			map.put("scheduletype", schedulType);
			map.put("checkintime", checkintime);
			map.put("checkticket2drivernum", checkticket2drivernum);
			map.put("checkticket2vehicleno", checkticket2vehicleno);
			map.put("checkticket2schedulecode", checkticket2schedulecode);
			map.put("checkticket2departdate", checkticket2departdate);
		} else {
			map.put("scheduletype", schedulType);
		}

		driverCheckTicket(map, handler);
	}

	/**检票
	 * @param map
	 * @param handler
	 */
	private void driverCheckTicket(Map<String, String> map, final Handler handler) {
		// Uses UrlConfig.driverCheckTicket; checkTicketAndOrderno below uses the separate path
		// zx_driverCheckTicket.
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.driverCheckTicket, map,
				new NetDataHandle() {

					String msg = "检票中...";

					@Override
					public void netBefore() {
						dialogShow(handler, msg);
					}

					@Override
					public void netSuccessHanle(String obj) {
						if (isCancelled()) {
							return;
						}
						dialogDismiss(handler, msg);
						try {
							JSONObject jsonObject = new JSONObject(obj);
							// optString does not throw, so a reply lacking status still produces a
							// message here rather than a failMessageHanle call.
							String status = jsonObject.optString("status");

							Message message = Message.obtain();
							// Both branches forward the server's message field rather than the
							// whole body: with what 3 when status equals "0000" and with what 4
							// otherwise. failMessageHanle is used only when parsing itself fails.
							if ("0000".equals(status)) {
								message.what = 3;
								message.obj = jsonObject.optString("message");
								handler.sendMessage(message);
							} else {
								message.what = 4;
								message.obj = jsonObject.optString("message");
								handler.sendMessage(message);
							}

						} catch (Exception e) {
							failMessageHanle(handler, obj, 4);

						}

					}

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, msg);
                    }
                });
	}


	/**
	 * 司机行程明细查询
	 * @param scheduleCode
	 * @param departdate
     */
	public void journeyDetails(String scheduleCode, String departdate ,BaseHandler<MyTrip> handler) {
		// Builds the schedule and date pair for the trip-detail query.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		journeyDetails(map, handler);

	}

    private void journeyDetails(Map<String, String> map, final Handler handler) {
        sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.journeydetails, map,
                new NetDataHandle() {

                    String msg = "查询中...";

                    @Override
                    public void netBefore() {
                        dialogShow(handler, msg);
                    }

                    @Override
                    public void netSuccessHanle(String obj) {
                        if (isCancelled()) {
                            return;
                        }
                        dialogDismiss(handler, msg);
                        try {
                            JSONObject jsonObject = new JSONObject(obj);
                            String status = jsonObject.optString("status");

                            if ("0000".equals(status)) {
                                Gson mGson = new Gson();
                                // The reply is mapped whole onto MyTrip, matching the
                                // BaseHandler<MyTrip> the public method declares.
                                MyTrip myTrip = mGson.fromJson(obj, MyTrip.class);
                                Message message = Message.obtain();
                                message.obj = myTrip;
                                message.what = 3;
                                handler.sendMessage(message);
                            } else {
                                failMessageHanle(handler, obj, 4);
                            }

                        } catch (Exception e) {
                            failMessageHanle(handler, obj, 4);
                        }

                    }

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, msg);
                    }
                });
    }


	/**
	 * 行程结束
	 * @param scheduleCode
	 * @param departdate
     */

	public void driverReach(String scheduleCode, String departdate ,BaseHandler handler) {
		// Sends only the schedule code and departure date when ending the trip.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		driverReach(map, handler);

	}

	/**
	 * 行程结束
	 * @param map
	 * @param handler
     */
	private void driverReach(Map<String, String> map, final Handler handler) {
		// Passes 0 as the first argument even though this request ends the trip.
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.driverreach, map, new NetDataHandle() {

			String message = "行程结束中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);

			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					// As with the departure calls, only departtype is read and status is not
					// checked; a missing key goes to the catch.
					String departtype = jsonObject.getString("departtype");
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = departtype;
					handler.sendMessage(msg);
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}

			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}


	/**
	 * 我的行程查询
	 * @param scheduleCode
	 * @param departdate
	 * @param stationcode
     */
	public void MytripClick(String scheduleCode, String departdate, String stationcode, BaseHandler handler) {
		// Adds the station code to the schedule and date for this trip query.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("stationcode", stationcode);
		mytripClick(map, handler);
	}

	/**
	 * 我的行程查询
	 * @param map
	 * @param handler
     */
	private void mytripClick(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.mytripclick, map, new NetDataHandle() {

			String msg = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, msg);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, msg);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.optString("status");
					// On success the handler receives the status string itself as obj, not any
					// data from the reply.
					if("0000".equals(status)){
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = status;
						handler.sendMessage(msg);
					}else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}

			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, msg);
			}
		});
	}

	/** 加载二维码
	 * 
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * 
	 */
	public void Driverssellqrcode(String scheduleCode, String departdate, BaseHandler handler) {
		// Public name starts with an upper-case D; the private overload it calls,
		// driverssellqrcode, does not.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		driverssellqrcode(map, handler);
	}

	private void driverssellqrcode(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.driverssellqrcode, map,
				new NetDataHandle() {
			
					String msg = "加载中...";

					@Override
					public void netBefore() {
						dialogShow(handler, msg);
					}

					@Override
					public void netSuccessHanle(String obj) {
						if (isCancelled()) {
							return;
						}
						dialogDismiss(handler, msg);
						try {
							JSONObject jsonObject = new JSONObject(obj);
							String status = jsonObject.optString("status");
							if ("0000".equals(status))
                                {
                                    Gson mGson = new Gson();
                                    // The full reply is mapped onto TicketCode and posted with
                                    // what 3.
                                    TicketCode out = mGson.fromJson(obj, TicketCode.class);
                                    Message message = Message.obtain();
                                    message.obj = out;
                                    message.what = 3;
                                    handler.sendMessage(message);
                                }
								   else
                                   {
                                        failMessageHanle(handler, obj, 4);
                                   }

							
						} catch (Exception e) {
							failMessageHanle(handler, obj, 4);
						}

					}

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, msg);
                    }
                });
	}


	/** 
	 * @param orderno 网上下单编号
	 * @param ticketid 网上下单编号
	 * @param checkticketno 检票单号
	 * @param vehicleno 车辆牌号
	 * @param checkintime 报班时间
	 * @param checkidnum 身份证号
	 */
	public void checkTicketAndOrderno(String orderno, String ticketid, String checkticketno, String vehicleno,
			String checkintime, String checkidnum, Handler handler) {
		// All six fields go into the map as given, including nulls; unlike driverCheckTicket, no
		// key depends on another argument.
		Map<String, String> map = new HashMap<>();
		map.put("orderno", orderno);
		map.put("ticketid", ticketid);
		map.put("checkticketno", checkticketno);
		map.put("vehicleno", vehicleno);
		map.put("checkintime", checkintime);
		map.put("checkidnum", checkidnum);
		checkTicketAndOrderno(map, handler);
	}

	private void checkTicketAndOrderno(Map<String, String> map, final Handler handler) {
		// Targets UrlConfig.zx_driverCheckTicket, a different endpoint constant from the one
		// driverCheckTicket uses.
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_driverCheckTicket, map,
				new NetDataHandle() {
			
					String message = "检票中...";

					@Override
					public void netBefore() {
						dialogShow(handler, message);

					}

					@Override
					public void netSuccessHanle(String obj) {
						if (isCancelled()) {
							return;
						}
						dialogDismiss(handler, message);
						try {
							JSONObject jsonObject = new JSONObject(obj);
							// getString throws when status is missing, which leads to
							// failMessageHanle in the catch block.
							String status = jsonObject.getString("status");
							if ("0000".equals(status)) {
								Message msg = Message.obtain();
								msg.what = 3;
								// The handler receives the fixed text "检票成功" on success, not the
								// server's message.
								msg.obj = "检票成功";
								handler.sendMessage(msg);
							} else {
								failMessageHanle(handler, obj, 4);
							}
						} catch (Exception e) {
							failMessageHanle(handler, obj, 4);
						}
					}

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, message);
                    }
                });
	}

	/** 打印
	 * 
	 * @param specialOrderDetailId 订单明细编号
	 * 
	 */
	public void getPrint(String specialOrderDetailId, BaseHandler handler) {
		Map<String, String> map = new HashMap<>();
		// This key is camelCase, unlike the lower-case keys used by the other requests in this
		// file.
		map.put("specialOrderDetailId", specialOrderDetailId);
		getPrint(map, handler);
	}

	private void getPrint(Map<String, String> map, final Handler handler) {
		// Runs with no dialog, and the callback has no isCancelled check, so a reply that arrives
		// after cancellation is still posted.
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.print, map, new NetDataHandle() {

			@Override
			public void netBefore() {

			}

			@Override
			public void netSuccessHanle(String obj) {

				try {
					JSONObject jsonObject = new JSONObject(obj);
					// status is not examined: the count field is sent as a string with what 3, and
					// a reply without count goes to failMessageHanle.
					String count = jsonObject.getString("count");
					Message message = Message.obtain();
					message.obj = count;
					message.what = 3;
					handler.sendMessage(message);
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}

			}

            @Override
            public void noDataHanle() {

            }
        });
	}

	public void flowCheckTicket(String keywords, String word, String startdate) {

	}

	/**
	 * 查询当前运行班次状态下的所有未下车的网上到人票
	 *
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param stationcode 当前停靠站编号
	 * @param vehicleno 车辆牌号
	 * @param checkintime 报班时间
	 */
	public void queryoffstationticket(String scheduleCode, String departdate, String stationcode,String vehicleno,String checkintime,BaseHandler handler) {
		// Sends the five keys unconditionally; checkintime and vehicleno are included even when
		// null.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("stationcode", stationcode);
		map.put("vehicleno", vehicleno);
		map.put("checkintime", checkintime);
		queryoffstationticket(map,handler);
	}

	private void queryoffstationticket(Map<String, String> map, final Handler handler) {
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.queryoffstationticket, map, new NetDataHandle() {

			@Override
			public void netBefore() {

			}

			@Override
			public void netSuccessHanle(String obj) {
				// This callback checks neither isCancelled nor shows a dialog, so every parsed
				// reply reaches the handler.
				try {
					JSONObject jsonObject = new JSONObject(obj);

					String status = jsonObject.getString("status");
					if(status.equals("0000")){
						// getString throws if ticketlist is absent, so a "0000" reply without a
						// list is reported through the catch as a failure.
						String ticketlist = jsonObject.getString("ticketlist");
						Gson mGson = new Gson();
						// The ticket list is deserialized into List<OffStationTicketVO> through an
						// inline TypeToken.
						List<OffStationTicketVO> ticketVOList = mGson.fromJson(ticketlist, new TypeToken<List<OffStationTicketVO>>(){}.getType());
						Message msg = Message.obtain();
						msg.obj = ticketVOList;
						msg.what = 3;
						handler.sendMessage(msg);
					}else{
						failMessageHanle(handler, obj, 4);
					}


				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {

            }
        });
	}

	public void refundTicke(String decisionstatus,String id,String operatorstatus,String refundmoney,String operatormeremarks,Handler handler){
		// The map carries id, operatorstatus, refundmoney and operatormeremarks.
		Map<String, String> map = new HashMap<>();
		map.put("id",id);
		map.put("operatorstatus",operatorstatus);
		map.put("refundmoney",refundmoney);
		map.put("operatormeremarks",operatormeremarks);

		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.refundTicke, map, new NetDataHandle() {

			@Override
			public void netBefore() {
				dialogShow(handler, "");
			}

			@Override
			public void netSuccessHanle(String obj) {
				// There is no isCancelled check here, so the dialog is always closed and a message
				// is always posted once a body arrives.
				dialogDismiss(handler, "");
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Message msg = Message.obtain();
						// On success the raw JSON text is forwarded with what 3, leaving parsing
						// to the caller.
						msg.obj = obj;
						msg.what = 3;
						handler.sendMessage(msg);
					}else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "");
			}
		});
	}

	public void querySpecialrefund(String decisionstatus,String operatorstatus,String orderno,String page,String rows,Handler handler){
		// page and rows are passed through as strings; no paging arithmetic is done here.
		Map<String, String> map = new HashMap<>();
		map.put("operatorstatus",operatorstatus);
		map.put("orderno",orderno);
		map.put("page",page);
		map.put("rows",rows);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.querySpecialrefund, map, new NetDataHandle() {

			@Override
			public void netBefore() {
				dialogShow(handler, "");
			}

			@Override
			public void netSuccessHanle(String obj) {
				// As in refundTicke, no cancellation check guards the dismiss or the message that
				// follows.
				dialogDismiss(handler, "");
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if(status.equals("0000")){
						Gson mGson = new Gson();
						// The full reply becomes an AuditOrder posted with what 3.
						AuditOrder out=mGson.fromJson(obj, AuditOrder.class);
						Message msg = Message.obtain();
						msg.obj = out;
						msg.what = 3;
						handler.sendMessage(msg);
					}else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "");
			}
		});
	}


	/**
	 * 流动检票时查询客票所属车辆
	 *
	 * @param ticketentry 客票来源
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 */
	public void flowcheckticketbelongvehicle(String ticketentry, String scheduleCode,String departdate,Handler handler) {
		// Sends the ticket entry along with the schedule and date to find which vehicle a ticket
		// belongs to.
		Map<String, String> map = new HashMap<>();
		map.put("ticketentry", ticketentry);
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_flowcheckticketbelongvehicle, map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
						// The reply is mapped whole onto FlowCheckTicketBean.
						FlowCheckTicketBean flowCheckTicketBean = mGson.fromJson(obj, FlowCheckTicketBean.class);
						Message msg = Message.obtain();
						msg.obj = flowCheckTicketBean;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/** 司机当日发车前查询当前为发车模式的发车验证规则及当前报班车辆所在站信息
	 *
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 */
	public void preparecheckin(String scheduleCode, String departdate, Handler handler) {
		// Pre-check-in query keyed only by schedule code and departure date.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_preparecheckin, map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
						// The full reply is mapped onto PrepareCheckin and posted with what 3.
						PrepareCheckin prepareCheckin = mGson.fromJson(obj, PrepareCheckin.class);
						Message msg = Message.obtain();
						msg.obj = prepareCheckin;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/** 报班
	 *
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param vehicleno 车辆牌号
	 * @param maxcheckintime  最大报班时间
	 * @param operationtype 验证操作
	 */
	public void checkin(String scheduleCode, String departdate,String vehicleno,String maxcheckintime,String operationtype, Handler handler) {
		// All five check-in fields are put without checks; maxcheckintime and operationtype are
		// forwarded as the caller gives them.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		map.put("maxcheckintime", maxcheckintime);
		map.put("operationtype", operationtype);
		// Check-in changes server state and, like the other such calls here, passes 1 as the first
		// argument.
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_checkin, map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
						Message msg = Message.obtain();
						// getString turns a JSON null into the text "null", so both that and an
						// empty message fall back to "报班成功". For example, message "null" posts
						// "报班成功", while message "车辆已报班" is posted as it is. If the message key is
						// absent, getString throws and the catch reports failure.
						if((!"".equals(jsonObject.getString("message")) && !"null".equals(jsonObject.getString("message")))){
							msg.obj = jsonObject.getString("message");
						}else {
							msg.obj = "报班成功";
						}
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}


	/**
	 * 查询车辆在当前发车模式下的报班时间
	 * @param scheduleCode 班次编号
	 * @param departdate 发车日期 格式 yyyyMMdd
	 * @param vehicleno 车辆牌号
	 */
	public void vehiclemaxcheckinlog(String scheduleCode, String departdate,String vehicleno, Handler handler) {
		// Queries the recorded check-in time for a vehicle in the current departure mode.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_vehiclemaxcheckinlog, map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
						// The whole reply becomes a MaxCheckInLog posted with what 3.
						MaxCheckInLog maxCheckInLog = mGson.fromJson(obj, MaxCheckInLog.class);
						Message msg = Message.obtain();
						msg.obj = maxCheckInLog;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/** 查询班次详情
	 *
	 * @param scheduleCode 是	班次编号
	 * @param departdate 是	发车日期yyyyMMdd
	 * @param checkintime 否	报班时间，为空时不传
	 */
	public void driverScheduleDetail(String scheduleCode, String departdate,String checkintime, Handler handler) {
		// checkintime is optional: it is added only when StringUtil.isNotEmpty accepts it,
		// otherwise the key is not sent.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		if(StringUtil.isNotEmpty(checkintime)){
			map.put("checkintime", checkintime);
		}
		// The path is written out here as a literal instead of coming from UrlConfig, so changing
		// UrlConfig does not affect it.
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverScheduleDetail", map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				// Here the dialog is closed before the isCancelled check, so even a cancelled
				// request dismisses it; no message is posted in that case.
				dialogDismiss(handler, message);
				if (isCancelled()) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.get("status").toString();
					if ("0000".equals(status)) {
						Gson mGson = new Gson();
						// Parsed into the same ScheduleDetailResult type as
						// dispatcherScheduleDetail.
						ScheduleDetailResult report = mGson.fromJson(obj, ScheduleDetailResult.class);
						Message msg = Message.obtain();
						msg.obj = report;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}



	/** 查询班次流动检票信息
	 *
	 * @param scheduleCode 是	班次编号
	 * @param departdate 是	发车日期yyyyMMdd
	 */
	public void queryFlowSchedules(String scheduleCode, String departdate, Handler handler) {
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		// Another literal path; the reply is read into ScheduleDetailResult as well.
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/zx_queryFlowSchedules", map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				// As in driverScheduleDetail, the dismiss runs before the cancellation check.
				dialogDismiss(handler, message);

				if (isCancelled()) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.get("status").toString();
					if ("0000".equals(status)) {
						Gson mGson = new Gson();
						ScheduleDetailResult report = mGson.fromJson(obj, ScheduleDetailResult.class);
						Message msg = Message.obtain();
						msg.obj = report;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}
	/** 司机端团体票下单准备
	 *
	 * @param scheduleCode 是	班次编号
	 * @param departdate 是	发车日期yyyyMMdd
	 * @param vehicleno 否	车辆牌号
	 * @param checkintime 否	报班时间
	 */
	public void driverGroupTicketOrderPrepare(String scheduleCode, String departdate,String vehicleno,String checkintime, Handler handler) {
		// vehicleno and checkintime are always put, even when null, although they are documented
		// as optional.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		map.put("checkintime", checkintime);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverGroupTicketOrderPrepare", map, new NetDataHandle() {

			String message = "准备订单中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
						// On "0000" the full reply is mapped onto GroupOrder and posted with what
						// 3.
						GroupOrder groupOrder = mGson.fromJson(obj, GroupOrder.class);
                        Message msg = Message.obtain();
						msg.obj = groupOrder;
						msg.what = 3;
						handler.sendMessage(msg);
					}else if(status.equals("0001") || status.equals("0002")){
						Message msg = Message.obtain();
						msg.obj = obj;
						msg.what = 4;
						handler.sendMessage(msg);
					}
				else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}


	/** 司机端生成订单
	 * @param scheduleCode 是	班次编号
	 * @param departdate 是	发车日期yyyyMMdd
	 * @param vehicleno 是	车辆牌号
	 * @param checkintime 否	报班时间
	 * @param startstationcode 是	起始站编号
	 * @param endstationcode 是	终点站编号
	 * @param lineprice 是	起始站至终点站的线路费用
	 * @param buypassengernumbr 是	购票乘客数
	 * @param freepassengernumbr 否	儿童数，为空时传0
	 * @param isdriverdiscount 是	司机是否享受优惠
	 * @param driverdiscountprice 否	司机优惠价格
	 */
	public void driverGroupTicketCreateOrder(String scheduleCode, String departdate,String vehicleno,String checkintime,
											 String startstationcode,String endstationcode,String lineprice,
											String buypassengernumbr,String freepassengernumbr,String isdriverdiscount,
											String driverdiscountprice, Handler handler) {
		// Builds the group order form; every key except freepassengernumbr is forwarded as given.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", scheduleCode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		map.put("checkintime", checkintime);
		map.put("startstationcode", startstationcode);
		map.put("endstationcode", endstationcode);
		map.put("lineprice", lineprice);
		map.put("buypassengernumbr", buypassengernumbr);
		// TextUtils.isEmpty treats both null and "" as empty, so a missing child count is sent as
		// "0". For example, null gives freepassengernumbr=0, while "2" is sent unchanged.
		map.put("freepassengernumbr", TextUtils.isEmpty(freepassengernumbr)?"0":freepassengernumbr);
		map.put("isdriverdiscount", isdriverdiscount);
        map.put("driverdiscountprice", driverdiscountprice);
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverGroupTicketCreateOrder", map, new NetDataHandle() {

			String message = "订单提交中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					// On success the raw JSON text is posted with what 3, so the caller extracts
					// the order fields itself.
					if (status.equals("0000")) {
						Message msg = Message.obtain();
						msg.obj = obj;
						msg.what = 3;
						handler.sendMessage(msg);
					} else if(status.equals("0002")) {
						Message msg = Message.obtain();
						msg.obj = obj;
						msg.what = 4;
						handler.sendMessage(msg);
					}else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}
	/** 取消订单
	 * @param orderno 是	订单编号
	 */
	public void driverGroupTicketCancelOrder(String orderno, Handler handler) {
		// Cancel takes only the order number.
		Map<String, String> map = new HashMap<>();
		map.put("orderno", orderno);
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverGroupTicketCancelOrder", map, new NetDataHandle() {

			String message = "取消订单中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						// The success Message carries no obj; the caller gets only what 3.
						Message msg = Message.obtain();
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}
	/** 支付
	 * @param orderno 是	订单编号
	 * @param paybarcode 付款码
	 */
	public void driverGroupTicketpay(String orderno,String paybarcode, BaseHandler<String> handler) {
		// Sends the order number together with the scanned pay code.
		Map<String, String> map = new HashMap<>();
		map.put("orderno", orderno);
		map.put("paybarcode", paybarcode);
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverGroupTicketpay", map, new NetDataHandle() {

			String message = "支付中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Message msg = Message.obtain();
						// Success posts the fixed text "成功" rather than reply data.
						msg.obj = "成功";
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/**
	 * 重新支付
	 * @param orderno
	 * @param handler
	 */
	public void driverGroupTicketAgainpay(String orderno, BaseHandler<String> handler) {
		Map<String, String> map = new HashMap<>();
		map.put("orderno", orderno);
		// Re-payment takes only the order number.
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverGroupTicketPayAgain", map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler,message);

			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler,message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					// On "0000" the status string itself is posted. Any other status posts the
					// server's message field with what 4 directly. If that field is missing,
					// getString throws and failMessageHanle handles it instead.
					if("0000".equals(status)){
						Message msg = Message.obtain();
						msg.obj = status;
						msg.what = 3;
						handler.sendMessage(msg);
					}else{
						Message msg = Message.obtain();
						msg.obj = jsonObject.getString("message");
						msg.what = 4;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler,message);
            }
        });
	}

	/** 订单支付结果查询
	 * @param orderno 是	订单编号
	 */
	public void driverGroupTicketquerypaystatus(String orderno, Handler handler) {
		// Pay-status query keyed by order number alone.
		Map<String, String> map = new HashMap<>();
		map.put("orderno", orderno);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverGroupTicketquerypaystatus", map,
				new NetDataHandle() {

					String message = "查询中...";

					@Override
					public void netBefore() {
						dialogShow(handler, message);
					}

					@Override
					public void netSuccessHanle(String obj) {
						if (isCancelled()) {
							return;
						}
						dialogDismiss(handler, message);
						try {
							JSONObject jsonObject = new JSONObject(obj);
							String status = jsonObject.getString("status");
							if (status.equals("0000")) {
								Gson mGson = new Gson();
								// The full reply is mapped onto PayVO and posted with what 3.
								PayVO payVO = mGson.fromJson(obj, PayVO.class);
								Message msg = Message.obtain();
								msg.obj = payVO;
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								failMessageHanle(handler, obj, 4);
							}
						} catch (Exception e) {
							failMessageHanle(handler, obj, 4);
						}
					}

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, message);
                    }
                });

	}

	/** 订单详情信息
	 * @param orderno 是	订单编号
	 */
	public void driverGroupTicketOrderDetail(String orderno, Handler handler) {
		// Order detail query keyed by order number alone.
		Map<String, String> map = new HashMap<>();
		map.put("orderno", orderno);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverGroupTicketOrderDetail", map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);

			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
						// Only the orderinfo object is handed to Gson; getString throws if it is
						// missing, which sends the failure path.
						OrderInfoVO orderinfo = mGson.fromJson(jsonObject.getString("orderinfo"), OrderInfoVO.class);
						Message msg = Message.obtain();
						msg.obj = orderinfo;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });

	}
	/** 发车、行程结束等操作接口
	 *@param schedulecode 是		班次编号
	 * @param departdate 是	发车日期yyyyMMdd
	 * @param operatype 是		操作类型
	 */
	public void driverscheduleonoff(String schedulecode,String departdate,String operatype, Handler handler) {
		// operatype selects the operation on the server and is passed through unchanged.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", schedulecode);
		map.put("departdate", departdate);
		map.put("operatype", operatype);
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/driverscheduleonoff", map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						// Success posts a Message with no obj; the caller sees only what 3.
						Message msg = Message.obtain();
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}


	/**
	 * Search term and paging values are forwarded as strings.
	 */
	public void seachdriverorders(String word, String page,String size, Handler handler) {
		Map<String, String> map = new HashMap<>();
		map.put("word", word);
		map.put("page", page);
		map.put("size", size);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST+UrlConfig.zx_seachdriverorders, map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);

			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
						// The full reply is mapped onto ScanOrder.
						ScanOrder scanOrder = mGson.fromJson(obj, ScanOrder.class);
						Message msg = Message.obtain();
						msg.obj = scanOrder;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });

	}

    /**
     * Parameters start with departdate, not schedulecode, unlike most methods in this file, so
     * callers must watch the argument order.
     */
    public void preDriverDepart(String departdate,String schedulecode,String vehicleno,String drivernum, Handler handler) {
        Map<String, String> map = new HashMap<>();
        map.put("schedulecode", schedulecode);
        map.put("departdate", departdate);
        map.put("vehicleno", vehicleno);
        map.put("drivernum", drivernum);
        sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST+UrlConfig.zx_predriverdepart, map, new NetDataHandle() {

            String message = "查询中...";

            @Override
            public void netBefore() {
                dialogShow(handler, message);

            }

            @Override
            public void netSuccessHanle(String obj) {
                if (isCancelled()) {
                    return;
                }
                dialogDismiss(handler, message);
                try {
                    // GsonUtil.GsonToBean maps the whole body without any status check. Only an
                    // exception leads to failMessageHanle, so a non-"0000" reply that still parses
                    // is posted with what 3.
                    PerDriverDepart ticketCode = GsonUtil.GsonToBean(obj, PerDriverDepart.class);
                    Message msg = Message.obtain();
                    msg.obj = ticketCode;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    failMessageHanle(handler, obj, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
    }

	/**
	 * 旅检
	 * @param departdate
	 * @param schedulecode
	 * @param checkintime 报班时间，为空时不传
	 * @param handler
	 */
	public void listenCheck(String departdate,String schedulecode,String checkintime, Handler handler) {
		// checkintime is omitted when StringUtil.isNotEmpty rejects it, matching the optional
		// field noted in the doc comment.
		Map<String, String> map = new HashMap<>();
		map.put("departdate", departdate);
		map.put("schedulecode", schedulecode);
		if(StringUtil.isNotEmpty(checkintime)){
			map.put("checkintime", checkintime);
		}
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + UrlConfig.zx_checkedticketpassengerlist, map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);

			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
						// The reply becomes a ListenCheckBean posted with what 3.
						ListenCheckBean scanOrder = mGson.fromJson(obj, ListenCheckBean.class);
						Message msg = Message.obtain();
						msg.obj = scanOrder;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}

	/**
	 * 旅检 中转
	 * @param schedulecode
	 * @param departdate
	 * @param word
	 * @param handler
     */
	public void driverreassignmentflow(String schedulecode,String departdate,String word, Handler handler) {
		// word is always put, even when null, alongside the schedule and date.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", schedulecode);
		map.put("departdate", departdate);
		map.put("word", word);
		sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/zx_driverreassignmentflow", map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);

			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Gson mGson = new Gson();
                        // The full reply is mapped onto QueryDriverReassignmentFlow.
                        QueryDriverReassignmentFlow scanOrder = mGson.fromJson(obj, QueryDriverReassignmentFlow.class);
						Message msg = Message.obtain();
						msg.obj = scanOrder;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}
	/**
	 * 取消报班
	 * @param schedulecode
	 * @param departdate
	 * @param vehicleno
	 * @param checkintime
	 * @param scheduletype
	 * @param drivernum
	 * @param handler
	 */
	public void cancelCheckin(String schedulecode,String departdate,String vehicleno, String checkintime,String scheduletype,String drivernum,Handler handler) {
		// All six fields are sent unconditionally, including nulls; no key here is optional.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", schedulecode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		map.put("checkintime", checkintime);
		map.put("scheduletype", scheduletype);
		map.put("drivernum", drivernum);
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/app/v1.0/cancelcheckin", map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);

			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Message msg = Message.obtain();
						// On success the server's message text is posted. If that key is missing,
						// getString throws and the reply is reported as a failure even though
						// status was "0000".
						msg.obj = jsonObject.getString("message");
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}
	/**
	 * 取消发车
	 * @param schedulecode
	 * @param departdate
	 * @param vehicleno
	 * @param drivernum
	 * @param handler
	 */
	public void cancelDepart(String schedulecode,String departdate,String vehicleno,String drivernum,Handler handler) {
		// Sends the schedule, date, vehicle and driver number to cancel a departure.
		Map<String, String> map = new HashMap<>();
		map.put("schedulecode", schedulecode);
		map.put("departdate", departdate);
		map.put("vehicleno", vehicleno);
		map.put("drivernum", drivernum);
		// This path sits under /qtrip/specialline rather than /qtrip/app/v1.0 like the other
		// literal paths here.
		sendRequestRunnable(1, GlobalUrlConfig.MAIN_HOST + "/qtrip/specialline/canceldepart", map, new NetDataHandle() {

			String message = "查询中...";

			@Override
			public void netBefore() {
				dialogShow(handler, message);
			}

			@Override
			public void netSuccessHanle(String obj) {
				if (isCancelled()) {
					return;
				}
				dialogDismiss(handler, message);
				try {
					JSONObject jsonObject = new JSONObject(obj);
					String status = jsonObject.getString("status");
					if (status.equals("0000")) {
						Message msg = Message.obtain();
						// As in cancelCheckin, a "0000" reply lacking message is reported through
						// failMessageHanle via the catch.
						msg.obj = jsonObject.getString("message");
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						failMessageHanle(handler, obj, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, obj, 4);
				}
			}

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, message);
            }
        });
	}
	
}
