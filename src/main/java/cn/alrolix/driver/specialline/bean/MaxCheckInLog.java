/*
 * Pairs a MaxCheckInLogMes record with a MaxCheckInLogBtn button. Both are private, reached
 * through plain getters and setters, and null until set.
 */
package cn.alrolix.driver.specialline.bean;

public class MaxCheckInLog {

    private MaxCheckInLogMes maxcheckinlog;
    private MaxCheckInLogBtn button;

    public MaxCheckInLogMes getMaxcheckinlog() {
        return maxcheckinlog;
    }

    public void setMaxcheckinlog(MaxCheckInLogMes maxcheckinlog) {
        this.maxcheckinlog = maxcheckinlog;
    }

    public MaxCheckInLogBtn getButton() {
        return button;
    }

    public void setButton(MaxCheckInLogBtn button) {
        this.button = button;
    }

}
