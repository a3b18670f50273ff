/*
 * Describes one image by id, URL and pixel size. It is built from a response through CONVERTER and
 * passed between Android components as a Parcelable.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.ResponseBody.ResponseBodyException;

public class Picture implements Parcelable {

    public static final ResponseBody.Converter<Picture> CONVERTER = new ResponseBody.Converter<Picture>() {
        @Override
        public Picture convert ( ResponseBody responseBody ) throws ResponseBodyException {
            return new Picture( responseBody );
        }
    };
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel ( Parcel in ) {
            return new Picture( in );
        }

        @Override
        public Picture[] newArray ( int size ) {
            return new Picture[size];
        }
    };
    private final String id;
    private final String url;
    private final int height;
    private final int width;

    /**
     * Only url is read without a default. id falls back to null, and width and height fall back to
     * 0, so 0 means the response gave no size.
     */
    Picture ( ResponseBody responseBody ) throws ResponseBodyException {
        this.id = responseBody.optString( "id", null );
        this.url = responseBody.getString( "url" );
        this.width = responseBody.optInt( "width", 0 );
        this.height = responseBody.optInt( "height", 0 );
    }

    /**
     * Reads id, url, width, height in the same order writeToParcel writes them. Width comes before
     * height here, although the fields are declared the other way round.
     */
    Picture ( Parcel in ) {
        id = in.readString();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public int getHeight () {
        return height;
    }

    public String getId () {
        return id;
    }

    public String getUrl () {
        return url;
    }

    public int getWidth () {
        return width;
    }

    @Override
    public String toString () {
        return "Picture{" + "id='" + id + '\'' + "url='" + url + '\'' + ", width=" + width + ", height=" + height + '}';
    }

    @Override
    public void writeToParcel ( Parcel dest, int flags ) {
        dest.writeString( id );
        dest.writeString( url );
        dest.writeInt( width );
        dest.writeInt( height );
    }
}
