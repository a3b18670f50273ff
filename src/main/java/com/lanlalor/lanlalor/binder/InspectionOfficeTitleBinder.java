/*
 * Shows an optional single title row holding a location text for the inspection office list.
 * setData decides both whether the row exists and what it says, and each bind writes the title
 * into the location view.
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

public class InspectionOfficeTitleBinder
        extends DataBinder<InspectionOfficeTitleBinder.InspectionOfficeTitleViewHolder> {

    private boolean show;
    private String title;

    public InspectionOfficeTitleBinder(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindViewHolder(InspectionOfficeTitleBinder.InspectionOfficeTitleViewHolder holder, int position) {
        holder.location.setText(title);
    }

    @Override
    public int getItemCount() { return this.show ? 1 : 0; }

    @Override
    public InspectionOfficeTitleViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_inspection_office_title, parent, false);
        return new InspectionOfficeTitleViewHolder(view);
    }

    /**
     * Takes effect on the next adapter refresh; a null title leaves the location view empty when
     * bound.
     */
    public void setData(boolean show, String title) {
        this.show = show;
        this.title = title;
    }

    public static class InspectionOfficeTitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView location;
        private View agencyReservation;

        public InspectionOfficeTitleViewHolder(View view) {
            super(view);
            location = view.findViewById(R.id.tv_location);
            agencyReservation = view.findViewById(R.id.tv_agency_reservation);
        }
    }
}
