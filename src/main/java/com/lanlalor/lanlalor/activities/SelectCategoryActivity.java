/*
 * Lets the user pick a receipt category from a grid and passes the choice on to
 * HandWritingInputActivity.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.GenericGridAdapter;
import com.lanlalor.lanlalor.model.Receipt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCategoryActivity extends BaseActivity {
    private GridView gridView;
    private void setupViews() {
        TextView title = findViewById(R.id.title);
        gridView = findViewById(R.id.gridview);
        title.setText(getString(R.string.text_title_select_category));


        final List<Receipt.Category> list = new ArrayList<>();
        Receipt.Category[] items = Receipt.Category.values();
        // Starts at 1, so the first Category constant is never offered.
        for(int i=1; i<Receipt.Category.values().length; i++){
            list.add(items[i]);
        }

        // Grid position p maps to list index p, which is Category constant p+1; tapping the first
        // cell sends items[1]. The category travels as a Serializable extra, and this screen
        // finishes right after starting the next one.
        GenericGridAdapter adapter = new GenericGridAdapter(this, list, (parent, view, position, id) -> {
            Intent intent = new Intent(this, HandWritingInputActivity.class);
            intent.putExtra("KEY_RECEIPT_CATEGORY", (Serializable) list.get(position));
            startActivityForResult(intent, 10001);
            finish();
        });

        gridView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cancelled result is set first, so leaving without a pick reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.layout_select_category);
        setupViews();
    }
}
