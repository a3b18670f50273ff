/*
 * Holds a region id and name that round-trip through JSON and Parcels, with ALL as a shared entry
 * whose id is null. equals and hashCode compare id and name together.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.data.json.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings ( "WeakerAccess" )
public class Region implements JsonConvertible, Parcelable {

    public static Region ALL = new Region( null, "전체지역" );

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel ( Parcel in ) {
            return new Region( in );
        }

        @Override
        public Region[] newArray ( int size ) {
            return new Region[size];
        }
    };
    private final String id;
    private final String name;

    protected Region ( Parcel in ) {
        id = in.readString();
        name = in.readString();
    }

    public Region ( String id, String name ) {
        this.id = id;
        this.name = name;
    }

    // Both id and name are read with getString and no fallback.
    public Region ( JSONObject jsonObject ) throws JSONException {
        this.id = jsonObject.getString( "id" );
        this.name = jsonObject.getString( "name" );
    }

    @Override
    public int describeContents () {
        return 0;
    }

    // Two regions are equal when both ids are null and the names match, or when this id is
    // non-null and both id and name match. A null id on this side against a non-null id on the
    // other is unequal.
    @Override
    public boolean equals ( Object o ) {
        if ( this == o ) {
            return true;
        }

        if ( o instanceof Region ) {
            if ( id == null && ( ( Region ) o ).getId() == null ) {
                return name.equals( ( ( Region ) o ).getName() );
            }

            if ( id != null ) {
                return id.equals( ( ( Region ) o ).getId() ) && name.equals( ( ( Region ) o ).getName() );
            }
            return false;
        } else {
            return false;
        }
    }

    public String getId () {
        return id;
    }

    public String getName () {
        return name;
    }

    @Override
    public int hashCode () {
        // Sums the id hash, 5 and the name hash, counting null as 0; for ALL that is 5 plus its
        // name's hash. Equal regions share id and name, so they always get equal hashes.
        int result = id != null ? id.hashCode() : 0;

        result += 5;

        result += name != null ? name.hashCode() : 0;

        return result;
    }

    @Override
    public JSONObject toJSONObject () throws JSONException {
        JSONObject object = new JSONObject();

        object.put( "id", id );
        object.put( "name", name );

        return object;
    }

    @Override
    public void writeToParcel ( Parcel dest, int flags ) {
        dest.writeString( id );
        dest.writeString( name );
    }
}
