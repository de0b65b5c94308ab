/*
 * Shows one row per VehicleChoice, with its type and brand and an editable price field. Each edit
 * is written straight back into that item's quoteprice, so the list itself holds the entered
 * prices. isquoteprice then reports whether every item has a price. Each EditText keeps its
 * current TextWatcher in its tag, so a recycled row drops the watcher of its previous position
 * before being bound to a new one.
 */
package cn.alrolix.driver.customcar.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.customcar.bean.VehicleChoice;

import java.util.List;

/**
 * 报价-各车型报价填写列表
 */

public class CustomcaSetQuotationRecycleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Set to the holder bound most recently; isquoteprice uses it only to tell whether any row has
     * been bound yet.
     */
    private MyViewHolder myHolder;
    private List<VehicleChoice> objectList;

    public CustomcaSetQuotationRecycleAdapter(Context ctx, List<VehicleChoice> returnDefundLogList) {
        super();
        this.mContext = ctx;
        this.objectList = returnDefundLogList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        myHolder = (MyViewHolder) holder;
        final VehicleChoice choice = objectList.get(position);
        myHolder.tv_carname.setText(choice.showvttypename + "\u3000" + choice.brandname);

        // The previous watcher must be removed first; otherwise the setText below would fire it
        // and write this row's text into the item the view showed before.
        if (myHolder.et_price.getTag() != null && myHolder.et_price.getTag() instanceof TextWatcher) {
            myHolder.et_price.removeTextChangedListener((TextWatcher) myHolder.et_price.getTag());
        }

        // The field is cleared and then filled only with a positive price: "0" stays blank, and
        // "120.5" is shown with the cursor after its 5 characters. A non-empty quoteprice must be
        // numeric, or parseFloat throws.
        myHolder.et_price.setText("");
        if (StringUtil.isNotEmpty(choice.quoteprice)) {
            if (Float.parseFloat(choice.quoteprice) > 0) {
                myHolder.et_price.setText(choice.quoteprice);
                myHolder.et_price.setSelection(choice.quoteprice.length());
            }
        }

        // 价格编辑框
        TextWatcher pricewatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (myHolder != null) {
                    // position is captured at bind time, so the edit goes to the item this watcher
                    // was created for.
                    VehicleChoice choice = objectList.get(position);
                    if (StringUtil.isNotEmpty(s.toString())) {
                        // Trimmed text is stored, so " 80 " becomes "80"; cleared text stores an
                        // empty string.
                        choice.quoteprice = s.toString().trim();
                    } else {
                        choice.quoteprice = "";
                    }
                }
            }

        };
        myHolder.et_price.addTextChangedListener(pricewatcher);
        // Stored in the tag so that the next bind of this view can find and remove it.
        myHolder.et_price.setTag(pricewatcher);
    }

    /**
     * 判断是否都已填写价格
     *
     * @return
     */
    public boolean isquoteprice() {
        // Returns false until at least one row has been bound, even when the list is empty.
        if (myHolder == null) {
            return false;
        }
        // Fails on the first empty price; for prices "100", "" and "90" it returns false at index
        // 1.
        for (int i = 0; i < objectList.size(); i++) {
            if (StringUtil.isEmpty(objectList.get(i).quoteprice)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_item_setquotatiom_list, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return objectList == null ? 0 : objectList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Looks up the name label and price field once per created row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_carname;
        private EditText et_price;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_carname = (TextView) itemView.findViewById(R.id.tv_carname);
            et_price = (EditText) itemView.findViewById(R.id.et_price);
        }
    }
}
