/*
 * Lists the quotes of one order, each row giving vehicle type and brand and, unless the order is
 * still waiting to be sent, the plate and driver name. Only the last row shows action buttons:
 * bottomButton turns them on from the operateButtons codes. The dispatch button opens
 * CustomcarDispatchOrderActivity with the order number and its own label. The quotation button
 * opens CustomcarGatheringOrderActivity with the order number.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.OperateButton;
import cn.alrolix.driver.customcar.bean.QuoteInfo;
import cn.alrolix.driver.customcar.ui.CustomcarDispatchOrderActivity;
import cn.alrolix.driver.customcar.ui.CustomcarGatheringOrderActivity;

import java.util.List;

/**
 * 车辆信息列表Adapter
 */
public class CustomCarMessageAdapter extends BaseAdapter {

    private Context context;
    private List<QuoteInfo> quoteInfos;
    private List<OperateButton> operateButtons;
    private String orderno;
    /**
     * When true, rows hide the plate and driver line, because that part is shown only when
     * iswaitsend is false.
     */
    private boolean iswaitsend;

    public CustomCarMessageAdapter(Context context) {
        this.context = context;
    }

    public CustomCarMessageAdapter(Context context, List<QuoteInfo> quoteInfos, String orderno, List<OperateButton> operateButtons, boolean iswaitsend) {
        this.context = context;
        this.orderno = orderno;
        this.quoteInfos = quoteInfos;
        this.operateButtons = operateButtons;
        this.iswaitsend = iswaitsend;
    }

    @Override
    public int getCount() {
        // quoteInfos must be non-null here; an empty list gives no rows.
        return quoteInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return quoteInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are inflated once and their views cached in a ViewHolder on the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_car_message_item, null);
            holder = new ViewHolder();
            holder.tv_vttypename = (TextView) convertView.findViewById(R.id.tv_vttypename);
            holder.tv_vehicleno = (TextView) convertView.findViewById(R.id.tv_vehicleno);
            holder.tv_drivername = (TextView) convertView.findViewById(R.id.tv_drivername);
            holder.tv_send_orders = (TextView) convertView.findViewById(R.id.tv_send_orders);
            holder.ll_vehicleno__drivername = (LinearLayout) convertView.findViewById(R.id.ll_vehicleno__drivername);
            holder.tv_quatation = (TextView) convertView.findViewById(R.id.tv_quatation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuoteInfo quoteInfo = quoteInfos.get(position);
        // Type and brand are joined by an ideographic space (U+3000).
        holder.tv_vttypename.setText(quoteInfo.showvttypename + "\u3000" + quoteInfo.brandname);

        if (iswaitsend) {
            holder.ll_vehicleno__drivername.setVisibility(View.GONE);
        } else {
            holder.tv_vehicleno.setText(quoteInfo.vehicleno);
            holder.tv_drivername.setText(quoteInfo.drivername);
            holder.ll_vehicleno__drivername.setVisibility(View.VISIBLE);
        }

        // Only the last position gets buttons; with three quotes, row 2 is configured from
        // operateButtons and rows 0 and 1 get both buttons hidden. This matters because a recycled
        // last row would otherwise keep its buttons.
        if ((quoteInfos.size() - 1) == position) {
            bottomButton(operateButtons, holder);
        } else {
            holder.tv_send_orders.setVisibility(View.GONE);
            holder.tv_quatation.setVisibility(View.GONE);
        }
        // Read after bottomButton, so it holds the assign/reassign label set there.
        final String sendorders = holder.tv_send_orders.getText().toString();
        // Listeners are attached on every row, but only the last row's buttons can be visible and
        // so clickable.
        holder.tv_send_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomcarDispatchOrderActivity.class);
                intent.putExtra("orderno", orderno);
                intent.putExtra("sendorders", sendorders);
                context.startActivity(intent);
            }
        });
        holder.tv_quatation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomcarGatheringOrderActivity.class);
                intent.putExtra("orderno", orderno);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Each matching code shows its button whatever its place in the list: "chargetail" shows
     * tv_quatation, "assign" or "reassign" shows tv_send_orders.
     */
    private void bottomButton(List<OperateButton> operateButtons, ViewHolder holder) {
        String code;
        String name;
        if (operateButtons != null && operateButtons.size() > 0) {
            // Both buttons are hidden before the loop, so a code missing from the list leaves its
            // button hidden.
            holder.tv_quatation.setVisibility(View.GONE);
            holder.tv_send_orders.setVisibility(View.GONE);

            for (int i = 0; i < operateButtons.size(); i++) {
                code = operateButtons.get(i).buttoncode;
                name = operateButtons.get(i).buttonname;
                if ("chargetail".equals(code)) {
                    holder.tv_quatation.setVisibility(View.VISIBLE);
                    holder.tv_quatation.setText(StringUtil.getString(name));
                } else {
                    // When both assign and reassign appear, the one later in the list supplies the
                    // label, since each overwrites the same view.
                    if ("assign".equals(code)) {
                        holder.tv_send_orders.setVisibility(View.VISIBLE);
                        holder.tv_send_orders.setText(StringUtil.getString(name));
                    } else if ("reassign".equals(code)) {
                        holder.tv_send_orders.setVisibility(View.VISIBLE);
                        holder.tv_send_orders.setText(StringUtil.getString(name));
                    }

                }
            }
        } else {
            // A null or empty list hides both buttons.
            holder.tv_quatation.setVisibility(View.GONE);
            holder.tv_send_orders.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the views of one row; one instance lives in each inflated row's tag.
     */
    class ViewHolder {
        TextView tv_vttypename;
        TextView tv_send_orders;
        TextView tv_vehicleno;
        TextView tv_drivername;
        LinearLayout ll_vehicleno__drivername;
        TextView tv_quatation;
    }
}
