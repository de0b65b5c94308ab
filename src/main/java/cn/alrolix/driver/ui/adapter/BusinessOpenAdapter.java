/*
 * A RecyclerView adapter that shows one cell per business type from the home-page data, each with
 * a name and an icon picked by the type code and by whether the driver has that business open.
 * setData swaps in a new list and redraws every row, and getItemCount treats a null list as empty,
 * so the adapter can be attached before any data arrives. Taps are passed by row position to the
 * BusinessClilck listener given to the constructor, which may be null.
 */
package cn.alrolix.driver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.ui.bean.InithomepageBean;

import java.util.List;

public class BusinessOpenAdapter extends RecyclerView.Adapter<BusinessOpenAdapter.MyViewHolder> {
    private Context mContext;
    private List<InithomepageBean.BusinesstypesBean> list;
    public BusinessClilck businessClilck;

    public BusinessOpenAdapter(Context mContext, BusinessClilck businessClilck) {
        this.businessClilck = businessClilck;
        this.mContext = mContext;
    }

    public void setData(List<InithomepageBean.BusinesstypesBean> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    @Override
    public BusinessOpenAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null parent, the layout_ attributes on the item's root view in the XML are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_businessopen, null);
        BusinessOpenAdapter.MyViewHolder myViewHolder = new BusinessOpenAdapter.MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(BusinessOpenAdapter.MyViewHolder holder, final int position) {

        final InithomepageBean.BusinesstypesBean bean = list.get(position);
        // The listener reports the position captured at bind time; setData always calls
        // notifyDataSetChanged, so every row is bound again with its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessClilck != null) {
                    businessClilck.onClilck(position);
                }
            }
        });

        holder.tv_name.setText(bean.name);
        // Each known type code picks a pair of drawables: own equal to "1" selects the opened
        // icon, and any other value, including null, selects the not-opened one. For example, type
        // "zx" with own "0" shows icon_specialline_no_open; "zc" and "cjyc" share the same
        // city-car pair.
        switch (bean.type) {
            case "bx":
                //0 未开通 1已开通
                if ("1".equals(bean.own)) {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_route_yes_open);

                } else {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_route_no_open);
                }
                break;
            case "zc":
                if ("1".equals(bean.own)) {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_citycar_yes_open);

                } else {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_citycar_no_open);
                }
                break;
            case "zx"://专线
                if ("1".equals(bean.own)) {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_specialline_yes_open);

                } else {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_specialline_no_open);
                }
                break;
            case "wyc"://网约车
                if ("1".equals(bean.own)) {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_netcar_yes_open);

                } else {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_netcar_no_open);
                }
                break;
            case "cjyc":
                if ("1".equals(bean.own)) {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_citycar_yes_open);

                } else {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_citycar_no_open);
                }
                break;
            case "bc": //包车
                if ("1".equals(bean.own)) {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_customcar_yes_open);

                } else {
                    holder.iv_business.setBackgroundResource(R.drawable.icon_customcar_no_open);
                }
                break;
            default:
                // Clearing the background with 0 keeps a recycled holder from showing the icon of
                // the row it displayed before.
                holder.iv_business.setBackgroundResource(0);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_business;
        public TextView tv_name;

        public MyViewHolder(View view) {
            super(view);
            iv_business = (ImageView) view.findViewById(R.id.iv_business);
            tv_name = (TextView) view.findViewById(R.id.tv_name);


        }
    }

    /**
     * Receives the adapter position of the tapped row, which the caller can use to index the list
     * it passed to setData.
     */
    public interface BusinessClilck {
        void onClilck(int position);
    }
}
