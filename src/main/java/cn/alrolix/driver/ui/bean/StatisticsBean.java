/*
 * Statistics response read from JSON, with field names matching its keys. Each statisticsdata
 * entry becomes one StatisticalAdapter row, and its items supply the value and label pairs that
 * the adapter fills only when there are exactly three.
 */
package cn.alrolix.driver.ui.bean;

import java.util.List;

public class StatisticsBean {

    /**
     * message : null
     * status : success
     * iscoodinatecovertor : false
     * statisticsdata : [{"name":"班次统计","items":[{"name":"今日已发班","value":"-"},{"name":"已售票数","value":"-"},{"name":"今日营收","value":"-"}],"type":"bc"}]
     */

    public Object message;
    public String status;
    public String iscoodinatecovertor;
    public List<StatisticsdataBean> statisticsdata;


    public static class StatisticsdataBean {
        /**
         * name : 班次统计
         * items : [{"name":"今日已发班","value":"-"},{"name":"已售票数","value":"-"},{"name":"今日营收","value":"-"}]
         * type : bc
         */

        public String name;
        public String type;
        public List<ItemsBean> items;

        public static class ItemsBean {
            /**
             * name : 今日已发班
             * value : -
             */

            public String name;
            /**
             * As in the sample, this may be a placeholder such as "-", which the adapter shows as
             * it is.
             */
            public String value;
        }
    }
}
