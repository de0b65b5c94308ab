/*
 * Reports whether a mobile or Wi-Fi network is connected or connecting, after logging a
 * classification of the active network from getAPNType. getAPNType maps the active network to the
 * CMNET, CMWAP or WIFI codes, or to -1. showTips builds a dialog whose only button opens the
 * system settings.
 */
package cn.alrolix.driver.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import cn.alrolix.driver.view.dialog.TipDialog;

public class CheckNetworkStateUtil {
	public static final int CMNET = 1, WIFI = 3;
	public static final int CMWAP = 2;
	/**
	 * Static so the button's click listener can dismiss the dialog it belongs to; each showTips
	 * call replaces it.
	 */
	public static TipDialog tipDialog;

	public static boolean checkNetworkState(final Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		int type = getAPNType(context, connManager);
		switch (type) {
		case CMNET:
			Logger.f("当前网络是：CMNET");
			break;
		case CMWAP:
			Logger.f("当前网络是：CMWAP");
			break;
		case WIFI:
			Logger.f("当前网络是：WIFI");
			break;

		default:
			break;
		}
		connManager.getActiveNetworkInfo();
		// Devices without a mobile or Wi-Fi radio report no info for that type
		NetworkInfo mobileInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State state_mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo wifiInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state_wifi = wifiInfo == null ? null : wifiInfo.getState();

		// Either radio is enough, and CONNECTING counts as available, so true does not mean
		// traffic can flow yet.
		if (state_mobile == NetworkInfo.State.CONNECTED
				|| state_mobile == NetworkInfo.State.CONNECTING
				|| state_wifi == NetworkInfo.State.CONNECTED
				|| state_wifi == NetworkInfo.State.CONNECTING) {
			return true;
		}
		return false;
	}

	private static void showTips(final Context context) {
		tipDialog = new TipDialog(context, "", "当前网络未连接，请设置网络!",
				new String[] { "马上设置" }, new View.OnClickListener[] { new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
						context.startActivity(intent);
						tipDialog.dismiss();
					}

				} });
		tipDialog.show();
	}

	public static int getAPNType(Context context,
			ConnectivityManager connManager) {
		// Stays -1 when there is no active network, for a mobile network with null or empty extra
		// info, and for types other than mobile and Wi-Fi.
		int netType = -1;
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo != null && !extraInfo.isEmpty()) {
				// Compared without case, so "CMNET" also maps to CMNET; any other non-empty value
				// maps to CMWAP.
				if ("cmnet".equalsIgnoreCase(extraInfo)) {
					netType = CMNET;
				} else {
					netType = CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}
}
