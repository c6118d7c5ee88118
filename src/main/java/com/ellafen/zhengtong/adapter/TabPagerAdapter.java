/*
 * Serves a fixed list of fragments, owned by the caller, and a parallel array of titles to a
 * ViewPager with tabs.
 */
package com.ellafen.zhengtong.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(List<Fragment> fragments, String[] titles, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * 由 viewpager 调用，空实现，防止fragment 被销毁
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored for the position, so
        // the list's own instance is used and none is recreated.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles array gives every tab the same placeholder. Otherwise titles needs an
        // entry for each fragment, or ArrayIndexOutOfBoundsException is thrown.
        return titles == null ? "标题" : titles[position];
    }
}
