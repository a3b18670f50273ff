/*
 * Groups one repair category, its sub-categories and a car model name from a single response;
 * CONVERTER wraps the constructor so other parsers can build it.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class RepairCategoryInfo {
    public static ResponseBody.Converter<RepairCategoryInfo> CONVERTER = new ResponseBody.Converter<RepairCategoryInfo>() {
        @Override
        public RepairCategoryInfo convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new RepairCategoryInfo(body);
        }
    };

    private final RepairCategory category;
    private final List<RepairSubCategory> repairSubCategoryList;
    private final String modelName;

    public RepairCategoryInfo(ResponseBody body) throws ResponseBody.ResponseBodyException {
        // Nested values are built by handing the matching sub-body to RepairCategory's and
        // RepairSubCategory's own converters, so their parsing rules apply here.
        this.category = body.getConverted("category", RepairCategory.CONVERTER);
        this.repairSubCategoryList = body.getConvertedList("sub_categories", RepairSubCategory.CONVERTER);
        // The JSON key is car_model_name even though the field is modelName.
        this.modelName = body.getString("car_model_name");
    }

    public RepairCategory getCategory() {
        return category;
    }

    public String getModelName() {
        return modelName;
    }

    public List<RepairSubCategory> getRepairSubCategoryList() {
        return repairSubCategoryList;
    }

    @Override
    public String toString() {
        return "RepairCategoryInfo{" +
                "category=" + category +
                ", repairSubCategoryList=" + repairSubCategoryList +
                ", modelName='" + modelName + '\'' +
                '}';
    }
}
