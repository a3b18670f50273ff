/*
 * Feeds a grid whose items each supply their own display name. It binds one text cell per item and
 * forwards taps to an AdapterView.OnItemClickListener with the tapped position.
 */
package com.lanlalor.lanlalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.interfaces.NameProvider;

import java.util.ArrayList;
import java.util.List;

public class GenericGridAdapter<T extends NameProvider> extends BaseAdapter {
    /**
     * The constructor overwrites this empty list, so items is null whenever null is passed in.
     * getCount guards that case.
     */
    private List<T> items = new ArrayList<>();
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;

    public GenericGridAdapter(Context context, List<T> items, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the grid draws nothing instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids carry no identity. The click callback passes 0 as the id
        // too.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Cells are recycled, and a new one is inflated only when convertView is null. The name
        // and the click handler are rebound on every call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_grid_item, null);
        }

        T item = getItem(position);
        if (item != null) {
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(item.getName(tvName.getContext()));
        }

        // The handler is set again on each bind so a recycled cell reports its current position.
        // The AdapterView argument is null, so listeners must rely only on view and position.
        view.setOnClickListener(view1 -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view1, position, 0);
            }
        });

        return view;
    }

    /**
     * Only the list reference changes here. As with any BaseAdapter, the grid redraws only after
     * notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }
}
