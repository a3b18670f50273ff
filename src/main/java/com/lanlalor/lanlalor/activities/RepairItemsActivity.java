/*
 * Shows the repair subcategories of one category for one car, with the category's cover image and
 * a share action. Three newIntent factories build the same extras from a deep-link Uri, from plain
 * values or from a string map. loadFrom reads those extras, defaults the car id and asks
 * ApiService.getRepairCategories for the data. A successful load stores the category and model
 * name, reloads the cover and fills the ItemListAdapter; the share action sends those stored
 * values. The intent flags let a later intent reach this same instance through onNewIntent, which
 * reloads from the new extras.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.adapter.ItemListAdapter;
import com.lanlalor.lanlalor.util.KakaoShareHelper;
import com.lanlalor.lanlalor.model.RepairSubCategory;
import com.lanlalor.lanlalor.model.RepairCategory;
import com.lanlalor.lanlalor.model.RepairCategoryInfo;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairItemsActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    private RepairCategory category;

    private String carId;
    private String categoryId;
    private String modelName;

    private ItemListAdapter itemAdapter;

    /**
     * Reads the category from the "id" query parameter and the car and title from a JSON object in
     * "extra". A missing or empty extra, unparsable JSON, or JSON without "car_id" (getString
     * throws) all fall back to an intent for MainActivity. For example, extra={"car_id":"5"} gives
     * car id "5" and the default repair title, because "name" is absent.
     */
    public static Intent newIntent(Context context, Uri uri) {
        String categoryId = uri.getQueryParameter("id");
        String extra = uri.getQueryParameter("extra");
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject object = new JSONObject(extra);
                final String carId = object.getString("car_id");
                String name = context.getString(R.string.text_repair);
                if (object.has("name")) {
                    name = object.getString("name");
                }
                return newIntent(context, categoryId, carId, name);
            } catch (JSONException e) {
                Logger.w(e);
            }
        }
        return new Intent(context, MainActivity.class);
    }

    public static Intent newIntent(Context context, String id, String carId, String name) {
        Intent intent = new Intent(context, RepairItemsActivity.class);
        intent.putExtra("KEY_CATEGORY_ID", id);
        intent.putExtra("KEY_CAR_ID", carId);
        intent.putExtra("KEY_NAME", name);
        // With CLEAR_TOP and SINGLE_TOP together, an existing instance in the task is kept and
        // anything above it is finished. The new extras then arrive in onNewIntent instead of a
        // new screen being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static Intent newIntent(Context context, Map<String, String> extras) {
        return newIntent(context, extras.get("id"), extras.get("car_id"), extras.get("name"));
    }

    /**
     * Dereferences category, so callers must make sure it is set before calling.
     */
    private void loadCoverImage() {
        ImageView coverView = findViewById(R.id.iv_cover);
        Glide.with(this)
                .load(category.getCoverImgUrl())
                .into(coverView);
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        final ActionBar actionBar = getSupportActionBar();
        // The action bar is non-null here because setSupportActionBar was called with the toolbar
        // just above.
        actionBar.setHomeAsUpIndicator(R.drawable.ico_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemAdapter = new ItemListAdapter(this));

        Intent intent = getIntent();
        // A category passed in the intent lets the cover show before the network load finishes;
        // without one, the cover waits for loadCategories.
        if (intent.hasExtra("KEY_REPAIR_CATEGORY")) {
            category = intent.getParcelableExtra("KEY_REPAIR_CATEGORY");
        }
        loadFrom(intent);

        if (category != null) loadCoverImage();
    }

    /**
     * Takes the category, car and title from the intent and loads that category, for setupViews
     * and for a reused screen.
     */
    private void loadFrom(Intent intent) {
        categoryId = intent.getStringExtra("KEY_CATEGORY_ID");
        // "@mine" asks the server for the signed-in user's own car
        carId = intent.getStringExtra("KEY_CAR_ID") != null ? intent.getStringExtra("KEY_CAR_ID") : "@mine";

        setTitle(intent.getStringExtra("KEY_NAME"));

        loadCategories(carId, categoryId);
    }

    private void loadCategories(String carId, String categoryId) {
        RequestHelper.request(new LoggingRequest<RepairCategoryInfo>() {
            @Override
            public RepairCategoryInfo call() throws ResponseBody.ResponseBodyException {
                return ApiService.getRepairCategories(carId, categoryId);
            }
            @Override
            public void onFailure(ErrorResponse e) {
                super.onFailure(e);
                // On failure the adapter gets null, while category and modelName keep their
                // previous values.
                showSubCategories(null);
            }
            @Override
            public void onSuccess(RepairCategoryInfo result) {
                // The server's category replaces any category taken from the intent; modelName is
                // used only by the share link.
                category = result.getCategory();
                modelName = result.getModelName();
                loadCoverImage();
                showSubCategories(result.getRepairSubCategoryList());
            }
        }, this);
    }

    private void shareKakaoLink() {
        // Sends whatever category, car id and model name the screen holds at that moment. Before
        // the first successful load, category can still be the intent's value or null, and
        // modelName is null.
        KakaoShareHelper.sendKakaoLink(this, category, carId, modelName);
    }

    private void showSubCategories(List<RepairSubCategory> categoryList) {
        itemAdapter.setItems(categoryList);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_repair_item_list);
        setupViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent and loads the category it names.
        setIntent(intent);
        loadFrom(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the refresh view triggers a reload, using the ids that loadFrom last stored; clicks
        // on any other view are ignored.
        switch (view.getId()) {
            case R.id.refresh:
                loadCategories(carId, categoryId);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_share:
                shareKakaoLink();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, including items the switch does not handle, so none are
        // passed on to the superclass.
        return true;
    }
}
