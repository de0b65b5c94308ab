/*
 * Home-page response holding a trip count and the business types that BusinessOpenAdapter draws as
 * icons.
 */
package cn.alrolix.driver.ui.bean;

import java.util.List;

public class InithomepageBean {


    public int tripscount;
    public List<BusinesstypesBean> businesstypes;

    public static class BusinesstypesBean {
        public String type;
        public String name;
        public String own;

    }
}
