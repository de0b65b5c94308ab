/*
 * Hands a prepared list of BaseFragment pages to a ViewPager, using the page position directly as
 * the list index; a null list gives no pages.
 */
package cn.alrolix.driver.customcar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.alrolix.driver.app.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面的ViewPager的适配器
 */

public class CustomcarHomeViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The empty list is replaced by the constructor argument, which may be null; getItem and
     * getCount both check for that.
     */
    private List<BaseFragment> mList = new ArrayList<BaseFragment>();

    public CustomcarHomeViewPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

}
