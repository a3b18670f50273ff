/*
 * Describes one vehicle problem: id, title, preview, recall flag, precursor, average km, solution
 * name, price and free period, model name, and a list of document elements for its detail body. It
 * is built from a ResponseBody, with the "detail" array parsed through DocElement.CONVERTER, or
 * from a Parcel, with DocElement.CREATOR rebuilding the elements. All numeric-looking values such
 * as the price and average km are kept as strings. writeToParcel writes the scalar fields first
 * and the element list last, and the Parcel constructor reads them in that same order.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Problem implements Parcelable {
    public static ResponseBody.Converter<Problem> CONVERTER = new ResponseBody.Converter<Problem>() {
        @Override
        public Problem convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new Problem(body);
        }
    };

    public static final Creator<Problem> CREATOR = new Creator<Problem>() {
        @Override
        public Problem createFromParcel(Parcel in) {
            return new Problem(in);
        }

        @Override
        public Problem[] newArray(int size) {
            return new Problem[size];
        }
    };

    private final String id;
    private final String title;
    private final String preview;
    private final boolean recall;
    private final String precursor;
    private final String averageKm;
    /**
     * Both constructors overwrite this initial ArrayList. After parsing, the list may be an
     * immutable empty list; after unparcelling, it is a fresh ArrayList.
     */
    private List<DocElement> docElementList = new ArrayList<>();
    private final String solutionName;
    private final String solutionPrice;
    private final String solutionFreePeriod;
    private final String modelName;

    /**
     * id, title and recall are required. Every other string falls back to null when its key is not
     * supplied.
     */
    public Problem(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.title = body.getString("title");
        this.preview = body.optString("preview", null);
        this.recall = body.getBoolean("recall");
        this.precursor = body.optString("precursor", null);
        this.averageKm = body.optString("average_km", null);
        // The server key is "detail", not "doc_elements". Each entry becomes a DocElement, and a
        // missing key yields an immutable empty list.
        this.docElementList = body.optConvertedList("detail", DocElement.CONVERTER, Collections.<DocElement>emptyList());
        this.solutionName = body.optString("solution_name", null);
        this.solutionPrice = body.optString("solution_price", null);
        this.solutionFreePeriod = body.optString("solution_free_period", null);
        this.modelName = body.optString("model_name", null);
    }


    /**
     * The read order must match writeToParcel: ten scalar fields, then the typed list.
     */
    protected Problem(Parcel in) {
        id = in.readString();
        title = in.readString();
        preview = in.readString();
        // The flag travels as an int. writeToParcel only writes 1 or 0, and any value other than 1
        // reads back as false.
        recall = in.readInt() == 1;
        precursor = in.readString();
        averageKm = in.readString();
        solutionName = in.readString();
        solutionPrice = in.readString();
        solutionFreePeriod = in.readString();
        modelName = in.readString();

        // The element list comes last because writeToParcel writes it after every scalar field.
        docElementList = in.createTypedArrayList(DocElement.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAverageKm() {
        return averageKm;
    }

    public List<DocElement> getDocElementList() {
        return docElementList;
    }

    public String getId() {
        return id;
    }

    public String getModelName() {
        return modelName;
    }

    public String getPrecursor() {
        return precursor;
    }

    public String getPreview() {
        return preview;
    }

    public String getSolutionFreePeriod() {
        return solutionFreePeriod;
    }

    public String getSolutionName() {
        return solutionName;
    }

    public String getSolutionPrice() {
        return solutionPrice;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRecall() {
        return recall;
    }

    @Override
    public String toString() {
        return "Problem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", preview='" + preview + '\'' +
                ", recall='" + recall + '\'' +
                ", precursor='" + precursor + '\'' +
                ", averageKm='" + averageKm + '\'' +
                ", docList=" + docElementList +
                ", solutionName='" + solutionName + '\'' +
                ", solutionPrice='" + solutionPrice + '\'' +
                ", solutionFreePeriod='" + solutionFreePeriod + '\'' +
                ", modelName='" + modelName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(preview);
        // The boolean is encoded as 1 or 0 to match the int comparison in the Parcel constructor.
        dest.writeInt(recall ? 1 : 0);
        dest.writeString(precursor);
        dest.writeString(averageKm);
        dest.writeString(solutionName);
        dest.writeString(solutionPrice);
        dest.writeString(solutionFreePeriod);
        dest.writeString(modelName);

        // Each DocElement is written through its own writeToParcel, with the type as its wire
        // string, and read back via DocElement.CREATOR.
        dest.writeTypedList(docElementList);
    }
}
