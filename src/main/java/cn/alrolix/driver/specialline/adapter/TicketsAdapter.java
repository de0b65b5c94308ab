/*
 * Binds a list of TicketVO entries to list rows, one ticket per row. Each row shows the seat
 * number, purchase channel, passenger name, a masked phone number and a masked ID number. getView
 * reuses rows through a ViewHolder kept in the row's tag, and rebinds every field and click
 * handler on each call, so a recycled row does not keep another ticket's state. The check and
 * print buttons carry the row's TicketVO as their tag and pass it to the registered
 * OutterListener. Tapping the dial area calls the passenger's phone.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.specialline.bean.TicketVO;

import java.util.List;

/**
 * 班次下的票信息
 */
public class TicketsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Kept by reference, not copied. getCount reads size() directly, so the list must be non-null,
     * and edits to it appear once the adapter is notified.
     */
    private List<TicketVO> ticketList;

    public TicketsAdapter(List<TicketVO> ticketList, Context mContext) {
        this.ticketList = ticketList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Receives check and print taps. It may stay null, in which case taps do nothing.
     */
    public OutterListener listener;

    public void setOutterListener(OutterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two row buttons. Each receives the TicketVO of the tapped row, read from
     * the button's tag.
     */
    public interface OutterListener {
        public void checkTicketListener(TicketVO ticketvo);

        public void printTicketListener(TicketVO ticketvo);
    }

    @Override
    public int getCount() {
        return ticketList.size();
    }

    @Override
    public Object getItem(int i) {
        return ticketList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row inflates the layout once and caches its child views in a ViewHolder. A
        // recycled row gets that holder back from its tag and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_speciallinetickets, null);
            holder = new ViewHolder();
            holder.tv_passengerphone = (TextView) convertView.findViewById(R.id.tv_passengerphone);
            holder.tv_passengername = (TextView) convertView.findViewById(R.id.tv_passengername);
            holder.tv_ticketno = (TextView) convertView.findViewById(R.id.tv_ticketno);
            holder.tv_printticket = (TextView) convertView.findViewById(R.id.tv_printticket);
            holder.tv_checkticket = (TextView) convertView.findViewById(R.id.tv_checkticket);
            holder.tv_buyway = (TextView) convertView.findViewById(R.id.tv_buyway);
            holder.img_ischeck = (ImageView) convertView.findViewById(R.id.img_ischeck);
            holder.ll_dial_layout = (LinearLayout) convertView.findViewById(R.id.ll_dial_layout);
            holder.tv_idnum = (TextView) convertView.findViewById(R.id.tv_idnum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The seat number gets the 号 suffix, so seatno 5 shows as 5号.
        holder.tv_ticketno.setText(ticketList.get(position).seatno + "号");
        // Both branches set visibility, so a recycled row never shows the previous ticket's
        // channel.
        if (StringUtil.isNotEmpty(ticketList.get(position).buywayval)) {
            holder.tv_buyway.setVisibility(View.VISIBLE);
            holder.tv_buyway.setText(ticketList.get(position).buywayval);
        } else {
            holder.tv_buyway.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(ticketList.get(position).passengername)) {
            holder.tv_passengername.setVisibility(View.VISIBLE);
            holder.tv_passengername.setText(ticketList.get(position).passengername + "  ");
        } else {
            holder.tv_passengername.setVisibility(View.GONE);
        }
        // Only a null phone hides the field. An empty phone stays visible with empty text, since
        // isNum returns short values unchanged.
        if (ticketList.get(position).passengerphone != null) {
            holder.tv_passengerphone.setVisibility(View.VISIBLE);
            String num = isNum(ticketList.get(position).passengerphone, ticketList.get(position).passengerphone.length());
            holder.tv_passengerphone.setText(num);
        } else {
            holder.tv_passengerphone.setVisibility(View.GONE);
        }

        // An empty ID hides the view but still gets text. The masking depends on checkstatus, and
        // R.string.id_number formats the masked value as its argument.
        if (ticketList.get(position).idnum != null) {
            if (TextUtils.isEmpty(ticketList.get(position).idnum)) {
                holder.tv_idnum.setVisibility(View.GONE);
            } else {
                holder.tv_idnum.setVisibility(View.VISIBLE);
            }
            String numCard = isNumCard(ticketList.get(position).checkstatus, ticketList.get(position).idnum, ticketList.get(position).idnum.length());
            holder.tv_idnum.setText(mContext.getString(R.string.id_number, numCard));
        } else {
            holder.tv_idnum.setVisibility(View.GONE);
        }
        // A checked ticket (checkstatus "1") swaps the check button for the checked icon, and
        // shows print only when isshowprint is "1". Any other status, null included, shows the
        // check button and hides the icon and print.
        if ("1".equals(ticketList.get(position).checkstatus)) {
            holder.tv_checkticket.setVisibility(View.GONE);
            holder.img_ischeck.setVisibility(View.VISIBLE);
            if ("1".equals(ticketList.get(position).isshowprint)) {
                holder.tv_printticket.setVisibility(View.VISIBLE);
            } else {
                holder.tv_printticket.setVisibility(View.GONE);
            }
        } else {
            holder.img_ischeck.setVisibility(View.GONE);
            holder.tv_printticket.setVisibility(View.GONE);
            holder.tv_checkticket.setVisibility(View.VISIBLE);
        }
        // Tags are reset on every bind, so a recycled row's buttons report this row's ticket.
        holder.tv_checkticket.setTag(ticketList.get(position));
        holder.tv_printticket.setTag(ticketList.get(position));
        holder.tv_checkticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.checkTicketListener((TicketVO) view.getTag());
                }
            }
        });
        holder.tv_printticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.printTicketListener((TicketVO) view.getTag());
                }
            }
        });

        // The dial handler is cleared when there is no phone; otherwise a recycled row would still
        // dial the previous passenger.
        if (ticketList.get(position).passengerphone != null) {
            holder.ll_dial_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.callTelPhone(ticketList.get(position).passengerphone);
                }
            });
        } else {
            holder.ll_dial_layout.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Keeps the first 3 and last 4 characters and puts length - 7 asterisks between them. For an
     * 11-digit phone, len = 4, so the result is 3 digits, ****, then the last 4 digits, the same
     * length as the input. Values of 7 characters or fewer are returned unchanged. length must
     * equal num.length().
     */
    private String isNum(String num, int length) {
        String newNum;
        if (length > 7) {
            int len = length - 7;
            StringBuilder phoneN = new StringBuilder("*");
            for (int i = 1; i < len; i++) {
                phoneN.append("*");
            }
            newNum = num.substring(0, 3) + phoneN.toString() + num.substring(num.length() - 4);
        } else {
            newNum = num;
        }
        return newNum;
    }

    /**
     * Masks like isNum with length - 7 asterisks after the first 3 characters, but keeps the last
     * 4 characters only when checkstatus is "1". For an 18-character ID that means 11 asterisks: a
     * checked ticket shows 3 + 11 + 4 = 18 characters, an unchecked one 3 + 11 = 14. Values of 7
     * characters or fewer are returned unchanged.
     */
    private String isNumCard(String checkstatus, String num, int length) {
        String newNum;
        if (length > 7) {
            //计算替换多少个星号
            int len = length - 7;
            StringBuilder phoneN = new StringBuilder("*");
            for (int i = 1; i < len; i++) {
                phoneN.append("*");
            }
            // 判断是否已检票
            if ("1".equals(checkstatus)) {
                newNum = num.substring(0, 3) + phoneN.toString() + num.substring(num.length() - 4);
            } else {
                newNum = num.substring(0, 3) + phoneN.toString();
            }
        } else {
            newNum = num;
        }
        return newNum;
    }

    class ViewHolder {
        TextView tv_passengerphone;
        TextView tv_passengername;
        TextView tv_ticketno;
        TextView tv_checkticket;
        TextView tv_printticket;
        TextView tv_buyway;
        ImageView img_ischeck;
        LinearLayout ll_dial_layout;
        TextView tv_idnum;
    }
}
