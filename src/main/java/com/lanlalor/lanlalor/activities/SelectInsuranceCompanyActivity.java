/*
 * Lists insurance companies so the user can choose one for a car, then sends the choice to the
 * server. onCreate sets up a custom toolbar title and a RecyclerView adapter given the current
 * company from the intent. It then shows the list cached in AccountRepository, or fetches it when
 * that cache is empty. Tapping the complete button reads the adapter's selection and calls
 * requestChangeCompany, whose success alert closes the screen.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.InsuranceCompanyAdapter;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.InsuranceCompany;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.util.List;

public class SelectInsuranceCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private InsuranceCompanyAdapter adapter;

    /**
     * The current company is added only when non-null, so onCreate's getParcelableExtra yields
     * null when none was passed.
     */
    private static Intent createIntent(Context ctx, String carId, final InsuranceCompany selection) {
        Intent intent = new Intent(ctx, SelectInsuranceCompanyActivity.class);
        intent.putExtra("KEY_CAR_ID", carId);
        if (selection != null) {
            intent.putExtra("KEY_INSURANCE_COMPANY", selection);
        }
        return intent;
    }

    public static Intent newIntent(Context ctx, String carId, final InsuranceCompany selection) {
        return createIntent(ctx, carId, selection);
    }

    /**
     * Sends the chosen company id for carId. A failure shows the server message and keeps the
     * screen open. Success shows a message picked by the returned flag, and dismissing that alert
     * finishes the activity.
     */
    private void requestChangeCompany(String carId, final String companyId) {

        final AccountRepository ar = AccountRepository.getInstance();
        ar.requestInsuranceCompany(this, carId, companyId, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                showAlert(errorResponse.getMessage());
            }

            @Override
            public void onSuccess(Boolean isChange) {
                final int msgId;
                // True selects the change message and false the completion message.
                if (isChange) {
                    msgId = R.string.text_change_insurance_companies;
                } else {
                    msgId = R.string.text_complete_insurance_companies;
                }
                SelectInsuranceCompanyActivity.this.showAlert(getString(msgId), false, (dialog, which) -> finish());
            }
        });
    }

    /**
     * Fetches the list from the server; on failure it alerts and hands the adapter null in place
     * of a list.
     */
    private void loadInsuranceCompanies() {
        final AccountRepository ar = AccountRepository.getInstance();
        ar.requestInsuranceCompanyList(this, new ApiCallback<List<InsuranceCompany>>() {
            @Override
            public void onFailure(ErrorResponse errorResponse) {
                showAlert(errorResponse.getMessage());
                showCompanies(null);
            }

            @Override
            public void onSuccess(List<InsuranceCompany> insuranceCompanies) {
                showCompanies(insuranceCompanies);
            }
        });
    }

    /**
     * Replaces the adapter's items and redraws every row.
     */
    private void showCompanies(List<InsuranceCompany> companies) {

        adapter.setItems(companies);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_insurance_company_list);

        Intent intent = getIntent();
        final String carId = intent.getStringExtra("KEY_CAR_ID");
        final InsuranceCompany ic = intent.getParcelableExtra("KEY_INSURANCE_COMPANY");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.view_custom_title_right_btn_style);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.text_title_select_insurance_company);

        RecyclerView rs = findViewById(R.id.recycler_view);
        rs.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the company from the intent, which may be null.
        adapter = new InsuranceCompanyAdapter(this, ic);
        rs.setAdapter(adapter);

        List<InsuranceCompany> companies = AccountRepository.getInstance().getInsuranceCompanyList();
        // A null or empty cache triggers a fetch; a non-empty cache is shown without any request.
        if (companies != null && companies.size() > 0) {
            showCompanies(companies);
        } else {
            loadInsuranceCompanies();
        }
        TextView tvComplete = findViewById(R.id.tv_complete);
        // With nothing selected, the click does nothing.
        RxView.clicks(findViewById(R.id.tv_complete)).subscribe(v -> {
            final InsuranceCompany ins = adapter.getSelectedInsuranceCompany();
            if (ins != null) {
                requestChangeCompany(carId, ins.getId());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a clicked view with the refresh id acts, by reloading the list; other views are
        // ignored.
        int vId = view.getId();
        switch (vId) {
            case R.id.refresh:
                loadInsuranceCompanies();
                break;
        }
    }
}
