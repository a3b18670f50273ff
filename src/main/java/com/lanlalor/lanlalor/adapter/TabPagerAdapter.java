/*
 * Pages through fragments added with addFragment, each paired with its tab title. Back presses and
 * clicks for a given position are passed on to the fragment on that page.
 */
package com.lanlalor.lanlalor.adapter;

import android.view.View;

import com.lanlalor.lanlalor.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * addFragment grows this list and titles together, so one index gives both a page and its
     * title. As with any PagerAdapter, fragments added after attaching need notifyDataSetChanged.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    public void addFragment(BaseFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returns the fragment's own answer. An out-of-range position throws from the list lookup.
     */
    public boolean onBackPressed(int position) {
        return getItem(position).onBackPressed();
    }

    /**
     * The click goes straight to the fragment at that position; the adapter keeps no click state.
     */
    public void onItemClicked(int position, View view) {
        getItem(position).onItemClicked(view);
    }

}
