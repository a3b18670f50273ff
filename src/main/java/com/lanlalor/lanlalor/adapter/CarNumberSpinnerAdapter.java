/*
 * Fills a spinner with car-number strings. The closed view comes from the base ArrayAdapter, and
 * each dropdown entry is a custom row that spans the full device width at a fixed height.
 */
package com.lanlalor.lanlalor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DeviceUtil;

import com.lanlalor.lanlalor.R;

import java.util.List;

public class CarNumberSpinnerAdapter extends ArrayAdapter<String> {
    private List<String> items;
    private Context context;

    /**
     * The context is later cast to Activity to get an inflater and resources, so it must be an
     * Activity.
     */
    public CarNumberSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<String> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Every call inflates a new row rather than reusing convertView.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.spinner_car_dropdown_item, null);

        TextView tvCarNumber = view.findViewById(R.id.tv_car_number);
        tvCarNumber.setText(items.get(position));

        // The text view gets the full device width and the pixel height from the dimension
        // resource, so every dropdown row has the same size whatever its text. LinearLayout params
        // assume the text view sits inside a LinearLayout.
        int diviceWidth = DeviceUtil.getDiviceWidth(context);
        int dropdown_height = ((Activity) context).getResources().getDimensionPixelSize(R.dimen.spinner_dropdown_height);
        tvCarNumber.setLayoutParams(new LinearLayout.LayoutParams(diviceWidth, dropdown_height));

        return view;
    }
}
