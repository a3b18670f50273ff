/*
 * Holds one issued coupon number: the nested Coupon parsed through Coupon.CONVERTER, the number
 * string, and creation and use timestamps. It is built only from a ResponseBody and is not
 * Parcelable.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class PurchaseCouponNumber {
    public static ResponseBody.Converter<PurchaseCouponNumber> CONVERTER = new ResponseBody.Converter<PurchaseCouponNumber>() {
        @Override
        public PurchaseCouponNumber convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new PurchaseCouponNumber(body);
        }
    };

    private final Coupon coupon;
    private final String number;
    private final long usedAt;
    private final long createdAt;

    public PurchaseCouponNumber(ResponseBody body) throws ResponseBody.ResponseBodyException {
        // The coupon and number are required, and a failure in the nested Coupon conversion aborts
        // this one too.
        coupon = body.getConverted("coupon", Coupon.CONVERTER);
        number = body.getString("number");
        // used_at is optional and becomes 0 when absent, while created_at is required, so only
        // usedAt can be 0 merely because its key was not supplied.
        usedAt = body.optLong("used_at", 0);
        createdAt = body.getLong("created_at");
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getNumber() {
        return number;
    }

    public long getUsedAt() {
        return usedAt;
    }

    @Override
    public String toString() {
        return "PurchaseCouponNumber{" +
                "coupon=" + coupon +
                ", number='" + number + '\'' +
                ", usedAt=" + usedAt +
                ", createdAt=" + createdAt +
                '}';
    }
}
