package cn.alrolix.driver.citycar.bean;

/**
 * status and paystatus are strings such as "0" and "false"; compare them as text.
 */
public class PayResult {

    /**
     * status : 0
     * message : 订单：460419070600018025支付失败。失败原因：服务器返回的json格式错误
     * iscoodinatecovertor : false
     * paystatus : false
     */

    public String status;
    public String message;
    public String iscoodinatecovertor;
    public String paystatus;

}
