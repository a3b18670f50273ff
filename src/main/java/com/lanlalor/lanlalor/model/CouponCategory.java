/*
 * Groups coupons under a named category with an image. The coupon list is built by running
 * Coupon.CONVERTER over the response's coupons array. All fields are set once in the constructor.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class CouponCategory {
    public static ResponseBody.Converter<CouponCategory> CONVERTER = new ResponseBody.Converter<CouponCategory>() {
        @Override
        public CouponCategory convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new CouponCategory(responseBody);
        }
    };

    private final String id;
    private final String name;
    private final String imageUrl;
    private final List<Coupon> couponList;


    public CouponCategory(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        this.id = responseBody.getString("id");
        this.name = responseBody.getString("name");
        this.imageUrl = responseBody.getString("image_url");
        // Each element of the coupons array becomes a Coupon through Coupon.CONVERTER, so the
        // rules for parsing a coupon live in Coupon's ResponseBody constructor.
        this.couponList = responseBody.getConvertedList("coupons", Coupon.CONVERTER);
    }


    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Coupon> getCouponList() {
        return couponList;
    }


    public String getId() {
        return id;
    }


    public String getImageUrl() {
        return imageUrl;
    }


    public String getName() {
        return name;
    }


    @Override
    public String toString() {
        return "CouponCategory{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", couponList=" + couponList +
                '}';
    }
}
