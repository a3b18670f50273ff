/*
 * Shows a two-tab screen with a custom toolbar title: the first page is a CouponListFragment and
 * the second a MyCouponListFragment. onCreate builds the views first and then registers for the
 * coupon-purchased event, whose handler moves the pager to the second tab. setupViews has to run
 * first so that the pager field is set.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.TabPagerAdapter;
import com.lanlalor.lanlalor.fragments.CouponListFragment;
import com.lanlalor.lanlalor.fragments.MyCouponListFragment;
import com.google.android.material.tabs.TabLayout;
import com.leo.commonlib.controller.EventProvider;

public class CouponsActivity extends BaseActivity {
    /**
     * Set by setupViews and left null if the layout has no pager; both setupViews and the event
     * handler check for that.
     */
    private ViewPager viewPager;

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The toolbar's own title is hidden, and this custom layout supplies the title TextView
        // that is looked up next.
        actionBar.setCustomView(R.layout.view_custom_title_normal);

        TextView title = findViewById(R.id.title);
        title.setText(R.string.text_coupon);

        viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new CouponListFragment(), getString(R.string.text_buy));
            adapter.addFragment(new MyCouponListFragment(), getString(R.string.text_use));

            viewPager.setAdapter(adapter);
            // A limit of 2 keeps both pages attached while switching tabs, since only two pages
            // are added.
            viewPager.setOffscreenPageLimit(2);

            TabLayout tabs = findViewById(R.id.tabs);
            tabs.setupWithViewPager(viewPager);
            // The starting tab comes from the caller's KEY_TAB_INDEX extra and defaults to 0, the
            // first tab.
            viewPager.setCurrentItem(getIntent().getIntExtra("KEY_TAB_INDEX", 0));
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_point_shop);
        setupViews();

        // Index 1 is the MyCouponListFragment page added second, so after a purchase the pager
        // moves to that list.
        EventProvider.getInstance().register(CouponsActivity.class, "KEY_COUPON_PURCHASED",
                          (__, ____) -> {
                              if (viewPager != null) {
                                  viewPager.setCurrentItem(1);
                              }
                          });
    }
}
