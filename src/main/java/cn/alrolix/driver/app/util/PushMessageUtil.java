/*
 * Holds just the callback type for a mark-as-read result code.
 */
package cn.alrolix.driver.app.util;

/**
 * 推送消息工具
 */
public class PushMessageUtil {
    /** 标记消息已读的结果回调 */
    public interface UpdateCallBack {
        void updateDone(String code);
    }
}
