/*
 * Shows a route's stations in a list and lets the user pick one boarding station (status 1) and
 * one alighting station (status 2), reporting the pair and its fare to a GetPriceListener. setList
 * seeds the first station as boarding and the last as alighting, and refresh then changes statuses
 * on each tap. Both legal pairs and fares come from the GroupOrder's start list, where each start
 * station carries its reachable end stations. currentUpStationPosition holds the boarding index or
 * NO_UP_STATION_POINT, and getView draws one icon per status.
 */
package cn.alrolix.driver.specialline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.EndStation;
import cn.alrolix.driver.specialline.bean.GroupOrder;
import cn.alrolix.driver.specialline.bean.StartStation;

import java.util.List;

// 站点状态：0 未选中，1 上车点，2 下车点
public class StationAdapter extends BaseAdapter {

    private List<GroupOrder.Route> list;
    private GetPriceListener getPriceListener;
    private static final int NO_UP_STATION_POINT = -1;
    /**
     * Index of the boarding station in list, or NO_UP_STATION_POINT (-1) when none is chosen.
     * refresh compares it with -1 to decide whether a tap picks boarding or alighting.
     */
    private int currentUpStationPosition = 0;
    private GroupOrder data;

    /**
     * The price listener is called from here, so setGetPriceListener must run before setList
     * whenever the route has two or more stations. With fewer than two, nothing is seeded and no
     * price is reported. The seeded pair is not checked with isCanDown; when the start list has no
     * such pair, the reported price is "0".
     */
    public void setList(GroupOrder data) {
        this.data = data;
        list = data.getRoutevialist();
        currentUpStationPosition = NO_UP_STATION_POINT;
        if (list != null && list.size() >= 2) {
            list.get(0).setStatus(1);
            currentUpStationPosition = 0;
            list.get(list.size() - 1).setStatus(2);
            String upStationCode = list.get(0).getStationcode();
            String downStationCode = list.get(list.size() - 1).getStationcode();
            getPriceListener.getPrice(upStationCode, downStationCode, getPrice(upStationCode, downStationCode));
        }
        notifyDataSetChanged();
    }


    /**
     * Example: with boarding at index 0 (code A), tapping index 3 (code D) clears any earlier
     * alighting mark, marks index 3 as 2 and reports the A-to-D fare, but only if A lists D among
     * its end stations; otherwise a toast shows and nothing changes.
     */
    public void refresh(int position) {
        switch (list.get(position).getStatus()) {
            // Handles status 0 and any value other than 1 or 2. With a boarding station chosen,
            // the tapped station becomes alighting; without one, it becomes boarding only if its
            // code is a start station.
            default:
                if (currentUpStationPosition > NO_UP_STATION_POINT) {
                    String upStationCode = list.get(currentUpStationPosition).getStationcode();
                    String downStationCode = list.get(position).getStationcode();
                    if(isCanDown(upStationCode,downStationCode)){
                        clearAllDownStationStatus();
                        list.get(position).setStatus(2);
                        if (getPriceListener!=null){
                            getPriceListener.getPrice(upStationCode, downStationCode, getPrice(upStationCode, downStationCode));
                        }
                    }else {
                        MyApplication.toast("该站点不能作为下车点");
                    }
                }else {
                    if(isCanUp(list.get(position).getStationcode())){
                        list.get(position).setStatus(1);
                        currentUpStationPosition = position;
                    }else {
                        MyApplication.toast("该站点不能作为上车点");
                    }
                }
                break;
            // Tapping the boarding station resets every status and clears the boarding index,
            // while tapping the alighting station clears only that station and keeps boarding.
            // Both report price "0".
            case 1:
                clearAllStatus();
                getPriceListener.getPrice(null,null,"0");
                break;
            case 2:
                list.get(position).setStatus(0);
                getPriceListener.getPrice(null,null,"0");
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the fare of the first start entry whose code matches and that lists the end code, or
     * "0" when no pair matches. Both codes must be non-null, since equals is called on them.
     */
    private String getPrice(String upStationCode, String downStationCode) {
        for (StartStation startStation : data.getStartList()) {
            if (upStationCode.equals(startStation.getStationcode())) {
                for (EndStation endStation : startStation.getEndList()) {
                    if (downStationCode.equals(endStation.getStationcode())) {
                        return endStation.getLineprice();
                    }
                }
            }
        }
        return "0";
    }

    private boolean isCanUp(String startStationCode) {
        for (StartStation startStation : data.getStartList()) {
            if (startStationCode.equals(startStation.getStationcode())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Runs the same lookup as getPrice but only reports whether the pair exists. Station order in
     * the route is not consulted, so only the start list decides which pairs are allowed.
     */
    private boolean isCanDown(String aStartStationCode,String endStationCode) {
        for (StartStation startStation : data.getStartList()) {

            if (aStartStationCode.equals(startStation.getStationcode())) {
                for (EndStation endStation : startStation.getEndList()) {
                    if (endStationCode.equals(endStation.getStationcode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private void clearAllStatus() {
        for (GroupOrder.Route route : list) {
            route.setStatus(0);
        }
        currentUpStationPosition = NO_UP_STATION_POINT;
    }

    /**
     * Keeps the boarding station (status 1) and resets every other route to 0, so at most one
     * alighting station stays marked.
     */
    private void clearAllDownStationStatus() {
        for (GroupOrder.Route route : list) {
            if(route.getStatus()!=1){
                route.setStatus(0);
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public GroupOrder.Route getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_station, viewGroup, false);
            holder = new ViewHolder();
            holder.mStationTV = (TextView) view.findViewById(R.id.station);
            holder.mStatus = (ImageView) view.findViewById(R.id.status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mStationTV.setText(list.get(position).getStationname());
        holder.mStatus.setImageResource(getResourceId(list.get(position).getStatus()));
        return view;
    }

    public void setGetPriceListener(GetPriceListener getPriceListener) {
        this.getPriceListener = getPriceListener;
    }

    public interface GetPriceListener {
        void getPrice(String upStationCode, String downStationCode, String price);
    }

    private int getResourceId(int status) {
        switch (status){
            case 0:
                return R.drawable.icon_station_unchecked;
            case 1:
                return R.drawable.icon_station_up;
            case 2:
                return R.drawable.icon_station_down;
            default:
                return R.drawable.icon_station_unchecked;
        }
    }

    class ViewHolder {
        private TextView mStationTV;
        private ImageView mStatus;
    }
}
