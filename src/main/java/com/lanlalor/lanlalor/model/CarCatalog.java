/*
 * Parses one server response into the option lists for describing a car: companies converted
 * through CarCode.CONVERTER, plain color names, and fuel types built from plain names. The lists
 * are filled once in the constructor and handed out directly by the getters.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class CarCatalog {
    private final List<CarCode> companyList;
    private final List<String> colorList;
    private final List<FuelType> fuelTypeList;

    public static ResponseBody.Converter<CarCatalog> CONVERTER = new ResponseBody.Converter<CarCatalog>() {
        @Override
        public CarCatalog convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new CarCatalog(body);
        }
    };

    /**
     * Reads the "company", "color" and "fuelType" keys; a ResponseBodyException from any of them
     * propagates and no catalog is made.
     */
    public CarCatalog(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.companyList = body.getConvertedList("company", CarCode.CONVERTER);
        this.colorList = body.getConvertedStringList("color");
        List<String> fuelTypeNames = body.getConvertedStringList("fuelType");
        this.fuelTypeList = new ArrayList<>();

        // fuel types get their list position as id
        for (int i = 0; i < fuelTypeNames.size(); i++) {
            // For names ["A", "B", "C"] the third entry becomes FuelType("2", "C"), so an id is
            // only stable while the server keeps the same order.
            this.fuelTypeList.add(new FuelType(String.valueOf(i), fuelTypeNames.get(i)));
        }
    }

    public List<String> getColorList() {
        return colorList;
    }

    public List<CarCode> getCompanyList() {
        return companyList;
    }

    public List<FuelType> getFuelTypeList() {
        return fuelTypeList;
    }
}
