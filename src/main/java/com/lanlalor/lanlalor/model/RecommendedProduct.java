/*
 * Describes a recommended product with a name, a price and an optional photo URL, parsed from a
 * ResponseBody through CONVERTER or restored from a Parcel through CREATOR.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class RecommendedProduct implements Parcelable {
    private final String name;
    /**
     * The price stays the string the server sent; no numeric parsing or formatting happens here.
     */
    private final String price;
    private final String photoUrl;

    public static ResponseBody.Converter<RecommendedProduct> CONVERTER = new ResponseBody.Converter<RecommendedProduct>() {
        @Override
        public RecommendedProduct convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new RecommendedProduct(body);
        }
    };

    public static final Creator<RecommendedProduct> CREATOR = new Creator<RecommendedProduct>() {
        @Override
        public RecommendedProduct createFromParcel(Parcel source) {
            return new RecommendedProduct(source);
        }

        @Override
        public RecommendedProduct[] newArray(int size) {
            return new RecommendedProduct[size];
        }
    };

    /**
     * Order must match writeToParcel: name, price, photoUrl.
     */
    protected RecommendedProduct(Parcel in) {
        this.name = in.readString();
        this.price = in.readString();
        this.photoUrl = in.readString();
    }

    public RecommendedProduct(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.name = body.getString("name");
        this.price = body.getString("price");
        // photo_url is optional and becomes null when missing, so callers of getPhotoUrl must
        // handle null; name and price are required.
        this.photoUrl = body.optString("photo_url", null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "RecommendedProduct{" +
                "name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                '}';
    }

    /**
     * Parcel.writeString accepts null, so a missing photo URL round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.photoUrl);
    }
}
