/*
 * Hosts one TaskFragment page per status tag ("0" not departed, "1" departed) in a ViewPager2 that
 * is kept in step with a BusinessTagView, plus a date strip. Each fragment is built with its
 * status code and the departdate current at creation time. Later date or tab changes go through
 * reloadFramentData, which finds the visible page's fragment and calls reloadData(departdate,
 * code). mTagPosition records the visible page, and tagList must be filled before the adapter is
 * built because the adapter reads it.
 */
package cn.alrolix.driver.bus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.alrolix.driver.R;
import cn.alrolix.driver.app.bean.BusinessTag;
import cn.alrolix.driver.app.ui.BaseTranslucentActivity;
import cn.alrolix.driver.app.ui.MixCalendarActivity;
import cn.alrolix.driver.app.util.CalendarUtil;
import cn.alrolix.driver.app.view.BusinessTagView;
import cn.alrolix.driver.app.view.DateSelectionTabView;
import cn.alrolix.driver.bus.fragment.TaskFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务计划列表
 */
public class DriverTaskActivity extends BaseTranslucentActivity {

    private DateSelectionTabView dstv_date;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private BusinessTagView businessTagView;

    /**
     * Each entry's code is the status sent to its fragment, and the list order is the page order.
     */
    private List<BusinessTag> tagList;
    private static final int REQUEST_CODE_DATE = 100;
    private String departdate;
    private FragmentStateAdapter mStateAdapter;
    /**
     * Filled in createFragment, keyed by page position. reloadFramentData reads fragments from
     * here first, then from the fragment manager for pages restored without createFragment.
     */
    private SparseArray<TaskFragment> mFragments; // 自己缓存已创建的Fragment
    private int mTagPosition = 0;//当前选择的类别（第一个开始）

    @Override
    public void onCreateFinish(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_mixtask);
        setTitle(getText(R.string.home_title_task), R.drawable.back, 0);

        initView();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void initView() {
        // Today's date is the default. Fragments created later read departdate when they are
        // built.
        departdate = CalendarUtil.getCurrentDate();
        viewPager = findViewById(R.id.viewPager);

        // Tags must exist before the adapter is built, since getItemCount and createFragment read
        // tagList.
        initTags();

        initPageAdapter();

        dstv_date.setOnAllDataClick(new DateSelectionTabView.OnAllDataClick() {
            @Override
            public void onClick(String content) {
                departdate = content;

                Intent intent = new Intent(mContext, MixCalendarActivity.class);
                intent.putExtra("choicedate", departdate);
                startActivityForResult(intent, REQUEST_CODE_DATE);
            }

            @Override
            public void onDataClick(String content) {
                // A date tab reloads only the visible page. The other page picks up the date when
                // it is next selected, because onPageSelected reloads it.
                departdate = content;
                reloadFramentData();
            }

        });
        dstv_date.setDateCount(90);
        dstv_date.setUpdataData(departdate);
    }

    private void initPageAdapter() {
        mStateAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // "1" is used as the fallback if the tag lookup throws.
                String statuscode = "1";//0：未发车，1：已发车
                try {
                    statuscode = tagList.get(position).code;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TaskFragment taskFragment = TaskFragment.newInstance(statuscode, departdate);
                if (mFragments == null) {
                    mFragments = new SparseArray<>();
                }
                if (mFragments != null) {
                    mFragments.put(position, taskFragment);
                }
                return taskFragment;
            }

            @Override
            public int getItemCount() {
                return tagList.size();
            }
        };

        // The offscreen limit equals the page count, so with two tags both fragments stay alive
        // instead of being rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(mStateAdapter.getItemCount());
        viewPager.setAdapter(mStateAdapter);
        viewPager.setCurrentItem(0);

        // Swiping keeps the tag view in step and refreshes the newly shown page with the current
        // date and its status code.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mTagPosition = position;
                businessTagView.setChoice(position);
                reloadFramentData();
            }
        });

        businessTagView.setChoiceCallBack(new BusinessTagView.ChoiceCallBack() {
            @Override
            public void choiceOne(int position) {
                if (null != tagList && position <= tagList.size()) {
                    mTagPosition = position;
                    // Switches page without animation. If the page actually changes,
                    // onPageSelected also fires and reloads, so reloadFramentData can run twice
                    // for one tap.
                    viewPager.setCurrentItem(mTagPosition, false);
                    reloadFramentData();
                }
            }
        });
    }

    private void reloadFramentData() {
        TaskFragment fragment = mFragments != null ? mFragments.get(mTagPosition) : null;
        if (fragment == null) {
            // FragmentStateAdapter tags its fragments "f" plus the item id, and getItemId defaults
            // to the position. This finds fragments recreated by the system after a restore, which
            // never pass through createFragment.
            Fragment found = getSupportFragmentManager()
                    .findFragmentByTag("f" + mStateAdapter.getItemId(mTagPosition));
            if (found instanceof TaskFragment) {
                fragment = (TaskFragment) found;
            }
        }
        // If no fragment exists for the page yet, nothing is reloaded; the fragment will be built
        // with the current departdate anyway.
        if (fragment == null) {
            return;
        }

        String state = tagList.get(mTagPosition).code;
        fragment.reloadData(departdate, state);
    }


    private synchronized void initTags() {
        tagList = new ArrayList<>();

        // The codes "0" and "1" are the status values passed to the fragments; the labels are what
        // the tag view shows.
        tagList.add(new BusinessTag("0", "未发车"));
        tagList.add(new BusinessTag("1", "已发车"));

        businessTagView.setData(tagList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_DATE:
                if (Activity.RESULT_OK == resultCode) {
                    if (null != intent) {
                        String choicedate = intent.getStringExtra("choicedate");
                        if (null != choicedate) {
                            // A date picked in the calendar moves the strip to that date and
                            // reloads only the visible page.
                            departdate = choicedate;
                            dstv_date.setUpdataData(departdate);

                            reloadFramentData();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private View getTabView(int index) {
        View v = null;
        return v;
    }
}
