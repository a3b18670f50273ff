/*
 * Represents one gas station: id, name, integer price, distance, a poll div code and two
 * coordinates. It can be built from a ResponseBody, from a JSONObject or from a Parcel.
 * toJSONObject emits the same uppercase keys the JSON constructor reads, so a station can be
 * stored as JSON and restored. Parcel writing and reading share one fixed field order that differs
 * from the declaration order.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.data.json.JsonConvertible;

import com.leo.commonlib.network.response.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GasStation implements JsonConvertible, Parcelable {
    public static ResponseBody.Converter<GasStation> CONVERTER = new ResponseBody.Converter<GasStation>() {
        @Override
        public GasStation convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new GasStation(body);
        }
    };

    public static final Creator<GasStation> CREATOR = new Creator<GasStation>() {
        @Override
        public GasStation createFromParcel(Parcel in) {
            return new GasStation(in);
        }

        @Override
        public GasStation[] newArray(int size) {
            return new GasStation[size];
        }
    };

    /**
     * All fields are final. pollDivCode has no getter, so within this class it only leaves the
     * object through toJSONObject and writeToParcel.
     */
    private final String id;
    private final String name;
    private final int price;
    private final double distance;
    private final String pollDivCode;
    private final double locationX;
    private final double locationY;

    /**
     * Every key is read with a get* call, so any missing key is expected to fail the whole
     * conversion with ResponseBodyException rather than fall back to a default.
     */
    public GasStation(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("UNI_ID");
        this.name = body.getString("OS_NM");
        this.price = body.getInt("PRICE");
        this.distance = body.getDouble("DISTANCE");
        this.pollDivCode = body.getString("POLL_DIV_CD");
        this.locationX = body.getDouble("GIS_X_COOR");
        this.locationY = body.getDouble("GIS_Y_COOR");
    }

    /**
     * Reads id, price, name, distance, pollDivCode, locationX, locationY. This matches
     * writeToParcel, not the field declaration order; swapping the price and name reads would
     * misalign the stream.
     */
    protected GasStation(Parcel in) {
        id = in.readString();
        price = in.readInt();
        name = in.readString();
        distance = in.readDouble();
        pollDivCode = in.readString();
        locationX = in.readDouble();
        locationY = in.readDouble();
    }

    /**
     * Reads the same keys as the ResponseBody constructor. JSONObject.getInt and getDouble also
     * coerce numeric strings, and a missing or unconvertible value throws JSONException.
     */
    public GasStation(JSONObject jo) throws JSONException {
        this.id = jo.getString("UNI_ID");
        this.name = jo.getString("OS_NM");
        this.price = jo.getInt("PRICE");
        this.distance = jo.getDouble("DISTANCE");
        this.pollDivCode = jo.getString("POLL_DIV_CD");
        this.locationX = jo.getDouble("GIS_X_COOR");
        this.locationY = jo.getDouble("GIS_Y_COOR");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getDistance() {
        return distance;
    }

    public String getId() {
        return id;
    }

    public double getLocationX() {
        return locationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }



    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Writes back every field under the keys the JSON constructor expects, so new
        // GasStation(s.toJSONObject()) reproduces all seven fields.
        JSONObject jo = new JSONObject();
        jo.put("UNI_ID", id);
        jo.put("OS_NM", name);
        jo.put("PRICE", price);
        jo.put("DISTANCE", distance);
        jo.put("POLL_DIV_CD", pollDivCode);
        jo.put("GIS_X_COOR", locationX);
        jo.put("GIS_Y_COOR", locationY);
        return jo;
    }

    @Override
    public String toString() {
        // Only id, name, price and distance are included; pollDivCode and the coordinates are left
        // out.
        return "GasStation{" +
                "id='" + id + '\'' +
                "name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor: id, price, name, distance,
        // pollDivCode, locationX, locationY.
        dest.writeString(id);
        dest.writeInt(price);
        dest.writeString(name);
        dest.writeDouble(distance);
        dest.writeString(pollDivCode);
        dest.writeDouble(locationX);
        dest.writeDouble(locationY);

    }
}
