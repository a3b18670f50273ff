/*
 * Wraps a response carrying one car together with two lists of post summaries, sale posts and
 * repair posts. Each part is converted by the nested type's converter.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.ResponseBody.ResponseBodyException;

import java.util.ArrayList;
import java.util.List;

public class CarDetail {
    public static ResponseBody.Converter<CarDetail> CONVERTER = new ResponseBody.Converter<CarDetail>() {
        @Override
        public CarDetail convert ( ResponseBody responseBody ) throws ResponseBodyException {
            return new CarDetail( responseBody );
        }
    };

    private final Car car;
    private final List<PostSummaryItem> repairPost;
    private final List<PostSummaryItem> salePost;

    /**
     * Package-private, so instances come through CONVERTER. car is null when car_entity is absent,
     * while both post lists default to empty lists rather than null.
     */
    CarDetail ( ResponseBody responseBody ) throws ResponseBodyException {
        this.car = responseBody.optConverted( "car_entity", Car.CONVERTER, null );
        this.salePost = responseBody.optConvertedList( "sale_post", PostSummaryItem.CONVERTER, new ArrayList<PostSummaryItem>() );
        this.repairPost = responseBody.optConvertedList( "repair_post", PostSummaryItem.CONVERTER, new ArrayList<PostSummaryItem>() );
    }

    public Car getCar () {
        return car;
    }

    public List<PostSummaryItem> getRepairPost () {
        return repairPost;
    }

    public List<PostSummaryItem> getSalePost () {
        return salePost;
    }
}
