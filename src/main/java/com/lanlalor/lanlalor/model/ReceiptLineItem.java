/*
 * Represents one receipt line, a name and a total price, parsed from a ResponseBody or restored
 * from a Parcel, and compared by value. equals and hashCode both use exactly these two fields, so
 * equal items hash alike and work as keys in hash-based collections.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class ReceiptLineItem implements Parcelable {
    private final String name;
    private final long totalPrice;

    public static final ResponseBody.Converter<ReceiptLineItem> CONVERTER = new ResponseBody.Converter<ReceiptLineItem>() {
        @Override
        public ReceiptLineItem convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new ReceiptLineItem(body);
        }
    };

    public static final Creator<ReceiptLineItem> CREATOR = new Creator<ReceiptLineItem>() {
        @Override
        public ReceiptLineItem createFromParcel(Parcel source) {
            return new ReceiptLineItem(source);
        }

        @Override
        public ReceiptLineItem[] newArray(int size) {
            return new ReceiptLineItem[size];
        }
    };

    protected ReceiptLineItem(Parcel in) {
        this.name = in.readString();
        this.totalPrice = in.readLong();
    }

    public ReceiptLineItem(ResponseBody body) throws ResponseBody.ResponseBodyException {
        // Name is optional and may be null; total_price is required.
        this.name = body.optString("name", null);
        this.totalPrice = body.getLong("total_price");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact-class check means an instance of a subclass never equals a ReceiptLineItem.
        if (obj == null || ReceiptLineItem.class != obj.getClass()) return false;

        ReceiptLineItem that = (ReceiptLineItem) obj;

        if (totalPrice != that.totalPrice) return false;
        // Two null names count as equal.
        return name != null ? name.equals(that.name) : that.name == null;

    }

    public String getName() {
        return name;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Folds the long into an int by XORing its high and low halves; with a null name and
        // totalPrice 5, result is 31 * 0 + 5 = 5.
        result = 31 * result + (int) (totalPrice ^ (totalPrice >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ReceiptLineItem{" +
                "name='" + name + '\'' +
                ", totalPrice=" + totalPrice +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.totalPrice);
    }
}
