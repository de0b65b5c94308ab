/*
 * Implements press-twice-to-exit: the first call sets a static flag and shows a toast, and a
 * second call within 2000 ms, before the handler clears the flag, finishes the Activity.
 */
package cn.alrolix.driver.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 双击退出
 * */
public class ExitUtil {

	private static boolean isExit = false;

	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				isExit = false;
			}
		};
	};

	public static void Exit(Context context) {
		if (!isExit) {
			isExit = true;
			Toast.makeText(context, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			((Activity) context).finish();
		}
	}
}
