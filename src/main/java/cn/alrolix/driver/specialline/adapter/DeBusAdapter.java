/*
 * Lists the passengers getting off at a stop, with name, seat number, a masked phone number and a
 * masked ID number on each row. onBindViewHolder reads the OffStationTicketVO at the row's
 * position from the list passed to the constructor and hides the phone or ID line when that field
 * is null or empty. Long values are shortened by isNum before they are shown. Tapping the phone
 * line places a call to the passenger's number.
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
import cn.alrolix.driver.specialline.bean.OffStationTicketVO;

import java.util.List;

public class DeBusAdapter extends RecyclerView.Adapter {
    private Context mContext;
    List<OffStationTicketVO>offStationTicketVOs;

    public DeBusAdapter(Context mContext,List<OffStationTicketVO>offStationTicketVOs) {
        this.mContext = mContext;
        this.offStationTicketVOs=offStationTicketVOs;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder=new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_debusadapter,parent,false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Two spaces are added after the name as padding before the fields next to it.
        myViewHolder.tv_name.setText(offStationTicketVOs.get(position).passengername + "  ");
        if (offStationTicketVOs.get(position).passengerphone != null) {
            // An empty number hides the line but still goes through isNum and setText, which leave
            // it empty.
            if (TextUtils.isEmpty(offStationTicketVOs.get(position).passengerphone)) {
                myViewHolder.tv_phonenum.setVisibility(View.GONE);
            } else {
                myViewHolder.tv_phonenum.setVisibility(View.VISIBLE);
            }
            String phone=offStationTicketVOs.get(position).passengerphone;
            phone=isNum(phone,offStationTicketVOs.get(position).passengerphone.length());
            myViewHolder.tv_phonenum.setText(phone);
        }else {
            myViewHolder.tv_phonenum.setVisibility(View.GONE);
        }
        if (offStationTicketVOs.get(position).idnum!=null){
            if (TextUtils.isEmpty(offStationTicketVOs.get(position).idnum)){
                myViewHolder.tv_idnum.setVisibility(View.GONE);
            }else {
                myViewHolder.tv_idnum.setVisibility(View.VISIBLE);
            }
            // The masked ID is put into the card_no string resource as its format argument.
            String idnum = isNum(offStationTicketVOs.get(position).idnum,offStationTicketVOs.get(position).idnum.length());
            myViewHolder.tv_idnum.setText(mContext.getString(R.string.card_no,idnum));
        }else {
            myViewHolder.tv_idnum.setVisibility(View.GONE);
        }
        myViewHolder.tv_seatno.setText(offStationTicketVOs.get(position).seatno);
        // The listener is replaced on every bind so a recycled row always dials the passenger at
        // its current position. It passes the unmasked number from the list, not the masked text
        // on screen.
        myViewHolder.tv_phonenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.callTelPhone(offStationTicketVOs.get(position).passengerphone);
            }
        });
    }

    // 超过7位时保留前3位和后4位，中间用*代替
    private String isNum(String number, int length) {
        if (length>7){
            int i = length - 7;
            StringBuilder sb = new StringBuilder();
            sb.append("*");
            for (int j = 1; j < i; j++) {
                sb.append("*");
            }
            number=number.substring(0,3)+sb.toString()+number.substring(number.length()-4);
        }
        return number;
    }


    @Override
    public int getItemCount() {
        return offStationTicketVOs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_phonenum;
        TextView tv_name;
        TextView tv_seatno;
        TextView tv_idnum;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_phonenum=(TextView)itemView.findViewById(R.id.tv_phonenum);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_seatno=(TextView)itemView.findViewById(R.id.tv_seatno);
            tv_idnum=(TextView)itemView.findViewById(R.id.tv_idnum);
        }

    }
}
