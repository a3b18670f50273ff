/*
 * Binds one optional header row that shows the signed-in user's total points, a coupon icon and a
 * charge button. The show flag controls whether the row exists: getItemCount reports one row when
 * the flag is true and none when it is false, so a caller that changes it through setShow must
 * still refresh the parent adapter. Each bind reads the point total fresh from the account
 * repository and formats it through a string resource. It also wires the two taps, one to open the
 * coupon list and one to open the point purchase screen.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.BuyPointActivity;
import com.lanlalor.lanlalor.activities.CouponsActivity;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.util.Locale;

public class PointHeaderAdapter extends DataBinder<PointHeaderAdapter.PointHeaderHolder> {

    /**
     * When true, the header takes one row; when false, this binder adds no rows at all.
     */
    private boolean show;

    public PointHeaderAdapter(DataBindAdapter adapter, boolean show) {
        super(adapter);
        this.show = show;
    }

    @Override
    public PointHeaderHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_my_point_header, parent, false);
        return new PointHeaderHolder(view);
    }

    @Override
    public void bindViewHolder(PointHeaderHolder holder, int position) {
        Context context = holder.myPoint.getContext();
        // The total is read on every bind rather than cached, so a rebind after a purchase shows
        // the new value. This assumes a signed-in user with extra data is present.
        long totalPoint = AccountRepository.getInstance().getUser().getExtra().getTotalPoint();

        String pointFormat = String.format(Locale.US, context.getString(R.string.text_my_point_value), totalPoint);
        SpannableString spannableString = new SpannableString(pointFormat);
        // Every character except the last is bold and the last stays normal. For a formatted
        // string of five characters, indices 0 to 3 are bold and index 4 is normal.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, pointFormat.length() - 1, 0);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), pointFormat.length() - 1, pointFormat.length(), 0);
        holder.myPoint.setText(spannableString);

        RxView.clicks(holder.couponIcon)
                .subscribe(o -> {
                    context.startActivity(new Intent(context, CouponsActivity.class));
                });

        RxView.clicks(holder.chargeButton)
                .subscribe(o -> {
                    // The purchase screen is started from the current activity with a request
                    // code, so that activity's result callback receives the purchase outcome.
                    GlobalApplication.getCurrentActivity().startActivityForResult(new Intent(context, BuyPointActivity.class), AppConstants.REQUEST_CHANGED_POINT);
                });
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public int getItemCount() {
        return show ? 1 : 0;
    }

    public static class PointHeaderHolder extends RecyclerView.ViewHolder {

        private final TextView myPoint;
        private final ImageView couponIcon;
        private final TextView chargeButton;

        public PointHeaderHolder(View itemView) {
            super(itemView);
            myPoint = itemView.findViewById(R.id.tv_my_point);
            couponIcon = itemView.findViewById(R.id.iv_coupon);
            chargeButton = itemView.findViewById(R.id.btn_charge_point);
        }
    }

}
