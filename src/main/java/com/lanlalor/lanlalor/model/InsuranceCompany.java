/*
 * Describes an insurance company with its name, phone number, logo URL and ad URL, and can be
 * built from a ResponseBody, a JSONObject or a Parcel. toJSONObject writes the same five keys the
 * JSONObject constructor reads, so an instance can be stored as JSON and read back. writeToParcel
 * pairs with the Parcel constructor in the same way, and all fields are final and set once.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.data.json.JsonConvertible;

public class InsuranceCompany implements JsonConvertible, Parcelable {
    private final String id;
    private final String name;
    private final String phoneNumber;
    private final String logoUrl;
    private final String adUrl;

    public static ResponseBody.Converter<InsuranceCompany> CONVERTER = new ResponseBody.Converter<InsuranceCompany>() {
        @Override
        public InsuranceCompany convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new InsuranceCompany(body);
        }
    };

    public static final Creator<InsuranceCompany> CREATOR = new Creator<InsuranceCompany>() {
        @Override
        public InsuranceCompany createFromParcel(Parcel source) {
            return new InsuranceCompany(source);
        }

        @Override
        public InsuranceCompany[] newArray(int size) {
            return new InsuranceCompany[size];
        }
    };

    /**
     * Field order here has to match writeToParcel: id, name, phoneNumber, logoUrl, adUrl.
     */
    protected InsuranceCompany(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phoneNumber = in.readString();
        this.logoUrl = in.readString();
        this.adUrl = in.readString();
    }

    /**
     * id, name, phone_number and logo_url are required; a missing ad_url becomes an empty string.
     */
    public InsuranceCompany(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.name = body.getString("name");
        this.phoneNumber = body.getString("phone_number");
        this.logoUrl = body.getString("logo_url");
        this.adUrl = body.optString("ad_url", "");
    }

    /**
     * Same required keys as the ResponseBody path; getString throws JSONException when one is
     * absent.
     */
    public InsuranceCompany(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.name = json.getString("name");
        this.phoneNumber = json.getString("phone_number");
        this.logoUrl = json.getString("logo_url");
        // JSONObject.optString returns an empty string for a missing key, which matches the
        // ResponseBody default.
        this.adUrl = json.optString("ad_url");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Produces the shape the JSONObject constructor expects, so new
     * InsuranceCompany(c.toJSONObject()) gives an instance with equal field values.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("name", name);
        jsonObject.put("phone_number", phoneNumber);
        jsonObject.put("logo_url", logoUrl);
        jsonObject.put("ad_url", adUrl);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "InsuranceCompany{" +
                "id='" + id + '\'' +
                "name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", adUrl='" + adUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.logoUrl);
        dest.writeString(this.adUrl);
    }
}
