/*
 * Abstract registration step whose subclasses implement commitRegister, reporting results through
 * a Handler.
 */
package cn.alrolix.driver.user.bussiness;

import android.os.Handler;

import cn.alrolix.driver.app.dataoperate.EndHanle;

/**
 * 注册
 *
 */
public abstract class Register extends EndHanle{
	public abstract void commitRegister(String phone, String defaultPassword, String carPlateNum, String eventNo, String businessCode, Handler handler);
}
