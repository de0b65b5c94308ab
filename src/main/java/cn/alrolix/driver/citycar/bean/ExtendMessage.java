/*
 * Models one pushed message with its type, id, text, time and business codes, plus nested Body and
 * Extra objects; equality depends only on msg_id.
 */
package cn.alrolix.driver.citycar.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class ExtendMessage implements Serializable {

    /**
     * msg_type : operationMsg
     * msg_id : 100003003462
     * content : 您已被派单，请及时联系乘客
     * title : 乘客行程通知
     * msg_time : 1567583749
     * business_type : 7
     * business_scene : 1008
     * body : {}
     * extra : {}
     */

    public String msg_type;
    public String msg_id;
    public String user_token;
    public String content;
    public String title;
    public String msg_time;
    public String userid;
    public String business_type;
    public String business_scene;
    public Body body;
    public Extra extra;

    /**
     * Serializable like the outer class, since serializing an ExtendMessage needs every field
     * value to be serializable.
     */
    public class Extra implements Serializable{
        /**
         * orderno : 460419090600015057
         */

        public String orderno;
        public String status;
        public String voiceMsg;

        /**
         * Gson writes the declared fields as JSON and omits nulls by default, so an Extra with
         * only orderno set prints {"orderno":"460419090600015057"}.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Only msg_id is compared, so two deliveries with the same id count as one message in a list's
     * contains or remove.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ExtendMessage) {
            ExtendMessage other = (ExtendMessage) obj;
            if (other.msg_id.equals(msg_id)) {
                return true;
            }
        }
        return false;
    }

    public class Body implements Serializable{

        /**
         * title : dsf
         * content : dsf
         */
        public String title;
        public String content;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
