/*
 * Keeps fragments and their titles in step, like a plain tab pager, but sizes each page narrower
 * than the pager. Back presses and clicks are passed on to the fragment at a given position.
 */
package com.lanlalor.lanlalor.adapter;

import android.view.View;

import com.lanlalor.lanlalor.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WidePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Filled only by addFragment, in step with fragments, so one index gives a page and its title.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public WidePagerAdapter(androidx.fragment.app.FragmentManager fm) {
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
     * ViewPager reads this as the share of its width one page takes, so each page fills 90% and
     * the next page shows in the remaining 10%.
     */
    @Override
    public float getPageWidth(int position) {
        return 0.9f;
    }


    /**
     * Returns the fragment's own answer. An out-of-range position throws from the list lookup.
     */
    public boolean onBackPressed(int position) {
        return getItem(position).onBackPressed();
    }

    public void onItemClicked(int position, View view) {
        getItem(position).onItemClicked(view);
    }

}
