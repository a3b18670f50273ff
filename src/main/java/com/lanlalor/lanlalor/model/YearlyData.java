/*
 * Holds one year's total along with chart and category breakdowns. It is parsed from a response
 * through CONVERTER and passed between Android components as a Parcelable. The list elements go
 * through writeTypedList and are read back with their own CREATORs, so they must be Parcelable
 * themselves. The field order must match between the two Parcel methods.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class YearlyData implements Parcelable {
    public static final ResponseBody.Converter<YearlyData> CONVERTER = new ResponseBody.Converter<YearlyData>() {
        @Override
        public YearlyData convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new YearlyData(responseBody);
        }
    };

    public static final Parcelable.Creator<YearlyData> CREATOR = new Parcelable.Creator<YearlyData>() {
        @Override
        public YearlyData createFromParcel(Parcel source) {
            return new YearlyData(source);
        }

        @Override
        public YearlyData[] newArray(int size) {
            return new YearlyData[size];
        }
    };

    private final long totalValue;
    private final int year;
    private final List<ChartData> chartDataList;
    private final List<CategoryData> categoryDataList;


    /**
     * Reads a long, an int and then two typed lists, in the order writeToParcel writes them.
     * createTypedArrayList rebuilds each list as a new ArrayList using the element type's CREATOR.
     */
    protected YearlyData(Parcel in) {
        this.totalValue = in.readLong();
        this.year = in.readInt();
        this.chartDataList = in.createTypedArrayList(ChartData.CREATOR);
        this.categoryDataList = in.createTypedArrayList(CategoryData.CREATOR);
    }


    public YearlyData(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        this.totalValue = responseBody.getLong("total_value");
        this.year = responseBody.getInt("year");
        // Both lists come from arrays in the response, and each element is parsed by its own
        // type's CONVERTER.
        this.chartDataList = responseBody.getConvertedList("chart_data", ChartData.CONVERTER);
        this.categoryDataList = responseBody.getConvertedList("category_data", CategoryData.CONVERTER);
    }


    @Override
    public int describeContents() {
        return 0;
    }


    public List<CategoryData> getCategoryDataList() {
        return categoryDataList;
    }


    public List<ChartData> getChartDataList() {
        return chartDataList;
    }


    public long getTotalValue() {
        return totalValue;
    }


    public int getYear() {
        return year;
    }


    @Override
    public String toString() {
        return "YearlyData{" +
                "totalValue=" + totalValue +
                "year=" + year +
                ", chartDataList=" + chartDataList +
                ", categoryDataList=" + categoryDataList +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the list size before the elements, so createTypedArrayList knows
        // how many to read. This long-then-int-then-lists order must mirror the Parcel
        // constructor.
        dest.writeLong(this.totalValue);
        dest.writeInt(this.year);
        dest.writeTypedList(this.chartDataList);
        dest.writeTypedList(this.categoryDataList);
    }
}
