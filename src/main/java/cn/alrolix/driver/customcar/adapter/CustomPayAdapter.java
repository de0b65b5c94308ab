/*
 * Lists the ways an order can be paid, each row showing an icon chosen by the payway code and the
 * label from paywayval. Data comes in only through setData, which also refreshes the list. Rows
 * are recycled through a ViewHolder on the view tag.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.OrderReceiptways;

import java.util.List;

public class CustomPayAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater inflater;

    private List<OrderReceiptways.ReceiveWay> receiveWays;

    /**
     * Replaces the list reference and asks the attached view to redraw.
     */
    public void setData(List<OrderReceiptways.ReceiveWay> receiveWays) {
        this.receiveWays = receiveWays;
        notifyDataSetChanged();
    }

    public CustomPayAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return receiveWays == null ? 0 : receiveWays.size();
    }

    @Override
    public Object getItem(int position) {
        return receiveWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, as the layout is only attached by the list itself.
            convertView = inflater.inflate(R.layout.custom_item_pay_list, null);
            holder = new ViewHolder();
            holder.iv_pay = (ImageView) convertView.findViewById(R.id.iv_pay);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderReceiptways.ReceiveWay way = receiveWays.get(position);
        // The code is compared as text: "0" cash, "1" corporate transfer, "2" WeChat and "3"
        // Alipay each select their own icon.
        String paway = StringUtil.getString(way.payway);
        if ("0".equals(paway)) {//现金支付
            holder.iv_pay.setImageResource(R.drawable.icon_cash_pay);
        } else if ("1".equals(paway)) {//对公支付
            holder.iv_pay.setImageResource(R.drawable.icon_corporate_pay);
        } else if ("2".equals(paway)) {//微信支付
            holder.iv_pay.setImageResource(R.drawable.icon_wechat_pay);
        } else if ("3".equals(paway)) {//支付宝支付
            holder.iv_pay.setImageResource(R.drawable.icon_alipay);
        }
        holder.tv_pay.setText(way.paywayval);

        return convertView;
    }

    /**
     * Caches the icon and label views of one row.
     */
    class ViewHolder {
        ImageView iv_pay;
        TextView tv_pay;
    }
}
