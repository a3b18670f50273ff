/*
 * Holds one fuel price record in the raw form keyed by PRODCD, PRICE and DIFF, read either from a
 * server response or from stored JSON. toJSONObject writes the same three keys that the
 * package-private JSONObject constructor reads, so a saved record can be rebuilt. OilPrice
 * consumes it to produce a display-ready fuel name.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.data.json.JsonConvertible;

public class OilPriceInfo implements JsonConvertible {
    public static final ResponseBody.Converter<OilPriceInfo> CONVERTER = new ResponseBody.Converter<OilPriceInfo>() {
        @Override
        public OilPriceInfo convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new OilPriceInfo(response);
        }
    };

    private final String fuelType;
    private final double price;
    private final double diff;

    /**
     * PRICE and DIFF arrive as strings and are parsed here; a value Double.parseDouble cannot
     * read, such as "1,650.5", throws an unchecked NumberFormatException instead of
     * ResponseBodyException.
     */
    private OilPriceInfo(ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.fuelType = response.getString("PRODCD");
        this.price = Double.parseDouble(response.getString("PRICE"));
        this.diff = Double.parseDouble(response.getString("DIFF"));
    }

    /**
     * Package-private; JSONObject.getDouble accepts a number or a numeric string, so both stored
     * forms load.
     */
    OilPriceInfo(JSONObject jsonObject) throws JSONException {
        this.fuelType = jsonObject.getString("PRODCD");
        this.price = jsonObject.getDouble("PRICE");
        this.diff = jsonObject.getDouble("DIFF");
    }

    public double getDiff() {
        return diff;
    }

    public String getFuelType() {
        return fuelType;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("PRODCD", fuelType);
        jsonObject.put("PRICE", price);
        jsonObject.put("DIFF", diff);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "OilPriceInfo{" +
                "fuelType='" + fuelType + '\'' +
                ", price='" + price + '\'' +
                ", diff='" + diff + '\'' +
                '}';
    }
}
