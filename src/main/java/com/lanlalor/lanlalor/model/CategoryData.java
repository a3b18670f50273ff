/*
 * Holds one category's total and its chart points. Instances are built either from a server
 * response through CONVERTER or rebuilt from a Parcel through CREATOR. The parcel constructor
 * reads fields in the same order writeToParcel writes them: the long total, the category's enum
 * name, then the typed ChartData list. The category travels as its name() and is restored with
 * valueOf, so a name that matches no Receipt.Category constant throws IllegalArgumentException.
 * This holds both on unparcelling and when parsing the "category" response field.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class CategoryData implements Parcelable
{

    /**
     * Must read in exactly the order writeToParcel writes; reordering either side shifts every
     * later value.
     */
    protected CategoryData(Parcel in)
    {
        totalValue = in.readLong();
        category = Receipt.Category.valueOf(in.readString());
        chartDataList = in.createTypedArrayList(ChartData.CREATOR);
    }

    public static final Creator<CategoryData> CREATOR = new Creator<CategoryData>()
    {
        @Override
        public CategoryData createFromParcel(Parcel in)
        {
            return new CategoryData(in);
        }

        @Override
        public CategoryData[] newArray(int size)
        {
            return new CategoryData[size];
        }
    };

    private final long totalValue;
    private final Receipt.Category category;
    private final List<ChartData> chartDataList;

    /**
     * All three keys are read with the required get accessors rather than opt ones with defaults,
     * and each "chart_data" entry is built by ChartData.CONVERTER.
     */
    public CategoryData(ResponseBody res) throws ResponseBody.ResponseBodyException
    {
        totalValue = res.getLong("total_value");
        category = Receipt.Category.valueOf(res.getString("category"));
        chartDataList = res.getConvertedList("chart_data", ChartData.CONVERTER);
    }

    public Receipt.Category getCategory()
    {
        return category;
    }

    public List<ChartData> getChartDataList()
    {
        return chartDataList;
    }

    public long getTotalValue()
    {
        return totalValue;
    }

    @Override
    public String toString()
    {
        return "CategoryData{" +
                "totalValue=" + totalValue +
                ", category=" + category +
                ", chartDataList=" + chartDataList +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(totalValue);
        // name() pairs with valueOf in the parcel constructor; writing ordinal or toString here
        // would break the round trip.
        dest.writeString(category.name());
        dest.writeTypedList(chartDataList);
    }
    /**
     * Lets ResponseBody build CategoryData instances from nested or listed objects.
     */
    public static final ResponseBody.Converter<CategoryData> CONVERTER = new ResponseBody.Converter<CategoryData>() {
        @Override
        public CategoryData convert(ResponseBody res) throws ResponseBody.ResponseBodyException {
            return new CategoryData(res);
        }
    };
}
