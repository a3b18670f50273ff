/*
 * Extra details attached to a post: repair item, area, category, hoped price, accident status,
 * mileage and an optional car. Every response key is optional, so missing data shows up as
 * sentinels: null strings, categoryId 0, and -1 for price, accident and mileage.
 * Post.getInquiryInfo tests mileage and accident with > -1 before printing them. Parcel reads and
 * writes follow the same nine-field order, with the nested CarInfo last.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class Inquiry implements Parcelable
{

    protected Inquiry(Parcel in)
    {
        repairItem = in.readString();
        areaMain  = in.readString();
        areaSub   = in.readString();
        categoryId = in.readInt();
        categoryTitle = in.readString();
        hopePrice = in.readInt();
        accident = in.readInt();
        mileage = in.readInt();
        // The CarInfo class loader lets readParcelable instantiate the nested type; a car written
        // as null comes back as null.
        car = in.readParcelable(CarInfo.class.getClassLoader());
    }

    public static final Creator<Inquiry> CREATOR = new Creator<Inquiry>()
    {
        @Override
        public Inquiry createFromParcel(Parcel in)
        {
            return new Inquiry(in);
        }

        @Override
        public Inquiry[] newArray(int size)
        {
            return new Inquiry[size];
        }
    };

    /**
     * Fields are final and set once, by the response constructor or the parcel constructor.
     */
    private  final String  repairItem;
    private  final String  areaMain;
    private  final String  areaSub;
    private  final int     categoryId;
    private  final String  categoryTitle;
    private  final int hopePrice;

    public int getAccident() {
        return accident;
    }

    public String getAreaMain() {
        return areaMain;
    }

    public String getAreaSub() {
        return areaSub;
    }

    public CarInfo getCar() {
        return car;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public int getHopePrice() {
        return hopePrice;
    }

    public int getMileage() {
        return mileage;
    }

    public String getRepairItem() {
        return repairItem;
    }

    private  final int accident;
    private  final int mileage;
    private final CarInfo car;

    Inquiry(ResponseBody res) throws ResponseBody.ResponseBodyException
    {
        // Defaults: null for text, 0 for the category id, and -1 meaning "not given" for price,
        // accident and mileage.
        this.repairItem   = res.optString("repair_item", null);
        this.areaMain     = res.optString("area_main", null);
        this.areaSub      = res.optString("area_sub", null);
        this.categoryId   = res.optInt("category_id", 0);
        // The "category" key holds display text, which Post.getTitle shows in brackets before the
        // post title.
        this.categoryTitle= res.optString("category", null);
        // The response key "price" fills hopePrice.
        this.hopePrice    = res.optInt("price", -1);
        this.accident     = res.optInt("accident",-1);
        this.mileage      = res.optInt("mileage",-1);
        this.car          = res.optConverted("car", CarInfo.CONVERTER, null);

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(repairItem);
        dest.writeString(areaMain);
        dest.writeString(areaSub);
        dest.writeInt(categoryId);
        dest.writeString(categoryTitle);
        dest.writeInt(hopePrice);
        dest.writeInt(accident);
        dest.writeInt(mileage);
        // The same flags are passed on, so the nested car is written under the caller's write
        // flags.
        dest.writeParcelable(car, flags);
    }



    public static ResponseBody.Converter<Inquiry> CONVERTER = new ResponseBody.Converter<Inquiry>()
    {
        @Override
        public Inquiry convert(ResponseBody res) throws ResponseBody.ResponseBodyException
        {
            return new Inquiry(res);
        }
    };
}
