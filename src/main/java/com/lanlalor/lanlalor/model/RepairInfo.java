/*
 * Groups the problem list and repair item category list from a server response. It is Parcelable,
 * so it can be passed between Android components. Both lists are written and read back in the same
 * order.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class RepairInfo implements Parcelable {
    public static ResponseBody.Converter<RepairInfo> CONVERTER = new ResponseBody.Converter<RepairInfo>() {
        @Override
        public RepairInfo convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new RepairInfo(response);
        }
    };

    private final List<Problem> problemList;
    private final List<RepairCategory> categoryList;

    /**
     * Reads problems and then categories, the same order writeToParcel uses; swapping either side
     * would make each list be read with the wrong CREATOR.
     */
    protected RepairInfo(Parcel in) {
        problemList = in.createTypedArrayList(Problem.CREATOR);
        categoryList = in.createTypedArrayList(RepairCategory.CREATOR);
    }

    /**
     * Both problems and item_categories are read with getConvertedList, which may throw
     * ResponseBodyException; each element is built by the element type's CONVERTER.
     */
    public RepairInfo(ResponseBody response)  throws ResponseBody.ResponseBodyException {
        this.problemList = response.getConvertedList("problems", Problem.CONVERTER);
        this.categoryList = response.getConvertedList("item_categories", RepairCategory.CONVERTER);
    }

    public static final Creator<RepairInfo> CREATOR = new Creator<RepairInfo>() {
        @Override
        public RepairInfo createFromParcel(Parcel in) {
            return new RepairInfo(in);
        }

        @Override
        public RepairInfo[] newArray(int size) {
            return new RepairInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeTypedList here is matched by a createTypedArrayList call in the Parcel
        // constructor.
        dest.writeTypedList(problemList);
        dest.writeTypedList(categoryList);
    }

    public List<RepairCategory> getCategoryList() {
        return categoryList;
    }

    public List<Problem> getProblemList() {
        return problemList;
    }

    @Override
    public String toString() {
        return "RepairInfo{" +
                "problemList=" + problemList +
                ", categoryList=" + categoryList +
                '}';
    }
}
