/*
 * Sends the driver account requests to MAIN_HOST and reports each result to the caller's Handler
 * as a Message: password login, one-click token login, dynamic-code login, organisation lookup,
 * password change, password reset and logout. Every request goes through the shared ndi object,
 * whose callbacks run netBefore and then either noDataHanle or netSuccessHanle with the raw
 * response text. The password login, change and forgot-password flows first call getrsadata and
 * build a public key from its module and empoent fields. They then encrypt the passwords and only
 * after that post the real request. Success is sent as what=3, failures as what=7 or 4, and a
 * forced.login code as what=12.
 */
package cn.alrolix.driver.user.bussiness;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.BaseHandler;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.GsonUtil;
import cn.alrolix.driver.app.util.Hex;
import cn.alrolix.driver.app.util.NetDataHandle;
import cn.alrolix.driver.app.util.RSAUtil;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.user.bean.Address;
import cn.alrolix.driver.user.bean.OrganList;
import cn.alrolix.driver.user.bean.VipUser;
import cn.alrolix.driver.user.dataoperate.Login;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//登录
public class LoginServer extends Login {

	/**
	 * One request object shared by every call in this class. Callbacks check its isCancelled()
	 * flag, and so do the steps between the key fetch and the chained request, so a cancel stops a
	 * flow partway through.
	 */
	private NetDataInteraction ndi = new NetDataInteraction();

	/**
	 * Posts the one-click login token with appid and appkey, and passes force through unchanged. A
	 * true status hands the data string to getUserJsonInfo, which sends what=3 or 7. Code
	 * forced.login sends what=12 carrying the server's message text. Any other failure or parse
	 * error goes to failMessageHanle with what=7.
	 */
	public void flashMobileLogin(String appid, String appkey, String flashmobiletoken, String force, final LoginHandler handler) {
		Map<String,String> param = new HashMap<String,String>();
		param.put("appid", appid);
		param.put("appkey", appkey);
		param.put("flashmobiletoken", flashmobiletoken);
		param.put("force", force);
		String url = GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/flashmobilelogin";
		ndi.sendRequestRunnable(1, url, param, new NetDataHandle() {
			String dialogMsg="登录中";
			@Override
			public void netBefore() {
				dialogShow(handler,dialogMsg);
			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler,dialogMsg);
				toastNetError();
			}

			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler,dialogMsg);
				try {
					JSONObject reqJson = new JSONObject(result);
					boolean flag = reqJson.optBoolean("status");
					if (flag) {
						String userInfo = reqJson.optString("data");
						getUserJsonInfo(handler, userInfo);
					} else {
						if ("forced.login".equals(reqJson.optString("code"))) {
							String msg = reqJson.optString("message");
							Message message = Message.obtain();
							message.obj = msg;
							message.what = 12;
							handler.sendMessage(message);
						} else {
							failMessageHanle(handler, result, 7);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					failMessageHanle(handler, result, 7);
				}
			}
		});
	}

	/**
	 * Public entry for password login. It only narrows the handler type to LoginHandler and
	 * delegates to the overridden login below.
	 */
	public void mLogin(String userName, String password, String isgoon, String clientinfo, List<Address> list,LoginHandler handler) {
		login(userName, password,isgoon, clientinfo, list, handler);
	}

	@Override
	protected void login(final String userName, final String password, final String isgoon, final String clientinfo, final List<Address> list, final Handler handler) {
		// First step of password login: fetches the key data from getrsadata. The login dialog
		// shown in netBefore stays open across both requests, because this success path does not
		// dismiss it; the secondLogin callback closes it instead.
		ndi.sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/getrsadata", null,
				new NetDataHandle() {
					String dialogMsg="登录中";
					@Override
					public void noDataHanle() {
						dialogDismiss(handler, dialogMsg);
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String result) {
						// A cancelled flow drops the response without dismissing the dialog or
						// posting any message.
						if (ndi.isCancelled()) {
							return;
						}
						String msg = "";
						try {
							JSONObject data = new JSONObject(result);
							// The data field must be a JSON object holding module and empoent.
							// getJSONObject throws if it is absent or not an object, which sends
							// control to the array fallback below.
							if (data.optBoolean("status")) {
								JSONObject userInfo = data
										.getJSONObject("data");
								login(userInfo, userName, password,isgoon, clientinfo, list , handler);
							}else{
								msg = data.optString("message");
								dialogDismiss(handler, dialogMsg);
								MyApplication.toast(msg);
							}
						} catch (JSONException e) {
							// When the reply is not a JSON object, it is read as an array and only
							// the first element's message is kept. If that parse also fails, the
							// generic server-error text is used. The finally block dismisses the
							// dialog and toasts the text in both cases.
							try {
								JSONArray dataArray = new JSONArray(result);
								for (int i = 0; i < 1; i++) {
									JSONObject oj = dataArray.optJSONObject(i);
									msg = oj.optString("message");
								}
							} catch (JSONException e1) {
								msg = "服务器异常";
								e1.printStackTrace();
							}finally{
								dialogDismiss(handler, dialogMsg);
								MyApplication.toast(msg);
							}

						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, dialogMsg);
					}
				});

	}

	/**
	 * Builds a PublicKey from the two fields, encrypts password.getBytes(), hex-encodes the
	 * ciphertext and URL-encodes that as UTF-8; the result is the form value sent as password. Any
	 * exception while building the key or encrypting, or an empty result, closes the dialog and
	 * shows the server-error toast, and nothing is sent.
	 */
	private void login(JSONObject jsonObject, String userName,
			String password, String isgoon, String clientinfo, List<Address> list, Handler handler) throws JSONException {
		String module = jsonObject.optString("module");
		String empoent = jsonObject.optString("empoent");
		try {
			PublicKey pubKey = RSAUtil.getPublicKey(module, empoent);
			String mi = URLEncoder.encode(Hex.encodeHexStr(RSAUtil.encrypt(pubKey, password.getBytes())), "UTF-8");// 使用公钥加密
			if (TextUtils.isEmpty(mi)) {
				throw new Exception("密码加密出现问题");
			}
			// A cancel that lands after the key fetch skips the second request.
			if (!ndi.isCancelled()) {
				secondLogin(userName, mi,isgoon, clientinfo, list , handler);
			}
		} catch (Exception e) {
			dialogDismiss(handler, "登录中");
			toastServerError();
			e.printStackTrace();
		}
	}


	/**
	 * Posts the phone, the encrypted password and force (taken from isgoon) to driverlogin.
	 * netBefore is empty because the dialog from the key fetch is still showing.
	 */
	private void secondLogin(String userName, String mi, String isgoon, String clientinfo, List<Address> list, final Handler handler) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", userName);
		param.put("password", mi);
		param.put("force", isgoon);
		String url = GlobalUrlConfig.MAIN_HOST+ UrlConfig.driverlogin;
		ndi.sendRequestRunnable(1, url, param, new NetDataHandle() {
			String dialogMsg="登录中";
			@Override
			public void netBefore() {

			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler,dialogMsg);
				toastNetError();
			}

			@Override
			public void netSuccessHanle(String result) {
				if (ndi.isCancelled()) {
					return;
				}
				dialogDismiss(handler,dialogMsg);
				try {
					// Three outcomes. A true status maps data to VipUser and sends what=3. Code
					// forced.login sends what=12 with the message. Any other false status sends
					// what=7 carrying only the message text, not the whole response.
					JSONObject reqJson = new JSONObject(result);
					Message msg = Message.obtain();
					boolean status = reqJson.optBoolean("status");
					if (status) {
						String userInfo = reqJson.optString("data");
						VipUser user = new Gson().fromJson(userInfo, VipUser.class);
						msg.obj = user;
						msg.what = 3;
						handler.sendMessage(msg);

					} else {
						if ("forced.login".equals(reqJson.optString("code"))) {
							String msgo = reqJson.optString("message");
							msg.obj = msgo;
							msg.what = 12;
							handler.sendMessage(msg);
						} else{
							String msgStr = reqJson.optString("message");
							msg.obj = msgStr;
							msg.what = 7;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					// A body that is not a JSON object goes whole to getUserJsonInfo, which tries
					// it as a VipUser and then as an array of messages. The handler passed in must
					// be a LoginHandler here, or the cast throws.
					e.printStackTrace();
					getUserJsonInfo((LoginHandler) handler, result);
				}

			}
		});
	}

	/**
	 * Logs in with a phone and a dynamic code; the phone is sent under the form key user.phone.
	 * The response is handled the same way as in secondLogin: what=3 with a VipUser, 12 for
	 * forced.login, otherwise 7 with the message.
	 */
	public void dynamiclogin(String phone, String dynamiccode,String force, final Handler handler) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user.phone", phone);
		param.put("dynamiccode", dynamiccode);
		param.put("force", force);
		String url = GlobalUrlConfig.MAIN_HOST+ "/drivermember/useraction/dynamiclogin";
		ndi.sendRequestRunnable(1, url, param, new NetDataHandle() {
			String dialogMsg="登录中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler,dialogMsg);
				toastNetError();
			}

			@Override
			public void netSuccessHanle(String result) {
				if (ndi.isCancelled()) {
					return;
				}
				dialogDismiss(handler,dialogMsg);
				try {
					Message msg = Message.obtain();
					JSONObject reqJson = new JSONObject(result);
					boolean flag = reqJson.optBoolean("status");
					if (flag) {
						String userInfo = reqJson.optString("data");
						VipUser user = new Gson().fromJson(userInfo, VipUser.class);
						msg.obj = user;
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						if ("forced.login".equals(reqJson.optString("code"))) {
							String msgo = reqJson.optString("message");
							msg.obj = msgo;
							msg.what = 12;
							handler.sendMessage(msg);
						} else{
							String msgo = reqJson.optString("message");
							msg.obj = msgo;
							msg.what = 7;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// As in secondLogin, this path requires the handler to be a LoginHandler.
					getUserJsonInfo((LoginHandler) handler, result);
				}
			}
			@Override
			public void netBefore() {
			}
		});
	}

	/**
	 * Parses userInfo as a VipUser and sends it as what=3. If Gson throws, the text is tried as a
	 * JSON array, and the first element's message replaces the default 登录失败~. That text is then
	 * sent as what=7.
	 */
	public void getUserJsonInfo(Handler handler, String userInfo) {
		try {
			VipUser user = new Gson().fromJson(userInfo, VipUser.class);
			Message msg = Message.obtain();
			msg.obj = user;
			msg.what = 3;
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = Message.obtain();
			String msgStr = "登录失败~";
			try {
				JSONArray dataArray = new JSONArray(userInfo);
				for (int i = 0; i < 1; i++) {
					JSONObject oj = dataArray.optJSONObject(i);
					msgStr = oj.optString("message");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			msg.obj = msgStr;
			msg.what = 7;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	//获取机构
	public void drivergetdriverorg(final BaseHandler<OrganList> handler) {
		// Fetches the driver's organisations with no parameters. Success here is the string status
		// 0000, not a boolean, and the whole response is mapped to OrganList and sent as what=3.
		// All failures use failMessageHanle with what=4; when there is no data, the dialog text
		// itself is what gets passed.
		ndi.sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST
						+ UrlConfig.getdriverorg, null, new NetDataHandle() {
					String msg="获取业务机构中...";
					@Override
					public void noDataHanle() {
						dialogDismiss(handler,msg);
						failMessageHanle(handler, msg, 4);
					}

					@Override
					public void netSuccessHanle(String result) {
						if (ndi.isCancelled()) {
							return;
						}
						dialogDismiss(handler, msg);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.optString("status");
							if ("0000".equals(status)) {
								OrganList getdriverorg = GsonUtil.GsonToBean(result,OrganList.class);
								Message message = Message.obtain();
								message.what = 3;
								message.obj = getdriverorg;
								handler.sendMessage(message);
							} else {
								failMessageHanle(handler, result, 4);
							}
						} catch (Exception e) {
							failMessageHanle(handler, result, 4);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, msg);
					}
				});

	}

	//修改密码
	public void driverchpassword(String oldpassword,String newpassword,String confirm, final BaseHandler<VipUser> handler) {
		Updatepassword(oldpassword,newpassword,confirm,handler);
	}

	//获取公钥
	private void Updatepassword(final String oldpassword, final String newpassword, final String confirm, final BaseHandler<VipUser> handler){
		// Same key-fetch pattern as login, under the 修改密码中... dialog. On success the key data goes
		// to Chagepassword; otherwise the server message is toasted.
		ndi.sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/getrsadata", null,
				new NetDataHandle() {
					String dialogMsg="修改密码中...";
					@Override
					public void noDataHanle() {
						dialogDismiss(handler, dialogMsg);
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String result) {
						if (ndi.isCancelled()) {
							return;
						}
						String msg = "";
						try {
							JSONObject data = new JSONObject(result);
							if (data.optBoolean("status")) {
								JSONObject userInfo = data
										.getJSONObject("data");
								Chagepassword(userInfo, oldpassword, newpassword, confirm, handler);
							}else{
								msg = data.optString("message");
								dialogDismiss(handler, dialogMsg);
								MyApplication.toast(msg);
							}
						} catch (JSONException e) {
							try {
								JSONArray dataArray = new JSONArray(result);
								for (int i = 0; i < 1; i++) {
									JSONObject oj = dataArray.optJSONObject(i);
									msg = oj.optString("message");
								}
							} catch (JSONException e1) {
								msg = "服务器异常";
								e1.printStackTrace();
							}finally{
								dialogDismiss(handler, dialogMsg);
								MyApplication.toast(msg);
							}

						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, dialogMsg);
					}
				});

	}
	//修改密码
	private void Chagepassword(JSONObject jsonObject, String oldpassword, String newpassword, String confirm, BaseHandler<VipUser> handler) {
		String module = jsonObject.optString("module");
		String empoent = jsonObject.optString("empoent");
		// The old password is optional: when it is empty, it is sent as an empty string without
		// encryption. The new password and the confirmation are each encrypted under the same key.
		// Both must be non-null, since getBytes is called on them directly. Any exception closes
		// the dialog and shows the server-error toast.
		try {
			PublicKey pubKey = RSAUtil.getPublicKey(module, empoent);
			String mioldpassword ="";
			if(StringUtil.isNotEmpty(oldpassword)) {
				mioldpassword = URLEncoder.encode(Hex.encodeHexStr(RSAUtil.encrypt(pubKey, oldpassword.getBytes())), "UTF-8");// 使用公钥加密
				if (TextUtils.isEmpty(mioldpassword)) {
					throw new Exception("密码加密出现问题");
				}
			}
			String minewpassword =URLEncoder.encode(Hex.encodeHexStr(RSAUtil.encrypt(pubKey, newpassword.getBytes())), "UTF-8");
			if (TextUtils.isEmpty(minewpassword)) {
				throw new Exception("密码加密出现问题");
			}

			String miconfirm =URLEncoder.encode(Hex.encodeHexStr(RSAUtil.encrypt(pubKey, confirm.getBytes())), "UTF-8");
			if (TextUtils.isEmpty(miconfirm)) {
				throw new Exception("密码加密出现问题");
			}

			if (!ndi.isCancelled()) {
				diverchpassword(mioldpassword, minewpassword, miconfirm, handler );
			}
		} catch (Exception e) {
			dialogDismiss(handler, "修改密码中...");
			toastServerError();
			e.printStackTrace();
		}
	}

	/**
	 * Posts the three encrypted values to updatepassword and shows the dialog again in netBefore.
	 * On a true status, data is mapped to VipUser and sent as what=3, then the server message is
	 * toasted. noDataHanle only closes the dialog and sends nothing to the handler.
	 */
	protected void diverchpassword(String mioldpassword, String minewpassword, String miconfirm, final BaseHandler<VipUser> handler) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("oldpassword", mioldpassword);
		param.put("newpassword", minewpassword );
		param.put("confirmpassword", miconfirm);
		String url =GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/updatepassword";
		ndi.sendRequestRunnable(1, url, param, new NetDataHandle() {
			final String msg="修改密码中...";

			@Override
			public void netBefore() {
				dialogShow(handler,msg);

			}

			@Override
			public void noDataHanle() {
				dialogDismiss( handler,msg);
			}

			@Override
			public void netSuccessHanle(String result) {
				if (ndi.isCancelled()) {
					return;
				}
				dialogDismiss(handler, msg);
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean status = jsonObject.optBoolean("status");
					if(status) {
						VipUser vipUser = GsonUtil.GsonToBean(jsonObject.optString("data"), VipUser.class);
						Message message = Message.obtain();
						message.what = 3;
						message.obj = vipUser;
						handler.sendMessage(message);
						MyApplication.toast(jsonObject.optString("message"));
					}else {
						failMessageHanle(handler,result, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler,result, 4);
				}
			}
		});
	}


	//忘记密码
	public void forgetPassword(String phone,final String newpassword,final String confirm,final String dynamiccode,  final BaseHandler<String> handler) {
			// Forgot-password flow. It fetches the key data, then resePassword encrypts the new
			// password and the confirmation, and resetPassword posts them with the phone and the
			// dynamic code.
			ndi.sendRequestRunnable(0, GlobalUrlConfig.MAIN_HOST + "/drivermember/useraction/getrsadata", null,
					new NetDataHandle() {
						String dialogMsg="修改密码中...";
						@Override
						public void noDataHanle() {
							dialogDismiss(handler, dialogMsg);
							toastNetError();
						}

						@Override
						public void netSuccessHanle(String result) {
							if (ndi.isCancelled()) {
								return;
							}
							String msg = "";
							try {
								JSONObject data = new JSONObject(result);
								if (data.optBoolean("status")) {
									JSONObject userInfo = data
											.getJSONObject("data");
									resePassword(userInfo,phone, newpassword, confirm, dynamiccode, handler);
								}else{
									msg = data.optString("message");
									dialogDismiss(handler, dialogMsg);
									MyApplication.toast(msg);
								}
							} catch (JSONException e) {
								try {
									JSONArray dataArray = new JSONArray(result);
									for (int i = 0; i < 1; i++) {
										JSONObject oj = dataArray.optJSONObject(i);
										msg = oj.optString("message");
									}
								} catch (JSONException e1) {
									msg = "服务器异常";
									e1.printStackTrace();
								}finally{
									dialogDismiss(handler, dialogMsg);
									MyApplication.toast(msg);
								}

							}
						}

						@Override
						public void netBefore() {
							dialogShow(handler, dialogMsg);
						}
					});

	}
	//登陆密码修改
	private void resePassword(JSONObject jsonObject, String phone, String newpassword, String confirm, String dynamiccode, BaseHandler<String> handler) {
		String module = jsonObject.optString("module");
		String empoent = jsonObject.optString("empoent");
		// Both passwords must be non-null. An empty encryption result or any exception closes the
		// dialog and shows the server-error toast, and no reset is posted.
		try {
			PublicKey pubKey = RSAUtil.getPublicKey(module, empoent);
			String re  =URLEncoder.encode(Hex.encodeHexStr(RSAUtil.encrypt(pubKey, newpassword.getBytes())), "UTF-8");
			if (TextUtils.isEmpty(re)) {
				throw new Exception("密码加密出现问题");
			}
			String rei =URLEncoder.encode(Hex.encodeHexStr(RSAUtil.encrypt(pubKey, confirm.getBytes())), "UTF-8");
			if (TextUtils.isEmpty(rei)) {
				throw new Exception("密码加密出现问题");
			}

			if (!ndi.isCancelled()) {
				resetPassword(phone, re, rei, dynamiccode, handler);
			}
		} catch (Exception e) {
			dialogDismiss(handler, "修改密码中...");
			toastServerError();
			e.printStackTrace();
		}
	}

	/**
	 * Sends newpassword and confirm exactly as given, with no encryption; within this class the
	 * only caller passes values already encrypted by resePassword. On a true status the raw
	 * response text is sent as what=3. Other statuses and parse errors use failMessageHanle with
	 * what=4, and no data sends an empty what=4.
	 */
	public void resetPassword(String phone,String newpassword, String confirm, String dynamiccode,  final BaseHandler<String> handler) {
		Map<String, String> param = new HashMap<String, String>();
			param.put("phone", phone);
			param.put("password", newpassword);
			param.put("confirmpassword", confirm);
			param.put("dynamiccode", dynamiccode);
		String url = GlobalUrlConfig.MAIN_HOST+ "/drivermember/useraction/resetpassword";
		ndi.sendRequestRunnable(1, url, param, new NetDataHandle() {
			@Override
			public void netBefore() {
				dialogShow(handler,"");
			}

			@Override
			public void noDataHanle() {
				handler.sendEmptyMessage(4);
			}

			@Override
			public void netSuccessHanle(String result) {
				try {
					JSONObject jObject = new JSONObject(result);
					boolean status = jObject.optBoolean("status");
					if (status) {
						Message message = Message.obtain();
						message.obj = result;
						message.what = 3;
						handler.sendMessage(message);
					} else {
						failMessageHanle(handler, result, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, result, 4);
				}
			}
		});
	}

	//退出
	public void driverlogout(String businessType, final BaseHandler<String> handler) {
		// Logs out for the given businessType. Success is the status string 0000, which is itself
		// sent as what=3. Other statuses and parse errors go to failMessageHanle with what=4,
		// while no data only closes the dialog.
		Map<String, String> param = new HashMap<String, String>();
		param.put("businessType", businessType);
		String url = GlobalUrlConfig.MAIN_HOST+ UrlConfig.driverlogout;
		ndi.sendRequestRunnable(1, url, param, new NetDataHandle() {
			String msg = "退出登录中...";

			@Override
			public void netBefore() {
				dialogShow(handler,msg);
			}

			@Override
			public void noDataHanle() {
				dialogDismiss(handler, msg);
			}

			@Override
			public void netSuccessHanle(String result) {
				if (ndi.isCancelled()) {
					return;
				}
				dialogDismiss(handler, msg);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.optString("status");
					if ("0000".equals(status)) {
						Message message = Message.obtain();
						message.what = 3;
						message.obj = status;
						handler.sendMessage(message);
					} else {
						failMessageHanle(handler, result, 4);
					}
				} catch (Exception e) {
					failMessageHanle(handler, result, 4);
				}
			}
		});

	}
}
