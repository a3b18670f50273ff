package com.lanlalor.lanlalor.adapter;

import android.view.View;

import com.lanlalor.lanlalor.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages and titles are kept in parallel lists, so the same index always pairs a fragment with its
 * title.
 */
public class FragmentTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<BaseFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    /**
     * Add both together; the call order is the tab order.
     */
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

    /**
     * One id per fragment, not per position, so a new adapter set on the same pager shows its own
     * pages instead of reattaching those that an earlier adapter left under the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Delegates to the fragment at position; an out-of-range position throws.
     */
    public boolean onBackPressed(int position) {
        return getItem(position).onBackPressed();
    }

    public void onItemClicked(int position, View view) {
        getItem(position).onItemClicked(view);
    }

}
