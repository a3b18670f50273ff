/*
 * Models one inquiry with its category, text, car details, attached pictures and optional answer,
 * built either from a server ResponseBody through CONVERTER or from a Parcel through CREATOR. The
 * ResponseBody constructor reads required keys with get calls and optional ones with opt calls
 * plus a default. writeToParcel and the Parcel constructor move the same fields in one shared
 * order. Category travels as a name string and is turned back into an InquiryType by
 * InquiryType.convert on both paths.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlalor.lanlalor.activities.WriteInquiryActivity;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class Inquiry2 implements Parcelable {
    private final String id;
    private final String userId;
    private final WriteInquiryActivity.InquiryType category;
    private final String title;
    private final String content;
    private final long createdAt;
    private final String area;
    /**
     * Zero when the response has no "area_code_id".
     */
    private final int areaCodeId;
    private final String repairItem;
    private final String mileage;
    private final String accident;
    private final String modelName;
    private final boolean hasAnswer;
    private final List<Picture> pictureList;
    private final Answer answer;

    public static final ResponseBody.Converter<Inquiry2> CONVERTER = new ResponseBody.Converter<Inquiry2>() {
        @Override
        public Inquiry2 convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new Inquiry2(body);
        }
    };

    public static final Creator<Inquiry2> CREATOR = new Creator<Inquiry2>() {
        @Override
        public Inquiry2 createFromParcel(Parcel source) {
            return new Inquiry2(source);
        }

        @Override
        public Inquiry2[] newArray(int size) {
            return new Inquiry2[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes: id, userId, category, title, content,
     * area, areaCodeId, repairItem, mileage, accident, modelName, createdAt, hasAnswer, pictures,
     * answer. Reordering either side alone shifts every later value onto the wrong field.
     */
    protected Inquiry2(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.category = WriteInquiryActivity.InquiryType.convert(in.readString());
        this.title = in.readString();
        this.content = in.readString();
        this.area = in.readString();
        this.areaCodeId = in.readInt();
        this.repairItem = in.readString();
        this.mileage = in.readString();
        this.accident = in.readString();
        this.modelName = in.readString();
        this.createdAt = in.readLong();
        // Mirrors the 1 or 0 int written for hasAnswer; any value other than 1 reads as false.
        this.hasAnswer = in.readInt() == 1;
        this.pictureList = in.createTypedArrayList(Picture.CREATOR);
        // Reads back the answer written by writeParcelable, which may be null when the inquiry had
        // none.
        this.answer = in.readParcelable(Answer.class.getClassLoader());
    }

    /**
     * id, category, title, created_at and has_answer are required. When their keys are absent, the
     * remaining strings default to null, areaCodeId to 0, pictureList to an empty list and answer
     * to null.
     */
    public Inquiry2(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.userId = body.optString("user_id", null);
        this.category = WriteInquiryActivity.InquiryType.convert(body.getString("category"));
        this.title = body.getString("title");
        this.content = body.optString("content", null);
        this.createdAt = body.getLong("created_at");

        this.area = body.optString("area", null);
        this.areaCodeId = body.optInt("area_code_id", 0);
        this.repairItem = body.optString("repair_item", null);
        this.mileage = body.optString("mileage", null);
        this.accident = body.optString("accident", null);
        this.modelName = body.optString("model_name", null);

        this.hasAnswer = body.getBoolean("has_answer");
        // The empty ArrayList default means pictureList is non-null for inquiries parsed from a
        // response.
        this.pictureList = body.optConvertedList("pictures", Picture.CONVERTER, new ArrayList<Picture>());
        this.answer = body.optConverted("answer", Answer.CONVERTER, null);
    }


    public String getAccident() {
        return accident;
    }

    public Answer getAnswer() {
        return answer;
    }

    public String getArea() {
        return area;
    }

    public int getAreaCodeId() {
        return areaCodeId;
    }

    public WriteInquiryActivity.InquiryType getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getMileage() {
        return mileage;
    }

    public String getModelName() {
        return modelName;
    }

    public List<Picture> getPictureList() {
        return pictureList;
    }

    public String getRepairItem() {
        return repairItem;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reflects the "has_answer" flag as sent, independent of whether an answer object was parsed.
     */
    public boolean hasAnswer() {
        return hasAnswer;
    }

    @Override
    public String toString() {
        return "Inquiry{" +
                "id=" + id +
                "userId=" + userId +
                ", category=" + category +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", hasAnswer='" + hasAnswer + '\'' +
                ", area='" + area + '\'' +
                ", areaCodeId='" + areaCodeId + '\'' +
                ", repairItem='" + repairItem + '\'' +
                ", mileage='" + mileage + '\'' +
                ", accident='" + accident + '\'' +
                ", modelName='" + modelName + '\'' +
                ", pictureList=" + pictureList +
                ", answer=" + answer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        // Writes the category's name so the Parcel constructor can rebuild it with
        // InquiryType.convert; category has to be non-null at this point.
        dest.writeString(this.category.getName());
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.area);
        dest.writeInt(this.areaCodeId);
        dest.writeString(this.repairItem);
        dest.writeString(this.mileage);
        dest.writeString(this.accident);
        dest.writeString(this.modelName);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.hasAnswer ? 1 : 0);
        dest.writeTypedList(this.pictureList);
        // Passes the caller's flags through to the nested answer.
        dest.writeParcelable(this.answer, flags);
    }
}
