/*
 * A receipt record holding an id, a status, the server's display text, a reject reason, an image
 * URL and a creation time. The status crosses both the response and the Parcel as its string code.
 * The constructors run it through Receipt.ReceiptStatus.convert, and writeToParcel writes
 * getStatus(), so the round trip depends on convert accepting what getStatus returns. Only id and
 * status are required response keys. Display status, reject reason and image URL default to null,
 * and created_at defaults to 0.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class UnacceptedReceipt implements Parcelable {

    /**
     * Same six-field order as writeToParcel; the status is read as its string code and converted.
     */
    protected UnacceptedReceipt(Parcel in) {
        id = in.readString();
        status = Receipt.ReceiptStatus.convert(in.readString());
        displayStatus = in.readString();
        rejectReason = in.readString();
        imageUrl = in.readString();
        createdAt = in.readLong();
    }

    public static final Creator<UnacceptedReceipt> CREATOR = new Creator<UnacceptedReceipt>() {
        @Override
        public UnacceptedReceipt createFromParcel(Parcel in) {
            return new UnacceptedReceipt(in);
        }

        @Override
        public UnacceptedReceipt[] newArray(int size) {
            return new UnacceptedReceipt[size];
        }
    };

    private final String id;
    private final Receipt.ReceiptStatus status;
    private final String displayStatus;
    private final String rejectReason;
    private final String imageUrl;
    private final long createdAt;

    public UnacceptedReceipt(ResponseBody res) throws ResponseBody.ResponseBodyException {
        this.id = res.getString("id");
        this.status = Receipt.ReceiptStatus.convert(res.getString("status"));
        // Kept separately from status; nothing here derives one from the other.
        this.displayStatus = res.optString("display_status", null);
        this.rejectReason = res.optString("reject_reason", null);
        this.imageUrl = res.optString("image_url", null);
        // A missing created_at becomes 0.
        this.createdAt = res.optLong("created_at", 0);
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public Receipt.ReceiptStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "UnacceptedReceipt{" +
                "id='" + id + '\'' +
                ", status=" + status +
                ", displayStatus='" + displayStatus + '\'' +
                ", rejectReason='" + rejectReason + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Writes the status code rather than name(), to mirror convert in the parcel constructor.
        dest.writeString(status.getStatus());
        dest.writeString(displayStatus);
        dest.writeString(rejectReason);
        dest.writeString(imageUrl);
        dest.writeLong(createdAt);
    }

    /**
     * Lets ResponseBody build UnacceptedReceipt instances from nested or listed objects.
     */
    public static final ResponseBody.Converter<UnacceptedReceipt> CONVERTER = new ResponseBody.Converter<UnacceptedReceipt>() {
        @Override
        public UnacceptedReceipt convert(ResponseBody res) throws ResponseBody.ResponseBodyException {
            return new UnacceptedReceipt(res);
        }
    };

}
