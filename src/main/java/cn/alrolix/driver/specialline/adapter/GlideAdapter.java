/*
 * Backs a list that always has exactly one row, made from the glide_schedule_item layout with a
 * date, first and last schedule, and departure and arrival stations. getItem returns null because
 * the row has no data object, and the row id is its position.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;

public class GlideAdapter extends BaseAdapter {
    private Context context;
    public GlideAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when there is no view to reuse, and the looked-up views are
        // stored in a ViewHolder set as the view's tag. On reuse the holder is read back from that
        // tag, and the view is returned without setting any text.
        ViewHolder holder;
        if(convertView==null){
            convertView=View.inflate(context, R.layout.glide_schedule_item,null);
            holder=new ViewHolder();
            holder.departdate =(TextView) convertView.findViewById(R.id.departdate);
            holder.tv_first_schedule =(TextView)convertView.findViewById(R.id.tv_first_schedule);
            holder.tv_last_schedule=(TextView)convertView.findViewById(R.id.tv_last_schedule);
            holder.tv_depart_station =(TextView)convertView.findViewById(R.id.tv_depart_station);
            holder.tv_reach_station=(TextView)convertView.findViewById(R.id.tv_reach_station);
            holder.ll_departdate_layout=(LinearLayout)convertView.findViewById(R.id.ll_departdate_layout);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        return convertView;
    }

    class ViewHolder{
        TextView departdate,tv_first_schedule,tv_last_schedule,tv_depart_station,tv_reach_station;
        LinearLayout ll_departdate_layout;

    }
}
