/*
 * Shows each list element in a plain TextView built in code, with the text from String.valueOf and
 * 12dp padding on every side.
 */
package cn.alrolix.driver.mine.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 车辆列表：每行显示一项文字
 */
public class CarAdapter<T> extends BaseAdapter {
    private final List<T> list;

    public CarAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is already a TextView. Padding is reapplied on every
        // call; for example, 12 × density 3.0 = 36px.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }
}
