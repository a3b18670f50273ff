/*
 * Lists in-app products given as SkuDetails, one item each. Each item has a fixed point header and
 * an inflated row with the product's title, description and price text. Tapping a row buys the
 * product at the same index in PaymentManager's own product list. It passes an
 * ActivityFinishCallback, so a successful purchase finishes the current activity with result 1.
 * setItems stores the list bound here, and a null list gives 0 items.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.shop.PaymentManager;
import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.List;

public class ProductAdapter extends DataBinder<ProductAdapter.ProductHolder> {

    private List<SkuDetails> products;

    public ProductAdapter(DataBindAdapter configuration) {
        super(configuration);
    }

    @Override
    public ProductHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_item, parent, false);
        return new ProductHolder(view);
    }


    @Override
    public void bindViewHolder(ProductHolder holder, final int position) {
        Context context = holder.productContainer.getContext();

        SkuDetails product = products.get(position);

        // Every item's header shows the same text_point string, whatever the product.
        holder.productNameView.setText(R.string.text_point);

        // The container is cleared before the fresh row is added, because holders are recycled.
        holder.productContainer.removeAllViews();

        View view = LayoutInflater.from(context).inflate(R.layout.view_product, null);

        final TextView productName = view.findViewById(R.id.tv_product_name);
        final TextView productDescription = view.findViewById(R.id.tv_product_description);
        final TextView productPrice = view.findViewById(R.id.tv_price);

        // replace removes every occurrence of this literal text from the store title; titles
        // without it are shown unchanged.
        productName.setText(product.title.replace("(예시앱 EXAMPLEAPP)", ""));
        productDescription.setText(product.description);
        productPrice.setText(product.priceText);

        RxView.clicks(view).subscribe(aVoid -> {
            // The product id is taken from PaymentManager's list when the row is tapped, not from
            // the list bound here. Both lists must therefore share the same order and length, or
            // the tap buys another product or goes out of range.
            List<SkuDetails> response = PaymentManager.getInstance().getProductList();

            SkuDetails productDetails = response.get(position);
            PaymentManager.getInstance().purchaseProduct(context, productDetails.productId, new ActivityFinishCallback(ProductAdapter.this));
        });

        holder.productContainer.addView(view);
    }

    @Override
    public int getItemCount() {
        if (products == null) return 0;
        return products.size();
    }

    public void setItems(List<SkuDetails> products) {
        this.products = products;
    }

    public static class ProductHolder extends RecyclerView.ViewHolder {

        private final ViewGroup productContainer;
        private final TextView productNameView;

        public ProductHolder(View itemView) {
            super(itemView);

            productContainer = itemView.findViewById(R.id.vg_product_container);
            productNameView = itemView.findViewById(R.id.tv_product_name);
        }
    }
}
