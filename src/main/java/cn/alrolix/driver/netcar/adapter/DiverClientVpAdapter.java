/*
 * Gives a ViewPager the fragments of a list in list order: position n shows the n-th fragment.
 */
package cn.alrolix.driver.netcar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.alrolix.driver.app.ui.BaseFragment;

import java.util.List;

/**
 * Pages of the ride-hailing home: one fragment per tab, in list order.
 */
public class DiverClientVpAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference. getCount treats a null list as zero pages, while getItem indexes the list
     * directly.
     */
    private List<BaseFragment> mList;

    public DiverClientVpAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
}
