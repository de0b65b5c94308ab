/*
 * Supplies a fixed list of fragments to a ViewPager, one page per entry, in list order.
 */
package cn.alrolix.driver.specialline.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpeciallineHomeViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList = new ArrayList<>();

    public SpeciallineHomeViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The given list replaces the empty default, so a null argument leaves mList null; getItem
        // and getCount both check for that.
        this.mList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mList == null ? null :mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }
}
