package cn.alrolix.driver.mine.bean;

import java.util.ArrayList;
import java.util.List;

public class TripBean {

    public String historymore;
    public String iscoodinatecovertor;
    public String status;
    public Object message;
    public List<TripChildBean> inprogress;
    public List<TripChildBean> todo;
    public List<TripBean.TripChildBean> historytrip;
    public List<TripBean.TripChildBean> trips;

    public static class HistorytripBean {
        public String tripdateval;
        public List<TripBean.TripChildBean> trips;
    }

    public static class Linkargs {
        public String scheduletype;
        public String orgcode;
        public String departdate;
        public String vehicleno;
        public String buscode;
        public String busid;
        public String vehiclereportid;
        public String manualcheckin;
        public String schedulecode;
        public String scheduleplanid;
        public String orderno;
    }

    /**
     * This is an inner class, not a static one, so each instance belongs to an enclosing TripBean.
     * showType is set by getShowData, and the three constants below are its values, in the same
     * order as the sections are appended.
     */
    public class TripChildBean {
        public String name;
        public String buttonname;
        public String type;
        public String triptime;
        public String departure;
        public String arrival;
        public String linkargs;
        public String businesscode;
        public String businessname;
        public String clickable;
        public String tripdateval;
        public int showType;
        public String showDate;

        public final static  int type_inprogress = 0;
        public final static  int type_todo = 1;
        public final static  int type_historytrip = 2;
    }

    public List<TripBean.TripChildBean> getShowData(){
        List<TripChildBean> showDatas = new ArrayList<>();
        if (inprogress != null && inprogress.size() > 0){
            for (TripChildBean childBean: inprogress) {
                childBean.showType = TripChildBean.type_inprogress;
                showDatas.add(childBean);
            }
        }

        if (todo != null && todo.size() > 0){
            for (TripChildBean childBean: todo) {
                childBean.showType = TripChildBean.type_todo;
                showDatas.add(childBean);
            }
        }

        if (historytrip != null && historytrip.size() > 0){
            for (TripChildBean childBean: historytrip) {
                childBean.showType = TripChildBean.type_historytrip;
                showDatas.add(childBean);
            }
        }
        // trips come after historytrip and are also tagged as history, so the adapter shows them
        // as part of one history section.
        if (trips != null && trips.size() > 0){
            for (TripChildBean childBean:trips) {
                childBean.showType = TripChildBean.type_historytrip;
                showDatas.add(childBean);
            }
        }
        return showDatas;
    }

}
