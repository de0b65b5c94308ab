/*
 * Adapter that turns a TripBean into a flat list of trip rows, grouped into sections and shown in
 * a ListView. setData takes the list from TripBean.getShowData. getView binds each recycled row
 * and uses the row's showType to pick its alpha and its section label. isTypeShow shows that label
 * only where the section changes, and setDateTitle adds date headers and the more view to history
 * rows. Clicks are passed to one LoadMoreHistory listener: the row root calls onClick, and item_ll
 * calls onItemClick with that row's data.
 */
package cn.alrolix.driver.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.driver.MyApplication;
import cn.alrolix.driver.R;
import cn.alrolix.driver.app.util.StringUtil;
import cn.alrolix.driver.mine.bean.TripBean;
import cn.alrolix.driver.mine.view.BaseParent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：行程列表adapter
 */

public class TripListAdapter extends BaseAdapter {
    /**
     * Holds the rows from the last setData; it is null until then, and getCount reports zero rows
     * for null.
     */
    private List<TripBean.TripChildBean> showDatas;
    private List<BaseParent> parents = new ArrayList<>();
    /**
     * Kept so that setDateTitle can read historymore when it binds the first row.
     */
    private TripBean tripBean;

    /**
     * Replaces every row at once. data must not be null, because getShowData is called on it, and
     * that call also rewrites showType on the bean's children.
     */
    public void setData(TripBean data) {
        tripBean = data;
        showDatas = tripBean.getShowData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showDatas == null ? 0 : showDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return showDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when no view is recycled, and the child lookups are cached
        // in the tag. On a recycled view, every visibility and alpha set below overrides the state
        // the view kept from its last row.
        View view = convertView;
        Context context = parent.getContext();
        ViewHolder holder;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.list_item_trip, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // If binding throws, the trace is printed and the row is returned partly bound, so the
        // list keeps scrolling.
        try {
            TripBean.TripChildBean data = showDatas.get(position);
            holder.tv_business_type.setText(data.name);
            holder.tv_status_name.setText(data.buttonname);
            holder.tv_times.setText(data.triptime);
            holder.tv_startname.setText(data.departure);
            holder.tv_endname.setText(data.arrival);
            // A row whose showType matches none of the three constants keeps the alpha, label and
            // header visibility its recycled view last had.
            if (data.showType == TripBean.TripChildBean.type_inprogress) {
                holder.item_ll.setAlpha(1);
                holder.tv_type.setText("\u8fdb\u884c\u4e2d");
                isTypeShow(holder, position, data);
            } else if (data.showType == TripBean.TripChildBean.type_todo) {
                holder.item_ll.setAlpha(1);
                holder.tv_type.setText("\u5f85\u5904\u7406");
                isTypeShow(holder, position, data);
            } else if (data.showType == TripBean.TripChildBean.type_historytrip) {
                // History rows are dimmed to 0.6 alpha, and they are the only rows that go through
                // setDateTitle.
                holder.item_ll.setAlpha((float) 0.6);
                holder.tv_type.setText("\u5386\u53f2\u884c\u7a0b");
                isTypeShow(holder, position, data);
                setDateTitle(holder, position);
            }
            // A new listener is set on every bind so that it captures this position's data and
            // replaces the recycled row's listener.
            holder.item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing with no listener or when clickable is not "1". A
                    // clickable row with empty linkargs shows a toast instead of calling
                    // onItemClick.
                    if (loadMoreHistory != null && "1".equals(data.clickable)) {
                        if (StringUtil.isNotEmpty(data.linkargs)) {
                            loadMoreHistory.onItemClick(data);
                        } else {
                            MyApplication.toast("\u7f3a\u5c11\u5fc5\u8981\u53c2\u6570!");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Kept as an inner class so the listener below reads the adapter's current loadMoreHistory
     * when the click happens, not when the holder is built.
     */
    class ViewHolder {
        private TextView tv_date;
        private TextView tv_business_type;
        private TextView tv_status_name;
        private TextView tv_times;
        private TextView tv_startname;
        private TextView tv_endname;
        private TextView tv_type;
        private LinearLayout ll_title;
        private TextView tv_more;
        private LinearLayout item_ll;

        public ViewHolder(View convertView) {
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_business_type = (TextView) convertView.findViewById(R.id.tv_business_type);
            tv_status_name = (TextView) convertView.findViewById(R.id.tv_status_name);
            tv_times = (TextView) convertView.findViewById(R.id.tv_times);
            tv_startname = (TextView) convertView.findViewById(R.id.tv_startname);
            tv_endname = (TextView) convertView.findViewById(R.id.tv_endname);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            // Set once per inflated view. Clicks on the row root that item_ll's own listener does
            // not take arrive here.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreHistory != null) {
                        loadMoreHistory.onClick();
                    }
                }
            });
        }
    }

    /**
     * 判断大分类是否显示
     */
    private void isTypeShow(ViewHolder holder, int position, TripBean.TripChildBean data) {
        // tv_more and tv_date are hidden first; setDateTitle runs after this for history rows and
        // may show them again.
        holder.tv_more.setVisibility(View.GONE);
        holder.tv_date.setVisibility(View.GONE);
        // The label shows at the start of each showType run. Example: types [0,0,1,2,2] give a
        // visible label at positions 0, 2 and 3.
        if (position == 0) {
            holder.tv_type.setVisibility(View.VISIBLE);
        } else {
            if (showDatas.get(position).showType != showDatas.get(position - 1).showType) {
                holder.tv_type.setVisibility(View.VISIBLE);
            } else {
                holder.tv_type.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 历史行程日期title
     */
    private void setDateTitle(ViewHolder holder, int position) {
        TripBean.TripChildBean data = showDatas.get(position);
        // The first row always shows its date, and it shows the more view only when historymore is
        // "1".
        if (position <= 0) {
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_date.setText(StringUtil.getString(data.tripdateval));
            if ("1".equals(tripBean.historymore)) {
                holder.tv_more.setVisibility(View.VISIBLE);
            } else {
                holder.tv_more.setVisibility(View.GONE);
            }
        } else {
            // The date header is hidden only when both the date and the showType equal the
            // previous row's. Example: all history with dates [A,A,B] shows headers at positions 0
            // and 2.
            if ((StringUtil.getString(data.tripdateval)).equals(showDatas.get(position - 1).tripdateval) && data.showType == showDatas.get(position - 1).showType) {
                holder.tv_date.setVisibility(View.GONE);
            } else {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.tv_date.setText(StringUtil.getString(data.tripdateval));
            }
            // The more view marks the first history row after a row of another type. Example:
            // types [0,1,2,2] show it only at position 2.
            if (data.showType != showDatas.get(position - 1).showType) {
                holder.tv_more.setVisibility(View.VISIBLE);
            } else {
                holder.tv_more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The single callback for both click paths; each path checks it for null.
     */
    private LoadMoreHistory loadMoreHistory;

    public void setLoadMoreHistory(LoadMoreHistory loadMoreHistory) {
        this.loadMoreHistory = loadMoreHistory;
    }

    /**
     * onClick has no arguments and is used for clicks on the row root; onItemClick gets the bound
     * row's data.
     */
    public interface LoadMoreHistory {
        void onClick();

        void onItemClick(TripBean.TripChildBean data);
    }
}
