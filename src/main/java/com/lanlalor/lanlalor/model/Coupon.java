/*
 * Represents one coupon, parsed from a server response or from the coupons array inside a
 * CouponCategory, and carried between Android components as a Parcelable. Every field is final and
 * set once, either from ResponseBody keys or from a Parcel produced by writeToParcel. The two
 * Parcel methods have to keep the same field order, because values are read back by position.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class Coupon implements Parcelable {
    /**
     * CouponCategory uses this to turn each element of its coupons array into a Coupon.
     */
    public static ResponseBody.Converter<Coupon> CONVERTER = new ResponseBody.Converter<Coupon>() {
        @Override
        public Coupon convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new Coupon(responseBody);
        }
    };

    /**
     * Android uses this to rebuild a Coupon from a Parcel; newArray only allocates, so every slot
     * starts null.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };


    private final String id;
    private final String categoryName;
    private final String categoryImageUrl;

    private final String name;
    private final String expireDescription;
    private final String usageDescription;
    private final int price;
    private final boolean active;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Swapping two readString calls
     * would quietly put, for example, the name into categoryName. The boolean comes back from a
     * byte, and any nonzero value means true.
     */
    protected Coupon(Parcel in) {
        this.id = in.readString();
        this.categoryName = in.readString();
        this.categoryImageUrl = in.readString();
        this.name = in.readString();
        this.expireDescription = in.readString();
        this.usageDescription = in.readString();
        this.price = in.readInt();
        this.active = in.readByte() != 0;
    }


    /**
     * Every key is read with a get call and none with an opt call and fallback, unlike the
     * optional keys in PostListItem. price is read as an int.
     */
    public Coupon(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        this.id = responseBody.getString("id");
        this.categoryName = responseBody.getString("category_name");
        this.categoryImageUrl = responseBody.getString("category_image_url");
        this.name = responseBody.getString("name");
        this.expireDescription = responseBody.getString("expire_description");
        this.usageDescription = responseBody.getString("usage_description");
        this.price = responseBody.getInt("price");
        this.active = responseBody.getBoolean("active");
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }


    public String getCategoryName() {
        return categoryName;
    }


    public String getExpireDescription() {
        return expireDescription;
    }


    public String getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public int getPrice() {
        return price;
    }


    public String getUsageDescription() {
        return usageDescription;
    }


    public boolean isActive() {
        return active;
    }


    @Override
    public String toString() {
        return "Coupon{" +
                "id='" + id + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", categoryImageUrl='" + categoryImageUrl + '\'' +
                ", name='" + name + '\'' +
                ", expireDescription='" + expireDescription + '\'' +
                ", usageDescription='" + usageDescription + '\'' +
                ", price=" + price +
                ", active=" + active +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryImageUrl);
        dest.writeString(this.name);
        dest.writeString(this.expireDescription);
        dest.writeString(this.usageDescription);
        dest.writeInt(this.price);
        // active is stored as byte 1 or 0, and the Parcel constructor decodes it by comparing
        // against 0.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
    }
}
