/*
 * Binds a header row that names the selected location and shows how many service centers it has.
 * The row also has a location icon, and taps on it are forwarded to the listener given at
 * construction. setData sets the location and count together, and both are read on each bind, so
 * the parent adapter must be refreshed after calling it.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

public class ServiceCenterHeaderAdapter extends DataBinder<ServiceCenterHeaderAdapter.LocationHeaderHolder> {

    /**
     * May be null, in which case taps on the icon are ignored.
     */
    private AdapterView.OnItemClickListener listener;
    private String location;
    /**
     * Defaults to zero, so the header shows even before setData is called. A negative value hides
     * it.
     */
    private int count;

    public ServiceCenterHeaderAdapter(DataBindAdapter builder, AdapterView.OnItemClickListener listener) {
        super(builder);
        this.listener = listener;
    }

    @Override
    public LocationHeaderHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_center_list_title, parent, false);
        return new LocationHeaderHolder(view);
    }

    @Override
    public void bindViewHolder(LocationHeaderHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // A null location is displayed as the all-locations label.
        String selectedLocation = location == null ? context.getString(R.string.text_all_location) : location;
        holder.selectedLocation.setText(selectedLocation);

        // The count fills the count placeholder in the string resource.
        holder.selectedLocationCount.setText(Phrase.from(context, R.string.text_service_center_count).put("count", count).format());

        RxView.clicks(holder.locationIcon)
                .subscribe(o -> {
                    if (listener != null) {
                        // The AdapterView parent argument is passed as null. The icon view, this
                        // row's position and the icon's view id fill the other three arguments.
                        listener.onItemClick(null, holder.locationIcon, position, holder.locationIcon.getId());
                    }
                });
    }

    @Override
    public int getItemCount() {
        // For example, a count of 0 still shows the header with a zero count, while a count of -1
        // removes the row.
        return count >= 0 ? 1 : 0;
    }

    public void setData(int count, String location) {
        this.count = count;
        this.location = location;
    }

    public static class LocationHeaderHolder extends RecyclerView.ViewHolder {
        private final TextView selectedLocation;
        private final TextView selectedLocationCount;
        private final ImageView locationIcon;

        public LocationHeaderHolder(View itemView) {
            super(itemView);
            selectedLocation = itemView.findViewById(R.id.tv_selected_location);
            selectedLocationCount = itemView.findViewById(R.id.tv_selected_location_count);
            locationIcon = itemView.findViewById(R.id.iv_location_icon);
        }
    }
}
