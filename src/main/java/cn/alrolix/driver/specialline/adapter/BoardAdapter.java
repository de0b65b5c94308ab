/*
 * Lists boarding passengers in a RecyclerView with name, seat, and masked phone and ID numbers.
 * Each number is hidden when null or empty; otherwise isNum masks it, keeping the first three and
 * last four characters. Tapping the phone line dials the stored, unmasked number through
 * MyApplication.callTelPhone.
 */
package cn.alrolix.driver.specialline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.specialline.bean.TicketVO;

import java.util.List;

public class BoardAdapter extends RecyclerView.Adapter {

    private Context mContext;
    List<TicketVO> list;

    public BoardAdapter(Context mContext, List<TicketVO> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent, so the item root's layout params are kept.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_board_bus, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        final TicketVO mOrder = list.get(i);
        holder.tv_name.setText(mOrder.passengername + "  ");
        //电话号码不为空时才显示
        if (mOrder.passengerphone==null) {
            holder.tv_phonenum.setVisibility(View.GONE);
        } else {
            // The null case is split out because the masking below calls length() and must not run
            // on null. Empty text still goes through the masking but stays hidden.
            if (TextUtils.isEmpty(mOrder.passengerphone)) {
                holder.tv_phonenum.setVisibility(View.GONE);
            } else {
                holder.tv_phonenum.setVisibility(View.VISIBLE);
            }
            String tel = mOrder.passengerphone;
            String telnum = isNum(tel, tel.length());
            holder.tv_phonenum.setText(telnum);
        }
        //身份证号码不为空时才显示
        if (mOrder.idnum==null) {
            holder.tv_idnum.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mOrder.idnum)) {
                holder.tv_idnum.setVisibility(View.GONE);
            } else {
                holder.tv_idnum.setVisibility(View.VISIBLE);
            }
            String idNum = mOrder.idnum;
            String num = isNum(idNum, idNum.length());
            // The masked ID is placed into the card_no string resource as its format argument.
            holder.tv_idnum.setText(mContext.getString(R.string.card_no,num));
        }

        holder.tv_seatno.setText(mOrder.seatno);
        // The listener reads list.get(i) at tap time, so it dials the full number even though the
        // screen shows the masked one. It is attached even when the phone view is hidden.
        holder.tv_phonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击拨打电话
                MyApplication.callTelPhone(list.get(i).passengerphone);
            }
        });
    }

    /**
     * Masks the middle of tel, where i is its length. Above length 7, the first 3 and last 4
     * characters stay and length minus 7 stars go between, so the length is unchanged. For
     * example, 13812345678 becomes 138****5678, and an 18-character ID keeps 3 characters, 11
     * stars and 4 characters. A length of 7 or less is returned as is.
     */
    private String isNum(String tel, int i) {
        StringBuilder str=new StringBuilder("*");
        if (i > 7) {
            i =i-7;
            for (int k=1;k<i;k++){
                str.append("*");
            }
            tel = tel.substring(0, 3) + str.toString()+tel.substring(tel.length() - 4);
        }
        return tel;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_phonenum;
        TextView tv_name;
        TextView tv_seatno;
        TextView tv_idnum;
        public MyViewHolder(View view) {
            super(view);
            tv_phonenum = (TextView) view.findViewById(R.id.tv_phonenum);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_seatno = (TextView) view.findViewById(R.id.tv_seatno);
            tv_idnum = (TextView) view.findViewById(R.id.tv_idnum);
        }
    }
}
