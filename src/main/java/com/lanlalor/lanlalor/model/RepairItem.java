/*
 * Describes one repair item: an id, a price and interval kept as strings, and a list of
 * recommended products. It is built from a response (RepairSubCategory reads it under repair_item)
 * or restored from a Parcel. Every response field is optional, so a sparse object can still be
 * built.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.Collections;
import java.util.List;

public class RepairItem implements Parcelable {
    public static ResponseBody.Converter<RepairItem> CONVERTER = new ResponseBody.Converter<RepairItem>() {
        @Override
        public RepairItem convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new RepairItem(response);
        }
    };

    /**
     * price and interval are kept as the response strings; no number parsing or formatting happens
     * in this class.
     */
    private final String id;
    private final String price;
    private final String interval;
    private final List<RecommendedProduct> recommendedProductList;

    /**
     * Field order matches writeToParcel: id, price, interval, then the product list.
     */
    protected RepairItem(Parcel in) {
        id = in.readString();
        price = in.readString();
        interval = in.readString();
        recommendedProductList = in.createTypedArrayList(RecommendedProduct.CREATOR);
    }

    /**
     * Missing string keys become null, and a missing recommended_products becomes an empty list,
     * so callers may iterate the list without a null check.
     */
    public RepairItem(ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.id = response.optString("id", null);
        this.price = response.optString("price", null);
        this.interval = response.optString("interval", null);
        this.recommendedProductList = response.optConvertedList("recommended_products", RecommendedProduct.CONVERTER, Collections.emptyList());
    }

    public static final Creator<RepairItem> CREATOR = new Creator<RepairItem>() {
        @Override
        public RepairItem createFromParcel(Parcel in) {
            return new RepairItem(in);
        }

        @Override
        public RepairItem[] newArray(int size) {
            return new RepairItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(price);
        dest.writeString(interval);
        // Paired with createTypedArrayList(RecommendedProduct.CREATOR) in the Parcel constructor.
        dest.writeTypedList(recommendedProductList);
    }

    public String getId() {
        return id;
    }

    public String getInterval() {
        return interval;
    }

    public String getPrice() {
        return price;
    }

    public List<RecommendedProduct> getRecommendedProductList() {
        return recommendedProductList;
    }

    @Override
    public String toString() {
        return "RepairItem{" +
                "id=" + id +
                ", price='" + price + '\'' +
                ", interval='" + interval + '\'' +
                ", recommendedProductList=" + recommendedProductList +
                '}';
    }
}
