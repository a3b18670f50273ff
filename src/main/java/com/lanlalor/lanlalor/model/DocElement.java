/*
 * Holds one element of a document body: text, bold text or an image, with optional text content,
 * image url, width and height. Instances are built from a server ResponseBody through CONVERTER,
 * or rebuilt from a Parcel through CREATOR. writeToParcel writes the five fields in exactly the
 * order the Parcel constructor reads them. The type travels as its wire string on both paths, so
 * an unrecognized type string ends up as a null type.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class DocElement implements Parcelable {

    public static ResponseBody.Converter<DocElement> CONVERTER = new ResponseBody.Converter<DocElement>() {
        @Override
        public DocElement convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new DocElement(body);
        }
    };

    public static final Creator<DocElement> CREATOR = new Creator<DocElement>() {
        @Override
        public DocElement createFromParcel(Parcel in) {
            return new DocElement(in);
        }

        @Override
        public DocElement[] newArray(int size) {
            return new DocElement[size];
        }
    };

    /**
     * Maps each constant to its wire string. convert scans values() and returns the first exact
     * match, or null when none matches. For example "bold_text" gives BoldText, while "video" or a
     * null argument gives null, because equals(null) is false.
     */
    public enum DocElementType {
        Text("text"), Image("image"), BoldText("bold_text");
        private String value;

        private DocElementType(String value) {
            this.value = value;
        }

        public static DocElementType convert(String value) {
            for (DocElementType e : values()) {
                if (e.value.equals(value)) {
                    return e;
                }
            }
            return null;
        }
    }

    private final DocElementType type;
    private final String content;
    private final String url;
    private final int width;
    private final int height;

    public DocElement(ResponseBody body) throws ResponseBody.ResponseBodyException {
        // The "type" key is fetched with getString, but convert can still yield null for an
        // unknown value, so callers of getType must handle null.
        this.type = DocElementType.convert(body.getString("type"));
        // The remaining keys are read with opt* calls and fall back to null for the strings and 0
        // for width and height.
        this.content = body.optString("content", null);
        this.url = body.optString("url", null);
        this.width = body.optInt("width", 0);
        this.height = body.optInt("height", 0);
    }

    /**
     * Reads type, content, url, width, height in the same order writeToParcel writes them, so a
     * change to one must be mirrored in the other.
     */
    protected DocElement(Parcel in) {
        type = DocElementType.convert(in.readString());
        content = in.readString();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public DocElementType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }


    @Override
    public String toString() {
        return "DocElement{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as a null string, and convert(null) returns null on read, so the
        // null type survives the round trip.
        dest.writeString(type == null ? null : type.value);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
