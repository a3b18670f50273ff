/*
 * Wraps the badge_count integer from a server response; getInt may throw ResponseBodyException
 * when the value cannot be read.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class BadgeCount {
    public static final ResponseBody.Converter<BadgeCount> CONVERTER = new ResponseBody.Converter<BadgeCount>() {
        @Override
        public BadgeCount convert(ResponseBody response) throws ResponseBody.ResponseBodyException {
            return new BadgeCount(response);
        }
    };

    private final int badgeCount;

    public BadgeCount (ResponseBody response) throws ResponseBody.ResponseBodyException {
        this.badgeCount = response.getInt("badge_count");
    }

    public int getBadgeCount() {
        return this.badgeCount;
    }
}
