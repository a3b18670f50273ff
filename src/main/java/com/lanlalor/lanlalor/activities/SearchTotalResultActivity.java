/*
 * Shows the result of a car search cached in AccountRepository as a car card plus lists of related
 * sale and repair posts. loadResults reads the cached CarDetail and adds a sale grid and a repair
 * list to the results container. It then uses the type extra set by newIntent to show either the
 * car card or the not-found panel. Only the found case calls bindCarInfo, which fills the card's
 * text views and starts two Glide loads: one for the background and one for the car photo sized to
 * the view height. Each "more" link opens a full list screen for the car.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.interfaces.MoreClickListener;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.CarDetail;
import com.lanlalor.lanlalor.model.PostHomeItem;
import com.lanlalor.lanlalor.model.PostSummaryItem;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.BackgroundTarget;
import com.lanlalor.lanlalor.widget.category.ExpandableGridView;
import com.lanlalor.lanlalor.widget.category.PostListView;
import com.squareup.phrase.Phrase;

import app.log.Logger;

import java.util.List;

public class SearchTotalResultActivity extends BaseActivity {

    /**
     * Intent extra holding TYPE_CAR_OK or TYPE_CAR_NOT_FOUND; loadResults reads it with a default
     * of 0, so an intent without it is treated as a found car.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final int TYPE_CAR_OK = 0;
    private static final int TYPE_CAR_NOT_FOUND = 1;

    /**
     * Fills the car card from car. Text fields with empty values keep whatever the layout holds,
     * while the fuel and color rows are hidden entirely. Must run after setContentView, since
     * every view is looked up by id.
     */
    private void bindCarInfo(final Car car) {
        final String number = car.getNumber();
        final String subModel = car.getSubModel();
        final String productYear = car.getProductYear();
        final String registerDate = car.getRegisterdYearMonth();
        final String fuelType = car.getFuelType();
        final String displacement = car.getDisplacement();
        final String pictureUrl = car.getPictureUrl();
        final String model = car.getGrade();
        final String subGrade = car.getSubGrade();
        final String name = car.getTitle();
        final String company = car.getCompany();
        final String color = car.getColor();

        TextView tvCarSubSpec = findViewById(R.id.tv_car_sub_spec);
        TextView tvValueProductYear = findViewById(R.id.tv_value_product_year);
        TextView tvValueFuelType = findViewById(R.id.tv_value_fuel_type);
        TextView tvValueColor = findViewById(R.id.tv_value_color);
        TextView tvValueDisplacement = findViewById(R.id.tv_value_displacement);
        TextView tvCarTitle = findViewById(R.id.tv_car_title);

        ViewGroup vgFuelType = findViewById(R.id.vg_fueltype);
        ViewGroup vgColor = findViewById(R.id.vg_color);

        // Sub-spec is grade and sub-grade joined by a space, e.g. "Sedan" and "Luxury" give "Sedan
        // Luxury"; without a grade the sub-grade is not shown either.
        if (!TextUtils.isEmpty(model)) {
            final String subSpec;
            if (!TextUtils.isEmpty(subGrade)) {
                subSpec = model + " " + subGrade;
            } else {
                subSpec = model;
            }
            tvCarSubSpec.setText(subSpec);
        }

        // The product-year field is filled from the registered year-month value.
        if (!TextUtils.isEmpty(registerDate)) {
            tvValueProductYear.setText(registerDate);
        }

        if (!TextUtils.isEmpty(fuelType)) {
            tvValueFuelType.setText(fuelType);
            vgFuelType.setVisibility(View.VISIBLE);
        } else {
            vgFuelType.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(color)) {
            tvValueColor.setText(color);
            vgColor.setVisibility(View.VISIBLE);
        } else {
            vgColor.setVisibility(View.GONE);
        }

        // Inserts the value at the displacement placeholder of the text_displacement template.
        if (!TextUtils.isEmpty(displacement)) {
            tvValueDisplacement.setText(Phrase.from(SearchTotalResultActivity.this, R.string.text_displacement).put("displacement", displacement).format());
        }

        // A missing name becomes an empty title, so the quoted title then reads as just two quote
        // marks; the model field gets the title without quotes.
        final String title;
        if (!TextUtils.isEmpty(name)) {
            title = name;
        } else {
            title = "";
        }
        tvCarTitle.setText("\""+title+"\"");
        ((TextView)findViewById(R.id.tv_car_model)).setText(title);
        TextView tvCarNumber = findViewById(R.id.tv_car_number);
        // OR-ing the flag underlines the number while keeping any paint flags already set.
        tvCarNumber.setPaintFlags(tvCarNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCarNumber.setText(number);


        final ImageView itemImage = findViewById(R.id.iv_car_img);
        // Loads the fixed background drawable. The listener sets it on iv_background directly and
        // returns false, so Glide still hands the drawable on to the BackgroundTarget. A failed
        // load is only logged.
        Glide.with(this)
                .load(R.drawable.bg_carregist)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean b) {
                        Logger.e(glideException);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {

                        SearchTotalResultActivity.this.findViewById(R.id.iv_background).setBackground(resource);
                        return false;
                    }
                })
                .into(new BackgroundTarget(findViewById(R.id.iv_background)));


        // Loads the car photo from pictureUrl; returning false from both callbacks lets Glide go
        // on to show the result or the failure in itemImage.
        Glide.with(this).load(pictureUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean b) {
                Logger.e(glideException);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean b) {

                int height = resource.getIntrinsicHeight();
                int width = resource.getIntrinsicWidth();

                Logger.d("++ car Image width = %d, height = %s, newWidth=%s", width, height, itemImage.getWidth());
                // Fit the image to the view height, keeping its aspect ratio
                int viewHeight = itemImage.getHeight();
                // Multiplying before dividing keeps integer precision: an 800x400 picture in a
                // 200-pixel-tall view gets width 800*200/400 = 400.
                width = width * viewHeight / height;
                ViewGroup.LayoutParams viewParams = itemImage.getLayoutParams();
                viewParams.width = width;
                viewParams.height = viewHeight;
                itemImage.setLayoutParams(viewParams);


                return false;
            }
        }).into(itemImage);
    }

    /**
     * Builds the screen from the search result cached in AccountRepository. If there is none, it
     * returns before touching either panel, so both keep their layout visibility and the related
     * lists stay empty.
     */
    private void loadResults() {
        Intent args = getIntent();
        final int type = args.getIntExtra(KEY_TYPE, 0);

        LinearLayout layout = findViewById(R.id.sv_relate_result_container);
        // Clearing first keeps a repeat call from stacking a second set of lists.
        layout.removeAllViews();

        View carNotFoundView = findViewById(R.id.vg_car_not_found);
        View carResultView = findViewById(R.id.vg_car_info_container);
        final Context activity = this;
        AccountRepository ar = AccountRepository.getInstance();

        CarDetail carDetail = ar.getCurSearchResult();
        if (carDetail == null) {
            return;
        }
        final Car car = carDetail.getCar();
        List<PostSummaryItem> saleItems = carDetail.getSalePost();
        List<PostSummaryItem> repairItems = carDetail.getRepairPost();

        final ExpandableGridView saleGridView = new ExpandableGridView(activity);
        saleGridView.makeItemsView(PostHomeItem.Kind.Sell.getTitle(), saleItems);
        // The sale grid hides its more link below six posts, so five posts show no link; the
        // repair list below uses five as its threshold.
        if (saleItems.size() < 6) {
            saleGridView.hideMoreView();
        }
        saleGridView.setMoreCallback(new MoreClickListener() {
            @Override
            public void onMoreClicked() {
                final Intent intent = new Intent(activity, PostSaleListActivity.class);
                // The car may be null; the list screen then opens without a KEY_CAR_ID extra.
                if (car != null) {
                    intent.putExtra("KEY_CAR_ID", car.getId());
                }
                startActivity(intent);
            }
        });
        layout.addView(saleGridView);

        final PostListView postListView = new PostListView(activity);
        postListView.makeItemsView(PostHomeItem.Kind.Inquiry.getTitle(), repairItems);
        if (repairItems.size() < 5) {
            postListView.hideMoreView();
        }
        postListView.setMoreCallback(new MoreClickListener() {
            @Override
            public void onMoreClicked() {
                final Intent intent = new Intent(activity, PostInquiryListActivity.class);
                if (car != null) {
                    intent.putExtra("KEY_CAR_ID", car.getId());
                }
                startActivity(intent);
            }
        });
        layout.addView(postListView);
        if (carDetail != null) {
            // Any type other than the two constants leaves both panels as the layout set them and
            // skips bindCarInfo.
            switch (type) {
                case TYPE_CAR_OK:
                    carNotFoundView.setVisibility(View.GONE);
                    carResultView.setVisibility(View.VISIBLE);
                    bindCarInfo(car);
                    break;
                case TYPE_CAR_NOT_FOUND:
                    carNotFoundView.setVisibility(View.VISIBLE);
                    carResultView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Builds the launch intent: hasCar true stores TYPE_CAR_OK (0), and false stores
     * TYPE_CAR_NOT_FOUND (1).
     */
    public static Intent newIntent(Context ctx, boolean hasCar) {
        Intent intent = new Intent(ctx, SearchTotalResultActivity.class);
        intent.putExtra(KEY_TYPE, (hasCar ? TYPE_CAR_OK : TYPE_CAR_NOT_FOUND));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_total_result);
        // Needs the layout set above, since loadResults finds its containers by id.
        loadResults();
    }
}
