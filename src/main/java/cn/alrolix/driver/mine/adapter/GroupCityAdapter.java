/*
 * Backs a grouped city ListView with a pinned section header. cityList gives the row count,
 * initialList holds section titles in order, initialPositionList holds the first row of each
 * section in ascending order, and map gives each title's cities. A row's city is found by
 * binary-searching its section and indexing that section's list by the offset from the section
 * start. Rows that start a section show its title, other rows a divider line. As scroll listener
 * it forwards the first visible row to a PinnedHeaderListView, and the PinnedHeaderAdapter methods
 * supply the header's state and title.
 */
package cn.alrolix.driver.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.mine.bean.CityVO;
import cn.alrolix.driver.mine.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupCityAdapter extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Only its size is read; the rows themselves come from map.
     */
    private List<CityVO> cityList = null;

    private Map<String, List<CityVO>> map;

    private List<String> initialList;

    /**
     * Parallel to initialList; must be ascending and begin with 0, and cityList's size must equal
     * the total of all section lists.
     */
    private List<Integer> initialPositionList;

    public GroupCityAdapter(Context context, List<CityVO> cityList, Map<String, List<CityVO>> map, List<String> initialList,
            List<Integer> initialPositionList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.cityList = cityList;
        this.map = map;
        this.initialList = initialList;
        this.initialPositionList = initialPositionList;
    }

    /**
     * Only swaps the references and does not call notifyDataSetChanged, so the caller must trigger
     * the refresh.
     */
    public void setData(List<CityVO> cityList, Map<String, List<CityVO>> map, List<String> initialList,
            List<Integer> initialPositionList) {
        this.cityList = cityList;
        this.map = map;
        this.initialList = initialList;
        this.initialPositionList = initialPositionList;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public CityVO getItem(int position) {
        // Example: with section starts {0,3,7}, position 5 falls in section 1 and maps to index 2
        // of that section's list.
        int sectionPos = getSectionForPosition(position);
        CityVO cityVO = map.get(initialList.get(sectionPos)).get(
                position - getPositionForSection(sectionPos));
        return cityVO;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionPos = getSectionForPosition(position);
        viewHolder vh = null;
        if (convertView == null) {
            vh = null;
            convertView = inflater.inflate(R.layout.group_city_item, null);
            try {
                vh = new viewHolder();
            } catch (Exception e) {
                e.printStackTrace();
            }

            vh.group = (TextView) convertView.findViewById(R.id.group_title);
            vh.city = (TextView) convertView.findViewById(R.id.column_title);
            vh.alpha_line = convertView.findViewById(R.id.alpha_line);
            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }

        // Only the first row of a section shows the title; the rest show the divider instead.
        if (getPositionForSection(sectionPos) == position) {
            vh.group.setVisibility(View.VISIBLE);
            vh.alpha_line.setVisibility(View.GONE);
        } else {
            vh.group.setVisibility(View.GONE);
            vh.alpha_line.setVisibility(View.VISIBLE);
        }
        vh.group.setText(initialList.get(sectionPos));
        vh.city.setVisibility(View.VISIBLE);
        CityVO city = map.get(initialList.get(sectionPos)).get(
                position - getPositionForSection(sectionPos));
        vh.city.setText(city.findname);
        if((getPositionForSection(sectionPos) == position)){
            vh.alpha_line.setVisibility(View.GONE);
        }else {
            vh.alpha_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class viewHolder {
        TextView group;
        TextView city;
        View alpha_line;
    }

    @Override
    public Object[] getSections() {
        return initialList.toArray();
    }

    /**
     * 根据分组下标获取该分组第一次出现的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indices give -1, which getPinnedHeaderState reads as there being no next
        // section.
        if (sectionIndex < 0 || sectionIndex >= initialPositionList.size()) {
            return -1;
        }
        return initialPositionList.get(sectionIndex);
    }

    /**
     * 根据ListView的当前位置获取所在分组的下标
     */
    @Override
    public int getSectionForPosition(int position) {
        // For starts {0,3,7}, position 8 is not found, binarySearch returns -4 (insertion point
        // 3), and -(-4)-2 gives section 2. A list not starting at 0 would map the rows before its
        // first start to section -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // binarySearch只对排序数组有效，而initialPositionList一定是具有序性
        // 返回ListView中Position位置的元素首次出现(First Occurrence)的位置。
        int index = Arrays.binarySearch(initialPositionList.toArray(),
                position);

        // 如果 找不到"给定的position"，则返回一个负值。
        if (index < 0) {
            // 例如：当 initialPositionList={1,3,5}; position=2时；
            // Arrays.binarySearch(initialPositionList.toArray(),
            // position) = -3
            // 我们选择-indexForPosition-2，这样会返回"小于position的最大数"对应的位置。
            // 说白了，就是选择" 第一个字母"与"position" 逆推时，首次相等的位置。
            return (-index - 2);
        } else {
            // return index 表示能直接找到。
            return index;
        }
    }

    // 0：不显示，1：显示，2：被下一分组顶起
    @Override
    public int getPinnedHeaderState(int position) {
        // State 2 is returned only for the last row of a section that has a successor: with starts
        // {0,3,7}, row 6 gives 2 and row 7 gives 1, and the last section never gives 2 because its
        // next start is -1.
        if (position < 0 || position >= getCount()) {
            return 0;
        }

        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The alpha value is not used; only the title text changes, and the header layout must
        // contain group_title.
        int section = getSectionForPosition(position);
        String title = (String) getSections()[section];
        TextView txView = (TextView) header.findViewById(R.id.group_title);
        txView.setText(title);
    }

    // 在onScroll 中传入firstVisibleItem给PinnedHeader（ListView 自带的HeaderView）
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView gets its header updated; other lists are left alone.
        if (view instanceof PinnedHeaderListView)
            ((PinnedHeaderListView) view)
                    .configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


}
