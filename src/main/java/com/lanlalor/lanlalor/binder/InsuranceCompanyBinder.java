/*
 * Binds one row per company in items: the name, the logo through Glide, a check box showing the
 * current choice, and the row, lookup and call buttons wired with RxView click streams. A tap on a
 * row replaces selectedCompany and calls notifyDataSetChanged, so every row rebinds against the
 * new choice, and getSelectedCompany hands that choice to the screen. setItems only swaps the
 * reference, so the adapter must be notified after it. The call flow goes through
 * SelectInsuranceCompanyActivity.showConfirm, so the binder must be hosted by that activity.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.SelectInsuranceCompanyActivity;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.model.InsuranceCompany;

import java.util.List;

/**
 * Lists insurance companies with at most one selected, held in selectedCompany. Each row can also
 * show a lookup link and a call button.
 */
public class InsuranceCompanyBinder extends DataBinder<InsuranceCompanyBinder.InsuranceCompanyHolder> {

    /**
     * Row data in display order; null means no rows, and bindViewHolder indexes into it by adapter
     * position.
     */
    private List<InsuranceCompany> items;
    /**
     * The chosen company, compared to rows by id; every row tap replaces it, and nothing here
     * clears it.
     */
    private InsuranceCompany selectedCompany;

    /**
     * selectedCompany may be null, meaning nothing is checked yet. items stays null until
     * setItems, so the list starts empty.
     */
    public InsuranceCompanyBinder(DataBindAdapter adapter, InsuranceCompany selectedCompany) {
        super(adapter);
        this.selectedCompany = selectedCompany;
    }

    @Override
    public InsuranceCompanyHolder newViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_insurance_company_item, parent, false);
        return new InsuranceCompanyHolder(view);
    }

    @Override
    public void bindViewHolder(InsuranceCompanyHolder holder, int position) {
        // The row view's context, used for Glide, resource strings and starting activities.
        Context context = holder.name.getContext();

        // position comes from getItemCount, so items is non-null and the index is in range here.
        final InsuranceCompany company = items.get(position);

        holder.name.setText(company.getName());

        // Companies are matched by id, not by reference, so a preselected company passed in from
        // elsewhere still gets checked. Both branches set the box because a recycled holder would
        // otherwise keep the previous row's state.
        if (selectedCompany != null && selectedCompany.getId().equals(company.getId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Glide ties the load to context and shows the placeholder until the logo arrives; a later
        // bind to the same ImageView replaces any pending load.
        Glide.with(context)
                .load(company.getLogoUrl())
                .placeholder(R.drawable.img_dummy_insurance)
                .into(holder.icon);

        // The handler captures this bind's company, so a tap acts on the company the row showed
        // when it was bound.
        RxView.clicks(holder.itemView)
                .subscribe(o -> {
                    // Stores the new choice, then rebinds every row so the previously checked row
                    // clears.
                    this.selectedCompany = company;
                    holder.checkBox.setChecked(true);
                    notifyDataSetChanged();
                });

        // The lookup button appears only when the company has an ad URL. It is set to GONE
        // otherwise so a recycled row does not keep it.
        if (!TextUtils.isEmpty(company.getAdUrl())) {
            holder.lookupButton.setVisibility(View.VISIBLE);
            // The page opens in whatever app handles ACTION_VIEW for that URL.
            RxView.clicks(holder.lookupButton)
                    .subscribe(o -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(company.getAdUrl()));
                        context.startActivity(intent);
                    });
        } else {
            holder.lookupButton.setVisibility(View.GONE);
        }

        // The call button is wired on every row, with or without a lookup link.
        RxView.clicks(holder.callButton)
                .subscribe(o -> {
                    // The row's context must be a SelectInsuranceCompanyActivity, because the
                    // confirm dialog is shown through it. The message fills the name and
                    // phone_number placeholders of the string resource.
                    String message = Phrase.from(context, R.string.text_call_dialog_format)
                            .put("name", company.getName())
                            .put("phone_number", company.getPhoneNumber())
                            .format().toString();
                    ((SelectInsuranceCompanyActivity)context).showConfirm(message,
                            R.string.text_call,
                            R.string.text_cancel,
                            (dialog, buttonType) -> {
                                // Dialing happens only after the user confirms. If starting the
                                // dialer throws, nothing further happens and the event is not
                                // logged.
                                try {
                                    // ACTION_DIAL with a "tel:" URI opens the dialer with the
                                    // number filled in; it does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + company.getPhoneNumber()));
                                    context.startActivity(intent);

                                    // Logged after startActivity returns, keyed by the company id.
                                    AnalyticsLogger.clickEvent("phone_call_insurance", company.getId());
                                } catch (Exception e) {
                                }
                            },
                            null);
                });
    }

    /**
     * Returns null until a row is tapped, unless a company was passed to the constructor.
     */
    public InsuranceCompany getSelectedCompany() {
        return this.selectedCompany;
    }

    @Override
    public int getItemCount() {
        // Zero before setItems, so the binder can be added to an adapter before data arrives.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<InsuranceCompany> items) {
        // Only the reference is kept, so the caller's list is shared rather than copied, and the
        // adapter must be notified to redraw.
        this.items = items;
    }

    public static class InsuranceCompanyHolder extends RecyclerView.ViewHolder {
        /**
         * The views are found once per holder, so bindViewHolder does not search the row on each
         * bind.
         */
        private final ImageView icon;
        private final TextView name;
        private final CheckBox checkBox;
        private final TextView lookupButton;
        private final View callButton;

        public InsuranceCompanyHolder(View itemView) {
            super(itemView);
            // These ids must exist in view_insurance_company_item, or the fields stay null and
            // binding fails.
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.cb_select);
            lookupButton = itemView.findViewById(R.id.btn_lookup_insurance);
            callButton = itemView.findViewById(R.id.btn_call_insurance_company);
        }
    }
}
