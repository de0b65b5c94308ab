/*
 * Only the success callback must be implemented; the other hooks default to doing nothing.
 */
package cn.alrolix.driver.app.util;

/**
 * 网络请求回调：请求前、成功返回、无数据或出错
 */
public abstract class NetDataHandle {
    public void netBefore() {
    }

    public abstract void netSuccessHanle(String responseMsg);

    public void noDataHanle() {
    }
}
