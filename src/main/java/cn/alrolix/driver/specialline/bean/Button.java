/*
 * Text and type of a button. It is Serializable so it can travel inside the Serializable
 * FlowOperationSchedule.
 */
package cn.alrolix.driver.specialline.bean;

import java.io.Serializable;

public class Button implements Serializable {
    /**
     * 按钮名称
     */
    public String buttontext;
    /**
     * 按钮类型
     */
    public String buttontype;
}
