/*
 * Serves a FragmentPagerAdapter from a list of BaseFragment pages that the caller supplies. The
 * page count and each page come straight from that list.
 */
package cn.alrolix.driver.citycar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.alrolix.driver.app.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CitycarHomeViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mList = new ArrayList<>();

    public CitycarHomeViewPagerAdapter(FragmentManager fm,List<BaseFragment> mList){
        super(fm);
        this.mList = mList;
    }

    /**
     * 得到页的数量
     */
    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 取得指定位置的页卡
     */
    @Override
    public Fragment getItem(int position) {
        return mList == null ? null : mList.get(position);
    }


}
