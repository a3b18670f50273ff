/*
 * One page of repair-shop search results: the shops plus total_count and has_more, which tell a
 * caller whether another page exists. total_count and has_more are required keys, while
 * repair_shops is optional.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterList
{
    public static ResponseBody.Converter<ServiceCenterList> CONVERTER = new ResponseBody.Converter<ServiceCenterList>() {
        @Override
        public ServiceCenterList convert(ResponseBody res) throws ResponseBody.ResponseBodyException {
            return new ServiceCenterList(res);
        }
    };

    private List<RepairShop> repairShops = new ArrayList<>();
    private final boolean hasMore;
    private final int totalCount;

    public ServiceCenterList(ResponseBody res) throws ResponseBody.ResponseBodyException
    {
        this.totalCount = res.getInt("total_count");
        this.hasMore = res.getBoolean("has_more");

        // The default here is null, so with no "repair_shops" key getRepairShopList returns null
        // rather than an empty list.
        this.repairShops = res.optConvertedList("repair_shops", RepairShop.CONVERTER, null);
    }

    public List<RepairShop> getRepairShopList()
    {
        return repairShops;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Mirrors the "has_more" flag read in the constructor.
     */
    public boolean hasMore()
    {
        return hasMore;
    }

    @Override
    public String toString()
    {
        return "ServiceCenterList{" +
                "repairShopList=" + repairShops +
                ", hasMore=" + hasMore +
                ", totalCount=" + totalCount +
                '}';
    }
}
