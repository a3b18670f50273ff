/*
 * Shows receipts grouped by a date key, one card per key with one row per receipt inside it.
 * setItems copies the map's keys into dateKeys and sorts them newest first by year, then month,
 * and positions index into that sorted list. Each row shows a category colour on the title and
 * dot, a price, and a store name and description only when present. Tapping a row's card box opens
 * ReceiptDetailActivity. The divider under a row is hidden only for the last receipt of the last
 * card.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.ReceiptDetailActivity;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.util.ColorSets;
import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ReceiptListAdapter extends DataBinder<ReceiptListAdapter.ReceiptDateHolder> {

    /**
     * The source of the rows for each card, looked up by the key at that position in dateKeys.
     */
    private Map<String, List<Receipt>> receiptsByDate;
    /**
     * The map's keys in display order. This sorted copy is needed because a Map has no index to
     * bind positions against.
     */
    private List<String> dateKeys = new ArrayList<>();

    public ReceiptListAdapter(DataBindAdapter configuration) {
        super(configuration);
    }

    @Override
    public ReceiptDateHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_receipt_card, parent, false);
        return new ReceiptDateHolder(view);
    }

    @Override
    public void bindViewHolder(ReceiptDateHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        String dateKey = dateKeys.get(position);

        holder.dateView.setText(dateKey);

        holder.cardContainer.removeAllViews();

        // Each key must map to a non-null list, since its size is read right away.
        final List<Receipt> receipts = receiptsByDate.get(dateKey);
        final int size = receipts.size();

        for (int i = 0; i < size; i++) {
            final Receipt receipt = receipts.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.view_receipt_card_item, null);

            TextView title = view.findViewById(R.id.tv_title);
            TextView storeName = view.findViewById(R.id.tv_storename);
            TextView description = view.findViewById(R.id.tv_description);
            TextView price = view.findViewById(R.id.tv_price);
            ImageView dot = view.findViewById(R.id.iv_dot);
            ImageView bottomLine = view.findViewById(R.id.iv_bottom_line);

            title.setText(receipt.getTitle());
            // Locale.US keeps the number formatting the same on any device locale; the pattern
            // itself comes from text_price_pattern.
            price.setText(String.format(Locale.US, context.getString(R.string.text_price_pattern), receipt.getTotalPrice()));

            final int categoryColor;

            // A switch on a null enum throws NullPointerException, so every receipt needs a
            // category. Any category not listed uses the etc colour.
            switch (receipt.getCategory()) {
                case gas:
                    categoryColor = R.color.color_oil_1;
                    break;
                case repair:
                    categoryColor = R.color.color_service_1;
                    break;
                case park:
                    categoryColor = R.color.color_parking_1;
                    break;
                case wash:
                    categoryColor = R.color.color_wash_1;
                    break;
                default:
                    categoryColor = R.color.color_etc_1;
                    break;
            }
            title.setTextColor(ContextCompat.getColor(context, categoryColor));

            // The dot is drawn in the same category colour as the title.
            dot.setBackground(ColorSets.createCircleDrawable(context, categoryColor));

            String name = receipt.getStoreName();
            if (!TextUtils.isEmpty(name)) {
                storeName.setText(name);
                storeName.setVisibility(View.VISIBLE);
            } else {
                storeName.setVisibility(View.GONE);
            }

            String descriptionText = receipt.getDescription();
            if (!TextUtils.isEmpty(descriptionText)) {
                description.setText(descriptionText);
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }

            // Example: with two keys and three receipts under the second, only position 1, row 2
            // gets an INVISIBLE divider, which keeps its space. Every other row shows the divider.
            if (i == (size - 1) && position == (dateKeys.size() - 1)) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            RxView.clicks(view.findViewById(R.id.receipt_card_box)).subscribe(aVoid -> {
                context.startActivity(ReceiptDetailActivity.newIntent(context, receipt.getId(), receipt.getCategory()));
            });

            // The container was just cleared, so inserting at index i appends the rows in list
            // order.
            holder.cardContainer.addView(view, i);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, not dateKeys. After setItems(null) the count is 0 even
        // though dateKeys keeps its old entries.
        Set<String> sets = null;
        if (receiptsByDate != null) {
            sets = receiptsByDate.keySet();
        }
        return sets != null ? sets.size() : 0;
    }

    public void setItems(Map<String, List<Receipt>> receiptsByDate) {
        this.receiptsByDate = receiptsByDate;
        // A null map leaves dateKeys as it was; a non-null map rebuilds it from scratch.
        if (this.receiptsByDate != null) {
            dateKeys.clear();
            dateKeys.addAll(receiptsByDate.keySet());
            // Keys are split on a literal dot, and the first two parts are compared as integers in
            // descending order. For "9.3" against "10.1", 9 < 10 returns 1, so "10.1" comes first,
            // which a plain string compare would reverse. Equal year and month return 0, so any
            // later parts are ignored. Each key needs at least two numeric parts, or the sort
            // throws.
            Collections.sort(dateKeys, (o1, o2) -> {
                String[] s1 = o1.split("\\.");
                String[] s2 = o2.split("\\.");
                // year
                if (Integer.valueOf(s1[0]) > Integer.valueOf(s2[0])) {
                    return -1;
                } else if (Integer.valueOf(s1[0]) < Integer.valueOf(s2[0])) {
                    return 1;
                } else {
                    // month
                    if (Integer.valueOf(s1[1]) > Integer.valueOf(s2[1])) {
                        return -1;
                    } else if (Integer.valueOf(s1[1]) < Integer.valueOf(s2[1])) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    public static class ReceiptDateHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private ViewGroup cardContainer;

        public ReceiptDateHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_date);
            cardContainer = view.findViewById(R.id.vg_receipt_card_container);
        }
    }
}
