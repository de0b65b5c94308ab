/*
 * Wraps a single public phone string, which is null until assigned.
 */
package cn.alrolix.driver.specialline.bean;

//判定乘客客服电话是否存在
public class Ticket {
    public String phone;
}
