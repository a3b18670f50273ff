/*
 * Represents one inspection record for a car, with a message, area code name and expiry time,
 * parsed from a ResponseBody through CONVERTER or rebuilt from a Parcel through CREATOR. Both
 * constructors are package-private, so code outside this package obtains instances only through
 * those two objects.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class Inspection implements Parcelable {
    private final String id;
    private final String carId;
    private final String message;
    private final String areaCodeName;
    private final long expiredAt;

    public static final ResponseBody.Converter<Inspection> CONVERTER = new ResponseBody.Converter<Inspection>() {
        @Override
        public Inspection convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new Inspection(body);
        }
    };

    public static final Creator<Inspection> CREATOR = new Creator<Inspection>() {
        @Override
        public Inspection createFromParcel(Parcel source) {
            return new Inspection(source);
        }

        @Override
        public Inspection[] newArray(int size) {
            return new Inspection[size];
        }
    };

    /**
     * Reads the five fields in the order writeToParcel writes them; both sides must change
     * together.
     */
    Inspection(Parcel in) {
        this.id = in.readString();
        this.carId = in.readString();
        this.message = in.readString();
        this.areaCodeName = in.readString();
        this.expiredAt = in.readLong();
    }

    /**
     * id, message, car_id and expire_date are required; a missing area_code_name becomes an empty
     * string, not null.
     */
    Inspection(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.message = body.getString("message");
        this.areaCodeName = body.optString("area_code_name", "");
        this.carId = body.getString("car_id");
        // The expiry is read from the "expire_date" key as a long and kept unconverted.
        this.expiredAt = body.getLong("expire_date");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAreaCodeName() {
        return areaCodeName;
    }

    public String getCarId() {
        return carId;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Inspection{" +
                "id='" + id + '\'' +
                ", carId='" + carId + '\'' +
                ", message='" + message + '\'' +
                ", areaCodeName='" + areaCodeName + '\'' +
                ", expiredAt=" + expiredAt +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.carId);
        dest.writeString(this.message);
        dest.writeString(this.areaCodeName);
        dest.writeLong(this.expiredAt);
    }
}
