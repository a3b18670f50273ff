/*
 * Shows the in-app point products that PaymentManager holds and links to the point report screen.
 * Purchase results that come back through onActivityResult go first to PaymentManager's
 * BillingProcessor, and the base class gets them only when the processor exists and does not
 * handle them.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.jakewharton.rxbinding2.view.RxView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.PointProductListAdapter;
import com.lanlalor.lanlalor.shop.PaymentManager;

import java.util.List;

public class BuyPointActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PointProductListAdapter adapter;

    private void initViews() {
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.text_charge_point));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PointProductListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The list comes from PaymentManager as it stands when the screen opens; it is not
        // reloaded here.
        List<SkuDetails> billingProducts = PaymentManager.getInstance().getProductList();
        adapter.setItems(billingProducts);

        RxView.clicks(findViewById(R.id.tv_report))
                .subscribe(o -> startActivity(new Intent(this, PointReportActivity.class)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BillingProcessor processor = PaymentManager.getInstance().billingProcessor;
        // Passes the result to super only when the processor exists and reports the request code
        // as not its own.
        if (processor != null && !processor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_product_list);
        initViews();
    }

    /**
     * Item clicks are accepted but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
