/*
 * Per-menu pending-message counts, each entry keyed by menu id with its count as a string.
 */
package cn.alrolix.driver.bus.bean;

import java.util.List;

public class MenuMessageNumResult {

    public List<MenuMessageBean> menulist;

    public static class MenuMessageBean {
        public String id;//菜单id
        public String messagenum;//代办数目=0 不显示小红点>0 显示红点
    }
}
