/*
 * Shows one problem document in a recycler list, fetched from ApiService by car id and problem id.
 * Intents come from a parcelled Problem, a URI, or a push data map, and the URI and map variants
 * pass their id and extra values to the string version. readIntent turns the intent into problemId
 * and carId, and onCreate builds the adapter with any parcelled problem before loadProblem
 * replaces it with the fetched one. onNewIntent rereads the ids and reloads on the same instance.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.RepairDocumentAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.Problem;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import com.squareup.phrase.Phrase;

public class ProblemDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RepairDocumentAdapter adapter;

    private Problem problem;
    private String problemId;

    private String carId;

    /**
     * RequestHelper runs call() and then onSuccess or onFailure; success stores the result in the
     * problem field before showing it.
     */
    private void loadProblem(final String carId, final String problemId) {
        RequestHelper.request(new LoggingRequest<Problem>() {
            @Override
            public Problem call() throws ResponseBody.ResponseBodyException {
                return ApiService.getProblem(carId, problemId);
            }

            @Override
            public void onFailure(ErrorResponse response) {
                // The LoggingRequest failure handling still runs first, then the adapter is handed
                // null and the title is left as it was.
                super.onFailure(response);
                showProblem(null);
            }

            @Override
            public void onSuccess(Problem result) {
                problem = result;
                showProblem(result);
            }
        }, this);
    }

    /**
     * For a URI such as ...?id=p1&extra={"car_id":"c1"}, problemId is p1 and carId is c1; a
     * missing parameter gives null.
     */
    public static Intent newIntent(Context context, Uri uri) {
        return newIntent(context, uri.getQueryParameter("id"), uri.getQueryParameter("extra"));
    }

    /**
     * The parcel alone is enough: readIntent takes the problem id from it and picks the car id
     * from the user's account.
     */
    public static Intent newIntent(Context context, Problem problem) {
        final Intent intent = new Intent(context, ProblemDetailActivity.class);
        intent.putExtra("KEY_PROBLEM", problem);
        return intent;
    }

    /**
     * extra is JSON such as {"car_id":"c1"}, which gives carId "c1". Malformed JSON or a missing
     * car_id key is only logged and leaves carId null, which the screen reads as "@mine".
     */
    public static Intent newIntent(Context context, String problemId, String extra) {
        final Intent intent = new Intent(context, ProblemDetailActivity.class);
        String carId = null;

        if (!TextUtils.isEmpty(extra)) {
            try {
                carId = new JSONObject(extra).getString("car_id");
            } catch (JSONException e) {
                Logger.w(e);
            }
        }

        intent.putExtra("KEY_ID", problemId);
        // Put even when null, so readIntent sees hasExtra true and uses "@mine" in that case.
        intent.putExtra("KEY_CAR_ID", carId);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance is reused and receives onNewIntent
        // instead of a new screen being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The push map must hold the same id and extra keys as the URI form.
     */
    public static Intent newIntent(Context context, Map<String, String> pushData) {
        return newIntent(context, pushData.get("id"), pushData.get("extra"));
    }

    private void showProblem(Problem problem) {
        adapter.setItem(problem);
        adapter.notifyDataSetChanged();

        // A failed load passes null; the title needs the loaded model name
        if (problem != null) {
            TextView title = findViewById(R.id.title);
            title.setText(Phrase.from(this, R.string.text_title_trouble).put("model_name", problem.getModelName()).format());
        }
    }

    /**
     * Takes the problem and car ids from the intent, for onCreate and for a reused screen.
     */
    private void readIntent(Intent intent) {
        // problemId is reset so a reused screen cannot keep the old id, but carId is not: an
        // intent with neither KEY_PROBLEM nor KEY_CAR_ID keeps the previous carId, which is null
        // on first create.
        problemId = null;
        if (intent.hasExtra("KEY_PROBLEM")) {
            problem = intent.getParcelableExtra("KEY_PROBLEM");
            // The parcelled problem must be non-null here, since its id is read at once.
            problemId = problem.getId();

            Car myCar = AccountRepository.getInstance().getMyCar();
            // Uses the user's car id only when that car is Registered; otherwise the "@mine"
            // placeholder.
            if (myCar != null && myCar.getStatus() == Car.CarStatus.Registered) carId = myCar.getId();
            else carId = "@mine";
        }

        // Checked after the parcel, so explicit KEY_ID and KEY_CAR_ID extras override the ids
        // taken from it.
        if (intent.hasExtra("KEY_ID")) {
            problemId = intent.getStringExtra("KEY_ID");
        }

        if (intent.hasExtra("KEY_CAR_ID")) {
            carId = intent.getStringExtra("KEY_CAR_ID") != null ? intent.getStringExtra("KEY_CAR_ID") : "@mine";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_problem_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.view_custom_title_right_btn_share);

        readIntent(getIntent());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The adapter starts with the parcelled problem, or null when none was given, and keeps it
        // until the fetch finishes.
        adapter = new RepairDocumentAdapter(problem, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The share button from the custom title view is always hidden on this screen.
        findViewById(R.id.iv_share).setVisibility(View.GONE);

        loadProblem(carId, problemId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A click on the refresh view refetches with the current ids; other clicks are ignored.
        if (view.getId() == R.id.refresh) loadProblem(carId, problemId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent and loads the problem it names.
        setIntent(intent);
        readIntent(intent);
        loadProblem(carId, problemId);
    }
}
