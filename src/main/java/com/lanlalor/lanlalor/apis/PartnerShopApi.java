/*
 * Static calls to the partner shop API. Each call builds a PartnerApiRequest, runs it on a new
 * ApiHttpClient, and converts the response with ResponseUtils. A status outside 2xx reaches the
 * caller as the ErrorResponse thrown by the client's execute.
 */
package com.lanlalor.lanlalor.apis;

import com.lanlalor.lanlalor.model.oftento.DefaultResult;
import com.lanlalor.lanlalor.model.oftento.OftentoProduct;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseBody;
import app.params.ParamBuilder;
import app.params.response.ResponseUtils;

import java.util.HashMap;
import java.util.List;

public class PartnerShopApi {

    public static DefaultResult checkOftentoUser(String uid) throws ResponseBody.ResponseBodyException {
        ParamBuilder pb = new ParamBuilder();
        pb.add("uid", uid);

        ApiHttpClient httpClient = new ApiHttpClient();
        // uid is the only parameter sent. The response is converted with DefaultResult.CONVERTER.
        PartnerApiRequest request = new PartnerApiRequest("GET", "/user/v1/check/vehicleapp", pb.build());

        HttpResponse responseData = httpClient.execute(request);

        return ResponseUtils.toConverted(responseData, DefaultResult.CONVERTER);
    }

    /**
     * Loads one page of a channel's products sorted by "best". The map holds "list"
     * (List<OftentoProduct>), "responseData" (the raw HttpResponse) and "totalCount" (recordsTotal
     * as Integer).
     */
    public static HashMap<String, Object> getChannelProductList(String channel_id, int page, int rows) throws ResponseBody.ResponseBodyException {

        // Sort is the only parameter. Paging goes into the path instead.
        ParamBuilder pb = new ParamBuilder();
        pb.add("sort",  "best");

        ApiHttpClient httpClient = new ApiHttpClient();
        // Phrase fills in the placeholders. For example, channel "c1", rows 20 and page 2 give
        // /partner/v1/product/list/c1/20/2.
        final CharSequence path = com.squareup.phrase.Phrase.from("/partner/v1/product/list/{channel_id}/{rows}/{page}")
                .put("channel_id", channel_id)
                .put("rows", rows)
                .put("page", page)
                .format();

        PartnerApiRequest request = new PartnerApiRequest("GET", path.toString(), pb.build());
        HttpResponse responseData = httpClient.execute(request);

        // The total count and the data list are both read from the same response.
        int totalCount = ResponseUtils.getInt(responseData, "recordsTotal");

        List<OftentoProduct> list = ResponseUtils.getConvertedList(responseData, "data", OftentoProduct.CONVERTER);

        HashMap<String, Object> result = new HashMap<String, Object>();

        result.put("list", list);
        result.put("responseData", responseData);
        result.put("totalCount", totalCount);

        return result;
    }

}
