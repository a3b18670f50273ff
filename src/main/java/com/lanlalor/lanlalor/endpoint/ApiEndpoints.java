package com.lanlalor.lanlalor.endpoint;

import android.net.Uri;
import android.os.Build;

import app.uri.UriBuilder;

/**
 * Scheme, host and path constants for server requests. Placeholders in braces, such as {car_id},
 * are plain text here, and nothing in this class fills them in.
 */
public class ApiEndpoints {
    /**
     * These four call helpers that return literals and read no other field, so their order among
     * the static initializers does not affect their values.
     */
    public static final String API_SCHEME = apiScheme();
    public static final String API_HOST = defaultHost();
    public static final String API_WEB_HOST = webHost();
    public static final String API_JAVA_HOST = javaHost();

    /**
     * Plain http, unlike API_SCHEME above.
     */
    public static final String WEB_SCHEME = "http";

    /**
     * Unlike the other paths, this prefix has no leading slash. The coupon paths below repeat the
     * same text inline rather than using this constant, so editing it does not move them.
     */
    public static final String API = "deprecated/api/v2";
    public static final String INTRODUCE_COMPANY = "/app_pages/company.htm";
    public static final String PRIVACY_AGREEMENT_PATH = "/app_pages/privacy.htm";
    public static final String TERMS_AGREEMENT_PATH = "/app_pages/terms.htm";

    public static final String OFTENTO_API_HOST = "api.partner.example";
    public static final String OFTENTO_WEB_HOST = "www.partner.example";
    public static final String OFTENTO_PATH = "/user/loginBySource";

    public static final String LOGO_URL = "http://mud-kage.kakao.co.kr/dn/bH5VVW/btqgjZkJi1M/WluOt7DK9oZXjH3r6Lkig0/kakaolink40_original.png";

    /**
     * Appends an app tag to the given agent string. Example: ua "Mozilla/5.0" on SDK 30 gives
     * "Mozilla/5.0 Autocare(android/30/1.3.6)". ua must not be null, since the StringBuilder
     * constructor throws NullPointerException on null.
     */
    public static String makeUserAgent(String ua)
    {
        StringBuilder sb = new StringBuilder(ua);
        sb.append(" Autocare(android/");
        sb.append(String.valueOf(Build.VERSION.SDK_INT));
        sb.append("/");
        // The version segment is fixed text here, not read from the build.
        sb.append("1.3.6");
        sb.append(")");

        return sb.toString();
    }

    public static String generateURL(String scheme, String host, String path)
    {
        Uri uri = UriBuilder.buildUri(scheme, host, path);

        return uri.toString();
    }

    private static String apiScheme() {
        return System.getProperty("lanlalor.api.scheme", "https");
    }

    private static String defaultHost() {
        return System.getProperty("lanlalor.default.host", "");
    }

    private static String webHost() {
        return System.getProperty("lanlalor.web.host", "www.autocare.example");
    }

    private static String javaHost() {
        return System.getProperty("lanlalor.api.host", "api.autocare.example");
    }

    // 1. 계정 관련 API
    public static final String API_GET_ACCOUNT = "/account/v1/get_info";
    public static final String API_POST_LOGIN_SOCIAL = "/a/account/v1/login/social";
    public static final String API_POST_LOGIN_EMAIL = "/a/account/v1/login/email";
    public static final String API_POST_ACCOUNT_REGISTER = "/a/account/v1/register/email";
    public static final String API_POST_REQUEST_AUTH_SEND = "/a/user/v1/auth/send"; // 인증번호 전송 요청
    public static final String API_POST_REQUEST_AUTH_CONFIRM = "/a/user/v1/auth/confirm"; // 인증번호 확인 요청

    public static final String API_GET_TOTAL_SEARCH = "/search/v1/lookup"; // 전체 검색

    public static final String API_GET_CARCODE_LIST = "/b/carcode/v1/{path}"; // 차량 제조사 및 모델 정보 가져오기

    // 내 보험사 관련 API
    public static final String API_GET_INSURANCE_COMPANIES = "/b/config/v1/insurance_companies";
    /**
     * Two placeholders: the car id comes first, then the insurance company id.
     */
    public static final String API_PUT_CHANGE_INSURANCE_COMPANY = "/a/car/v1/insurance/{car_id}/{insurance_company_id}";

    // 내 차 관련 API
    public static final String API_DEL_CAR_DEREGISTER = "/a/user/v1/car/{car_id}";

    // 게시판 관련 API
    public static final String API_GET_POSTS = "/b/talk/v1/posts"; // 게시물 조회
    public static final String POST_POSTS = "/a/talk/v1/post"; // 게시물 생성
    /**
     * Same path as PUT_POST_BY_ID; only the HTTP method tells deletion from update.
     */
    public static final String API_DELETE_POST_BY_ID = "/a/talk/v1/post/{post_id}"; // 게시믈 삭제
    public static final String API_GET_POST_BY_ID = "/b/talk/v1/post/{post_id}"; // 게시물 조회
    public static final String PUT_POST_BY_ID = "/a/talk/v1/post/{post_id}"; // 게시물 업데이트
    public static final String POST_LIKE = "/talk/v1/like/{post_id}"; // 게시물 좋아요
    public static final String DELETE_LIKE = "/talk/v1/unlike/{post_id}"; // 게시물 좋아요 취소
    public static final String GET_COMMENTS = "/b/talk/v1/comments/{post_id}"; // 게시물 댓글 조회
    public static final String API_POST_COMMENT = "/a/talk/v1/comment/{post_id}"; // 게시물 댓글 생성
    /**
     * API_PUT_COMMENT_BY_ID and API_DELETE_COMMENT_BY_ID share one path; the HTTP method picks the
     * action.
     */
    public static final String API_PUT_COMMENT_BY_ID = "/a/talk/v1/comment/{comment_id}"; // 게시물 댓글 업데이트
    public static final String API_DELETE_COMMENT_BY_ID = "/a/talk/v1/comment/{comment_id}"; // 게시물 댓글 삭제
    public static final String API_POST_POST_TO_INQUIRY = "/a/inquiry/v1/from/{post_id}"; // 게시물로 문의하기

    // 문의 API
    public static final String GET_INQUIRIES = "/b/inquiry/v1/inquiries"; // 문의 조회
    public static final String POST_INQUIRIES = "/a/inquiry/v1/register"; // 문의 생성
    public static final String GET_INQUIRY_BY_ID = "/b/inquiry/v1/inquiry/{inquiry_id}";
    public static final String DELETE_INQUIRIES = "/a/inquiry/v1/inquiry/{inquiry_id}";

    // 지역 관련 API
    public static final String GET_AREA_CODES = "/b/config/v1/area_codes"; // 지역 조회
    public static final String API_PUT_UPDATE_USER_AREA = "/a/user/v1/area/{area_code_id}"; // 사용자 지역 업데이트

    // 지출 관리 API
    public static final String GET_RECEIPTS_BY_ID = "/b/receipt/v1/get/{receipt_id}"; // 영수증 정보 가져오기
    public static final String GET_UNACCEPTED_RECEIPTS_BY_ID = "/b/receipt/v1/get/unaccepted/{receipt_id}"; // 인식되지 않은 영수증 정보 가져오기
    /**
     * Shared with DELETE_RECEIPTS_BY_ID; the request method decides between edit and delete.
     */
    public static final String PUT_RECEIPTS_BY_ID = "/a/receipt/v1/receipts/{receipt_id}"; // 영수증 수정
    public static final String DELETE_RECEIPTS_BY_ID = "/a/receipt/v1/receipts/{receipt_id}"; // 영수증 삭제
    public static final String POST_RECEIPTS = "/a/receipt/v1/receipts/text"; // 영수증 등록
    public static final String POST_RECEIPTS_REQUEST = "/a/receipt/v1/receipts/photo"; // 영수증 사진 등록
    public static final String PUT_RECEIPTS_PHOTO_BY_ID = "/a/receipt/v1/receipts/photo/{receipt_id}"; // 영수증 사진 수정
    public static final String API_GET_RECEIPTS = "/b/receipt/v1/receipts/{car_id}"; // 영수증 가져오기
    public static final String API_GET_RECEIPTS_YEARLY = "/b/receipt/v1/statistics/year/{car_id}"; // 년 영수증 통계 정보 가져오기

    // 계정 관련 API
    public static final String PUT_EDIT_NICKNAME = "/a/account/v1/community_nickname/{community_nickname}"; // 닉네임 변경
    public static final String API_GET_ACCOUNT_EXTRA_DATA = "/b/account/v1/extra_data"; // 계정 추가 정보 가져오기
    public static final String POST_ACCOUNT_DEREGISTER = "/account/v1/deregister"; // 회원 탈퇴
    public static final String API_POST_AGREE_TERMS = "/a/account/v1/agree_terms"; // 서비스 이용에 동의합니다.

    // 내 차 관련 API
    public static final String API_POST_CAR_REGISTER = "/a/car/v1/register";
    public static final String API_POST_CAR_REGISTER_MANUAL = "/a/car/v1/register/manual";
    public static final String API_PUT_CAR_RELOAD = "/a/car/v1/reload/{car_id}"; // 차량 정보 다시 불러오기
    public static final String API_GET_REGISTER_FORM_DATA = "/b/car/v1/register/formdata"; // 자동차등록에 필요한 폼 데이터 가져오기
    public static final String API_GET_CAR_LOOKUP = "/b/car/v1/lookup"; // 자동차등록 조회
    /**
     * Same path as API_DEL_CAR_DEREGISTER; setting the main car and deregistering differ only by
     * HTTP method.
     */
    public static final String API_PUT_USER_SET_MAIN_CAR = "/a/user/v1/car/{car_id}"; // 대표 차량 설정
    /**
     * Both the car id and the new mileage go in as path segments, in that order.
     */
    public static final String API_PUT_CHANGE_MILEAGE = "/a/car/v1/mileage/{car_id}/{mileage}"; // 주행거리 변경
    public static final String API_PUT_EDIT_FUEL_TYPE = "/a/car/v1/fuel/{car_id}/{fuel_type}"; // 유종 변경
    public static final String API_PUT_EDIT_DISPLACEMENT = "/a/car/v1/displacement/{car_id}/{displacement}"; // 배기량 변경
    public static final String API_GET_FUEL_TYPES = "/b/car/v1/fuel/formdata"; // 유종 목록 가져오기
    public static final String GET_INSPECTIONS = "/b/car/v1/inspection/{car_id}/{inspection_id}";

    // 수리 관련 API
    public static final String GET_PROBLEMS = "/repair/v1/problem/{car_id}/{problem_id}"; // 문제가 되는 부품을 가져옵니다
    public static final String GET_REPAIR_CATEGORIES = "/repair/v1/category/{car_id}/{category_id}"; // 차량의 수리/작업 카테고리 정보를 가져옵니다.
    public static final String GET_REPAIR_SHOPS = "/repair/v1/shop/list"; // 정비소 검색 api
    public static final String GET_REPAIR_INFO = "/repair/v1/info/{car_id}"; // 부품 정비 정보를 가져옵니다.

    public static final String GET_CONFIG_APP = "/lanlalor/config/v1/info";

    public static final String API_DELETE_NOTIFICATION_BY_ID = "/a/notifications/v1/delete/{notification_id}";
    public static final String API_GET_NOTIFICATIONS_PAGE = "/b/notifications/v1/pagelist";
    public static final String PUT_ALLOW_PUSH = "/a/config/v1/allow_push";
    public static final String API_GET_NOTIFICATIONS_SUMMARY = "/b/notifications/v1/summary";

    public static final String GET_POINT_USER_INFO = "/b/point/v1/info";
    public static final String API_GET_POINT_LIST = "/point/v1/list";
    public static final String POST_ADD_POINT = "/lanlalor/point/v1/add";

    public static final String POST_AUTH_REGISTER = "/auth/v1/register";
    public static final String POST_AUTH_GENERATE_KEY = "/auth/v1/generatekey";

    public static final String GET_CHECK_OFTEN_USER = "/user/v1/check/lanlalor"; // 사용자 확인

    public static final String GET_POST_MAIN_ITEMS = "/lanlalor/talk/v1/home";

    /**
     * Segment order is channel id, rows, then page.
     */
    public static final String GET_CHANNEL_PRODUCTS = "/partner/v1/product/list/{channel_id}/{rows}/{page}";

    // 쿠폰 관련
    public static final String GET_COUPON_BY_CATEGORY = "deprecated/api/v2/coupons/by_category"; // 쿠폰 가져오기
    public static final String GET_COUPON_NUMBERS = "deprecated/api/v2/account/coupon_numbers"; // 쿠폰 정보(인증번호) 가져오기
    public static final String POST_PURCHAGE_COUPON = "deprecated/api/v2/coupons/{coupon_id}/purchase"; // 쿠폰 구매

    // 유가 정보
    public static final String OPINET_GET_AROUND_OIL_INFO = "/api/aroundAll.do";
    public static final String OPINET_GET_AVG_OIL_INFO = "/api/avgAllPrice.do";
}
