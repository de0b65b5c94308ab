/*
 * Shows Order rows as selectable cards with the passenger phone, a 拼 or 包 passenger count, the
 * route, both addresses, the departure time, the price, the driver and an optional remark. A tap
 * on the phone number dials the passenger, and a tap elsewhere on the card toggles selection.
 * Selection is kept in two places. isSelectedMap is keyed by position and drives the check icon.
 * Each Order's isSelect flag is what selectContent reads to enable only rows whose isBao() matches
 * the first selected order. Every toggle calls notifyDataSetChanged, so all rows work out their
 * check state again.
 */
package cn.alrolix.driver.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.Order;

import java.util.HashMap;
import java.util.List;

public class CitycarManageSendedOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context mContext;
    private List<Order> objectList;
    private OnItemClickListener itemClickListener;
    /**
     * When true, onBindViewHolder hides the bottom bar of every row.
     */
    private boolean iswaitsend; // 是否是待发车
    /**
     * True means multi-select limited to one isBao() type; false means single selection.
     * setCheckPattern changes it and also resets the map.
     */
    private boolean isCheckPattern=true;
    /**
     * Keys are adapter positions, not orders, so a mark stays on its position if the list is
     * reordered. A missing key counts as unselected.
     */
    private HashMap<Integer, Boolean> isSelectedMap=new HashMap<Integer, Boolean>();
    /**
     * The list reference is kept as given, so the isSelect flags set here are visible in the
     * caller's list.
     */
    public CitycarManageSendedOrderAdapter(Context mContext, List<Order> objectList,boolean iswaitsend, OnItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.objectList = objectList;
        this.itemClickListener = itemClickListener;
        this.iswaitsend = iswaitsend;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card and the phone field both send clicks to this adapter's onClick.
        // onBindViewHolder tags each with its holder so onClick can find the row.
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.citycar_item_manag_sender_order, parent, false));
        myViewHolder.itemView.setOnClickListener(this);
        myViewHolder.tv_phonenum.setOnClickListener(this);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.itemView.setTag(myViewHolder);
        myViewHolder.tv_phonenum.setTag(myViewHolder);
        myViewHolder.tv_phonenum.setText(objectList.get(position).passengerphone);
        //设置包车几人
        if("3".equals(objectList.get(position).scheduleflag)){
            // A scheduleflag of "3" gets the 拼 prefix; any other value, null included, gets 包. For
            // example, flag "3" with 4 passengers shows 拼4人.
            myViewHolder.tv_allnum.setText("拼"+objectList.get(position).passengernum+"人");
        }else{
            myViewHolder.tv_allnum.setText("包"+objectList.get(position).passengernum+"人");
        }
        //设置行程线路
        myViewHolder.tv_schedulename.setText(objectList.get(position).startname+"-"+objectList.get(position).reachname);
        //设置上车地址
        myViewHolder.tv_startaddress.setText(objectList.get(position).startaddress);
        //设置下车车地址
        myViewHolder.tv_reachaddress.setText(objectList.get(position).reachaddress);
        //设置上车车时间
        myViewHolder.tv_departtimeval.setText(objectList.get(position).departtimeval);
        //设置订单总价格
        myViewHolder.tv_totalticketprice.setText(objectList.get(position).totalticketprice+"元");
        //设置司机名称
        myViewHolder.tv_drivername.setText(objectList.get(position).drivername);
        //设置备注
        myViewHolder.ll_explain.setVisibility(StringUtil.isNotEmpty(objectList.get(position).remarkitems)?View.VISIBLE:View.GONE);
        // The text is set even when the row is hidden, so a recycled holder always carries this
        // order's remark.
        myViewHolder.tv_explain.setText(StringUtil.getString(objectList.get(position).remarkitems));

        // The null check avoids unboxing a missing Boolean. An absent key or false leaves the icon
        // unselected.
        if(isSelectedMap.get(position) != null && isSelectedMap.get(position)) {
            myViewHolder.iv_checked.setSelected(true);
        } else {
            myViewHolder.iv_checked.setSelected(false);
        }

        // selectContent scans the whole list and runs up to twice per bind. If nothing is
        // selected, every row is enabled. Otherwise only rows with the same isBao() as the first
        // selected order stay enabled; for example, if that order returns 1, rows returning 0 are
        // disabled. This runs in both check patterns.
        if(selectContent() == -1){
            //都没选
            myViewHolder.iv_checked.setEnabled(true);
        }else if(selectContent() == objectList.get(position).isBao()){
            //新订单的和之前选中的是一样的
            myViewHolder.iv_checked.setEnabled(true);
        }else {
            myViewHolder.iv_checked.setEnabled(false);
        }

        if(iswaitsend){
            myViewHolder.ll_bottom.setVisibility(View.GONE);
        }else{
            myViewHolder.ll_bottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 判断是否已经有订单被选中
     * 有：  返回第一个被选中订单的 isBao()
     * 无：  返回 -1
     */
    private int selectContent(){
        // Reads the Order.isSelect flags, not isSelectedMap, and returns the type of the first
        // selected order in list order.
        for(int i=0; i<objectList.size();i++){
            Order p = objectList.get(i);
            if(p.isSelect){
                //有被选中的数据
                return p.isBao();
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        // objectList must not be null; unlike the pager adapter, nothing here guards it.
        return objectList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_phonenum;   //乘客电话

        private TextView tv_allnum;     //包车几人
        private TextView tv_schedulename;   //行程线路
        private TextView tv_startaddress;   //上车地址
        private TextView tv_reachaddress;   //下车地址
        private TextView tv_departtimeval;   //上车时间
        private TextView tv_totalticketprice;    //订单总价格
        private TextView tv_drivername;     //司机名称
        private LinearLayout ll_explain;    //备注
        private TextView tv_explain;
        private ImageView iv_checked;
        private LinearLayout ll_bottom;
        public MyViewHolder(View view) {
            super(view);
            iv_checked=view.findViewById(R.id.iv_checked);
            ll_bottom=view.findViewById(R.id.ll_bottom);
            tv_phonenum=view.findViewById(R.id.tv_phonenum);
            tv_allnum=view.findViewById(R.id.tv_allnum);
            tv_schedulename=view.findViewById(R.id.tv_schedulename);
            tv_startaddress=view.findViewById(R.id.tv_startaddress);
            tv_reachaddress=view.findViewById(R.id.tv_reachaddress);
            tv_departtimeval=view.findViewById(R.id.tv_departtimeval);
            tv_totalticketprice=view.findViewById(R.id.tv_totalticketprice);
            tv_drivername=view.findViewById(R.id.tv_drivername);
            ll_explain=view.findViewById(R.id.ll_explain);
            tv_explain=view.findViewById(R.id.tv_explain);
        }
    }

    /**
     * Views without a MyViewHolder tag are ignored. All clicks are dropped while no listener is
     * set, including the phone call, even though it does not use the listener.
     */
    @Override
    public void onClick(View v) {
        if(v==null){
            return ;
        }
        if(v.getTag()==null){
            return ;
        }
        if(!(v.getTag() instanceof CitycarManageSendedOrderAdapter.MyViewHolder)){
            return ;
        }
        if(itemClickListener==null){
            return ;
        }
        CitycarManageSendedOrderAdapter.MyViewHolder holder= (CitycarManageSendedOrderAdapter.MyViewHolder) v.getTag();
        // The layout position serves as both the list index and the isSelectedMap key.
        int position = holder.getLayoutPosition();
        switch (v.getId()){
             case R.id.tv_phonenum: //拨打电话
                 if (objectList!=null&&objectList.get(position)!=null){
                     MyApplication.callTelPhone(objectList.get(position).passengerphone);
                 }
                break;

            default: //选中或取消选中
                // With check pattern on, a selected row is deselected. Otherwise the row is
                // selected only when nothing is selected yet or its isBao() matches the first
                // selected order. A row of the other type is stored as false and a toast is shown.
                if(isCheckPattern){
                    if(isSelectedMap.containsKey(position) && isSelectedMap.get(position)) {
                        //取消点击
                        isSelectedMap.put(position,false);
                        objectList.get(position).isSelect=false;
                    }else {
                        if(selectContent() == -1){
                            isSelectedMap.put(position,true);
                            objectList.get(position).isSelect=true;
                        }else if(selectContent() == objectList.get(position).isBao()){
                            //设置选中
                            isSelectedMap.put(position,true);
                            objectList.get(position).isSelect=true;
                        }else {
                            //拼、包车类型不同，不能选中
                            isSelectedMap.put(position,false);
                            objectList.get(position).isSelect=false;
                            MyApplication.toast( "拼、包车订单不能合并派单");
                        }
                    }

                    // A full refresh is needed because one selection change can enable or disable
                    // every other row, not just this one.
                    notifyDataSetChanged();
                }else{
                    // With check pattern off, tapping the selected row clears it. Tapping another
                    // row empties the map first, so only this position shows as selected.
                    if(isSelectedMap.containsKey(position) && isSelectedMap.get(position)) {
                        //取消点击
                        isSelectedMap.put(position,false);
                        objectList.get(position).isSelect=false;
                    }else {
                        //取消所有
                        isSelectedMap.clear();
                        //设置选中
                        isSelectedMap.put(position,true);
                        objectList.get(position).isSelect=true;
                    }

                    notifyDataSetChanged();
                }


                break;
        }

    }
    /**
     * 初始化选中
     */
    public void initChocie(){
        // Swaps in a new empty map. The Order.isSelect flags are left unchanged, and any map
        // already returned by getChocieMap is no longer the one in use.
        isSelectedMap=new HashMap<Integer, Boolean>();
    }
    /**
     * Returns the live map, not a copy; a value of true means the position is selected.
     */
    public HashMap<Integer, Boolean> getChocieMap(){
        if(null==isSelectedMap){
            isSelectedMap= new HashMap<Integer, Boolean>();
        }
        return isSelectedMap;
    }

    public boolean isCheckPattern() {
        return isCheckPattern;
    }

    /**
     * Switching mode drops all position marks and redraws every row.
     */
    public void setCheckPattern(boolean checkPattern) {
        isCheckPattern = checkPattern;
        initChocie();
        notifyDataSetChanged();
    }

    /**
     * This adapter never calls either method; it only needs a non-null listener for onClick to act
     * at all.
     */
    public interface OnItemClickListener {
        void onItemChangeDriver(int position);
        void onItemClick(int position);

    }


}
