/*
 * Binds one row per repair shop, showing its name and address. Each row has two taps wired. The
 * inquiry button opens the inquiry form set to the service-center type, and a tap elsewhere on the
 * row opens the shop's detail screen. Both taps pass the shop itself. Rows come from setItems, and
 * a null list gives no rows.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.ServiceCenterDetailActivity;
import com.lanlalor.lanlalor.activities.WriteInquiryActivity;
import com.lanlalor.lanlalor.model.RepairShop;

import java.util.List;

public class ServiceCenterAdapter extends DataBinder<ServiceCenterAdapter.ServiceCenterHolder> {

    private List<RepairShop> items;

    public ServiceCenterAdapter(DataBindAdapter builder) {
        super(builder);
    }

    @Override
    public ServiceCenterHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_center_item, parent, false);
        return new ServiceCenterHolder(view);
    }

    @Override
    public void bindViewHolder(ServiceCenterHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // Declared final so that both click lambdas capture the shop bound at this position.
        final RepairShop repairShop = items.get(position);

        holder.title.setText(repairShop.getName());
        holder.address.setText(repairShop.getAddress());

        // The button has its own click listener, so a tap on it is handled there and does not
        // reach the row's listener below.
        RxView.clicks(holder.inquiryButton)
                .subscribe(o -> {
                    Intent intent = new Intent(context, WriteInquiryActivity.class);
                    intent.putExtra("KEY_SERVICE_CENTER", repairShop);
                    intent.putExtra("KEY_INQUIRY_TYPE", WriteInquiryActivity.InquiryType.ServiceCenter);
                    context.startActivity(intent);
                });

        // A tap anywhere else on the row opens the detail screen for the same shop.
        RxView.clicks(holder.itemView)
                .subscribe(o -> {
                    Intent intent = new Intent(context, ServiceCenterDetailActivity.class);
                    intent.putExtra("KEY_SERVICE_CENTER", repairShop);
                    context.startActivity(intent);
                });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<RepairShop> items) {
        this.items = items;
    }

    public static class ServiceCenterHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView address;
        private final TextView inquiryButton;

        public ServiceCenterHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            address = itemView.findViewById(R.id.tv_address);
            inquiryButton = itemView.findViewById(R.id.tv_inquiry_reservation);
        }
    }
}
