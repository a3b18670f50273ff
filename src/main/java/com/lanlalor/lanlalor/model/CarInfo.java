/*
 * Holds one car's registration and spec strings from a network response, builds two display
 * strings from them, and carries them between Android components as a Parcelable. Objects come
 * either from CONVERTER, which reads a ResponseBody, or from CREATOR, which reads a Parcel written
 * by writeToParcel. All fields are final and set once in one of the two constructors. getCarTitle
 * and getCarInfo build their text through the getters and skip empty parts, so no stray separators
 * appear.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.leo.commonlib.network.response.ResponseBody;

public class CarInfo implements Parcelable {
    final private String carId;
    final private String company;
    final private String model;
    final private String submodel;
    final private String grade;
    final private String subgrade;
    final private String year;
    final private String color;
    final private String plateNumber;

    final private String regDate;
    final private String fuelType;
    final private String displacement;

    /**
     * Only car_id is read with getString. Every other key goes through optString with null as the
     * fallback, so any of those fields may be null. The display builders treat null like an empty
     * string through TextUtils.isEmpty.
     */
    CarInfo(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        carId = responseBody.getString("car_id");
        company = responseBody.optString("company", null);
        model = responseBody.optString("model", null);
        submodel = responseBody.optString("submodel", null);
        grade = responseBody.optString("grade", null);
        subgrade = responseBody.optString("subgrade", null);
        year = responseBody.optString("year", null);
        color = responseBody.optString("color", null);
        plateNumber = responseBody.optString("plate_number", null);
        regDate = responseBody.optString("reg_date", null);
        fuelType = responseBody.optString("fuel_type", null);
        displacement = responseBody.optString("displacement", null);
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method without the other shifts every later value into the wrong
     * field. Parcel string reads and writes carry null, so null fields survive the round trip.
     */
    protected CarInfo(Parcel in) {
        carId = in.readString();
        company = in.readString();
        model = in.readString();
        submodel = in.readString();
        grade = in.readString();
        subgrade = in.readString();
        year = in.readString();
        color = in.readString();
        plateNumber = in.readString();

        regDate = in.readString();
        fuelType = in.readString();
        displacement = in.readString();
    }

    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };

    /**
     * Joins registration date, color, displacement with a " cc" suffix, and fuel type, separated
     * by " ∙ ", and skips any part that is null or empty. With all four empty it returns "". For
     * example, color "white" and displacement "1998" with the rest empty give "white ∙ 1998 cc".
     */
    public String getCarInfo() {
        String regDate = getRegDate();
        String color = getColor();
        String displacement = getDisplacement();
        String fuelType = getFuelType();

        String carRegInfo;
        if (!TextUtils.isEmpty(regDate)) {
            // The date is reshaped only when its length is exactly nine; a date of any other
            // length is shown as stored.
            if (regDate.length() == 9) regDate = regDate.replace("년 ", ".").replace("월", "");
            carRegInfo = regDate;
        } else {
            carRegInfo = "";
        }

        if (!TextUtils.isEmpty(color)) {
            if (!TextUtils.isEmpty(carRegInfo)) {
                carRegInfo = carRegInfo + " ∙ " + color;
            } else {
                carRegInfo = color;
            }
        }

        if (!TextUtils.isEmpty(displacement)) {
            // In the empty branch the displacement is appended without a separator, so it becomes
            // the first item.
            if (TextUtils.isEmpty(carRegInfo)) {
                carRegInfo = carRegInfo + displacement + " cc";
            } else {
                carRegInfo = carRegInfo + " ∙ " + displacement + " cc";
            }
        }

        if (!TextUtils.isEmpty(fuelType)) {
            if (!TextUtils.isEmpty(carRegInfo)) {
                carRegInfo = carRegInfo + " ∙ " + fuelType;
            } else {
                carRegInfo = fuelType;
            }
        }

        return carRegInfo;
    }

    public String getCarNumber() {
        return plateNumber;
    }

    /**
     * Space-joins company, submodel, grade and subgrade, leaving out null or empty parts; model
     * and year are not used. For example, company "A", an empty submodel, grade "B" and an empty
     * subgrade give "A B".
     */
    public String getCarTitle() {
        String company = getCompany();
        String submodel = getSubmodel();
        String grade = getGrade();
        String subgrade = getSubgrade();

        String carTitle = "";

        if (!TextUtils.isEmpty(company)) {
            carTitle = company;
        }

        if (!TextUtils.isEmpty(submodel)) {
            if (!TextUtils.isEmpty(carTitle)) {
                carTitle = carTitle + " " + submodel;
            } else {
                carTitle = submodel;
            }
        }

        if (!TextUtils.isEmpty(grade)) {
            if (!TextUtils.isEmpty(carTitle)) {
                carTitle = carTitle + " " + grade;
            } else {
                carTitle = grade;
            }
        }

        if (!TextUtils.isEmpty(subgrade)) {
            if (!TextUtils.isEmpty(carTitle)) {
                carTitle = carTitle + " " + subgrade;
            } else {
                carTitle = subgrade;
            }
        }

        return carTitle;
    }

    public String getColor() {
        return color;
    }

    public String getCompany() {
        return company;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return carId;
    }

    public String getModel() {
        return model;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getSubgrade() {
        return subgrade;
    }

    public String getSubmodel() {
        return submodel;
    }

    public String getYear() {
        return year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carId);
        dest.writeString(company);
        dest.writeString(model);
        dest.writeString(submodel);
        dest.writeString(grade);
        dest.writeString(subgrade);
        dest.writeString(year);
        dest.writeString(color);
        dest.writeString(plateNumber);

        dest.writeString(regDate);
        dest.writeString(fuelType);
        dest.writeString(displacement);
    }


    /**
     * Wraps the package-private constructor as a ResponseBody.Converter, so conversion calls on a
     * ResponseBody can produce CarInfo objects.
     */
    public static ResponseBody.Converter<CarInfo> CONVERTER = new ResponseBody.Converter<CarInfo>() {
        @Override
        public CarInfo convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new CarInfo(responseBody);
        }
    };
}
