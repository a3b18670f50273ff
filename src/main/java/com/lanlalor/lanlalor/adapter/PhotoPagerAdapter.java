/*
 * Pages through a list of pictures in a ViewPager, one ImageView per page. Each page is as wide as
 * the screen minus both side margins and as tall as PictureUtil's adjusted height for that
 * picture. instantiateItem returns the ImageView itself as the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view. Tapping a page opens
 * PhotoViewActivity with every picture URL and the tapped position.
 */
package com.lanlalor.lanlalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PhotoViewActivity;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.util2.PictureUtil;
import com.jakewharton.rxbinding2.view.RxView;

import app.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private final List<Picture> photos;

    public PhotoPagerAdapter(Context context, List<Picture> photos) {
        this.photos = photos;
        int maxHeight = 0;
        for (Picture photo : photos) {
            int adjusted = PictureUtil.getAdjustPictureHeight(context, photo);
            maxHeight = Math.max(maxHeight, adjusted);
        }

        LayoutInflater.from(context);
    }

    /**
     * Keeps the order of the list, so a page's position is also the index of its URL; null or
     * empty input gives an empty list.
     */
    private List<String> toUrls(List<Picture> photos) {
        List<String> urls = new ArrayList<>();
        if (photos != null && photos.size() > 0) {
            for (Picture photo : photos) {
                urls.add(photo.getUrl());
            }
        }
        return urls;
    }

    @Override
    public int getCount() {
        // A null list means no pages, so instantiateItem is never asked for one.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public ImageView instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        final Picture item = photos.get(position);
        final ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_pager_post_picture, null, false);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.default_side_margin);
        // E.g. a 1080 px wide screen with a 48 px margin gives 1080 − 96 = 984 px.
        int width = DeviceUtil.getDiviceWidth(context) - (margin * 2);
        int height = PictureUtil.getAdjustPictureHeight(context, item);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // override makes Glide decode the image at the page's exact size rather than the source
        // size.
        Glide.with(context).load(item.getUrl()).override(width, height).into(view);
        ViewPager pager = (ViewPager) container;
        pager.addView(view, 0);
        // Each tap builds the URL list again from the shared photos list, so the viewer gets its
        // current contents.
        RxView.clicks(view).subscribe(unit -> {
            Intent intent = new Intent(context, PhotoViewActivity.class);
            // toUrls builds an ArrayList, so this cast holds; the extra needs an ArrayList.
            intent.putStringArrayListExtra("KEY_URL_LIST", (ArrayList<String>) toUrls(photos));
            intent.putExtra("KEY_CURRENT_POSITION", position);
            context.startActivity(intent);
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
