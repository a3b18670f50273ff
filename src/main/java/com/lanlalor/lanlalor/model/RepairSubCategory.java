/*
 * Holds one repair subcategory: a required id and name, an optional description and an optional
 * nested RepairItem built through RepairItem.CONVERTER. It is created only from a server response
 * and, unlike RepairItem, is not Parcelable.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class RepairSubCategory {
    public static ResponseBody.Converter<RepairSubCategory> CONVERTER = new ResponseBody.Converter<RepairSubCategory>() {
        @Override
        public RepairSubCategory convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new RepairSubCategory(response);
        }
    };

    private final String id;
    private final String name;
    private final String description;
    private final RepairItem repairItem;

    /**
     * id and name are read with getString and may throw ResponseBodyException; description and
     * repair_item fall back to null, so getRepairItem can return null.
     */
    public RepairSubCategory(ResponseBody response)  throws ResponseBody.ResponseBodyException {
        this.id = response.getString("id");
        this.name = response.getString("name");
        this.description = response.optString("description", null);
        this.repairItem = response.optConverted("repair_item", RepairItem.CONVERTER, null);
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public RepairItem getRepairItem() {
        return repairItem;
    }

    @Override
    public String toString() {
        return "RepairSubCategory{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", repairItem=" + repairItem +
                '}';
    }
}
