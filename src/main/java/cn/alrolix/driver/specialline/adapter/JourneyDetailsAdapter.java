/*
 * Shows the stops of one trip in a list, one row per stop, with its checked and sold ticket
 * counts, departure time, arrival time and a status icon. getView binds each row from the list
 * given to the constructor and reuses inflated rows through a ViewHolder stored as the view's tag.
 * Each row may show one action button, chosen from the stop's Isshowoperationbtn value and from
 * whether it is the last stop. Taps on the button or on the ticket area go to the Callback, so the
 * screen that owns the adapter handles them.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.MyTrip;

import java.util.List;

public class JourneyDetailsAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held as given and read on every bind and every tap, so changes the caller makes to this list
     * show up on the next refresh.
     */
    private List<MyTrip.RoutevialistBean> list;
    private Callback mCallback;

    public JourneyDetailsAdapter(Context context, List<MyTrip.RoutevialistBean> list, Callback mCallback) {

        this.context = context;
        this.list = list;
        this.mCallback = mCallback;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called and its list.get calls never run
        // on null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // On a fresh row the child views are looked up once and cached in the tag; recycled rows
        // take the cached holder and skip findViewById.
        if (view == null) {

            view = View.inflate(context, R.layout.item_journey, null);

            holder = new ViewHolder();
            holder.iv_mytrip = (ImageView) view.findViewById(R.id.iv_mytrip);
            holder.tv_station = (TextView) view.findViewById(R.id.tv_station);
            holder.tv_arrive = (TextView) view.findViewById(R.id.tv_arrive);
            holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.tv_depart_time = (TextView) view.findViewById(R.id.tv_depart_time);
            holder.tv_traveltime = (TextView) view.findViewById(R.id.tv_traveltime);
            holder.tv_ticketcount = (TextView) view.findViewById(R.id.tv_ticketcount);
            holder.ll_check = (LinearLayout) view.findViewById(R.id.ll_check);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MyTrip.RoutevialistBean routevialistBean = list.get(position);

        // Shows checked over sold tickets, for example 3 checked of 5 sold gives "3/5".
        holder.tv_distance.setText(routevialistBean.getCheckticketnum() + "/" + routevialistBean.getSellticketnum());

        if (StringUtil.isEmpty(routevialistBean.getDeparttime())) {
            holder.tv_depart_time.setVisibility(View.GONE);
        } else {
            holder.tv_depart_time.setVisibility(View.VISIBLE);
            holder.tv_depart_time.setText(StringUtil.getString(routevialistBean.getDeparttime()));
        }


        if (StringUtil.isEmpty(routevialistBean.getEndnum())) {
            holder.tv_traveltime.setText("0");
        } else {
            holder.tv_traveltime.setText(routevialistBean.getEndnum());
        }
        holder.tv_station.setText(routevialistBean.getStationname());


        //Isshowoperationbtn 是否显示按钮,1:表示已到站，2表示结束行程，0不显示，
        holder.tv_arrive.setVisibility(View.GONE);

         // Because the button was just hidden, only "2" (end trip, sent to Endtyipclick) and "1"
         // (arrived, sent to click) show it; "0", "3" and any other value leave it hidden.
         if ("2".equals(routevialistBean.getIsshowoperationbtn())) {
            holder.tv_arrive.setText("行程结束");
             holder.tv_arrive.setVisibility(View.VISIBLE);
            holder.tv_arrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener looks up list.get(position) when tapped, so it passes whatever
                    // entry is at that index then.
                    mCallback.Endtyipclick(list.get(position));
                }
            });
        } else if ("1".equals(routevialistBean.getIsshowoperationbtn())) {
             holder.tv_arrive.setVisibility(View.VISIBLE);
            holder.tv_arrive.setText("已到站");
             holder.tv_arrive.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     mCallback.click(list.get(position));
                 }
             });
         }else if("0".equals(routevialistBean.getIsshowoperationbtn())){
              holder.tv_arrive.setVisibility(View.GONE);
          }else if("3".equals(routevialistBean.getIsshowoperationbtn())){


         }
        // The last station always offers ending the trip
        if (position == list.size() - 1) {
            // This runs after the status branches, so the last stop always shows the end-trip
            // button and the end-trip callback, whatever its Isshowoperationbtn value is.
            holder.tv_arrive.setText("行程结束");
            holder.tv_arrive.setVisibility(View.VISIBLE);

            holder.tv_arrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.Endtyipclick(list.get(position));
                }
            });

        }


        // This must come after the button logic: when a button is visible the arrival time is
        // hidden. Otherwise the time shows as "<traveltime>到达", or stays hidden when traveltime is
        // empty.
        if (holder.tv_arrive.getVisibility() == View.VISIBLE) {

            holder.tv_traveltime.setVisibility(View.GONE);

        } else {
            if (StringUtil.isEmpty(routevialistBean.getTraveltime())) {
                holder.tv_traveltime.setVisibility(View.GONE);
            } else {
                holder.tv_traveltime.setVisibility(View.VISIBLE);
                holder.tv_traveltime.setText(StringUtil.getString(routevialistBean.getTraveltime()) + "到达");
            }
        }


        // Position decides first: row 0 gets the first icon, even when the list has one row. The
        // last row gets the last icon. Middle rows use travelstatus "1" or "0"; any other value
        // leaves the icon a recycled row already had.
        if (position == 0) {

            holder.iv_mytrip.setImageResource(R.drawable.mytrip_first);
        } else if (position == list.size() - 1) {

            holder.iv_mytrip.setImageResource(R.drawable.mytrip_last);
        } else if ("1".equals(routevialistBean.getTravelstatus())) {
            holder.iv_mytrip.setImageResource(R.drawable.mytrip_selected);

        } else if ("0".equals(routevialistBean.getTravelstatus())) {
            holder.iv_mytrip.setImageResource(R.drawable.mytrip_unchecked);

        }

        holder.ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other callbacks, this one passes the row index and not the stop bean.
                mCallback.ticketDetailsClick(position);
            }
        });
        return view;
    }

    class ViewHolder {
        private ImageView iv_mytrip;
        private TextView tv_station, tv_arrive, tv_distance, tv_depart_time, tv_traveltime, tv_ticketcount;
        private LinearLayout ll_check;
    }

    /**
     * Implemented by the owner screen. click and Endtyipclick get the tapped stop;
     * ticketDetailsClick gets its position.
     */
    public interface Callback {

        void click(MyTrip.RoutevialistBean routevialistBean);

        void ticketDetailsClick(int i);

        void Endtyipclick(MyTrip.RoutevialistBean routevialistBean);
    }


}
