/*
 * Holds one fuel price with its change value and a fuel type label. An OilPriceInfo built from raw
 * product codes is turned into this form by mapping the code to a display name, while the
 * CONVERTER path copies fuel_type from the response unchanged. Price and diff are copied as they
 * are in both paths.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class OilPrice {
    public static final ResponseBody.Converter<OilPrice> CONVERTER = new ResponseBody.Converter<OilPrice>() {
        @Override
        public OilPrice convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new OilPrice(response);
        }
    };

    private final String fuelType;
    private final double price;
    private final double diff;

    /**
     * Only the fuel type is transformed; price and diff are taken directly from the OilPriceInfo.
     */
    public OilPrice(OilPriceInfo oilPriceInfo) {
        this.fuelType = convertFuelName(oilPriceInfo.getFuelType());
        this.price = oilPriceInfo.getPrice();
        this.diff = oilPriceInfo.getDiff();
    }

    /**
     * Private, so it is reached only through CONVERTER.
     */
    private OilPrice(ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.fuelType = response.getString("fuel_type");
        this.price = response.getDouble("price");
        this.diff = response.getDouble("diff");
    }

    /**
     * Checks prefixes in order and returns the first match. For example, a code starting with B027
     * yields "가솔린", while a code matching none of the four prefixes yields an empty string.
     */
    private String convertFuelName(String code) {
        if (code.startsWith("B034")) return "가솔린(고급유)";
        else if (code.startsWith("B027")) return "가솔린";
        else if (code.startsWith("D047")) return "디젤";
        else if (code.startsWith("K015")) return "LPG";
        return "";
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
    public String toString() {
        return "OilPrice{" +
                "fuelType='" + fuelType + '\'' +
                ", price='" + price + '\'' +
                ", diff='" + diff + '\'' +
                '}';
    }
}
