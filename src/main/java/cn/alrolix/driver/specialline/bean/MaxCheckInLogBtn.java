/*
 * Button text and type in private fields with getters and setters. These are the same two values
 * that Button exposes as public fields.
 */
package cn.alrolix.driver.specialline.bean;

public class MaxCheckInLogBtn {
    private String buttontext;
    private String buttontype;

    public String getButtontype() {
        return buttontype;
    }

    public void setButtontype(String buttontype) {
        this.buttontype = buttontype;
    }

    public String getButtontext() {
        return buttontext;
    }

    public void setButtontext(String buttontext) {
        this.buttontext = buttontext;
    }
}
