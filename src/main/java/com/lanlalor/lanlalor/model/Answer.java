/*
 * Holds one answer: a title, a list of DocElement content blocks, an optional Estimate and
 * optional RepairShopInfo. It is built from a server response through the ResponseBody constructor
 * or CONVERTER, and it can be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the four fields in the same order.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class Answer implements Parcelable {
    /**
     * Adapter for ResponseBody helpers such as getConvertedList and optConverted, which take a
     * converter to build each nested object.
     */
    public static ResponseBody.Converter<Answer> CONVERTER = new ResponseBody.Converter<Answer>() {
        @Override
        public Answer convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new Answer(response);
        }
    };

    private final String title;
    private final List<DocElement> docElementList;
    private final Estimate estimate;
    private final RepairShopInfo repairShopInfo;

    /**
     * Reads fields in exactly the order writeToParcel writes them (title, content list, estimate,
     * repair shop); changing one side without the other misaligns every later read.
     */
    protected Answer(Parcel in) {
        title = in.readString();
        docElementList = in.createTypedArrayList(DocElement.CREATOR);
        // The class loader lets the Parcel build the Estimate instance; a null written by
        // writeParcelable comes back as null here.
        estimate = in.readParcelable(Estimate.class.getClassLoader());
        repairShopInfo = in.readParcelable(RepairShopInfo.class.getClassLoader());
    }

    /**
     * title and content are read with get calls that may throw ResponseBodyException, while
     * estimate and repair_shop pass null as the fallback, so getEstimate and getRepairShopInfo can
     * return null.
     */
    public Answer(ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.title = response.getString("title");
        this.docElementList = response.getConvertedList("content", DocElement.CONVERTER);
        this.estimate = response.optConverted("estimate", Estimate.CONVERTER, null);
        this.repairShopInfo = response.optConverted("repair_shop", RepairShopInfo.CONVERTER, null);
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Paired with createTypedArrayList(DocElement.CREATOR) in the Parcel constructor.
        dest.writeTypedList(docElementList);
        dest.writeParcelable(estimate, flags);
        dest.writeParcelable(repairShopInfo, flags);
    }

    public List<DocElement> getDocElementList() {
        return docElementList;
    }

    public Estimate getEstimate() {
        return estimate;
    }

    public RepairShopInfo getRepairShopInfo() {
        return repairShopInfo;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Answer{" +
                "title='" + title + '\'' +
                ", docElementList=" + docElementList +
                ", estimate=" + estimate +
                ", repairShopInfo=" + repairShopInfo +
                '}';
    }
}
