/*
 * Serves pager pages from a caller-supplied list: page n is the list's n-th fragment and the page
 * count is its size.
 */
package fr.mivaro.lapostemobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of pages, one fragment per position.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list itself is kept, so later changes to it show through.
     */
    private List<Fragment> mFragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list makes List.get throw.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
