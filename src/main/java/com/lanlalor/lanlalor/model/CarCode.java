/*
 * Holds a code entry made of an id, a display name and an optional emiId. It is built either
 * directly or from a response through CONVERTER, and exposes its name through the NameProvider
 * interface.
 */
package com.lanlalor.lanlalor.model;

import android.content.Context;

import com.lanlalor.lanlalor.interfaces.NameProvider;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.ResponseBody.ResponseBodyException;

public class CarCode implements NameProvider {
    public static ResponseBody.Converter<CarCode> CONVERTER = new ResponseBody.Converter<CarCode>() {
        @Override
        public CarCode convert ( ResponseBody responseBody ) throws ResponseBodyException {
            return new CarCode( responseBody );
        }
    };
    private final String id;
    private final String name;
    private final String emiId;

    /**
     * A null emiId is stored as an empty string. No constructor stores null, so getEmiId never
     * returns null.
     */
    public CarCode ( String id, String name, String emiId ) {
        this.id = id;
        this.name = name;
        if ( emiId != null ) {
            this.emiId = emiId;
        } else {
            this.emiId = "";
        }
    }

    public CarCode ( String id, String name ) {
        this.id = id;
        this.name = name;
        this.emiId = "";
    }

    public CarCode ( ResponseBody responseBody ) throws ResponseBodyException {
        this.id = String.valueOf( responseBody.getInt( "id" ) );
        this.name = responseBody.getString( "name" );
        // Only a positive emiId is kept: a missing key or 0 becomes "", while 42 becomes "42". The
        // id is read as an int and stored as its decimal string.
        this.emiId = responseBody.optInt( "emiId", 0 ) > 0 ? String.valueOf( responseBody.optInt( "emiId", 0 ) ) : "";
    }

    public String getEmiId () {
        return emiId;
    }

    public String getId () {
        return id;
    }

    @Override
    public String getName ( Context context ) {
        return name;
    }

    @Override
    public String toString () {
        return "CarCode{" + "id='" + id + '\'' + ", name='" + name + '\'' + ", emiId='" + emiId + '\'' + '}';
    }
}
