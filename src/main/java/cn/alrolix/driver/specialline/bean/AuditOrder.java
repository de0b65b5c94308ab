/*
 * A response bean for a paged refund list: data holds totalpage and that page's
 * SpecialrefundResponsesBean rows. getData and getSpecialrefundResponses return the fields as
 * stored, so either is null if it was never filled, and callers must check before iterating. Only
 * the outer data field has a setter; every row field is read-only through getters.
 */
package cn.alrolix.driver.specialline.bean;

import java.util.List;

/**
 * Refund requests awaiting or past the dispatcher's audit (querySpecialrefund reply).
 * operatorstatus: "1" pending, "2" approved, "0" rejected.
 */
public class AuditOrder {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The only setter here, which replaces the whole page object at once.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The number of pages in the whole result, not a row count; comparing it with the
         * requested page tells whether more pages exist.
         */
        private int totalpage;
        private List<SpecialrefundResponsesBean> specialrefundResponses;

        public int getTotalpage() {
            return totalpage;
        }

        public List<SpecialrefundResponsesBean> getSpecialrefundResponses() {
            return specialrefundResponses;
        }

        public static class SpecialrefundResponsesBean {
            /**
             * The only numeric field of a row, a long; every other field is text.
             */
            private long id;
            private String orderno;
            /**
             * Kept as a String, so checks against the codes listed above must use equals, not ==.
             */
            private String operatorstatus;
            private String operatorstatusval;
            private String passengername;
            private String passengerphone;
            /**
             * price and refundmoney are text, so they must be parsed before any arithmetic or
             * comparison.
             */
            private String price;
            private String routename;
            private String departdate;
            private String departtime;
            private String createtime;
            private String refundmoney;
            private String operatormeremarks;
            private String approvaltime;

            public long getId() {
                return id;
            }

            public String getOrderno() {
                return orderno;
            }

            public String getOperatorstatus() {
                return operatorstatus;
            }

            public String getOperatorstatusval() {
                return operatorstatusval;
            }

            public String getPassengername() {
                return passengername;
            }

            public String getPassengerphone() {
                return passengerphone;
            }

            public String getPrice() {
                return price;
            }

            public String getRoutename() {
                return routename;
            }

            public String getDepartdate() {
                return departdate;
            }

            public String getDeparttime() {
                return departtime;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getRefundmoney() {
                return refundmoney;
            }

            public String getOperatormeremarks() {
                return operatormeremarks;
            }

            public String getApprovaltime() {
                return approvaltime;
            }
        }
    }
}
