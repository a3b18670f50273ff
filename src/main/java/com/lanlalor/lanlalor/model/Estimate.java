/*
 * Holds a titled estimate together with its list of recommended products. It is built either from
 * a ResponseBody, where the list is parsed item by item with RecommendedProduct.CONVERTER, or from
 * a Parcel, where RecommendedProduct.CREATOR rebuilds it. Title and list are parcelled in a fixed
 * order that both sides share.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.Collections;
import java.util.List;

public class Estimate implements Parcelable {

    public static ResponseBody.Converter<Estimate> CONVERTER = new ResponseBody.Converter<Estimate>() {
        @Override
        public Estimate convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new Estimate(body);
        }
    };

    public static final Creator<Estimate> CREATOR = new Creator<Estimate>() {
        @Override
        public Estimate createFromParcel(Parcel in) {
            return new Estimate(in);
        }

        @Override
        public Estimate[] newArray(int size) {
            return new Estimate[size];
        }
    };

    private final List<RecommendedProduct> recommendedProductList;
    private final String title;

    /**
     * Reads the title first and then the typed list, mirroring writeToParcel. createTypedArrayList
     * returns a new ArrayList here.
     */
    protected Estimate(Parcel in) {
        title = in.readString();
        recommendedProductList = in.createTypedArrayList(RecommendedProduct.CREATOR);
    }

    /**
     * The title is required. When "recommended_products" is not supplied, the fallback is
     * Collections.emptyList(), which is immutable, so adding to the returned list would throw
     * UnsupportedOperationException on that path only.
     */
    public Estimate(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.title = body.getString("title");
        this.recommendedProductList = body.optConvertedList("recommended_products", RecommendedProduct.CONVERTER, Collections.<RecommendedProduct>emptyList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<RecommendedProduct> getRecommendedProductList() {
        return recommendedProductList;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Estimate{" +
                "recommendedProductList=" + recommendedProductList +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // writeTypedList writes each product through its own writeToParcel, and the read side
        // depends on RecommendedProduct.CREATOR to undo it.
        dest.writeTypedList(recommendedProductList);
    }

}
