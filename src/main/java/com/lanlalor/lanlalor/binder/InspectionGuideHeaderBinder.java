/*
 * Renders a single header row for an inspection guide list. The row shows the inspection's
 * message, its expiry date filled into a Phrase string template, and a find-office button. The
 * owner stores an Inspection with setInspection and then refreshes the adapter. Until a non-null
 * inspection is set, the binder contributes no rows, so bindViewHolder never runs against a null
 * inspection.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Inspection;

import java.util.Calendar;

public class InspectionGuideHeaderBinder
    extends DataBinder<InspectionGuideHeaderBinder.InspectionGuideHeaderViewHolder> {

    /**
     * Receives taps on the find-office button and may be null, in which case taps do nothing.
     */
    private AdapterView.OnItemClickListener clickListener;
    private Inspection inspection;

    public InspectionGuideHeaderBinder(DataBindAdapter adapter, AdapterView.OnItemClickListener clickListener) {
        super(adapter);
        this.clickListener = clickListener;

        this.inspection = null;
    }

    @Override
    public void bindViewHolder(InspectionGuideHeaderViewHolder holder, int position) {
        final Context context = holder.description.getContext();

        holder.description.setText(inspection.getMessage());

        Calendar calendar = Calendar.getInstance();
        // getExpiredAt is read as epoch milliseconds and split into fields in the device's default
        // time zone.
        calendar.setTimeInMillis(inspection.getExpiredAt());

        // Calendar.MONTH is zero-based, so the month is shifted by one: a March expiry reads 2
        // from the calendar and is shown as 3.
        final CharSequence sequence =
                Phrase.from(context, R.string.text_inspection_expired_date_description)
                        .put("year", calendar.get(Calendar.YEAR))
                        .put("month", calendar.get(Calendar.MONTH) + 1)
                        .put("day", calendar.get(Calendar.DAY_OF_MONTH))
                        .format();

        holder.expireDate.setText(sequence.toString());

        // The listener gets a null parent, the bound position and the button's own view id, so the
        // receiver can tell this button apart from other controls by id.
        holder.findOfficeButton.setOnClickListener(v -> {
            if (this.clickListener != null)
                this.clickListener.onItemClick(null, v, position, v.getId());
        });
    }

    @Override
    public int getItemCount() { return this.inspection != null ? 1 : 0; }

    @Override
    public InspectionGuideHeaderViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_inspection_guide_header, parent, false);

        return new InspectionGuideHeaderViewHolder(view);
    }

    /**
     * Only stores the value; nothing redraws until the adapter is notified and rebinds.
     */
    public void setInspection(Inspection inspection) { this.inspection = inspection; }

    public static class InspectionGuideHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView description;
        private final TextView findOfficeButton;
        private final TextView expireDate;

        public InspectionGuideHeaderViewHolder(View view) {
            super(view);

            description = view.findViewById(R.id.inspection_description);
            findOfficeButton = view.findViewById(R.id.btn_find_inspection_office);
            expireDate = view.findViewById(R.id.tv_expire_date);
        }
    }
}
