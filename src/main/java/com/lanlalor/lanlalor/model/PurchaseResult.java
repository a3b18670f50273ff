/*
 * Wraps the response to a purchase: a total point count and the coupon number that was issued.
 * Parsing chains downward, PurchaseResult to PurchaseCouponNumber to Coupon, so a missing required
 * key at any level makes the whole conversion throw ResponseBodyException.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class PurchaseResult {
    public static ResponseBody.Converter<PurchaseResult> CONVERTER = new ResponseBody.Converter<PurchaseResult>() {
        @Override
        public PurchaseResult convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new PurchaseResult(body);
        }
    };

    private final long totalPoint;
    private final PurchaseCouponNumber purchaseCouponNumber;

    public PurchaseResult(ResponseBody body) throws ResponseBody.ResponseBodyException {
        // Both keys are required. total_point is read as a long, and coupon_number is handed to
        // PurchaseCouponNumber.CONVERTER.
        this.totalPoint = body.getLong("total_point");
        this.purchaseCouponNumber = body.getConverted("coupon_number", PurchaseCouponNumber.CONVERTER);
    }

    public PurchaseCouponNumber getPurchaseCouponNumber() {
        return purchaseCouponNumber;
    }

    public long getTotalPoint() {
        return totalPoint;
    }

    @Override
    public String toString() {
        return "PurchaseResult{" +
                "totalPoint=" + totalPoint +
                ", purchaseCouponNumber=" + purchaseCouponNumber +
                '}';
    }
}
