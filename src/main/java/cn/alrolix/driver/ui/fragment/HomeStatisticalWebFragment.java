/*
 * Web fragment that loads the statistics page from the main host each time it becomes visible.
 * loadURL adds query parameters before loading: toppadding from topMargin always, and
 * fromto=android and a freshly made token only when the URL does not already contain those words.
 * It then shows the base progress indicator, which loadFinsish hides.
 */
package cn.alrolix.driver.ui.fragment;

import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.ui.BaseWebBrowseFragment;
import cn.alrolix.driver.app.util.HttpRequestUntil;

/**
 * 统计
 */
public class HomeStatisticalWebFragment extends BaseWebBrowseFragment {

	private String url = GlobalUrlConfig.MAIN_HOST + "/public/www/driver/drivermix/driver-statistics.html";
	private int topMargin = 20;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadURL(url);
		}
	}

	@Override
	protected void loadError() {
		super.loadError();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void loadURL(String url) {
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		// A "?" is added only when missing, and "&" always follows. For example,
		// ".../driver-statistics.html" becomes
		// ".../driver-statistics.html?&toppadding=20&fromto=android&token=" followed by the made
		// token.
		if (!url.contains("?")) {
			builder.append("?");
		}
		builder.append("&");
		builder.append("toppadding=");
		builder.append(topMargin);

		if (!url.contains("fromto")) {
			builder.append("&");
			builder.append("fromto");
			builder.append("=");
			builder.append("android");
		}

		if (!url.contains("token")) {
			builder.append("&");
			builder.append("token");
			builder.append("=");
			builder.append(HttpRequestUntil.makeToken());
		}

		String tempUrl = builder.toString();
		if (mWebView != null) {
			mWebView.loadUrl(tempUrl);
			showBaseProgress();
		}
	}

	@Override
	protected void loadFinsish() {
		super.loadFinsish();
		hideBaseProgress();
	}

}
