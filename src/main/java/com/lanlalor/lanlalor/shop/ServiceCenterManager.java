/*
 * Keeps a paged list of service center shops for one region. requestServiceCenterList fetches the
 * first page of 25 and replaces the stored region, list and counts on success. loadMore fetches
 * the next 25 using the last loaded shop's id as the cursor and appends them. A CountDownLatch
 * created in the first-page request and counted down in its onEnd makes loadMore's request wait
 * for it. requestServiceCenterList must have run first, since loadMore needs the latch and a
 * non-empty list.
 */
package com.lanlalor.lanlalor.shop;

import android.content.Context;

import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.RepairShop;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.model.ServiceCenterList;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 서비스센터 정보를 관리하는 클래스
 */
public class ServiceCenterManager {
    /**
     * Set only when a first-page request succeeds; a failed request leaves the previous region in
     * place.
     */
    private Region selectedArea;
    /**
     * Null before the first successful load and after a failed first-page request.
     */
    private List<RepairShop> serviceCenters;
    private boolean moreAvailable;
    private int totalCount;
    /**
     * A fresh latch of count 1 per first-page request; loadMore waits on the latest one.
     */
    private CountDownLatch loadLatch;

    public ServiceCenterManager() {
        moreAvailable = false;
    }

    /**
     * 선택되어 있는 서비스 센터의 지역 정보를 반환합니다.
     * @return 지역정보(권역, 동/이/면)
     */
    public Region getSelectedAreaInfo() {
        return selectedArea;
    }

    /**
     * 서비스센터 정보를 반환합니다.
     * @return 서비스 센터 목록
     */
    public List<RepairShop> getServiceCenterList() { return serviceCenters; }

    /**
     * API로 호출해온 센터 리스트의 전체 개수를 반환합니다.
     * @return 불러온 센터 리스트의 전체 개수
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 서비스 센터 데이터가 더 있는지 여부를 반환합니다.
     */
    public boolean hasMore() {
        return moreAvailable;
    }

    /**
     * 파라미터로 전달한 지역이 로컬에 저장되어있는 지역과 같은지 여부를 반환합니다.
     * @param region 지역 정보
     * @return 지역 일치 여부
     */
    public boolean isSameArea(Region region) {
        // region must be non-null, since equals is called on it rather than on the stored region.
        return region.equals(selectedArea);
    }

    /**
     * API로 서비스센터 정보를 추가로 불러옵니다.
     * @param callback 서비스센터 정보 호출 콜백
     */
    public synchronized void loadMore(final ApiCallback<ServiceCenterList> callback) {
        RequestHelper.request(new LoggingRequest<ServiceCenterList>() {

            @Override
            public ServiceCenterList call() throws ResponseBody.ResponseBodyException, InterruptedException {
                // loadLatch가 모두 완료될때까지 대기
                loadLatch.await();
                // The cursor is the id of the last shop held; e.g. after a first page of 25 shops,
                // the 25th shop's id asks for the next 25. The list must be non-empty here.
                return ApiService.getServiceCenterList(
                        selectedArea == null ? null : selectedArea.getId(),
                        "service_center",
                        serviceCenters.get(serviceCenters.size()-1).getId(),
                        25);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                if (null != callback) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(ServiceCenterList serviceCenterlist) {
                // Counts are overwritten with the latest page's values while the shops themselves
                // are appended.
                totalCount = serviceCenterlist.getTotalCount();
                moreAvailable = serviceCenterlist.hasMore();
                serviceCenters.addAll(serviceCenterlist.getRepairShopList());

                if (null != callback) {
                    callback.onSuccess(serviceCenterlist);
                }
            }
        });
    }

    /**
     * API로 서비스센터 정보를 요청합니다.
     * @param context 현재 컨텍스트
     * @param region 지역 정보(권역, 동/이/면)
     * @param callback 서비스센터 정보 요청에 대한 콜백
     */
    public synchronized void requestServiceCenterList(Context context, final Region region, final ApiCallback<ServiceCenterList> callback) {
        RequestHelper.request(new LoggingRequest<ServiceCenterList>() {

            @Override
            public ServiceCenterList call() throws ResponseBody.ResponseBodyException {
                // The latch is created when this request runs, not when it is scheduled.
                loadLatch = new CountDownLatch(1);
                return ApiService.getServiceCenterList(
                        region == null ? null : region.getId(),
                        "service_center",
                        null,
                        25);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Releases any loadMore request waiting on this latch.
                loadLatch.countDown();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                // The list is dropped but selectedArea keeps its old value.
                serviceCenters = null;
                if (null != callback) {
                    callback.onFailure(errorResponse);
                }
            }

            @Override
            public void onSuccess(ServiceCenterList serviceCenterlist) {
                totalCount = serviceCenterlist.getTotalCount();
                moreAvailable = serviceCenterlist.hasMore();
                // 현재 선택된 지역정보를 저장
                selectedArea = region;
                // A new list replaces the old one, so a region change or repeat request starts
                // pagination over.
                serviceCenters = new ArrayList<>();
                serviceCenters.addAll(serviceCenterlist.getRepairShopList());

                if (null != callback) {
                    callback.onSuccess(serviceCenterlist);
                }
            }
        }, context);
    }

}
