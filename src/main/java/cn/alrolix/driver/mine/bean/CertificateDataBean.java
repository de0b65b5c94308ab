/*
 * Response for certificate recognition: a status flag, a message and one DataBean. Its fields hold
 * the identity card, driving licence and vehicle licence values that ConfirmInfoActivity reads
 * field by field.
 */
package cn.alrolix.driver.mine.bean;

public class CertificateDataBean {

    public DataBean data;
    public String message;
    public boolean status;

    public static class DataBean {

        public String classs;
        public String dateoffirstissue;
        public String idnum;
        public String name;
        public String nation;
        public String number;
        public String address;
        public String sex;
        /*行驶证*/
        public String model;
        public String owner;
        public String plateno;
        public String registerdate;
    }
}
