package cn.alrolix.driver.specialline.bean;

/**
 * Reply of predriverdepart: status 0001 = an open trip must end first, 0002 = confirm message.
 */
public class PerDriverDepart {
    private String status;
    private String message;
    private String schedulecode;
    private String departdate;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getSchedulecode() {
        return schedulecode;
    }

    public String getDepartdate() {
        return departdate;
    }
}
