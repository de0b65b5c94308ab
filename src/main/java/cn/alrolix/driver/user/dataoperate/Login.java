/*
 * Abstract login contract on top of EndHanle. A subclass logs in with a name, bus number,
 * password, device id and address list, and reports back through the given Handler.
 */
package cn.alrolix.driver.user.dataoperate;

import android.os.Handler;

import cn.alrolix.driver.app.dataoperate.EndHanle;
import cn.alrolix.driver.user.bean.Address;

import java.util.List;

/**
 * 登录接口
 *
 */
public abstract class Login extends EndHanle{

    protected abstract void login(String vestName, String busNumber,
                                  String password, String deviceid, List<Address> addresses, Handler handler);

}
