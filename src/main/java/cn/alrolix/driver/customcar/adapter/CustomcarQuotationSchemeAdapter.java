/*
 * Shows quote schemes in a RecyclerView, one card per QuoteInfo with its description, total price,
 * cost explanation and cancellation fee. Each card also holds a nested vertical list of the
 * scheme's vehicle choices, rendered by CustomcarQuotationSchemeCarAdapter. A tap on a card's
 * delete view passes that quote's id to the Click registered through setClick, and the host
 * decides what the deletion does.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.view.RecycleViewDivider;
import cn.alrolix.driver.customcar.bean.QuoteInfo;

import java.util.List;

/**
 * The raw Adapter type means onBindViewHolder receives the base ViewHolder and has to cast it.
 */
public class CustomcarQuotationSchemeAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<QuoteInfo> list;

    /**
     * This must be set before any delete tap, because the row listener calls it without a null
     * check.
     */
    private Click click;

    public void setClick(Click click) {
        this.click = click;
    }

    public CustomcarQuotationSchemeAdapter(Context context, List<QuoteInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent passed, the layout_* attributes on the item root are applied.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_customcar_quotationscheme, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder myHolder = (MyViewHolder) holder;
        // This is final so the anonymous click listener below can capture the quote bound to this
        // row.
        final QuoteInfo info = list.get(position);
        myHolder.tv_intro.setText(info.intro);//方案描述
        myHolder.tv_totalprice.setText(info.totalprice);//方案金额
        myHolder.tv_costexplain.setText(info.costexplain);//金额说明
        myHolder.tv_penalsum.setText(info.penalsum);//取消所需费用

        // When vehicleseatbrands is null or empty, carlist gets no layout manager or divider and
        // its adapter is cleared in this bind.
        if(info.vehicleseatbrands!=null&&info.vehicleseatbrands.size()>0){
            // A new layout manager and a new inner adapter are built on every bind, so a recycled
            // card starts its inner list from the current scheme's vehicles.
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context, RecyclerView.VERTICAL,false);
            myHolder.carlist.setLayoutManager(linearLayoutManager);
            // Holders are recycled and addItemDecoration adds to any existing decorations, so
            // adding only when the count is zero keeps at most one divider on an inner list across
            // rebinds.
            if(myHolder.carlist.getItemDecorationCount()==0)
            myHolder.carlist.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL,30,context.getResources().getColor(R.color.white)));
            CustomcarQuotationSchemeCarAdapter adapter=new CustomcarQuotationSchemeCarAdapter(context,info.vehicleseatbrands);
            myHolder.carlist.setAdapter(adapter);
        }else{
            myHolder.carlist.setAdapter(null);
        }

        // The listener is replaced on each bind so a recycled card reports the quote id it
        // currently shows, not the one it showed before.
        myHolder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.clickDelete(info.quoteid);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView carlist;
        TextView tv_intro,tv_totalprice,tv_costexplain,tv_penalsum,btn_del;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_intro = (TextView) itemView.findViewById(R.id.tv_intro);
            tv_totalprice = (TextView) itemView.findViewById(R.id.tv_totalprice);
            tv_costexplain = (TextView) itemView.findViewById(R.id.tv_costexplain);
            tv_penalsum = (TextView) itemView.findViewById(R.id.tv_penalsum);
            btn_del = (TextView) itemView.findViewById(R.id.btn_del);
            carlist = (RecyclerView) itemView.findViewById(R.id.carlist);

        }
    }

    /**
     * Implemented by the host to handle deletion of a scheme, identified by its quoteid.
     */
    public interface Click{
        public void clickDelete(String quoteid);
    }

}
