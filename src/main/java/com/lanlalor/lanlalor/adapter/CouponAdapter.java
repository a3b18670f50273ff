/*
 * Feeds a multi-type list from three binders registered in a fixed order: coupon numbers, a
 * purchase prompt for users with no coupons, and an error row. setItem addresses them by index
 * 0–2, so those indexes must follow the constructor's order.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.binder.PurchaseButtonAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.CouponNumbersAdapter;
import com.lanlalor.lanlalor.model.CouponNumbers;
import com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter;

public class CouponAdapter extends ListBindAdapter {
    public CouponAdapter(AdapterView.OnItemClickListener listener) {
        addAllBinder(
                new CouponNumbersAdapter(this),
                new PurchaseButtonAdapter(this, listener, R.layout.view_not_exist_coupon),
                new ErrorAdapter(this, listener, false)
        );
    }

    /**
     * A null argument means loading failed and turns the error row on. The purchase prompt shows
     * only for a non-null result whose active and used lists are both null or empty, e.g. two
     * empty lists.
     */
    public void setItem(CouponNumbers coupons) {
        ((CouponNumbersAdapter) getDataBinder(0)).setItems(coupons);
        ((PurchaseButtonAdapter)getDataBinder(1)).setShow(coupons != null && (coupons.getCouponNumbers() == null || coupons.getCouponNumbers().size() <= 0)
                && (coupons.getUsedCouponNumbers() == null || coupons.getUsedCouponNumbers().size() <= 0)
        );
        ((ErrorAdapter) getDataBinder(2)).setShow(coupons == null);
    }

}
