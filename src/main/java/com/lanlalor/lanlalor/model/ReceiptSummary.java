/*
 * Holds a receipt total, its category and the chart points behind it, parsed from a ResponseBody
 * or restored from a Parcel. The category is stored as a Receipt.Category constant and crosses the
 * Parcel as its enum name, so both directions rely on valueOf matching that name exactly.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.Collections;
import java.util.List;

public class ReceiptSummary implements Parcelable {
    private final long totalValue;
    private final Receipt.Category category;
    private final List<ChartData> chartDataList;

    public static ResponseBody.Converter<ReceiptSummary> CONVERTER = new ResponseBody.Converter<ReceiptSummary>() {
        @Override
        public ReceiptSummary convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new ReceiptSummary(body);
        }
    };

    public static final Creator<ReceiptSummary> CREATOR = new Creator<ReceiptSummary>() {
        @Override
        public ReceiptSummary createFromParcel(Parcel source) {
            return new ReceiptSummary(source);
        }

        @Override
        public ReceiptSummary[] newArray(int size) {
            return new ReceiptSummary[size];
        }
    };

    protected ReceiptSummary(Parcel in) {
        this.totalValue = in.readLong();
        // Reads the name written by writeToParcel; category must be non-null when writing, since
        // name() is called on it.
        this.category = Receipt.Category.valueOf(in.readString());
        this.chartDataList = in.createTypedArrayList(ChartData.CREATOR);
    }

    public ReceiptSummary(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.totalValue = body.getLong("total_value");
        // Without a "category" key the summary falls back to other; a value that names no constant
        // makes valueOf throw IllegalArgumentException instead.
        this.category = body.has("category") ? Receipt.Category.valueOf(body.getString("category")) : Receipt.Category.other;
        // Missing chart_data gives Collections.emptyList(), which cannot be modified, whereas a
        // list restored from a Parcel is a fresh ArrayList.
        this.chartDataList = body.optConvertedList("chart_data", ChartData.CONVERTER, Collections.<ChartData>emptyList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Receipt.Category getCategory() {
        return category;
    }

    public List<ChartData> getChartDataList() {
        return chartDataList;
    }

    public long getTotalValue() {
        return totalValue;
    }

    @Override
    public String toString() {
        return "ReceiptSummary{" +
                "totalValue=" + totalValue +
                "category=" + category +
                ", chartDataList=" + chartDataList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.totalValue);
        dest.writeString(this.category.name());
        dest.writeTypedList(this.chartDataList);
    }
}
