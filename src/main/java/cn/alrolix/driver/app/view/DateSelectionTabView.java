/*
 * Combines the v_all_data view with a horizontal RecyclerView of dates and remembers the chosen
 * date in choicedate, which starts as today. Tapping a date stores it, reports it through
 * OnAllDataClick.onDataClick and scrolls it into view. Tapping v_all_data reports the stored date
 * through onClick. setUpdataData selects a date from outside the view.
 */
package cn.alrolix.driver.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.adapter.DatechoiceRecycleAdapater;
import cn.alrolix.driver.app.util.CalendarUtil;

public class DateSelectionTabView extends FrameLayout {

    private RecyclerView mRvDataSelect;
    private View mTvAllData;
    private DatechoiceRecycleAdapater dateAdapter;
    /**
     * Lower bound on the number of dates handed to the adapter.
     */
    private final int minCount = 8;
    private String choicedate;
    private String todaydate;

    public DateSelectionTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_data_select, this);
        mRvDataSelect = (RecyclerView) findViewById(R.id.rv_data_select);
        mTvAllData = findViewById(R.id.v_all_data);
        todaydate = CalendarUtil.getCurrentDate();
        choicedate = todaydate;
        mTvAllData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAllDataClick != null) {
                    onAllDataClick.onClick(choicedate);
                }
            }
        });
        mRvDataSelect.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRvDataSelect.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(
                R.color.blue_title)));

        dateAdapter = new DatechoiceRecycleAdapater(context, new DatechoiceRecycleAdapater.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String date) {
                // The choice is stored before the callback, so a later onClick reports the same
                // date.
                choicedate = date;
                if (onAllDataClick != null) {
                    onAllDataClick.onDataClick(choicedate);
                }
                mRvDataSelect.smoothScrollToPosition(position);
            }
        });

        mRvDataSelect.setAdapter(dateAdapter);
    }


    /**
     * Counts below minCount are raised to it: 5 becomes 8, while 12 stays 12.
     */
    public void setDateCount(int count) {
        if (count < minCount) {
            count = minCount;
        }
        if (null != dateAdapter) {
            dateAdapter.setDateCount(count);
        }
    }

    public void setOnAllDataClick(OnAllDataClick onAllDataClick) {
        this.onAllDataClick = onAllDataClick;
    }

    /**
     * Optional; both callbacks check for null, so events are dropped until it is set.
     */
    private OnAllDataClick onAllDataClick;

    public interface OnAllDataClick {
        public void onClick(String choicedate);

        public void onDataClick(String choicedate);

    }


    public void setUpdataData(String data) {
        // Finds the adapter position for the given date and selects it; the scroll is posted 200
        // ms later, while choicedate is updated at once so a tap on v_all_data reports the new
        // date.
        final int selectPositon = dateAdapter.getCondignPositon(data);
        dateAdapter.selectOne(selectPositon);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRvDataSelect.smoothScrollToPosition(selectPositon);
            }
        }, 200);
        choicedate = data;
    }
}
