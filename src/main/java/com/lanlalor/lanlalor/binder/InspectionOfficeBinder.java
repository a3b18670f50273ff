/*
 * Binds one card per repair shop in an inspection office list, showing name, contact, address, a
 * map image and optional opening hours. setItems supplies the list, bind reads it by position, and
 * the row count follows its size. Holders are recycled, so each bind resets the map image, its
 * click handling and the hours box before filling them. That way nothing from a previously shown
 * office stays in the row.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.RepairShop;

import java.util.List;

public class InspectionOfficeBinder extends DataBinder<InspectionOfficeBinder.InspectionOfficeViewHolder> {

    /**
     * Null before setItems is called; getItemCount then reports no rows, so bindViewHolder is not
     * reached.
     */
    private List<RepairShop> offices;

    public InspectionOfficeBinder(DataBindAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindViewHolder(InspectionOfficeBinder.InspectionOfficeViewHolder holder, int position) {
        final Context context = holder.map.getContext();
        final RepairShop office = offices.get(position);

        holder.name.setText(office.getName());
        holder.contact.setText(office.getContact());
        holder.address.setText(office.getAddress());

        // Cancels any load still pending from the office this holder showed before, so a late
        // image cannot replace this one, then shows the placeholder while the new load runs.
        Glide.with(context).clear(holder.map);
        holder.map.setImageResource(R.drawable.shape_placeholder);

        final String mapImageUrl = office.getMapImageUrl();

        if (!TextUtils.isEmpty(mapImageUrl)) {
            Glide.with(context)
                    .load(mapImageUrl)
                    .placeholder(R.drawable.shape_placeholder)
                    .into(holder.map);

            // Tapping the map opens the office location in an external map app
            RxView.clicks(holder.map).subscribe(v -> {
                // Builds a geo URI from the office's coordinates with the trimmed address as the q
                // parameter, e.g. 37.5 and 127.0 give geo:37.5,127.0?q= followed by the address.
                double lat = office.getLatitude();
                double lon = office.getLongitude();

                // Any exception, such as no installed app handling ACTION_VIEW for a geo URI, is
                // caught, and the tap then does nothing.
                try {
                    Uri location = Uri.parse("geo:" + lat + "," + lon + "?q=" + office.getAddress().trim());

                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                    context.startActivity(mapIntent);
                } catch (Exception ex) { }
            });
        } else {
            // Without a map URL the map gets no click handler, which also drops one a recycled
            // holder may carry from an earlier office that had a map.
            holder.map.setOnClickListener(null);
        }

        final String openingHours = office.getOpeningHours();

        // The hours box is shown only when there is hours text; otherwise GONE collapses it so it
        // takes no space.
        if (!TextUtils.isEmpty(openingHours)) {
            holder.openingHoursBox.setVisibility(View.VISIBLE);
            ((TextView)holder.openingHoursBox.findViewById(R.id.tv_office_hours)).setText(openingHours);
        } else {
            holder.openingHoursBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() { return this.offices == null ? 0 : this.offices.size(); }

    @Override
    public InspectionOfficeViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_inspection_office_card, parent, false);

        return new InspectionOfficeViewHolder(view);
    }

    /**
     * Stores the reference only; the adapter must be notified for the rows to change.
     */
    public void setItems(List<RepairShop> offices) { this.offices = offices; }

    public static class InspectionOfficeViewHolder
            extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView contact;
        private TextView address;
        private ImageView map;
        private ViewGroup openingHoursBox;

        public InspectionOfficeViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.office_title);
            contact = view.findViewById(R.id.tv_office_contact);
            address = view.findViewById(R.id.tv_office_address);
            map = view.findViewById(R.id.iv_map);
            openingHoursBox = view.findViewById(R.id.vg_opening_hours);
        }
    }
}
