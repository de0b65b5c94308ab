package cn.alrolix.driver.bus.bean;

import com.google.gson.annotations.SerializedName;

/**
 * code is a String, although the sample JSON sends it as a number.
 */
public class ReasonBean {
    public String code;
    @SerializedName(value = "value", alternate = "Value")
    public String value;
    //{"code":1,"Value":"人工关门"}
/**
 *
 * 1	 人工关门
 * 2	 停车锁门
 * 3	 急刹车
 * 4	 急加速
 * 5	 离开站点门仍敞开
 * 6	 拐弯速度高
 * 7	 远离站点地锁门
 * 8	 进入站点时地车门敞开
 * 9	 超出车道线
 * 10	 不按车道行驶
 */
}
