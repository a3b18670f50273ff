/*
 * Represents a repair category with a name, description and thumbnail and cover image URLs, parsed
 * from a ResponseBody through CONVERTER or restored from a Parcel through CREATOR. Every field is
 * final and set once, so an instance does not change after construction.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class RepairCategory implements Parcelable {
    private final String id;
    private final String name;
    private final String description;
    private final String thumbImgUrl;
    private final String coverImgUrl;

    public static ResponseBody.Converter<RepairCategory> CONVERTER = new ResponseBody.Converter<RepairCategory>() {
        @Override
        public RepairCategory convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new RepairCategory(body);
        }
    };

    public static final Creator<RepairCategory> CREATOR = new Creator<RepairCategory>() {
        @Override
        public RepairCategory createFromParcel(Parcel source) {
            return new RepairCategory(source);
        }

        @Override
        public RepairCategory[] newArray(int size) {
            return new RepairCategory[size];
        }
    };

    /**
     * Reads the five strings in the order writeToParcel writes them; changing one side alone would
     * swap values such as the two image URLs.
     */
    protected RepairCategory(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.thumbImgUrl = in.readString();
        this.coverImgUrl = in.readString();
    }

    /**
     * All five keys are required, with no defaults. The image fields come from thumbnail_image_url
     * and cover_image_url, names that differ from the field names.
     */
    public RepairCategory(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.name = body.getString("name");
        this.description = body.getString("description");
        this.thumbImgUrl = body.getString("thumbnail_image_url");
        this.coverImgUrl = body.getString("cover_image_url");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    /**
     * Prints the id without quotes while the other fields are quoted.
     */
    @Override
    public String toString() {
        return "RepairCategory{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", thumbImgUrl='" + thumbImgUrl + '\'' +
                ", coverImgUrl='" + coverImgUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.thumbImgUrl);
        dest.writeString(this.coverImgUrl);
    }
}
