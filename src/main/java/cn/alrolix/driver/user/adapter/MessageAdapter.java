/*
 * RecyclerView adapter with one row per SwPushMessage. Each row's business_type picks its icon,
 * its label and the static AppLiveData flag that decides whether the unread marker shows. Tapping
 * a row hides the marker, sets that flag to "0" and passes the type to the MessageClick listener.
 * Because the flags are static, one flag governs every row of its type; other visible rows pick up
 * a change only when they are rebound.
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
import cn.alrolix.driver.app.bean.SwPushMessage;
import cn.alrolix.driver.app.config.AppLiveData;
import cn.alrolix.driver.app.util.Util;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * Null until setDate is called; getItemCount then reports zero rows.
     */
    private List<SwPushMessage> list;
    private Context context;

    public void setMessageClick(MessageClick messageClick) {
        this.messageClick = messageClick;
    }

    /**
     * Optional. When it is null, row taps still hide the marker and clear the flag.
     */
    public MessageClick messageClick;


    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list reference as-is and redraws all rows.
     */
    public void setDate(List<SwPushMessage> data) {
        this.list = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_adapter_message, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SwPushMessage pushMessage = list.get(position);
        // Only the value "1" shows the marker; any other value, null included, hides it. For a
        // business_type outside these cases, the icon, label and marker are left untouched.
        switch (pushMessage.business_type) {
            case "wyc":
                if ("1".equals(AppLiveData.WYC_NEWMORES)) {
                    holder.img_news_more.setVisibility(View.VISIBLE);
                } else {
                    holder.img_news_more.setVisibility(View.GONE);
                }

                holder.iv_type.setImageResource(R.drawable.icon_netcar_yes_open);
                holder.tv_nametype.setText("网约车");
                break;
            case "cjyc":
                if ("1".equals(AppLiveData.CJYC_NEWMORES)) {
                    holder.img_news_more.setVisibility(View.VISIBLE);
                } else {
                    holder.img_news_more.setVisibility(View.GONE);
                }

                holder.iv_type.setImageResource(R.drawable.icon_citycar_yes_open);
                holder.tv_nametype.setText("城际拼车");
                break;
            // Rows of type zc read the same CJYC flag, icon and label as cjyc rows, and tapping
            // either type clears that shared flag.
            case "zc":
                if ("1".equals(AppLiveData.CJYC_NEWMORES)) {
                    holder.img_news_more.setVisibility(View.VISIBLE);
                } else {
                    holder.img_news_more.setVisibility(View.GONE);
                }

                holder.iv_type.setImageResource(R.drawable.icon_citycar_yes_open);
                holder.tv_nametype.setText("城际拼车");
                break;
            case "bc":
                if ("1".equals(AppLiveData.BC_NEWMORES)) {
                    holder.img_news_more.setVisibility(View.VISIBLE);
                } else {
                    holder.img_news_more.setVisibility(View.GONE);
                }

                holder.iv_type.setImageResource(R.drawable.icon_customcar_yes_open);
                holder.tv_nametype.setText("包车");
                break;
            case "bx":
                if ("1".equals(AppLiveData.BX_NEWMORES)) {
                    holder.img_news_more.setVisibility(View.VISIBLE);
                } else {
                    holder.img_news_more.setVisibility(View.GONE);
                }

                holder.iv_type.setImageResource(R.drawable.icon_route_yes_open);
                holder.tv_nametype.setText("班线客运");
                break;
            case "cx365":
                if ("1".equals(AppLiveData.CX365_NEWMORES)) {
                    holder.img_news_more.setVisibility(View.VISIBLE);
                } else {
                    holder.img_news_more.setVisibility(View.GONE);
                }

                holder.iv_type.setImageResource(R.drawable.icon_message);
                holder.tv_nametype.setText("出行365");
                break;
            case "zx":
                if ("1".equals(AppLiveData.ZX_NEWMORES)) {
                    holder.img_news_more.setVisibility(View.VISIBLE);
                } else {
                    holder.img_news_more.setVisibility(View.GONE);
                }

                holder.iv_type.setImageResource(R.drawable.icon_specialline_yes_open);
                holder.tv_nametype.setText("定制专线");
                break;
        }
        // Applied after the switch, so the label is set in fake bold for every row whatever its
        // type.
        Util.setFakeBold(holder.tv_nametype);
        holder.tv_time.setText(pushMessage.msg_time);
        holder.tv_title.setText(pushMessage.title);
        // Each bind sets a new listener that captures this row's message, replacing the one left
        // from the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the marker directly gives immediate feedback, and resetting the flag
                // below keeps it hidden when the row is rebound.
                holder.img_news_more.setVisibility(View.GONE);

                switch (pushMessage.business_type) {
                    case "wyc":
                        AppLiveData.WYC_NEWMORES = "0";
                        break;
                    case "cjyc":
                        AppLiveData.CJYC_NEWMORES = "0";
                        break;
                    case "zc":
                        AppLiveData.CJYC_NEWMORES = "0";
                        break;
                    case "bc":
                        AppLiveData.BC_NEWMORES = "0";
                        break;
                    case "bx":
                        AppLiveData.BX_NEWMORES = "0";
                        break;
                    case "cx365":
                        AppLiveData.CX365_NEWMORES = "0";
                        break;
                    case "zx":
                        AppLiveData.ZX_NEWMORES = "0";
                        break;
                }
                if (messageClick != null) {
                    messageClick.setOnClick(pushMessage.business_type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_type, img_news_more;
        private TextView tv_nametype, tv_time, tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
            img_news_more = (ImageView) itemView.findViewById(R.id.img_news_more);
            tv_nametype = (TextView) itemView.findViewById(R.id.tv_nametype);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Receives the business_type of the tapped row after its unread flag has been reset.
     */
    public interface MessageClick {
        void setOnClick(String business_type);
    }
}
