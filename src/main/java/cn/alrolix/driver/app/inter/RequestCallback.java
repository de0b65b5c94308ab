/*
 * Callback that receives a result string plus a Handler through parsejson and returns nothing.
 */
package cn.alrolix.driver.app.inter;

import android.os.Handler;

public interface RequestCallback {
	void parsejson(String result, Handler mUpdateUI_handler);

}
