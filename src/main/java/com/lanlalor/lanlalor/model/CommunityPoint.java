/*
 * Holds a community nickname and its point total, read once from a server response and exposed
 * read-only afterwards.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class CommunityPoint {
    /**
     * Lets ResponseBody code build instances; any ResponseBodyException from the constructor
     * passes straight through convert.
     */
    public static final ResponseBody.Converter<CommunityPoint> CONVERTER = new ResponseBody.Converter<CommunityPoint>() {
        @Override
        public CommunityPoint convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new CommunityPoint(responseBody);
        }
    };

    private final String communityNickname;
    private final long totalPoint;


    CommunityPoint(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        this.communityNickname = responseBody.getString("community_nickname");
        // The total comes from the "point" key.
        this.totalPoint = responseBody.getLong("point");
    }


    public String getCommunityNickname() {
        return communityNickname;
    }


    public long getTotalPoint() {
        return totalPoint;
    }
}
