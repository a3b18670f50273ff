/*
 * Describes a repair shop: identity and contact details, optional picture, engineer, opening hours
 * and area code id, map coordinates, and a map image URL with its zoom level. It is built from a
 * server response or restored from a Parcel, and RepairShopInfo extends it with recommendation
 * fields. Two shops are equal when their ids are equal, and hashCode uses the same id, so
 * instances can serve as keys in hash-based collections regardless of their other fields.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class RepairShop implements Parcelable {
    public static ResponseBody.Converter<RepairShop> CONVERTER = new ResponseBody.Converter<RepairShop>() {
        @Override
        public RepairShop convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new RepairShop(response);
        }
    };

    /**
     * Identity used by equals and hashCode; none of the other fields take part in equality.
     */
    private final String id;
    private final String name;
    private final String contact;
    private final String address;
    private final String pictureUrl;
    private final String engineerName;
    private final String openingHours;
    private final String areaCodeId;
    /**
     * A missing latitude or longitude in the response becomes 0, which cannot be told apart from a
     * real 0 coordinate.
     */
    private final double latitude;
    private final double longitude;
    private final String mapImageUrl;
    /**
     * Falls back to 15 when the response does not supply map_image_zoom_level.
     */
    private final int mapImageZoomLevel;

    /**
     * Reads the twelve fields in the exact order writeToParcel writes them; RepairShopInfo calls
     * this first and then reads its own fields, so inserting a field here also shifts what the
     * subclass reads.
     */
    protected RepairShop(Parcel in) {
        id = in.readString();
        name = in.readString();
        contact = in.readString();
        address = in.readString();
        pictureUrl = in.readString();
        engineerName = in.readString();
        openingHours = in.readString();
        areaCodeId = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        mapImageUrl = in.readString();
        mapImageZoomLevel = in.readInt();
    }

    /**
     * id, name, contact and address are read with getString and may throw ResponseBodyException;
     * the remaining string fields pass null as the fallback.
     */
    public RepairShop(ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.id = response.getString("id");
        this.name = response.getString("name");
        this.contact = response.getString("contact");
        this.address = response.getString("address");
        this.pictureUrl = response.optString("picture_url", null);
        this.engineerName = response.optString("engineer_name", null);
        this.openingHours = response.optString("opening_hours", null);
        this.areaCodeId = response.optString("area_code_id", null);
        this.latitude = response.optDouble("latitude", 0);
        this.longitude = response.optDouble("longitude", 0);
        this.mapImageUrl = response.optString("map_image_url", null);
        this.mapImageZoomLevel = response.optInt("map_image_zoom_level", 15);
    }

    /**
     * Builds plain RepairShop objects; RepairShopInfo declares its own CREATOR, so a parcel
     * written by the subclass should be read with RepairShopInfo.CREATOR.
     */
    public static final Creator<RepairShop> CREATOR = new Creator<RepairShop>() {
        @Override
        public RepairShop createFromParcel(Parcel in) {
            return new RepairShop(in);
        }

        @Override
        public RepairShop[] newArray(int size) {
            return new RepairShop[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout that the Parcel constructor reads back field by
        // field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(contact);
        dest.writeString(address);
        dest.writeString(pictureUrl);
        dest.writeString(engineerName);
        dest.writeString(openingHours);
        dest.writeString(areaCodeId);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(mapImageUrl);
        dest.writeInt(mapImageZoomLevel);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RepairShop) {
            return id.equals(((RepairShop) obj).getId());
        }
        return false;
    }

    public String getAddress() {
        return address;
    }

    public String getAreaCodeId() {
        return areaCodeId;
    }

    public String getContact() {
        return contact;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMapImageUrl() {
        return mapImageUrl;
    }

    public int getMapImageZoomLevel() {
        return mapImageZoomLevel;
    }

    public String getName() {
        return name;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "RepairShop{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", contact='" + contact + '\'' +
                ", address='" + address + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", engineerName='" + engineerName + '\'' +
                ", openingHours='" + openingHours + '\'' +
                ", areaCodeId='" + areaCodeId + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", mapImageUrl='" + mapImageUrl + '\'' +
                ", mapImageZoomLevel='" + mapImageZoomLevel + '\'' +
                '}';
    }
}
