/*
 * Shows every unaccepted receipt inside a single card row rather than one row per receipt.
 * getItemCount reports one row when the list is non-empty, and bindViewHolder ignores the position
 * and rebuilds the card's container from the whole list. Each receipt gets an inflated child view
 * whose title color and description depend on its status. It also gets an optional thumbnail
 * loaded with Glide and a tap that opens that receipt's status screen. setItems replaces the list
 * by reference, and the parent adapter must be refreshed afterward.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.ReceiptStatusViewActivity;
import com.lanlalor.lanlalor.model.UnacceptedReceipt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReceiptCardAdapter extends DataBinder<ReceiptCardAdapter.ReceiptCardHolder> {

    /**
     * Starts as an empty list, so the card stays hidden until receipts are supplied.
     */
    private List<UnacceptedReceipt> items = new ArrayList<>();

    public ReceiptCardAdapter(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public ReceiptCardHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_unaccepted_card, parent, false);
        return new ReceiptCardHolder(view);
    }

    @Override
    public void bindViewHolder(ReceiptCardHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // The holder may be reused, so old child rows are cleared first. Without this step, a
        // rebind would append a second copy of every receipt.
        holder.container.removeAllViews();

        for(UnacceptedReceipt receipt : items) {
            // Inflated without a parent, so the child's root layout attributes are not applied
            // when it is added to the container.
            View view = LayoutInflater.from(context).inflate(R.layout.view_unaccepted_receipt_item, null);

            TextView title = view.findViewById(R.id.tv_title);
            TextView description = view.findViewById(R.id.tv_description);
            ImageView imageView = view.findViewById(R.id.iv_thumbnail);

            String text = null;
            // Requested receipts show the request date in the main text color, and returned ones
            // show the rejection reason in the alternate color. Any other status keeps the child's
            // inflated title color and description.
            switch (receipt.getStatus()) {
                case Requested:
                    title.setTextColor(ContextCompat.getColor(context, R.color.text_color_main));
                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based, which is why the month placeholder gets one
                    // added.
                    calendar.setTimeInMillis(receipt.getCreatedAt());
                    text = Phrase.from(context, R.string.text_inspection_expired_date_description)
                            .put("year", calendar.get(Calendar.YEAR))
                            .put("month", calendar.get(Calendar.MONTH) + 1)
                            .put("day", calendar.get(Calendar.DAY_OF_MONTH))
                            .format().toString();
                    description.setText(text);
                    break;
                case Returned:
                    title.setTextColor(ContextCompat.getColor(context, R.color.color_oil_1));
                    text = receipt.getRejectReason();
                    description.setText(text);
                    break;
            }

            // The title text comes from the receipt's display status, whatever the status branch
            // above set for color.
            title.setText(receipt.getDisplayStatus());

            // A null or empty image URL hides the thumbnail entirely instead of leaving an empty
            // slot.
            if(!TextUtils.isEmpty(receipt.getImageUrl())) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(receipt.getImageUrl()).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }

            RxView.clicks(view.findViewById(R.id.vg_unaccepted_receipt_item))
                    .subscribe(o -> {
                        // Each child captures its own receipt, so a tap opens the status screen
                        // for the receipt of that child.
                        context.startActivity(ReceiptStatusViewActivity.newIntent(context, receipt));
                    });

            holder.container.addView(view);
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, and any non-empty list gives exactly one card.
        return items != null && items.size() > 0 ? 1 : 0;
    }

    public void setItems(List<UnacceptedReceipt> items) {
        this.items = items;
    }

    public static class ReceiptCardHolder extends RecyclerView.ViewHolder {

        private ViewGroup container;

        public ReceiptCardHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.vg_unaccepted_receipt_container);
        }
    }

}
