/*
 * Loads a captcha image into an ImageView. It builds the captcha URL from MAIN_HOST, with the
 * device id and a fresh token as query values, and sets the bitmap when the async loader calls
 * back.
 */
package cn.alrolix.driver.user.bussiness;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.app.config.GlobalUrlConfig;
import cn.alrolix.driver.app.config.UrlConfig;
import cn.alrolix.driver.app.dataoperate.NetDataInteraction;
import cn.alrolix.driver.app.util.AsyncImageLoader;
import cn.alrolix.driver.app.util.HttpRequestUntil;
import cn.alrolix.driver.app.util.StringUtil;

public class PhoneVerifyServer extends NetDataInteraction {
	
	
	public void loadImageCode(final ImageView imageView){
		if(imageView == null) {
			return;
		}
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		String urlString = GlobalUrlConfig.MAIN_HOST+ UrlConfig.captcha + "?uuid=" + StringUtil.getString(MyApplication.devicId)+ "&token=" + StringUtil.getString(HttpRequestUntil.makeToken());
		asyncImageLoader.loadDrawable(urlString,new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				// The bitmap is applied only when it is non-null and the callback's URL matches
				// the requested one, ignoring case.
				if((imageDrawable!=null)&&urlString.equalsIgnoreCase(imageUrl)){
					imageView.setImageBitmap(imageDrawable);
				}
			}
		},false);
	}
}
