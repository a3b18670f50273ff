/*
 * Splits a response's coupon numbers into two lists: the coupon_numbers array and the
 * used_coupon_numbers array. PurchaseCouponNumber.CONVERTER parses each element. Both lists are
 * fixed at construction and returned exactly as stored.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

public class CouponNumbers {
    public static ResponseBody.Converter<CouponNumbers> CONVERTER = new ResponseBody.Converter<CouponNumbers>() {
        @Override
        public CouponNumbers convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new CouponNumbers(responseBody);
        }
    };

    private final List<PurchaseCouponNumber> couponNumbers;
    private final List<PurchaseCouponNumber> usedCouponNumbers;


    public CouponNumbers(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        // Both keys use the same converter, so the two lists hold the same element type and differ
        // only in which array they came from.
        this.couponNumbers = responseBody.getConvertedList("coupon_numbers", PurchaseCouponNumber.CONVERTER);
        this.usedCouponNumbers = responseBody.getConvertedList("used_coupon_numbers", PurchaseCouponNumber.CONVERTER);
    }


    public List<PurchaseCouponNumber> getCouponNumbers() {
        return couponNumbers;
    }


    public List<PurchaseCouponNumber> getUsedCouponNumbers() {
        return usedCouponNumbers;
    }


    @Override
    public String toString() {
        return "CouponNumbers{" +
                "couponNumbers=" + couponNumbers +
                ", usedCouponNumbers=" + usedCouponNumbers +
                '}';
    }
}
