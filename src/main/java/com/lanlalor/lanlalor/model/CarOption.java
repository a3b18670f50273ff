/*
 * Represents one car option as a key from a fixed set plus a text value. It can be read from a
 * response, from JSON or from a Parcel, and written to JSON or a Parcel. OptionKey ties each known
 * key text to a drawable icon, and every read maps the key text through OptionKey.convert.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.data.json.JsonConvertible;

import com.lanlalor.lanlalor.R;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.ResponseBody.ResponseBodyException;

import org.json.JSONException;
import org.json.JSONObject;

public class CarOption implements JsonConvertible, Parcelable {
    public static final ResponseBody.Converter<CarOption> CONVERTER = new ResponseBody.Converter<CarOption>() {
        @Override
        public CarOption convert ( ResponseBody responseBody ) throws ResponseBodyException {
            return new CarOption( responseBody );
        }
    };
    public static final Creator<CarOption> CREATOR = new Creator<CarOption>() {
        @Override
        public CarOption createFromParcel ( Parcel in ) {
            return new CarOption( in );
        }

        @Override
        public CarOption[] newArray ( int size ) {
            return new CarOption[size];
        }
    };
    /**
     * Null when the source key text matched no OptionKey.
     */
    private final OptionKey key;
    private final String value;

    protected CarOption ( Parcel in ) {
        // A null key written by writeToParcel comes back as null, because convert matches nothing
        // for null.
        key = OptionKey.convert( in.readString() );
        value = in.readString();
    }

    public CarOption ( ResponseBody rb ) throws ResponseBodyException {
        // An unrecognised key such as "heater" does not fail parsing; it leaves key null. value is
        // still required.
        this.key = OptionKey.convert( rb.getString( "key" ) );
        this.value = rb.getString( "value" );
    }

    public CarOption ( JSONObject jsonObject ) throws JSONException {
        key = OptionKey.convert( jsonObject.getString( "key" ) );
        value = jsonObject.getString( "value" );
    }

    @Override
    public int describeContents () {
        return 0;
    }

    public OptionKey getKey () {
        return key;
    }

    public String getValue () {
        return value;
    }

    @Override
    public JSONObject toJSONObject () throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // JSONObject.NULL keeps the key present for an unknown option. Reading it back with the
        // JSON constructor still finds a key and again yields a null OptionKey; the original
        // unknown text is not kept.
        jsonObject.put( "key", key == null ? JSONObject.NULL : key.key );
        jsonObject.put( "value", value );

        return jsonObject;
    }

    @Override
    public String toString () {
        return "CarOption{key=" + key + ", value='" + value + '\'' + '}';
    }

    @Override
    public void writeToParcel ( Parcel dest, int flags ) {
        dest.writeString( key == null ? null : key.getKey() );
        dest.writeString( value );
    }

    public enum OptionKey {
        /**
         * Each constant pairs the key text used in data with its icon. Both sunroof kinds share
         * one icon.
         */
        TRANSMISSION( "transmission", R.drawable.ico_option_mission ), WHEEL( "wheel", R.drawable.ico_option_wheel ),

        SUNROOF_BASIC( "sunroof_basic", R.drawable.ico_option_sunroof ), SUNROOF_PANORAMA( "sunroof_panorama", R.drawable.ico_option_sunroof ),

        NAVIGATION( "navigation", R.drawable.ico_option_navi ),

        SEAT_LEATHER( "seat_leather", R.drawable.ico_option_seat1 ), SEAT_HEAT( "seat_heat", R.drawable.ico_option_seat2 ), SEAT_VENT(
                "seat_vent", R.drawable.ico_option_seat3 ),

        AIRBAG( "airbag", R.drawable.ico_option_airbag ),

        IGNITION( "ignition", R.drawable.ico_option_start );

        private final String key;
        private final int icon;
        OptionKey ( String key, int icon ) {
            this.key = key;
            this.icon = icon;
        }

        /**
         * Case-insensitive lookup over all constants. It returns null rather than a default when
         * nothing matches, including for null input.
         */
        public static OptionKey convert ( String key ) {
            for ( OptionKey optionKey : OptionKey.values() ) {
                if ( optionKey.key.equalsIgnoreCase( key ) ) {
                    return optionKey;
                }
            }
            return null;
        }

        public int getIcon () {
            return icon;
        }

        public String getKey () {
            return key;
        }
    }
}
