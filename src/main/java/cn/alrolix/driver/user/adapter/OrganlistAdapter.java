/*
 * RecyclerView adapter that lists organisations by name and shows a check icon on the row whose
 * orgcode equals selectOrgan. setData replaces the list and the selection together, while
 * setSelectOrgan changes only the selection and redraws every row, so the old icon clears. A tap
 * hands the row's bean to OnItemClickListener but does not move the selection itself; the caller
 * must call setSelectOrgan for the check to follow.
 */
package cn.alrolix.driver.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.user.bean.OrganList;

import java.util.List;

public class OrganlistAdapter extends RecyclerView.Adapter<OrganlistAdapter.MyViewHolder> {
    private OnItemClickListener itemClickListener;
    private Context mContext;
    private List<OrganList.OrglistBean> list;
    /**
     * Compared with each row's orgcode. The empty default marks no row.
     */
    private String selectOrgan = "";

    public OrganlistAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<OrganList.OrglistBean> list, String orgId) {
        this.selectOrgan = orgId;
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setSelectOrgan(String selectOrgan) {
        this.selectOrgan = selectOrgan;
        // All rows are redrawn because the icon must clear on the old row as well as appear on the
        // new one.
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_organlist, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(inflate);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OrganList.OrglistBean orglistBean = list.get(position);
        // The emptiness check runs before equals, so an empty selection never matches a row with
        // an empty orgcode.
        if (StringUtil.isNotEmpty(selectOrgan) && selectOrgan.equals(orglistBean.orgcode)) {
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space reserved, so rows keep the same layout whichever
            // one is selected.
            holder.iv_icon.setVisibility(View.INVISIBLE);
        }
        holder.tv_name.setText(orglistBean.orgname);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the bean of the tapped row; the adapter does nothing else on the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(OrganList.OrglistBean orglistBean);
    }
}
