/*
 * Lists the vehicle choices of one quote scheme, each row showing the vehicle type and brand, and
 * serves as the inner adapter of a scheme card. Rows carry no click handling, and the list passed
 * in is read by reference.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.customcar.bean.VehicleChoice;

import java.util.List;

public class CustomcarQuotationSchemeCarAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<VehicleChoice> vehicleSeatBrandList;

    public CustomcarQuotationSchemeCarAdapter(Context context,List<VehicleChoice> vehicleSeatBrandList) {
        this.context = context;
        this.vehicleSeatBrandList = vehicleSeatBrandList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent passed, the layout_* attributes on the item root are applied.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_customcar_quotationschemecar, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates MyViewHolder.
        MyViewHolder myHolder = (MyViewHolder) holder;
        final VehicleChoice info= vehicleSeatBrandList.get(position);

        myHolder.tv_vttypename.setText(info.showvttypename);//车型
        myHolder.tv_brandname.setText(info.brandname);//品牌


    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so a scheme without vehicle choices shows an empty inner
        // list.
        return vehicleSeatBrandList == null ? 0 : vehicleSeatBrandList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_vttypename,tv_brandname;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_vttypename = (TextView) itemView.findViewById(R.id.tv_vttypename);
            tv_brandname = (TextView) itemView.findViewById(R.id.tv_brandname);

        }
    }

}
