/*
 * Shows a full-screen, swipeable gallery of images whose URLs come from the launching Intent, with
 * a "current / total" counter. Each page is a PhotoView loaded through Glide. A tap on any photo
 * fades the header and footer overlays in or out. Pages report taps back to this activity, which
 * passes itself as the adapter's listener.
 */
package com.lanlalor.lanlalor.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding2.view.RxView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Picture;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity implements OnViewTapListener {

    private ViewGroup headerView;
    private ViewGroup footerView;

    /**
     * Creates one PhotoView per page on demand and uses the view itself as the page key.
     */
    private static class PhotoPagerAdapter extends PagerAdapter {

        private final List<String> pictureUrls;
        private final OnViewTapListener tapListener;

        PhotoPagerAdapter(List<String> pictureUrls, OnViewTapListener listener) {
            this.pictureUrls = pictureUrls;
            this.tapListener = listener;
        }

        /**
         * Despite its name, it only registers the tap listener, which lets the activity toggle its
         * overlays.
         */
        private void attachZoom(ImageView view) {
            ((PhotoView) view).setOnViewTapListener(this.tapListener);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return this.pictureUrls == null ? 0 : this.pictureUrls.size();
        }

        @Override
        public ImageView instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(photoView);

            attachZoom(photoView);

            // Glide loads asynchronously into the already attached view, so the page appears first
            // and the image fills in later.
            Glide.with(container.getContext())
                    .load(this.pictureUrls.get(position))
                    .into(photoView);

            return photoView;
        }

        /**
         * Identity comparison works because instantiateItem returns the same view it added.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Reads the first extra present, in order: KEY_PICTURE_LIST (each Picture's URL), then
     * KEY_URL_LIST, then a single KEY_URL. With none of them the list is empty.
     */
    private List<String> getPictureUrls() {
        List<String> list = new ArrayList<>();

        Intent intent = getIntent();

        if (intent.hasExtra("KEY_PICTURE_LIST")) {
            List<Picture> pictureList = intent.getParcelableArrayListExtra("KEY_PICTURE_LIST");
            for (Picture picture : pictureList) {
                list.add(picture.getUrl());
            }
        } else if (intent.hasExtra("KEY_URL_LIST")) {
            list = intent.getStringArrayListExtra("KEY_URL_LIST");
        } else if (intent.hasExtra("KEY_URL")) {
            list.add(intent.getStringExtra("KEY_URL"));
        }

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_photo_view);

        TextView countView = findViewById(R.id.tv_count);
        ImageView closeButton = findViewById(R.id.iv_close);

        this.headerView = findViewById(R.id.view_header);
        this.footerView = findViewById(R.id.view_footer);

        ViewPager viewPager = findViewById(R.id.photo_pager);

        List<String> list = getPictureUrls();
        // finish() does not return, so the rest of onCreate still runs with the empty list and the
        // pager shows zero pages.
        if (list.size() <= 0) {
            this.finish();
        }

        // Keeps up to ten pages on each side alive, so swiping back does not recreate views and
        // reload images.
        viewPager.setOffscreenPageLimit(10);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(list, PhotoViewActivity.this);
        viewPager.setAdapter(adapter);

        if (getIntent().hasExtra("KEY_CURRENT_POSITION")) {
            viewPager.setCurrentItem(getIntent().getIntExtra("KEY_CURRENT_POSITION", 0));
        }

        // Shows a one-based position, e.g. a starting position of 2 in a five-image list displays
        // "3 / 5".
        countView.setText(String.valueOf(viewPager.getCurrentItem() + 1) + " / " + String.valueOf(list.size()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                countView.setText(String.valueOf(i + 1) + " / " + String.valueOf(list.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        RxView.clicks(closeButton).subscribe(click -> finish());

    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // The header and footer are each toggled based on their own visibility. A fade-in makes
        // the view visible at the start of its 300 ms animation, and a fade-out sets GONE only at
        // the end. Setting a new listener replaces the previous one on that view's animator.
        if (headerView.getVisibility() == View.GONE) {
            headerView.animate().setDuration(300).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    headerView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            headerView.animate().setDuration(300).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    headerView.setVisibility(View.GONE);
                }
            });
        }

        if (footerView.getVisibility() == View.GONE) {
            footerView.animate().setDuration(300).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    footerView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            footerView.animate().setDuration(300).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    footerView.setVisibility(View.GONE);
                }
            });
        }
    }
}
