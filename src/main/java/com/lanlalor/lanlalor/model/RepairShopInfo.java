/*
 * Extends RepairShop with a recommendation reason and an estimated time, both optional strings.
 * Construction runs the parent's parsing first and then reads the two extra fields, from a
 * response or from a Parcel. In the parcel, the two extra fields are written after all of the
 * parent's fields. Equality and hashing are inherited, so they depend only on the shop id.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class RepairShopInfo extends RepairShop implements Parcelable {
    public static ResponseBody.Converter<RepairShopInfo> CONVERTER = new ResponseBody.Converter<RepairShopInfo>() {
        @Override
        public RepairShopInfo convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new RepairShopInfo(response);
        }
    };

    private final String recommendReason;
    private final String estimatedTime;

    /**
     * super(in) must run first because the parent's fields precede these two in the parcel.
     */
    protected RepairShopInfo(Parcel in) {
        super(in);
        recommendReason = in.readString();
        estimatedTime = in.readString();
    }

    /**
     * The parent constructor handles the shop fields and may throw ResponseBodyException;
     * recommend_reason and estimated_time default to null.
     */
    public RepairShopInfo(ResponseBody response) throws ResponseBody.ResponseBodyException {
        super(response);
        this.recommendReason = response.optString("recommend_reason", null);
        this.estimatedTime = response.optString("estimated_time", null);
    }

    /**
     * Needed because the Parcel holds the extra fields; reading it through RepairShop.CREATOR
     * would produce a plain RepairShop and leave these fields unread.
     */
    public static final Creator<RepairShopInfo> CREATOR = new Creator<RepairShopInfo>() {
        @Override
        public RepairShopInfo createFromParcel(Parcel in) {
            return new RepairShopInfo(in);
        }

        @Override
        public RepairShopInfo[] newArray(int size) {
            return new RepairShopInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent's fields first, matching the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(recommendReason);
        dest.writeString(estimatedTime);
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    @Override
    public String toString() {
        return "RepairShopInfo{" +
                "recommendReason='" + recommendReason + '\'' +
                ", estimatedTime='" + estimatedTime + '\'' +
                '}';
    }
}
