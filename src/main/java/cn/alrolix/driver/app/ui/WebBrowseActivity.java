/*
 * Shows a web page in the inherited web view. startOneBrowser checks the address and launches this
 * activity with "url" and an optional "title" extra. onCreateFinish then reads both, sets the
 * title and calls loadURL. loadURL appends a source tag, a freshly made token and, when one is
 * set, the current organization code as query parameters before loading. The left title button
 * closes the screen.
 */
package cn.alrolix.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.Logger;
import cn.alrolix.driver.app.util.StringUtil;

public class WebBrowseActivity extends BaseWebBrowseActivity {

	private String title = "";
	private String url = "";
	String urlString;

	@Override
	public void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		initData();
	}


	// 读取传入的标题和地址并加载页面
	private void initData() {

		// Clears the title first, keeping the back icon, so a missing "title" extra leaves it
		// blank.
		setTitle("", R.drawable.back, 0);

		String intentUrl = getIntent().getStringExtra("url");
		urlString = intentUrl;
		String cTlite = getIntent().getStringExtra("title");

		if (cTlite != null && !"".equals(cTlite)) {
			setTitle(cTlite);
		}

		if (StringUtil.isNotEmpty(intentUrl)) {
			urlString = intentUrl;
		}

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		loadURL(urlString);

	}

	/***************************************
	 * Listeners
	 **************************************************/

	@Override
	protected void titleLeftonClick(TextView leftTitleTxt) {
		finish();
	}

	// 在地址后追加来源、token 和当前机构参数后加载
	@Override
	protected void loadURL(String url){
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		// Picks the separator: "page?a=1" gets "&", "page" gets "?", giving for example
		// "page?fromto=android&token=...".
		if(url.contains("?")){
			builder.append("&");
		}else {
			builder.append("?");
		}

		builder.append("fromto=");
		builder.append("android");
		builder.append("&");
		builder.append("token=");
		builder.append(HttpRequestUntil.makeToken());

		if(AppLiveData.getCurOrg()!=null){
			builder.append("&targetorgcode=");
			builder.append(AppLiveData.getCurOrg());
		}

		url = builder.toString();
		// Loading is skipped while the web view does not exist.
		if(mWebView!=null){
			Logger.i("webload",url);
			mWebView.loadUrl(url);
		}
	}

	public static void startOneBrowser(Context context, String url, String title) {
		if(context == null){
			return;
		}
		// Empty addresses never start the screen, so initData normally receives a non-empty url.
		if(StringUtil.isEmpty(url)){
			return;
		}
		Intent intent = new Intent(context, WebBrowseActivity.class);
		if (StringUtil.isNotEmpty(title)){
			intent.putExtra("title", title);
		}
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

}
