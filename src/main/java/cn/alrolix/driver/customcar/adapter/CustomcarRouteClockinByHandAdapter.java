/*
 * Shows an order's route stops as a timeline in which each stop may carry an action. Based on the
 * stop's button code, a row shows a tappable clock-in label, a static arrived label, or neither.
 * The adapter itself is the click listener for every clock-in label: it reads the row position
 * from the tapped view's tag and passes it to the ClickListener given at construction. setData
 * swaps in a new list and asks the widget to redraw, and the count treats a null list as empty.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.DriverOrderDetail;

import java.util.List;

/**
 * The adapter implements OnClickListener so that one listener instance serves the clock-in view of
 * every row.
 */
public class CustomcarRouteClockinByHandAdapter extends BaseAdapter implements View.OnClickListener{

    private  Context mContext;

    private List<DriverOrderDetail.DriverviaBean> objects;

    /**
     * This may be null, and onClick checks for that before forwarding a tap.
     */
    private ClickListener listener;

    public CustomcarRouteClockinByHandAdapter(List<DriverOrderDetail.DriverviaBean> objects, Context mContext, ClickListener listener) {
        this.objects = objects;
        this.mContext = mContext;
        this.listener = listener;
    }

    public  interface  ClickListener{//监听接口
        public  void clickIn(int position);
    }

    /**
     * The reference is replaced rather than copied, and notifyDataSetChanged makes the widget
     * request every row again.
     */
    public void setData(List<DriverOrderDetail.DriverviaBean> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size(); //条目
    }

    @Override
    public Object getItem(int i) {
        return objects == null ? null : objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int arg0, View view, ViewGroup arg2) {
        // When the position has no element in the list, or the element at that position is null,
        // the method returns null instead of a row.
        if(objects != null && objects.size() > 0 && objects.size() > arg0){
            final DriverOrderDetail.DriverviaBean item = this.objects.get(arg0);
            if(item == null){
                return null;
            }

            ViewHolder holder ;
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_customcarrouteclockinbyhand, null);
                holder = new ViewHolder();
                holder.view_topline = view.findViewById(R.id.view_topline);//线上
                holder.view_bottomline = view.findViewById(R.id.view_bottomline);//线下
                holder.img_startpoint = (ImageView) view.findViewById(R.id.img_startpoint);//起点

                holder.tv_routename = (TextView) view.findViewById(R.id.tv_routename);
                holder.tv_arrive = (TextView) view.findViewById(R.id.tv_arrive);
                holder.tv_arrived = (TextView) view.findViewById(R.id.tv_arrived);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each branch sets the text size, color, both lines and the icon, because a recycled
            // row keeps the styling of its previous position. With four stops, position 0 gets the
            // solid start icon, position 3 (size - 1) gets the end icon, and positions 1 and 2 get
            // the gray icon with 13sp secondary-color text. A single stop takes the start branch.
            if (arg0 == 0) { //起始点
                holder.tv_routename.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.tv_routename.setTextColor(mContext.getResources().getColor(R.color.common_text));
                holder.view_topline.setVisibility(View.INVISIBLE);
                holder.view_bottomline.setVisibility(View.VISIBLE);
                holder.img_startpoint.setImageResource(R.drawable.buslistbeginstation_solid);
            } else {
                if (arg0 == objects.size() -1){//终点站
                    holder.tv_routename.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    holder.tv_routename.setTextColor(mContext.getResources().getColor(R.color.common_text));
                    holder.view_bottomline.setVisibility(View.INVISIBLE);
                    holder.view_topline.setVisibility(View.VISIBLE);
                    holder.img_startpoint.setImageResource(R.drawable.buslistendstation_solid);
                }else {
                    holder.tv_routename.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    holder.tv_routename.setTextColor(mContext.getResources().getColor(R.color.common_text_second));
                    holder.view_bottomline.setVisibility(View.VISIBLE);
                    holder.view_topline.setVisibility(View.VISIBLE);
                    holder.img_startpoint.setImageResource(R.drawable.buslistbeginstation_solidgray);
                }


            }
            // The city, district and address are joined with no separator between them.
            String station = StringUtil.getString(item.cityname)+StringUtil.getString(item.district)+StringUtil.getString(item.address);
            holder.tv_routename.setText(station);

            // A missing button object, an empty code or an empty label hides both action views, so
            // nothing can be tapped.
            if(item.button==null || StringUtil.isEmpty(item.button.button)
                    || StringUtil.isEmpty(item.button.buttonname)){
                holder.tv_arrive.setVisibility(View.GONE);
                holder.tv_arrived.setVisibility(View.GONE);
            }else {
                // "arrived" shows a static label and "clockin" shows the tappable button. Any
                // other code hides both views.
                if ("arrived".equals(item.button.button)) {
                    holder.tv_arrive.setVisibility(View.GONE);
                    holder.tv_arrived.setVisibility(View.VISIBLE);
                    holder.tv_arrived.setText(StringUtil.getString(item.button.buttonname));
                }
                else if ("clockin".equals(item.button.button)) {
                    holder.tv_arrive.setVisibility(View.VISIBLE);
                    holder.tv_arrived.setVisibility(View.GONE);
                    holder.tv_arrive.setText(StringUtil.getString(item.button.buttonname));
                    // The position is stored in the tag, and onClick reads it back. A recycled row
                    // gets the tag rewritten whenever it shows a clock-in label, so a tap reports
                    // the position currently shown.
                    holder.tv_arrive.setTag(arg0);
                    holder.tv_arrive.setOnClickListener(this);
                }
                else {
                    holder.tv_arrive.setVisibility(View.GONE);
                    holder.tv_arrived.setVisibility(View.GONE);
                }
            }


            return view;
        }else{
            return  null;
        }
    }



    class ViewHolder{
        View view_topline;
        View view_bottomline;
        ImageView img_startpoint;
        TextView  tv_routename, tv_arrive, tv_arrived;
    }

    /**
     * Only the clock-in view's id is handled. If the tag is missing or is not an Integer, the
     * exception is caught and printed and the tap is dropped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_arrive:
                try {
                    int pos = (int) v.getTag();
                    if(listener!=null){
                        listener.clickIn(pos);
                    }
                }catch (Exception e) { e.printStackTrace(); }
                break;
        }
    }
}
