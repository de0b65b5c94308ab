/*
 * Binds city-car home orders into a two-level RecyclerView built on SecondaryListAdapter. Each
 * group row is an InnerOrder card, and each sub row is one InnerOrder.Order inside it. setData
 * passes the DataTree list to notifyNewData, and the four overrides create and fill the group and
 * sub rows from that same list. Every button inside a row stores its group and child indices as
 * view tags when it is bound and routes its clicks to this adapter's onClick, which forwards them
 * to the matching OnItemClickListener callback. Taps on a whole row come in through
 * onGroupItemClick and onSubItemClick instead.
 */
package cn.alrolix.driver.citycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.citycar.bean.InnerOrder;

import java.util.ArrayList;
import java.util.List;

public class CitycarHomeOrderRecyclerAdapter extends SecondaryListAdapter<CitycarHomeOrderRecyclerAdapter.GroupItemViewHolder, CitycarHomeOrderRecyclerAdapter.SubItemViewHolder> implements View.OnClickListener {
    /**
     * Starts empty and is replaced entirely by setData. The bind methods index into it by group
     * position.
     */
    private List<DataTree<InnerOrder, InnerOrder.Order>> dts = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;

    public CitycarHomeOrderRecyclerAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * The raw List is stored without checks as the DataTree list. Callers must pass
     * DataTree<InnerOrder, InnerOrder.Order> elements, or the casts hidden in the bind methods
     * fail at runtime. The same list object is also handed to notifyNewData.
     */
    public void setData(List dts) {
        this.dts = dts;
        notifyNewData(dts, true);
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.citycar_item_homeorder_groupview, parent, false);
        return new GroupItemViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.citycar_item_homeorder_subview, parent, false);
        return new SubItemViewHolder(itemView);
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        GroupItemViewHolder viewHolder = (GroupItemViewHolder) holder;
        // The group position rides on the button as tag_first. tag_second is never set on this
        // button, so onClick always reports -1 as its second index.
        viewHolder.tv_group_orderbutton.setTag(R.id.tag_first, groupPosition);
        viewHolder.tv_group_orderbutton.setOnClickListener(this);
        // A driveroperateflow of "1" shows the bottom block and hides the top count and price. Any
        // other value, null included, does the reverse. The same flag also hides every sub-row
        // action button in onSubItemBindViewHolder.
        if ("1".equals(dts.get(groupPosition).getGroupItem().driveroperateflow)) {
            viewHolder.rl_groupbottom.setVisibility(View.VISIBLE);
            viewHolder.v_groupbottom.setVisibility(View.GONE);
            viewHolder.tv_group_ordermoney_top.setVisibility(View.GONE);
            viewHolder.tv_group_ordernum_top.setVisibility(View.GONE);
        } else {
            viewHolder.rl_groupbottom.setVisibility(View.GONE);
            viewHolder.v_groupbottom.setVisibility(View.VISIBLE);
            viewHolder.tv_group_ordermoney_top.setVisibility(View.VISIBLE);
            viewHolder.tv_group_ordernum_top.setVisibility(View.VISIBLE);
        }

        // This flag check matches the one for the bottom count below. "3" gives the prefix 拼车, and
        // any other value gives 包车, so 4 passengers with flag "2" read 包车4人.
        if ("3".equals(dts.get(groupPosition).getGroupItem().scheduleflag)) {
            viewHolder.tv_group_ordernum_top.setText("拼车" + dts.get(groupPosition).getGroupItem().passengernum + "人");
        } else {
            viewHolder.tv_group_ordernum_top.setText("包车" + dts.get(groupPosition).getGroupItem().passengernum + "人");
        }

        viewHolder.tv_group_ordermoney_top.setText(dts.get(groupPosition).getGroupItem().totalticketprice + "元");
        viewHolder.tv_group_orderbutton.setText(dts.get(groupPosition).getGroupItem().buttontext);
        viewHolder.tv_group_schedulename_top.setText(dts.get(groupPosition).getGroupItem().startname + "-" + dts.get(groupPosition).getGroupItem().reachname);


        // Both the top and bottom texts are always filled, so only the visibility set above
        // decides which pair the user sees.
        viewHolder.tv_group_ordermoney_bottom.setText(dts.get(groupPosition).getGroupItem().totalticketprice + "元");
        if ("3".equals(dts.get(groupPosition).getGroupItem().scheduleflag)) {
            viewHolder.tv_group_ordernum_bottom.setText("拼车" + dts.get(groupPosition).getGroupItem().passengernum + "人");
        } else {
            viewHolder.tv_group_ordernum_bottom.setText("包车" + dts.get(groupPosition).getGroupItem().passengernum + "人");
        }

        // The prefix is concatenated outside getString, so the label is always present.
        viewHolder.tv_innerorderno.setText("企业订单号 :  " + StringUtil.getString(dts.get(groupPosition).getGroupItem().innerorderno));
    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        SubItemViewHolder viewHolder = (SubItemViewHolder) holder;
        // Sequence numbers are one-based, so childPosition 0 shows 1.
        viewHolder.tv_sub_num.setText(String.valueOf(childPosition + 1));
        // The last child gets the rounded-bottom background and no separator. With 3 sub items,
        // childPosition 2 satisfies 2 >= 3 - 1 and is styled as last. The else branch restores the
        // plain look on a recycled row that was last before.
        if (childPosition >= dts.get(groupPosition).getSubItems().size() - 1) {
            viewHolder.v_subView.setBackgroundResource(R.drawable.bg_item_rectangle_white_bottomoval);
            viewHolder.v_bottomline.setVisibility(View.GONE);
        } else {
            viewHolder.v_subView.setBackgroundResource(R.color.white);
            viewHolder.v_bottomline.setVisibility(View.VISIBLE);
        }

        // Each clickable child stores both indices while it is bound, so onClick can report them
        // without looking up the list. A recycled view gets fresh tags on every bind, so stale
        // positions are overwritten.
        viewHolder.tv_sub_navigation.setTag(R.id.tag_first, groupPosition);
        viewHolder.tv_sub_navigation.setTag(R.id.tag_second, childPosition);
        viewHolder.tv_sub_navigation.setOnClickListener(this);

        viewHolder.tv_sub_button.setTag(R.id.tag_first, groupPosition);
        viewHolder.tv_sub_button.setTag(R.id.tag_second, childPosition);
        viewHolder.tv_sub_button.setOnClickListener(this);

        viewHolder.tv_sub_payButton.setTag(R.id.tag_first, groupPosition);
        viewHolder.tv_sub_payButton.setTag(R.id.tag_second, childPosition);
        viewHolder.tv_sub_payButton.setOnClickListener(this);

        viewHolder.tv_sub_phone.setTag(R.id.tag_first, groupPosition);
        viewHolder.tv_sub_phone.setTag(R.id.tag_second, childPosition);
        viewHolder.tv_sub_phone.setOnClickListener(this);

        // The action button is hidden when the group's driveroperateflow is "1" or when this
        // order's buttontext is empty. Otherwise it is shown with that text.
        if ("1".equals(dts.get(groupPosition).getGroupItem().driveroperateflow) || StringUtil.isEmpty(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).buttontext)) {
            viewHolder.tv_sub_button.setVisibility(View.GONE);
        } else {
            viewHolder.tv_sub_button.setVisibility(View.VISIBLE);
        }

        //显示信息
        viewHolder.tv_sub_phone.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).passengerphone);
        // Only the badge background differs between the two branches. The text is always the
        // order's own passenger count.
        if ("3".equals(dts.get(groupPosition).getGroupItem().scheduleflag)) {
            //拼车显示 “拼”
            viewHolder.tv_sub_ordernum.setBackgroundResource(R.drawable.citycar_odersub_numpin);
            viewHolder.tv_sub_ordernum.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).passengernum + "人");
        } else {
            //包车显示 “包”
            viewHolder.tv_sub_ordernum.setBackgroundResource(R.drawable.citycar_odersub_numbao);
            viewHolder.tv_sub_ordernum.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).passengernum + "人");
        }

        viewHolder.tv_sub_needinvoice.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).needinvoice);
        // The invoice label is hidden when empty, and GONE frees its space in the layout instead
        // of leaving a blank gap.
        if (StringUtil.isNotEmpty(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).needinvoice)) {
            viewHolder.tv_sub_needinvoice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_sub_needinvoice.setVisibility(View.GONE);
        }
        viewHolder.tv_sub_ordermoney.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).totalticketprice + "元");
        viewHolder.tv_sub_startaddress.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).startaddress);
        viewHolder.tv_sub_reachaddress.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).reachaddress);
        viewHolder.tv_sub_departtime.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).departtimeval);
        viewHolder.tv_sub_button.setText(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).buttontext);
        viewHolder.ll_explain.setVisibility(StringUtil.isNotEmpty(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).remarkitems) ? View.VISIBLE : View.GONE);
        viewHolder.tv_explain.setText(StringUtil.getString(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).remarkitems));
        //paystatus == 0 ,显示收现金
        if ("0".equals(dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).paystatus)) {
            // Any paystatus other than "0", null included, takes the else branch and hides the
            // cash button.
            viewHolder.tv_sub_payButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_sub_payButton.setVisibility(View.GONE);
        }

        // The warning line appears only for a non-empty warnmsg. Its text is replaced only in the
        // visible branch.
        String warnmsg = dts.get(groupPosition).getGroupItem().orderlist.get(childPosition).warnmsg;
        if (StringUtil.isEmpty(warnmsg)) {
            viewHolder.tv_remindStr.setVisibility(View.GONE);

        } else {
            viewHolder.tv_remindStr.setVisibility(View.VISIBLE);

            viewHolder.tv_remindStr.setText(warnmsg);
        }

    }


    @Override
    public void onGroupItemClick(Boolean bGroupIsExpand, GroupItemViewHolder viewHolder, int groupPosition) {
        // A tap on a group row reports -1 as the child index, which sets it apart from a tap on a
        // sub row. The expand state is not passed on. itemClickListener must be set, because it is
        // called here without a check.
        itemClickListener.onItemClick(groupPosition, -1);
    }

    @Override
    public void onSubItemClick(SubItemViewHolder viewHolder, int groupPosition, int childPosition) {
        // Taps on a sub row pass both indices straight through.
        itemClickListener.onItemClick(groupPosition, childPosition);
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        if (itemClickListener == null) return;
        // A missing tag reads as -1. The tags hold the positions from the last bind, so a sub
        // button bound for group 1, child 2 reports (1, 2).
        int first = v.getTag(R.id.tag_first) != null ? (int) v.getTag(R.id.tag_first) : -1;
        int second = v.getTag(R.id.tag_second) != null ? (int) v.getTag(R.id.tag_second) : -1;
        // The group button and the sub button both go to onItemButtonClick. The listener can tell
        // them apart because the group button always sends -1 as the second index. A view id that
        // has no case here is ignored.
        switch (v.getId()) {
            case R.id.tv_group_orderbutton:
                itemClickListener.onItemButtonClick(first, second);
                break;
            case R.id.tv_sub_button:
                itemClickListener.onItemButtonClick(first, second);
                break;
            case R.id.tv_sub_payButton:
                itemClickListener.onItemPayButtonClick(first, second);
                break;
            case R.id.tv_sub_navigation:
                itemClickListener.onItemNavigationClick(first, second);
                break;
            case R.id.tv_sub_phone:
                itemClickListener.onItemPhoneClick(first, second);
                break;
        }
    }

    /**
     * Holds the views of a group card. The top and bottom count/price pairs are toggled by
     * driveroperateflow in onGroupItemBindViewHolder.
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_group_ordernum_top; //包车 / 拼车 人数
        private TextView tv_group_ordermoney_top; //总价
        private View rl_groupbottom; //卡片下方布局
        private View v_groupbottom;
        private TextView tv_group_orderbutton; //顶端按钮
        private TextView tv_group_schedulename_top; //"XXXXX-XXXXXX" 起点 终点
        private TextView tv_group_ordernum_bottom; //底部包车 / 拼车 人数
        private TextView tv_group_ordermoney_bottom; //底部总价
        private TextView tv_innerorderno;


        public GroupItemViewHolder(View groupItemView) {
            super(groupItemView);
            tv_group_ordernum_top = (TextView) groupItemView.findViewById(R.id.tv_group_ordernum_top);
            tv_group_ordermoney_top = (TextView) groupItemView.findViewById(R.id.tv_group_ordermoney_top);
            rl_groupbottom = groupItemView.findViewById(R.id.rl_groupbottom);
            v_groupbottom = groupItemView.findViewById(R.id.v_groupbottom);
            tv_group_orderbutton = (TextView) groupItemView.findViewById(R.id.tv_group_orderbutton);
            tv_group_schedulename_top = (TextView) groupItemView.findViewById(R.id.tv_group_schedulename_top);
            tv_group_ordermoney_bottom = (TextView) groupItemView.findViewById(R.id.tv_group_ordermoney_bottom);
            tv_group_ordernum_bottom = (TextView) groupItemView.findViewById(R.id.tv_group_ordernum_bottom);
            tv_innerorderno = (TextView) groupItemView.findViewById(R.id.tv_innerorderno);
        }
    }

    /**
     * Holds the views of one sub row. v_subView and tv_sub_navigation are kept as plain Views
     * because only their background and click handling are used.
     */
    public static class SubItemViewHolder extends RecyclerView.ViewHolder {

        private View v_subView; //整体
        private View tv_sub_navigation;//导航
        private View v_bottomline; //分隔线
        private TextView tv_sub_num;  //顺序
        private TextView tv_sub_button;
        private TextView tv_sub_payButton; //收现金Button
        private TextView tv_sub_phone;
        private TextView tv_sub_ordernum;
        private TextView tv_sub_needinvoice;
        private TextView tv_sub_ordermoney;
        private TextView tv_sub_startaddress;
        private TextView tv_sub_reachaddress;
        private TextView tv_sub_departtime;
        private LinearLayout ll_explain;
        private TextView tv_explain;
        private TextView tv_remindStr;

        public SubItemViewHolder(View subItemView) {
            super(subItemView);

            v_subView = subItemView.findViewById(R.id.v_subView);
            tv_sub_navigation = subItemView.findViewById(R.id.tv_sub_navigation);
            v_bottomline = subItemView.findViewById(R.id.v_bottomline);
            tv_sub_num = (TextView) subItemView.findViewById(R.id.tv_sub_num);
            tv_sub_button = (TextView) subItemView.findViewById(R.id.tv_sub_button);
            tv_sub_payButton = (TextView) subItemView.findViewById(R.id.tv_sub_payButton);
            tv_sub_phone = (TextView) subItemView.findViewById(R.id.tv_sub_phone);
            tv_sub_ordernum = (TextView) subItemView.findViewById(R.id.tv_sub_ordernum);
            tv_sub_needinvoice = (TextView) subItemView.findViewById(R.id.tv_sub_needinvoice);
            tv_sub_ordermoney = (TextView) subItemView.findViewById(R.id.tv_sub_ordermoney);
            tv_sub_startaddress = (TextView) subItemView.findViewById(R.id.tv_sub_startaddress);
            tv_sub_reachaddress = (TextView) subItemView.findViewById(R.id.tv_sub_reachaddress);
            tv_sub_departtime = (TextView) subItemView.findViewById(R.id.tv_sub_departtime);
            ll_explain = (LinearLayout) subItemView.findViewById(R.id.ll_explain);
            tv_explain = (TextView) subItemView.findViewById(R.id.tv_explain);
            tv_remindStr = (TextView) subItemView.findViewById(R.id.tv_remindStr);

        }
    }

    /**
     * 定义item项点击的接口
     */
    public interface OnItemClickListener {
        /**
         * first is the group position. second is the child position, or -1 when the event comes
         * from the group itself or a tag is missing.
         */
        void onItemClick(int first, int second);

        void onItemButtonClick(int first, int second);

        void onItemPayButtonClick(int first, int second);

        void onItemNavigationClick(int first, int second);

        void onItemPhoneClick(int first, int second);
    }
}
