/*
 * Renders the header of a receipt summary: the year and month, previous and next arrows, an
 * average button and a radio group of spending categories. Every control reports through one
 * OnItemClickListener with a null parent, the bound position and an id that the receiver uses to
 * tell the controls apart. Category buttons check their radio button before reporting. The average
 * button also opens a yearly statistics screen for the stored year. setData supplies visibility,
 * category, year and month, and the row exists only while show is true.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.YearlyStatisticsActivity;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.shop.AccountRepository;

public class ReceiptSummaryHeaderBinder extends DataBinder<ReceiptSummaryHeaderBinder.ReceiptSummaryHeaderViewHolder> {

    /**
     * Must be non-null, since every click subscription calls it without a check.
     */
    private AdapterView.OnItemClickListener clickListener;

    private boolean show;
    private int year;
    private int month;

    private Receipt.Category category;

    public ReceiptSummaryHeaderBinder(DataBindAdapter adapter, AdapterView.OnItemClickListener clickListener) {
        super(adapter);
        this.clickListener = clickListener;
    }

    @Override
    public void bindViewHolder(ReceiptSummaryHeaderBinder.ReceiptSummaryHeaderViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();

        // Year and month are joined with a dot and no zero padding, so month 3 shows a single
        // digit after the dot.
        holder.date.setText(String.valueOf(this.year) + "." + String.valueOf(this.month));

        RxView.clicks(holder.leftArrow).subscribe(v -> this.clickListener.onItemClick(null, holder.leftArrow, position, holder.leftArrow.getId()));
        RxView.clicks(holder.rightArrow).subscribe(v -> this.clickListener.onItemClick(null, holder.rightArrow, position, holder.rightArrow.getId()));
        // A view holds one click listener, so the average button's clicks are shared by both
        // subscribers below.
        io.reactivex.Observable<Object> averageClicks = RxView.clicks(holder.averageButton).share();
        averageClicks.subscribe(v -> this.clickListener.onItemClick(null, holder.averageButton, position, holder.averageButton.getId()));

        // Re-checks the radio button for the stored category on every bind, and any category not
        // named in the cases falls to rb_other.
        switch (category) {
            case all:   holder.categoryGroup.check(R.id.rb_all);        break;
            case gas:   holder.categoryGroup.check(R.id.rb_gas);        break;
            case repair:holder.categoryGroup.check(R.id.rb_repair);     break;
            case park:  holder.categoryGroup.check(R.id.rb_park);       break;
            case wash:  holder.categoryGroup.check(R.id.rb_wash);       break;
            default:    holder.categoryGroup.check(R.id.rb_other);      break;
        }

        // Each category button checks its radio button itself and reports the radio id as the item
        // id, matching the ids used in the switch above.
        RxView.clicks(holder.allButton).subscribe(v -> {
            holder.categoryGroup.check(R.id.rb_all);
            this.clickListener.onItemClick(null, holder.allButton, position, R.id.rb_all);
        });

        RxView.clicks(holder.gasButton).subscribe(v -> {
            holder.categoryGroup.check(R.id.rb_gas);
            this.clickListener.onItemClick(null, holder.gasButton, position, R.id.rb_gas);
        });

        RxView.clicks(holder.repairButton).subscribe(v -> {
            holder.categoryGroup.check(R.id.rb_repair);
            this.clickListener.onItemClick(null, holder.repairButton, position, R.id.rb_repair);
        });

        RxView.clicks(holder.parkButton).subscribe(v -> {
            holder.categoryGroup.check(R.id.rb_park);
            this.clickListener.onItemClick(null, holder.parkButton, position, R.id.rb_park);
        });

        RxView.clicks(holder.washButton).subscribe(v -> {
            holder.categoryGroup.check(R.id.rb_wash);
            this.clickListener.onItemClick(null, holder.washButton, position, R.id.rb_wash);
        });

        RxView.clicks(holder.otherButton).subscribe(v -> {
            holder.categoryGroup.check(R.id.rb_other);
            this.clickListener.onItemClick(null, holder.otherButton, position, R.id.rb_other);
        });

        // Runs on the same shared click stream as the listener call above, so one tap both
        // notifies the listener and starts the statistics screen with the year under KEY_YEAR.
        averageClicks.subscribe(v -> {
            final Intent intent = new Intent(context, YearlyStatisticsActivity.class);
            intent.putExtra("KEY_YEAR", this.year);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() { return this.show ? 1 : 0; }

    @Override
    public ReceiptSummaryHeaderViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_receipt_summary_header, parent, false);

        return new ReceiptSummaryHeaderBinder.ReceiptSummaryHeaderViewHolder(view);
    }

    /**
     * Only stores values; the adapter must be refreshed for a new month or category to show.
     * category must be non-null before the row is bound, because switching on a null enum throws.
     */
    public void setData(boolean show, Receipt.Category category, int year, int month) {
        this.show = show;
        this.year = year;
        this.month = month;
        this.category = category;
    }

    public static class ReceiptSummaryHeaderViewHolder
            extends RecyclerView.ViewHolder {

        private TextView date;
        private View leftArrow;
        private View rightArrow;
        private View averageButton;

        private RadioGroup categoryGroup;
        private View allButton;
        private View gasButton;
        private View repairButton;
        private View parkButton;
        private View washButton;
        private View otherButton;

        public ReceiptSummaryHeaderViewHolder(View view) {
            super(view);

            this.date = view.findViewById(R.id.tv_date);
            this.leftArrow = view.findViewById(R.id.iv_left_arrow);
            this.rightArrow = view.findViewById(R.id.iv_right_arrow);
            this.averageButton = view.findViewById(R.id.iv_average);

            this.categoryGroup = view.findViewById(R.id.rg_category_box);
            // Buttons are looked up inside the radio group, so they must be its descendants in the
            // layout.
            this.allButton = this.categoryGroup.findViewById(R.id.rb_all);
            this.gasButton = this.categoryGroup.findViewById(R.id.rb_gas);

            final TextView gasButtonView = (TextView) this.gasButton;

            // Starts with the gas label so every holder has defined text, replaced only when the
            // account's car has a matching fuel type.
            gasButtonView.setText(R.string.text_gas);

            // Read once when the holder is created, so a later car change does not relabel holders
            // that already exist.
            final Car car = AccountRepository.getInstance().getMyCar();

            // Electric cars show a recharge label instead of the gas label
            if (car != null) {
                final String fuelType = car.getFuelType();
                // Only the start of the fuel type is compared, so any value beginning with that
                // prefix switches the label, while an empty or null fuel type keeps the gas label.
                if (!TextUtils.isEmpty(fuelType) && fuelType.startsWith("\uc804\uae30"))
                    gasButtonView.setText(R.string.text_recharge);
            }

            this.repairButton = this.categoryGroup.findViewById(R.id.rb_repair);
            this.parkButton = this.categoryGroup.findViewById(R.id.rb_park);
            this.washButton = this.categoryGroup.findViewById(R.id.rb_wash);
            this.otherButton = this.categoryGroup.findViewById(R.id.rb_other);
        }
    }
}
