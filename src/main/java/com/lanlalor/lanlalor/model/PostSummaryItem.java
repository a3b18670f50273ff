/*
 * Models a post summary that may describe a car listing, parsed once from a ResponseBody into
 * final fields. Alongside the plain getters, three builders join car fields into display strings.
 * getCarTitle gives the model line, getCarSpecText gives the registration date and fuel type, and
 * getCarUserInfoText gives mileage and area. Each builder skips empty parts and puts separators
 * only between the non-empty ones.
 */
package com.lanlalor.lanlalor.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanlalor.lanlalor.R;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.Locale;

public class PostSummaryItem {
    public static ResponseBody.Converter<PostSummaryItem> CONVERTER = new ResponseBody.Converter<PostSummaryItem>() {
        @Override
        public PostSummaryItem convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new PostSummaryItem(responseBody);
        }
    };

    private final String id;
    private final String nickname;
    private final String title;
    private final int readCount;
    private final int commentCount;
    private final int likeCount;
    private final long createdAt;
    private final boolean likedByMe;
    private final boolean hasPictures;
    private final int inquiryCategory;

    private final int postTypeId;
    /**
     * Read from inquiry_price. It is -1 when the key is absent, which keeps it distinct from a
     * price of 0.
     */
    private final int hopePrice;
    private final String postTypeText;
    private final String content;
    private final Picture thumbnail;

    // carRegisterType = 2 일때는 오토플러스 차량으로 등록된 차량
    private final int carRegisterType; // 2: autoplus
    private final String carId;

    private final String carCompany;
    private final String carModel;
    private final String carSubmodel;
    private final String carGrade;
    private final String carSubgrade;

    private final String carRegDate;
    private final String carFuelType;
    private final int carMileage;

    private final String carMainArea;
    private final String carSubArea;


    /**
     * id, nickname, title, the three counters and created_at use required getters. Every other
     * field uses an opt call, falling back to null for strings, 0 for numbers and false for flags;
     * inquiry_price is the exception and falls back to -1.
     */
    PostSummaryItem(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        this.id = responseBody.getString("id");
        this.nickname = responseBody.getString("nickname");
        this.title = responseBody.getString("title");
        this.readCount = responseBody.getInt("read_count");
        this.commentCount = responseBody.getInt("comment_count");
        this.likeCount = responseBody.getInt("like_count");
        this.createdAt = responseBody.getLong("created_at");
        this.likedByMe = responseBody.optBoolean("is_liked_by_me", false);
        this.hasPictures = responseBody.optBoolean("has_pictures", false);
        this.inquiryCategory = responseBody.optInt("inquiry_category", 0);
        this.postTypeId = responseBody.optInt("post_type_id", 0);
        this.hopePrice = responseBody.optInt("inquiry_price", -1);
        this.postTypeText = responseBody.optString("post_type", null);
        this.content = responseBody.optString("content", null);
        this.thumbnail = responseBody.optConverted("picture", Picture.CONVERTER, null);


        this.carRegisterType = responseBody.optInt("car_register_type", 0);
        this.carId = responseBody.optString("car_id", null);

        this.carCompany = responseBody.optString("car_company", null);
        this.carModel = responseBody.optString("car_model", null);
        this.carSubmodel = responseBody.optString("car_submodel", null);
        this.carGrade = responseBody.optString("car_grade", null);
        this.carSubgrade = responseBody.optString("car_subgrade", null);

        this.carRegDate = responseBody.optString("car_reg_date", null);
        this.carFuelType = responseBody.optString("car_fuel_type", null);
        this.carMileage = responseBody.optInt("car_mileage", 0);

        // The area values come from area_main and area_sub, not from car-prefixed keys.
        this.carMainArea = responseBody.optString("area_main", null);
        this.carSubArea = responseBody.optString("area_sub", null);
    }


    public String getCarCompany() {
        return carCompany;
    }


    public String getCarFuelType() {
        return carFuelType;
    }


    public String getCarGrade() {
        return carGrade;
    }


    public String getCarId() {
        return carId;
    }


    public String getCarMainArea() {
        return carMainArea;
    }


    public int getCarMileage() {
        return carMileage;
    }


    public String getCarModel() {
        return carModel;
    }


    public String getCarRegDate() {
        return carRegDate;
    }


    public int getCarRegisterType() {
        return carRegisterType;
    }


    /**
     * Builds a short spec line from this item's registration date and fuel type.
     */
    public String getCarSpecText(Context context) {
        String regDate = getCarRegDate();
        String fuelType = getCarFuelType();

        String spec = "";


        // A 6-character date is reformatted with a dot, so "201503" becomes "2015.03". Other
        // lengths pass through unchanged. Null or empty becomes "", so later checks never see
        // null.
        if (!TextUtils.isEmpty(regDate)) {
            if (regDate.length() == 6) {
                regDate = regDate.substring(0, 4) + "." + regDate.substring(4, 6);
            }
        } else {
            regDate = "";
        }

        // Joins the two parts with " | " only when both exist, as in "2015.03 | Diesel". Otherwise
        // it gives just the fuel type, just the date, or "" when neither is set.
        if (!TextUtils.isEmpty(fuelType)) {
            if (!TextUtils.isEmpty(regDate)) {
                spec = regDate + " | " + fuelType;
            } else {
                spec = fuelType;
            }
        } else {
            spec = regDate;
        }

        return spec;
    }


    public String getCarSubArea() {
        return carSubArea;
    }


    public String getCarSubgrade() {
        return carSubgrade;
    }


    public String getCarSubmodel() {
        return carSubmodel;
    }


    /**
     * Chains company, submodel, grade and subgrade with single spaces. For example, company "C",
     * an empty submodel and grade "G" give "C G". carModel is not part of the chain.
     */
    public String getCarTitle() {
        String company = getCarCompany();
        String model = getCarSubmodel();
        String grade = getCarGrade();
        String subgrade = getCarSubgrade();

        String carTitle = "";

        if (TextUtils.isEmpty(company)) {
            company = "";
        }

        // Each block here follows one rule. If the new part is empty, the chain so far is kept;
        // otherwise the part is appended after a space, and the space is added only when the chain
        // is non-empty.
        if (!TextUtils.isEmpty(model)) {
            if (!TextUtils.isEmpty(company)) {
                model = company + " " + model;
            }
        } else {
            model = company;
        }

        if (!TextUtils.isEmpty(grade)) {
            if (!TextUtils.isEmpty(model)) {
                grade = model + " " + grade;
            }
        } else {
            grade = model;
        }

        if (!TextUtils.isEmpty(subgrade)) {
            if (!TextUtils.isEmpty(grade)) {
                subgrade = grade + " " + subgrade;
            }
        } else {
            subgrade = grade;
        }
        // subgrade now holds the whole chain, so empty here means all four parts were empty, and
        // the post title is used instead.
        if (TextUtils.isEmpty(subgrade)) {
            carTitle = this.title;
        } else {
            carTitle = subgrade;
        }

        return carTitle;
    }


    /**
     * Formats the mileage through the text_mileage_pattern resource with Locale.US, but only when
     * it is positive. The main area is then appended after " | ". Mileage 0 with area "X" gives
     * just "X", and neither part gives "". The sub area is not used.
     */
    public String getCarUserInfoText(Context context) {
        int mileage = getCarMileage();
        String area = getCarMainArea();

        String userInfo = "";
        if (mileage > 0) {
            userInfo = String.format(Locale.US, context.getString(R.string.text_mileage_pattern), mileage);
        }

        if (!TextUtils.isEmpty(area)) {
            if (!TextUtils.isEmpty(userInfo)) {
                userInfo = userInfo + " | " + area;
            } else {
                userInfo = area;
            }
        }

        return userInfo;
    }


    public int getCommentCount() {
        return commentCount;
    }


    public String getContent() {
        return content;
    }


    public long getCreatedAt() {
        return createdAt;
    }


    public int getHopePrice() {
        return hopePrice;
    }


    public String getId() {
        return id;
    }


    public int getInquiryCategory() {
        return inquiryCategory;
    }


    public int getLikeCount() {
        return likeCount;
    }


    public String getNickname() {
        return nickname;
    }


    public int getPostTypeId() {
        return postTypeId;
    }


    public String getPostTypeText() {
        return postTypeText;
    }


    public int getReadCount() {
        return readCount;
    }


    public Picture getThumbnail() {
        return thumbnail;
    }


    public String getTitle() {
        return title;
    }


    public boolean hasPictures() {
        return hasPictures;
    }


    /**
     * Only the value 2 counts. The default 0 from a missing key does not.
     */
    public boolean isAutoplusCar() {
        return carRegisterType == 2;
    }


    public boolean isLikedByMe() {
        return likedByMe;
    }


    /**
     * Lists only identifying and counter fields; car details are left out.
     */
    @Override
    public String toString() {
        return "PostSummaryItem{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", title='" + title + '\'' +
                ", readCount=" + readCount +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", createdAt=" + createdAt +
                ", hasPictures=" + hasPictures +
                ", carRegisterType=" + carRegisterType +
                '}';
    }
}
