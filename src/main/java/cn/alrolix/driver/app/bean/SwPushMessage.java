/*
 * Serializable push message stored through ObjectBox; id is the store key and the other nine
 * fields are strings.
 */
package cn.alrolix.driver.app.bean;

import java.io.Serializable;

public class SwPushMessage implements Serializable {
    public long id;
    public String msg_type;
    public String business_type;
    public String business_scene;
    public String msg_id;
    public String msg_time;
    public String user_token;
    public String userid;
    public String title;
    public String content;
}
