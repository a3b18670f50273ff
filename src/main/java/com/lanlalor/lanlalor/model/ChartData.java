/*
 * A labelled long value, parsed from "label" and "value" or restored from a Parcel in the order
 * label then value. getLabel is not a plain getter: it looks up the current account's car through
 * AccountRepository on every call. The displayed text can therefore change with the user's car
 * while the stored label stays fixed. toString and writeToParcel use the raw label, so parcelling
 * never stores the substituted text.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.network.response.ResponseBody;

public class ChartData implements Parcelable
{

    protected ChartData(Parcel in)
    {
        label = in.readString();
        value = in.readLong();
    }

    public static final Creator<ChartData> CREATOR = new Creator<ChartData>()
    {
        @Override
        public ChartData createFromParcel(Parcel in)
        {
            return new ChartData(in);
        }

        @Override
        public ChartData[] newArray(int size)
        {
            return new ChartData[size];
        }
    };

    private final String label;
    private final long value;

    public ChartData(ResponseBody res) throws ResponseBody.ResponseBodyException
    {
        label = res.getString("label");
        value = res.getLong("value");
    }

    /**
     * Example: stored label "주유" with a fuel type starting "전기" returns "충전"; a null car, an empty
     * fuel type or any other label returns the stored label.
     */
    public String getLabel()
    {
        // 전기차는 주유라는 단어대신 충전으로 표시되도록 한다.
        // fuel_type에 전기로 시작할 경우 충전으로 변경
        Car myCar = AccountRepository.getInstance().getMyCar();

        if(myCar != null){
            String fuel_type = myCar.getFuelType();
            // TextUtils.isEmpty rejects null before startsWith is called on the fuel type.
            if (!TextUtils.isEmpty(fuel_type)) {
                // TextUtils.equals tolerates a null label, which then falls through to the plain
                // return.
                if(fuel_type.startsWith("전기") && TextUtils.equals(label, "주유")){
                    return "충전";
                }
            }
        }

        return label;
    }

    public long getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return "ChartData{" +
                "label='" + label + '\'' +
                ", value=" + value +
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
        dest.writeString(label);
        dest.writeLong(value);
    }

    /**
     * Used by CategoryData to turn each "chart_data" entry into a ChartData.
     */
    public static ResponseBody.Converter<ChartData> CONVERTER = new ResponseBody.Converter<ChartData>()
    {
        @Override
        public ChartData convert(ResponseBody res) throws ResponseBody.ResponseBodyException
        {
            return new ChartData(res);
        }
    };
}
