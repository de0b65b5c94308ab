package cn.alrolix.driver.specialline.bean;

import java.util.List;

/**
 * Seats of a schedule for per-seat reservation (zx_queryseatinfo reply).
 * DataBean.status: "0" free, "3" picked by the dispatcher (set locally), other values taken.
 */
public class Reserved {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String seatno;
        private String seatgradename;
        private String status;

        public String getId() {
            return id;
        }

        public String getSeatno() {
            return seatno;
        }

        public String getSeatgradename() {
            return seatgradename;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
