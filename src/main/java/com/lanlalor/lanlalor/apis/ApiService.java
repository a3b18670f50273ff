/*
 * Wraps the app's HTTP endpoints as static, blocking calls that share no state. Each method
 * follows the same path: it collects fields in a ParamBuilder or takes a caller-supplied map,
 * fills any path template with Phrase, and sends a ServiceApiRequest (form fields) or
 * ServiceMultiPartRequest (fields plus file parts) through ApiHttpClient. The response is then
 * converted with ResponseUtils and the model's CONVERTER, or returned raw for paged lists.
 * Failures surface in three ways, depending on the method: a declared ResponseBodyException, a
 * boolean or Boolean built from a caught exception or a null check, or nothing at all when true is
 * returned unconditionally.
 */
package com.lanlalor.lanlalor.apis;

import android.text.TextUtils;

import lib.core.app.http.multipart.FilePartItem;
import lib.core.app.http.multipart.MultiPartItem;
import app.log.Logger;
import app.params.ParamBuilder;
import app.params.response.ResponseUtils;

import com.lanlalor.lanlalor.model.BadgeCount;
import com.lanlalor.lanlalor.model.CarCatalog;
import com.lanlalor.lanlalor.model.CarCode;
import com.lanlalor.lanlalor.model.CarDetail;
import com.lanlalor.lanlalor.model.CommunityPoint;
import com.lanlalor.lanlalor.model.Comment;
import com.lanlalor.lanlalor.model.CommentResult;
import com.lanlalor.lanlalor.model.Configuration;
import com.lanlalor.lanlalor.model.AreaCode;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.CouponCategory;
import com.lanlalor.lanlalor.model.CouponNumbers;
import com.lanlalor.lanlalor.model.FuelType;
import com.lanlalor.lanlalor.model.GasStation;
import com.lanlalor.lanlalor.model.Inquiry2;
import com.lanlalor.lanlalor.model.Inspection;
import com.lanlalor.lanlalor.model.InsuranceCompany;
import com.lanlalor.lanlalor.model.LoginResult;
import com.lanlalor.lanlalor.model.OilPriceInfo;
import com.lanlalor.lanlalor.model.PhoneAuth;
import com.lanlalor.lanlalor.model.PostHomeItem;
import com.lanlalor.lanlalor.model.PostResult;
import com.lanlalor.lanlalor.model.Problem;
import com.lanlalor.lanlalor.model.PurchaseResult;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.model.Refresh;
import com.lanlalor.lanlalor.model.RepairCategoryInfo;
import com.lanlalor.lanlalor.model.RepairInfo;
import com.lanlalor.lanlalor.model.ServiceCenterList;
import com.lanlalor.lanlalor.model.UnacceptedReceipt;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.model.YearlyData;
import com.lanlalor.lanlalor.model.oftento.DefaultResult;
import com.lanlalor.lanlalor.model.oftento.OftentoUser;
import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseBody;
import com.squareup.phrase.Phrase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request helpers. Each call builds its own ApiHttpClient and returns only after
 * execute returns. Methods that return a model or a list throw ResponseBody.ResponseBodyException
 * when conversion fails. Methods that return HttpResponse leave parsing to the caller.
 */
public class ApiService {

    /**
     * 세팅 - 환경 정보 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static List<Configuration> getAppConfiguration() throws ResponseBody.ResponseBodyException {
        // Uses the getConvertedList overload that takes no field name, whereas
        // getInsuraceCompanyList, getInquiry and getLocationList name the JSON field that holds
        // their array.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/lanlalor/config/v1/info"));
        return ResponseUtils.getConvertedList(httpResponse, Configuration.CONVERTER);

    }

    /**
     * 푸시 여부 설정
     *
     * @param allowPush
     * @return 푸시 여부
     */
    public static boolean putAllowPush(boolean allowPush) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        // The flag is added as a boolean value, so the server receives the requested state.
        params.add("allow", allowPush);

        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("PUT", "/a/config/v1/allow_push", params.build()));
        // The result is read from the response's push_allowed field rather than echoed from
        // allowPush, so the caller gets the state the server reports after the update.
        return ResponseUtils.getBoolean(httpResponse, "push_allowed");
    }

    /**
     * 로그인
     *
     * @param email
     * @param password
     */
    public static LoginResult postLogin(String email, String password) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        params.add("email", email);
        params.add("password", password);

        // Email login posts both credentials as plain form fields under the /a/account login path;
        // the social overload below uses the sibling /login/social path.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("POST", "/a/account/v1/login/email", params.build()));

        // Both login overloads and postSignup convert into the same LoginResult model, so callers
        // can handle the three flows with one code path.
        return ResponseUtils.toConverted(httpResponse, LoginResult.CONVERTER);
    }

    /**
     * 세션 로그아웃 처리
     */
    public static boolean postLogout() {
        return true;
    }

    /**
     * 로그인 - 소셜
     *
     * @param loginType
     * @param accessToken
     */
    public static LoginResult postLogin(User.LoginProvider loginType, String accessToken) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        // The provider field carries loginType.getName(); a null loginType throws here, before any
        // request is built.
        params.add("provider", loginType.getName());
        params.add("access_token", accessToken);
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("POST", "/a/account/v1/login/social", params.build()));

        return ResponseUtils.toConverted(httpResponse, LoginResult.CONVERTER);
    }

    /**
     * 회원가입
     *
     * @param email
     * @param password
     */
    public static LoginResult postSignup(String email, String password) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        params.add("email", email);
        params.add("password", password);

        // Sends the same two fields as email login but to the register path; the result is parsed
        // as a LoginResult, just as after a login.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("POST", "/a/account/v1/register/email", params.build()));
        return ResponseUtils.toConverted(httpResponse, LoginResult.CONVERTER);
    }

    /**
     * 휴대폰번호 인증하기
     *
     * @param params
     */
    public static PhoneAuth requestAuthentication(Map<String, String> params) throws ResponseBody.ResponseBodyException {
        // The caller's map is forwarded unchanged, so the caller chooses the field names. This
        // posts to the confirm path, while requestAuthCode posts to the send path, and both parse
        // the same PhoneAuth shape.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("POST", "/a/user/v1/auth/confirm", params));
        return ResponseUtils.toConverted(httpResponse, PhoneAuth.CONVERTER);
    }

    /**
     * 회원가입 - 휴대폰 인증요청
     *
     * @param params
     */
    public static PhoneAuth requestAuthCode(Map<String, String> params) throws ResponseBody.ResponseBodyException {
        // Posts the caller's map to the send path; the returned PhoneAuth is the same model that
        // requestAuthentication yields on confirmation.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("POST", "/a/user/v1/auth/send", params));
        return ResponseUtils.toConverted(httpResponse, PhoneAuth.CONVERTER);
    }

    /**
     * 계정 정보 가져오기
     */
    public static User getAccount() throws ResponseBody.ResponseBodyException {
        ParamBuilder paramBuilder = new ParamBuilder();
        // An empty ParamBuilder is built so the params constructor is used with no fields;
        // getMyCar calls the same path through the constructor without params.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/account/v1/get_info", paramBuilder.build()));
        return ResponseUtils.toConverted(response, User.CONVERTER);
    }

    /**
     * 계정 추가 정보 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static User.AccountExtra getAccountExtra() throws ResponseBody.ResponseBodyException {
        // Extra account data is a separate endpoint from getAccount and is parsed into the nested
        // User.AccountExtra model.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/account/v1/extra_data"));
        return ResponseUtils.toConverted(response, User.AccountExtra.CONVERTER);
    }

    /**
     * 소유한 차량 정보 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static Car getMyCar() throws ResponseBody.ResponseBodyException {
        // There is no dedicated main-car endpoint here; the whole account is loaded, and the main
        // car is picked from it by the account's main car id.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/account/v1/get_info"));
        User user = ResponseUtils.toConverted(response, User.CONVERTER);
        List<Car> carList = user.getCars();
        // A linear scan of the user's cars. TextUtils.equals counts two nulls as equal, so a car
        // with a null id matches a null main car id. Example: main car id "c2" with cars c1, c2
        // returns the second car.
        for (Car car : carList) {
            if (TextUtils.equals(car.getId(), user.getMainCarId())) {
                return car;
            }
        }
        // Null is returned when no car id matches, which includes an empty car list.
        return null;
    }

    /**
     * 차량 리로드
     *
     * @param carId
     */
    public static Refresh requestCarReload(String carId) throws ResponseBody.ResponseBodyException {
        // The car id becomes a path segment; the PUT carries no body, and the response is parsed
        // as a Refresh.
        CharSequence url = Phrase.from("/a/car/v1/reload/{car_id}").put("car_id", carId).format();
        HttpResponse pathResponse = new ApiHttpClient().execute(new ServiceApiRequest("PUT", url.toString()));
        return ResponseUtils.toConverted(pathResponse, Refresh.CONVERTER);
    }

    /**
     * 보험사 목록 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static List<InsuranceCompany> getInsuraceCompanyList() throws ResponseBody.ResponseBodyException {
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/config/v1/insurance_companies"));
        // The list is read from the insurance_companies field of the response.
        return ResponseUtils.getConvertedList(response, "insurance_companies", InsuranceCompany.CONVERTER);
    }

    /**
     * 보험사 변경
     *
     * @param insuranceCompanyId 변경할 보험사 아이디
     */
    public static Boolean changeInsuranceCompany(String carId, String insuranceCompanyId) {
        // The try block covers URL building as well as the request, so any exception there, such
        // as Phrase rejecting a null id, is logged and turned into Boolean.FALSE instead of
        // propagating.
        try {
            CharSequence url = Phrase
                    .from("/a/car/v1/insurance/{car_id}/{insurance_company_id}")
                    .put("car_id", carId)
                    .put("insurance_company_id", insuranceCompanyId)
                    .format();
            new ApiHttpClient().execute(new ServiceApiRequest("PUT", url.toString()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return Boolean.FALSE;
        }
        // TRUE is returned once execute comes back without throwing; the response itself is not
        // read.
        return Boolean.TRUE;
    }

    /**
     * 차량 주행거리 업데이트
     *
     * @param carId   차량 아이디
     * @param milesKm 주행거리
     * @return 성공 여부
     */
    public static boolean changeMileage(String carId, int milesKm) {
        try {

            // Phrase formats the int mileage in decimal: ("c1", 15000) yields
            // "/a/car/v1/mileage/c1/15000".
            CharSequence charSequence = Phrase
                    .from("/a/car/v1/mileage/{car_id}/{mileage}")
                    .put("car_id", carId)
                    .put("mileage", milesKm)
                    .format();

            new ApiHttpClient().execute(new ServiceApiRequest("PUT", charSequence.toString()));
            // The success value is returned inside the try, so the catch branch alone produces
            // false.
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    /**
     * 등록해제된 차량 삭제
     *
     * @param carId
     */
    public static boolean deleteDeregisteredCar(String carId) {
        try {
            // Uses the same path as putSetUserMainCar below; only the HTTP method, DELETE here and
            // PUT there, tells the server whether to remove the car or make it the main one.
            CharSequence url = Phrase.from("/a/user/v1/car/{car_id}").put("car_id", carId).format();
            new ApiHttpClient().execute(new ServiceApiRequest("DELETE", url.toString()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 사용자 주 차량 변경
     *
     * @param carId 변경할 자동차아이디
     * @return 성공 여부
     */
    public static boolean putSetUserMainCar(String carId) {
        try {
            // Same URL as deleteDeregisteredCar; sending PUT instead of DELETE is what selects the
            // main-car change.
            CharSequence url = Phrase.from("/a/user/v1/car/{car_id}").put("car_id", carId).format();
            new ApiHttpClient().execute(new ServiceApiRequest("PUT", url.toString()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The nickname travels as a URL path segment rather than a body field. Any exception is logged
     * and reported as false, and true means only that execute returned.
     */
    public static boolean editCommunityNickname(String nickname) {
        try {
            CharSequence url = Phrase.from("/a/account/v1/community_nickname/{community_nickname}").put("community_nickname", nickname).format();
            new ApiHttpClient().execute(new ServiceApiRequest("PUT", url.toString()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
        return true;
    }




    /* 커뮤니티 게시판 */

    /**
     * 게시글 불러오기
     *
     * @param cursorId
     * @param query    (query:filter by title/content)
     * @param postType (postType:inquiry/tip/)
     * @return 게시글
     */
    public static HttpResponse getPosts(String cursorId, String query, String postType) {
        // Delegates with a null car id, which the four-argument overload skips, so no car_id
        // filter is sent.
        return getPosts(cursorId, query, postType, null);
    }

    /**
     * 게시글 불러오기
     *
     * @param cursorId
     * @param query    (query:filter by title/content)
     * @param postType (postType:inquiry/tip/)
     * @return 게시글
     */
    public static HttpResponse getPosts(String cursorId, String query, String postType, String carId) {
        ParamBuilder paramBuilder = new ParamBuilder();
        // Each filter is added only when non-empty, so null and "" behave alike. Example: (null,
        // "tire", "", null) sends only q=tire, and the missing cursor_id asks for the first page.
        if (!TextUtils.isEmpty(cursorId))
            paramBuilder.add("cursor_id", cursorId);
        if (!TextUtils.isEmpty(query))
            paramBuilder.add("q", query);
        if (!TextUtils.isEmpty(postType))
            paramBuilder.add("post_type", postType);
        if (!TextUtils.isEmpty(carId)) {
            paramBuilder.add("car_id", carId);
        }
        // The raw response is handed back, so paging data and the list are parsed by the caller.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/talk/v1/posts", paramBuilder.build()));
        return httpResponse;
    }

    /**
     * 게시글 상세 불러오기
     *
     * @param postId
     * @return 게시글
     */
    public static PostResult getPost(String postId) throws ResponseBody.ResponseBodyException {
        // The post id fills the path; the detail is parsed as a PostResult, the same model that
        // the create and comment calls return.
        CharSequence url = Phrase.from("/b/talk/v1/post/{post_id}").put("post_id", postId).format();
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString()));
        return ResponseUtils.toConverted(httpResponse, PostResult.CONVERTER);
    }

    /**
     * 커뮤니티 메인의 아이템 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static List<PostHomeItem> getPostMainItems() throws ResponseBody.ResponseBodyException {
        // The community home items are converted as a list with the unnamed-field overload of
        // getConvertedList.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/lanlalor/talk/v1/home"));
        return ResponseUtils.getConvertedList(httpResponse, PostHomeItem.CONVERTER);

    }


    /**
     * 게시글 등록
     *
     * @param title     제목
     * @param content   설명
     * @param post_typs post_type(inquiry|tip|meet_up)
     * @param imageList 이미지 리스트
     * @return PostResult - 게시글 결과 정보
     */
    public static PostResult requestPosts(String title, String content, String post_typs, List<MultiPartItem> imageList) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        params.add("title", title);
        params.add("content", content);
        params.add("post_type", post_typs);
        // Text fields and image parts travel together in one multipart POST; imageList is passed
        // as given, so the caller builds the part names and content types.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceMultiPartRequest("POST", "/a/talk/v1/post", params.build(), imageList));
        return ResponseUtils.toConverted(httpResponse, PostResult.CONVERTER);
    }

    /**
     * 게시글 수정
     *
     * @param postId
     * @param postType
     * @param title
     * @param content
     * @param imageIds
     * @param imageList
     */
    public static boolean putPost(String postId, String postType, String title, String content, String imageIds, List<MultiPartItem> imageList) {
        ParamBuilder params = new ParamBuilder();
        params.add("title", title);
        params.add("content", content);
        params.add("post_type", postType);
        // Existing picture ids are sent as a single string exactly as the caller formatted it,
        // alongside any new image parts.
        params.add("picture_ids", imageIds);

        CharSequence url = Phrase.from("/a/talk/v1/post/{post_id}").put("post_id", postId).format();
        // Returns true once execute returns; the response is not converted.
        new ApiHttpClient().execute(new ServiceMultiPartRequest("PUT", url.toString(), params.build(), imageList));
        return true;
    }

    /**
     * 게시글 삭제
     *
     * @param postId
     */
    public static boolean deletePost(String postId) {
        CharSequence url = Phrase.from("/a/talk/v1/post/{post_id}").put("post_id", postId).format();
        // DELETE on the same path that putPost updates; true does not reflect the response body.
        new ApiHttpClient().execute(new ServiceApiRequest("DELETE", url.toString()));
        return true;
    }

    /**
     * 게시글 댓글 불러오기
     *
     * @param postId
     */
    public static CommentResult getComments(String postId, String curosrId) throws ResponseBody.ResponseBodyException {
        // The cursor is omitted when null or empty, which requests the first page of comments.
        CharSequence url = Phrase.from("/b/talk/v1/comments/{post_id}").put("post_id", postId).format();
        ParamBuilder params = new ParamBuilder();

        if (!TextUtils.isEmpty(curosrId)) {
            params.add("cursor_id", curosrId);
        }
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString(), params.build()));
        // The whole page is parsed as a CommentResult rather than a plain list.
        CommentResult commentResult = ResponseUtils.toConverted(response, CommentResult.CONVERTER);
        return commentResult;
    }

    /**
     * 게시글 댓글 등록
     *
     * @param postId
     * @param lastCommentId
     * @param content
     */
    public static PostResult requestComment(String postId, String lastCommentId, String content) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("/a/talk/v1/comment/{post_id}").put("post_id", postId).format();
        ParamBuilder params = new ParamBuilder();
        params.add("content", content);

        // last_comment_id is sent only when non-empty, so a first comment on a post can pass null.
        if (!TextUtils.isEmpty(lastCommentId)) {
            params.add("last_comment_id", lastCommentId);
        }
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("POST", url.toString(), params.build()));
        return ResponseUtils.toConverted(httpResponse, PostResult.CONVERTER);
    }

    /**
     * 게시글 Edit 문의 등록
     *
     * @param post
     * @param params
     * @param imageList
     */
    public static PostResult putEditInquiryPost(String post, Map<String, String> params, List<MultiPartItem> imageList) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("/a/talk/v1/post/{post_id}").put("post_id", post).format();
        // Unlike putPost, the caller supplies the field map directly, and the response is parsed
        // as a PostResult instead of being ignored.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceMultiPartRequest("PUT", url.toString(), params, imageList));
        return ResponseUtils.toConverted(httpResponse, PostResult.CONVERTER);
    }

    /**
     * 문의에서 게시글로 변환하기
     *
     * @param params
     * @param imageList
     */
    public static PostResult postInquiryToPost(Map<String, String> params, List<File> imageList) throws ResponseBody.ResponseBodyException {
        // A null file list produces an empty part list, and the request is still sent with only
        // the map fields.
        List<MultiPartItem> itemList = new ArrayList<>();
        if (imageList != null) {

            // 파일 담기
            for (File file : imageList) {
                // Every file becomes a part named "pictures[][file]" with type image/jpeg,
                // whatever the file holds; the list order is kept.
                FilePartItem item = new FilePartItem("pictures[][file]", file, "image/jpeg");
                itemList.add(item);
            }
        }

        // Posts to the same path as requestPosts, but with caller-built fields and parts derived
        // from files.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceMultiPartRequest("POST", "/a/talk/v1/post", params, itemList));

        return ResponseUtils.toConverted(httpResponse, PostResult.CONVERTER);
    }


    /**
     * 게시글 좋아요
     *
     * @param postId
     */
    public static DefaultResult requestLike(String postId) throws ResponseBody.ResponseBodyException {
        // Like and unlike use different paths and methods (POST like, DELETE unlike), and both
        // parse a DefaultResult.
        CharSequence url = Phrase.from("/talk/v1/like/{post_id}").put("post_id", postId).format();
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("POST", url.toString()));
        return ResponseUtils.toConverted(response, DefaultResult.CONVERTER);
    }

    /**
     * 게시글 좋아요 취소
     *
     * @param postId
     */
    public static DefaultResult deleteLike(String postId) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("/talk/v1/unlike/{post_id}").put("post_id", postId).format();
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("DELETE", url.toString()));
        return ResponseUtils.toConverted(response, DefaultResult.CONVERTER);
    }


    /**
     * 문의 삭제하기
     *
     * @param id
     */
    public static boolean deleteInquiry(String id) {
        ApiHttpClient client = new ApiHttpClient();
        CharSequence url = Phrase.from("/a/inquiry/v1/inquiry/{inquiry_id}").put("inquiry_id", id).format();
        // Returns true once execute returns; the response is not read.
        client.execute(new ServiceApiRequest("DELETE", url.toString()));
        return true;
    }

    /**
     * 문의 등록
     *
     * @param params
     * @param imageList
     */
    public static Inquiry2 postInquiries(Map<String, String> params, List<File> imageList) throws ResponseBody.ResponseBodyException {
        List<MultiPartItem> itemList = new ArrayList<>();
        if (imageList != null) {
            for (File file : imageList) {
                // Same wrapping as postInquiryToPost: one image/jpeg part named "pictures[][file]"
                // per file, and no parts for a null list.
                FilePartItem item = new FilePartItem("pictures[][file]", file, "image/jpeg");
                itemList.add(item);
            }
        }

        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceMultiPartRequest("POST", "/a/inquiry/v1/register", params, itemList));

        // The created inquiry is parsed as an Inquiry2, the same model that getInquiry returns.
        return ResponseUtils.toConverted(httpResponse, Inquiry2.CONVERTER);
    }

    /**
     * 문의 상세 정보 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static Inquiry2 getInquiry(String id) throws ResponseBody.ResponseBodyException {
        // Fetches one inquiry by id from the path; the no-argument overload below returns the
        // whole list instead.
        CharSequence url = Phrase.from("/b/inquiry/v1/inquiry/{inquiry_id}").put("inquiry_id", id).format();
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString()));

        return ResponseUtils.toConverted(httpResponse, Inquiry2.CONVERTER);
    }

    /**
     * 문의 정보 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static List<Inquiry2> getInquiry() throws ResponseBody.ResponseBodyException {
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/inquiry/v1/inquiries"));

        // The inquiry array is read from the inquiries field.
        return ResponseUtils.getConvertedList(httpResponse, "inquiries", Inquiry2.CONVERTER);
    }

    // --------------------------------------------------------------- 정비 리스트 (소모품)
    // 정비 관련 api

    /**
     * 수리 정보 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static RepairInfo getCarRepairInfo() throws ResponseBody.ResponseBodyException {
        // The literal "@mine" is passed in place of a car id, unlike getProblem and
        // getRepairCategories, which take the id from the caller.
        CharSequence url = Phrase.from("/repair/v1/info/{car_id}").put("car_id", "@mine").format();
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString()));

        return ResponseUtils.toConverted(httpResponse, RepairInfo.CONVERTER);
    }

    /**
     * 수리 항목 정보
     *
     * @param carId
     * @param problemId
     * @throws ResponseBody.ResponseBodyException
     */
    public static Problem getProblem(String carId, String problemId) throws ResponseBody.ResponseBodyException {
        // Both ids fill the path in template order, giving
        // "/repair/v1/problem/{carId}/{problemId}".
        CharSequence url = Phrase.from("/repair/v1/problem/{car_id}/{problem_id}").put("car_id", carId).put("problem_id", problemId).format();
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString()));

        return ResponseUtils.toConverted(httpResponse, Problem.CONVERTER);
    }

    /**
     * 소모품 수리 내역 가져오기
     *
     * @param categoryId
     * @throws ResponseBody.ResponseBodyException
     */
    public static RepairCategoryInfo getRepairCategories(String carId, String categoryId) throws ResponseBody.ResponseBodyException {
        // The put calls are in the opposite order to the template, but Phrase matches by key, so
        // the path is still "/repair/v1/category/{carId}/{categoryId}".
        CharSequence url = Phrase.from("/repair/v1/category/{car_id}/{category_id}").put("category_id", categoryId).put("car_id", carId).format();
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString()));

        return ResponseUtils.toConverted(httpResponse, RepairCategoryInfo.CONVERTER);
    }


    // ------------------------------------------------- 정비 리스트 - 외부 서비스 센터

    /**
     * 정비 센터 리스트
     */
    public static ServiceCenterList getServiceCenterList(String areaCodeId, String category, String cursorId, int limit) throws ResponseBody.ResponseBodyException {
        ParamBuilder paramBuilder = new ParamBuilder();
        // Category is always added, while area and cursor are added only when non-empty.
        paramBuilder.add("category", category);

        if (!TextUtils.isEmpty(areaCodeId))
            paramBuilder.add("area_code_id", areaCodeId);
        if (!TextUtils.isEmpty(cursorId))
            paramBuilder.add("cursor_id", cursorId);
        // count is sent only for a positive limit; a limit of 0 or below leaves it out entirely.
        if (limit > 0)
            paramBuilder.add("count", limit);
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/repair/v1/shop/list", paramBuilder.build()));

        // Parsed as a ServiceCenterList wrapper; getRepairShopList hits the same path but returns
        // the raw response.
        return ResponseUtils.toConverted(httpResponse, ServiceCenterList.CONVERTER);
    }

    /**
     * 정비 센터 리스트
     */
    public static HttpResponse getRepairShopList(String areaCodeId, String cursorId, String category) {
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("category", category);
        // Unlike getServiceCenterList, area_code_id is added even when empty, fallback_to_siblings
        // is always true, and no count is sent.
        paramBuilder.add("area_code_id", areaCodeId);
        paramBuilder.add("fallback_to_siblings", true);

        if (!TextUtils.isEmpty(cursorId))
            paramBuilder.add("cursor_id", cursorId);
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/repair/v1/shop/list", paramBuilder.build()));

        // The raw response is returned, so the caller parses the shop page itself.
        return httpResponse;
    }


    // ----------------------------------------------------------------- 통계 - 영수증

    /**
     * 영수증 등록하기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static Receipt postReceipt(List<MultiPartItem> multiParts) throws ResponseBody.ResponseBodyException {
        // The parameter map is null, so every field, text included, must arrive as a part in
        // multiParts.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceMultiPartRequest("POST", "/a/receipt/v1/receipts/text", null, multiParts));

        return ResponseUtils.toConverted(httpResponse, Receipt.CONVERTER);
    }

    /**
     * 영수증 사진 등록하기
     *
     * @param file
     */
    public static boolean postReceipt(File file) {
        List<MultiPartItem> multiParts = new ArrayList<>();
        // A null file leaves the part list empty; the POST is still sent, and the method still
        // returns true.
        if (file != null) {
            multiParts.add(new FilePartItem("image", file, "image/jpeg"));
        }
        // The photo goes to the receipts/photo path, whereas the list overload posts to
        // receipts/text.
        new ApiHttpClient().execute(new ServiceMultiPartRequest("POST", "/a/receipt/v1/receipts/photo", null, multiParts));

        return true;
    }

    /**
     * 영수증 사진 수정하기
     *
     * @param multiParts
     * @throws ResponseBody.ResponseBodyException
     */
    public static Receipt editReceiptPhoto(String receiptId, List<MultiPartItem> multiParts) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("/a/receipt/v1/receipts/photo/{receipt_id}").put("receipt_id", receiptId).format();

        // The photo edit path differs from editReceipt only by its /photo segment; both are
        // multipart PUTs with a null field map.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceMultiPartRequest("PUT", url.toString(), null, multiParts));

        return ResponseUtils.toConverted(httpResponse, Receipt.CONVERTER);
    }

    /**
     * 영수증 수정하기
     *
     * @param receiptId
     * @param multiParts
     * @throws ResponseBody.ResponseBodyException
     */
    public static Receipt editReceipt(String receiptId, List<MultiPartItem> multiParts) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("/a/receipt/v1/receipts/{receipt_id}").put("receipt_id", receiptId).format();

        // The edited receipt is parsed from the response, so the caller receives the stored
        // version.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceMultiPartRequest("PUT", url.toString(), null, multiParts));

        return ResponseUtils.toConverted(httpResponse, Receipt.CONVERTER);
    }


    /**
     * 영수증 삭제
     *
     * @param receiptId
     */
    public static boolean deleteReceipt(String receiptId) {
        CharSequence url = Phrase.from("/a/receipt/v1/receipts/{receipt_id}").put("receipt_id", receiptId).format();
        // Returns true once execute returns; the DELETE response is not read.
        new ApiHttpClient().execute(new ServiceApiRequest("DELETE", url.toString()));
        return true;
    }

    /**
     * 영수증 자세하게 보기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static Receipt getReceipt(String receiptId) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("/b/receipt/v1/get/{receipt_id}").put("receipt_id", receiptId).format();
        // The detail path takes the receipt id as its last segment.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString()));

        return ResponseUtils.toConverted(httpResponse, Receipt.CONVERTER);
    }


    /**
     * Unaccepted Receipt
     * /b/receipt/v1/get/unaccepted/{receipt_id}
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static UnacceptedReceipt getUnAcceptedReceipt(String receiptId) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("/b/receipt/v1/get/unaccepted/{receipt_id}").put("receipt_id", receiptId).format();
        // Unaccepted receipts have their own path and model, separate from getReceipt.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString()));

        return ResponseUtils.toConverted(httpResponse, UnacceptedReceipt.CONVERTER);
    }

    /**
     * 연도별 통계 가져오기(메인화면)
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static YearlyData getYearlyStatistics(String carId, int year) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        // The year goes in as a query field, while the car id fills the path.
        params.add("year", year);
        ApiHttpClient client = new ApiHttpClient();
        CharSequence url = Phrase.from("/b/receipt/v1/statistics/year/{car_id}").put("car_id", carId).format();
        HttpResponse httpResponse = client.execute(new ServiceApiRequest("GET", url.toString(), params.build()));
        return ResponseUtils.toConverted(httpResponse, YearlyData.CONVERTER);
    }

    /**
     * 영수증 목록 가져오기
     */
    public static HttpResponse getReceiptList(String carId, int year, int month, Receipt.Category category, boolean includeSummary, boolean includeUnaccepted, String cursorId, int limit) {
        ParamBuilder params = new ParamBuilder();
        params.add("year", year);
        params.add("month", month);
        params.add("include_summary", includeSummary);
        params.add("include_unaccepted", includeUnaccepted);
        // category.name() sends the enum constant's name, so a null category throws before the
        // request. The year, month and both include flags are always sent.
        params.add("category", category.name());

        // The cursor and a positive count are optional, following the same paging rules as
        // getServiceCenterList.
        if (!TextUtils.isEmpty(cursorId))
            params.add("cursor_id", cursorId);
        if (limit > 0)
            params.add("count", limit);

        ApiHttpClient client = new ApiHttpClient();
        CharSequence url = Phrase.from("/b/receipt/v1/receipts/{car_id}").put("car_id", carId).format();
        // The raw response is returned for the caller to split into the list and any summary.
        HttpResponse response = client.execute(new ServiceApiRequest("GET", url.toString(), params.build()));
        return response;
    }

    /**
     * 알림 리스트 가져오기
     *
     * @param cursorId
     */
    public static HttpResponse getNotificationList(String cursorId) {
        ParamBuilder params = new ParamBuilder();
        // The cursor is omitted for the first page; the raw response is returned to the caller.
        if (!TextUtils.isEmpty(cursorId))
            params.add("cursor_id", cursorId);
        return new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/notifications/v1/pagelist", params.build()));
    }

    /**
     * 알림 개수 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static BadgeCount getNotificationSummary() throws ResponseBody.ResponseBodyException {
        // The badge count is parsed from the summary path as a BadgeCount.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/notifications/v1/summary"));
        return ResponseUtils.toConverted(response, BadgeCount.CONVERTER);
    }

    /**
     * 알림 삭제
     *
     * @param id
     */
    public static boolean deleteNotification(String id) {
        CharSequence url = Phrase.from("/a/notifications/v1/delete/{notification_id}").put("notification_id", id).format();
        // Returns true once execute returns; the response is not checked.
        new ApiHttpClient().execute(new ServiceApiRequest("DELETE", url.toString()));
        return true;
    }

    /**
     * 차량 정보 검색
     * @param vehicleNo
     * @throws ResponseBody.ResponseBodyException
     */
    public static CarDetail getTotalSearch(String vehicleNo) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        params.add("car_number", vehicleNo);

        // Queries the search lookup path and parses a CarDetail; postLookupCar sends the same
        // car_number field to a different path and parses a Car.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/search/v1/lookup", params.build()));
        return ResponseUtils.toConverted(response, CarDetail.CONVERTER);
    }

    /**
     * 차량 검사 정보 가져오기
     *
     * @param carId
     * @param inspectionId
     * @param areaCodeId
     * @throws ResponseBody.ResponseBodyException
     */
    public static Inspection getInspections(String carId, String inspectionId, String areaCodeId) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        // area_code_id is added only when non-empty; both ids always fill the path.
        if (!TextUtils.isEmpty(areaCodeId)) {
            params.add("area_code_id", areaCodeId);
        }
        CharSequence url = Phrase.from("/b/car/v1/inspection/{car_id}/{inspection_id}").put("car_id", carId).put("inspection_id", inspectionId).format();
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString(), params.build()));
        return ResponseUtils.toConverted(response, Inspection.CONVERTER);
    }

    /**
     * 자동차 코드 리스트 구하기
     *
     * @param path
     * @throws ResponseBody.ResponseBodyException
     * @throws JSONException
     */
    public static List<CarCode> getCarCodeList(String path) throws ResponseBody.ResponseBodyException, JSONException {
        // The caller's path string fills a single template slot: "x" yields "/b/carcode/v1/x".
        CharSequence url = Phrase.from("/b/carcode/v1/{path}").put("path", path).format();

        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("GET", url.toString()));
        // The response array is taken as raw JSONObjects. The declared JSONException comes from
        // JSONObject.get, which throws when an element lacks "id" or "name".
        List<JSONObject> data = ResponseUtils.getArrayList(httpResponse);
        List<CarCode> codeList = new ArrayList<>();
        for (int i = 0, length = data.size(); i < length; i++) {
            JSONObject jsonObject = data.get(i);
            // toString turns any JSON value into text, so a numeric id 12 becomes the CarCode id
            // "12".
            CarCode code = new CarCode(jsonObject.get("id").toString(), jsonObject.get("name").toString());
            codeList.add(code);

        }

        return codeList;
    }

    /**
     * 차량 등록하기 Manual
     * @param params
     * @throws ResponseBody.ResponseBodyException
     */
    public static Car postRegisterManualCar(ParamBuilder params) throws ResponseBody.ResponseBodyException {
        // The caller fills the ParamBuilder and this method only builds it, so the caller owns the
        // field set for manual registration.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("POST", "/a/car/v1/register/manual", params.build()));
        return ResponseUtils.toConverted(response, Car.CONVERTER);
    }
    /**
     * 차량 등록할 때 폼 데이터 구하기
     */
    public static CarCatalog getRegisterFormData() throws ResponseBody.ResponseBodyException {
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/car/v1/register/formdata"));
        // The catalog is converted from the response's data field, unlike most calls here, which
        // use the overload without a key.
        return ResponseUtils.toConverted(response, "data", CarCatalog.CONVERTER);
    }


    /**
     * 차량 등록하기
     *
     * @param carId
     */
    public static Car postRegisterCar(String carId) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        params.add("car_id", carId);

        // Registers by car id alone; the manual form data goes through postRegisterManualCar
        // instead.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("POST", "/a/car/v1/register", params.build()));
        return ResponseUtils.toConverted(response, Car.CONVERTER);
    }

    /**
     * 차량 번호 조회하기
     *
     * @param number
     * @throws ResponseBody.ResponseBodyException
     */
    public static Car postLookupCar(String number) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        params.add("car_number", number);

        // Sent as a GET even though the method name begins with post; the lookup result is parsed
        // as a Car.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/car/v1/lookup", params.build()));
        return ResponseUtils.toConverted(response, Car.CONVERTER);
    }

    /**
     * 회원탈퇴
     *
     * @param reason
     */
    public static boolean postDeregister(String reason) {
        ParamBuilder params = new ParamBuilder();
        params.add("reason", reason);

        // Returns true once execute returns; the response is not read.
        new ApiHttpClient().execute(new ServiceApiRequest("POST", "/account/v1/deregister", params.build()));
        return true;

    }

    /**
     * 이용약관 동의
     */
    public static boolean postAgreeTerms() {
        // A body-less POST; true is returned once execute returns.
        new ApiHttpClient().execute(new ServiceApiRequest("POST", "/a/account/v1/agree_terms"));
        return true;
    }

    // ---------------------------------------------------------------  포인트 시스템

    /**
     * 포인트
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static CommunityPoint requestUserInfo() throws ResponseBody.ResponseBodyException {
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/point/v1/info"));
        // Point information is parsed as a CommunityPoint from the /b/point info path.
        return ResponseUtils.toConverted(response, CommunityPoint.CONVERTER);
    }

    /**
     * 포인트 추가
     *
     * @param point   포인트
     * @param history 설명
     */
    public static Boolean requestAddPoint(String point, String history) {
        ParamBuilder params = new ParamBuilder();
        // The point amount is passed as a string, exactly as given.
        params.add("point", point);
        params.add("message", history);
        // Success means only that execute returned a non-null response; the body is not inspected.
        return new ApiHttpClient().execute(new ServiceApiRequest("POST", "/lanlalor/point/v1/add", params.build())) != null;
    }


    // ---------------------------------------------- 차량 이력 정보

    /**
     * 배기량 정보 변경
     *
     * @param carId
     * @param displacement
     */
    public static boolean requestChangeDisplacement(String carId, String displacement) {
        try {
            // Same pattern as changeInsuranceCompany: both values fill the path, and any exception
            // becomes false after logging.
            CharSequence url = Phrase
                    .from("/a/car/v1/displacement/{car_id}/{displacement}")
                    .put("car_id", carId)
                    .put("displacement", displacement)
                    .format();
            new ApiHttpClient().execute(new ServiceApiRequest("PUT", url.toString()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 연료 정보 변경
     *
     * @param carId
     * @param type
     */
    public static boolean requestChangeFuelType(String carId, String type) {
        try {

            // The fuel type string fills the last path segment; errors from Phrase or execute are
            // caught below.
            CharSequence url = Phrase
                    .from("/a/car/v1/fuel/{car_id}/{fuel_type}")
                    .put("car_id", carId)
                    .put("fuel_type", type)
                    .format();
            new ApiHttpClient().execute(new ServiceApiRequest("PUT", url.toString()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
        return true;
    }

    // ---------------------------------------------- 지역 데이터

    /**
     * 지역 리스트
     */
    public static List<AreaCode> getLocationList() throws ResponseBody.ResponseBodyException {
        new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/config/v1/area_codes"));
        // Delegates with null, so the overload sends no parent_id.
        return getLocationList(null);
    }

    /**
     * 위치
     *
     * @param parentAreaCode
     */
    public static List<AreaCode> getLocationList(String parentAreaCode) throws ResponseBody.ResponseBodyException {
        ParamBuilder params = new ParamBuilder();
        // This uses a null check, not isEmpty: an empty string is still sent as parent_id, while
        // null leaves it out.
        if (parentAreaCode != null)
            params.add("parent_id", parentAreaCode);
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/config/v1/area_codes", params.build()));
        // The area list is read from the area_codes field.
        return ResponseUtils.getConvertedList(response, "area_codes", AreaCode.CONVERTER);
    }

    /**
     * 사용자 지역 정보 업데이트
     *
     * @param areaCode
     */
    public static Boolean requestUpdateAreaInfo(String areaCode) {
        CharSequence url = Phrase
                .from("/a/user/v1/area/{area_code_id}")
                .put("area_code_id", areaCode)
                .format();

        // Success means a non-null response; nothing in the body is read, and exceptions are not
        // caught here.
        return new ApiHttpClient().execute(new ServiceApiRequest("PUT", url.toString())) != null;
    }


    /**
     * 포인트 리스트 가져오기
     *
     * @param cursorId
     */
    public static HttpResponse getPoints(String cursorId, int limit) {
        ParamBuilder params = new ParamBuilder();
        // The cursor and a positive count are optional; the raw page response goes back to the
        // caller.
        if (!TextUtils.isEmpty(cursorId))
            params.add("cursor_id", cursorId);
        if (limit > 0)
            params.add("count", limit);

        return new ApiHttpClient().execute(new ServiceApiRequest("GET", "/point/v1/list", params.build()));
    }

    /**
     * 쿠폰 정보 가져오기
     */
    public static List<CouponCategory> getCoupons() throws ResponseBody.ResponseBodyException {
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "deprecated/api/v2/coupons/by_category"));

        // The categories are read from the coupon_categories field.
        return ResponseUtils.getConvertedList(response, "coupon_categories", CouponCategory.CONVERTER);

    }

    /**
     * 쿠폰 구매하기
     *
     * @param couponId
     */
    public static PurchaseResult postCoupon(String couponId) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("deprecated/api/v2/coupons/{coupon_id}/purchase").put("coupon_id", couponId).format();
        // The coupon id fills the path, and the purchase outcome is parsed as a PurchaseResult.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("POST", url.toString()));
        return ResponseUtils.toConverted(response, PurchaseResult.CONVERTER);
    }

    /**
     * 사용가능 Coupon  넘버 가져오기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static CouponNumbers requestCouponNumbers() throws ResponseBody.ResponseBodyException {
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "deprecated/api/v2/account/coupon_numbers"));
        // Available coupon numbers are parsed as one CouponNumbers object.
        return ResponseUtils.toConverted(response, CouponNumbers.CONVERTER);
    }


    /**
     * 타입별 연료 리스트
     */
    public static List<FuelType> getFuelTypeList() throws ResponseBody.ResponseBodyException {
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/b/car/v1/fuel/formdata"));
        // Plain strings are read from the fuelType field rather than model objects.
        List<String> fuelTypeList = ResponseUtils.getConvertedDataStringList(response, "fuelType");
        List<FuelType> fuelTypes = new ArrayList<>();
        // Ids are list positions, so they depend on server order: ["A", "B"] yields FuelType("0",
        // "A") and FuelType("1", "B").
        for (int i = 0; i < fuelTypeList.size(); i++) {
            FuelType fuelType = new FuelType(Integer.toString(i), fuelTypeList.get(i));
            fuelTypes.add(fuelType);
        }

        return fuelTypes;
    }


    /**
     * 좌표 주변 주유소 목록 가져오기
     *
     * @param prodcd
     * @param x
     * @param y
     */
    public static List<GasStation> requestAroundGasStationList(String prodcd, double x, double y) throws ResponseBody.ResponseBodyException {

        ApiHttpClient client = new ApiHttpClient();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("code", "YOUR_API_KEY");
        paramBuilder.add("out", "json");
        paramBuilder.add("sort", 1);
        paramBuilder.add("prodcd", prodcd);
        // The coordinates are converted with String.valueOf, so 127.5 is sent as "127.5"; prodcd
        // is passed through unchanged.
        paramBuilder.add("x", String.valueOf(x));
        paramBuilder.add("y", String.valueOf(y));
        paramBuilder.add("radius", 2000);
        // Unlike the app endpoints, this goes to /api/aroundAll.do with fixed sort and radius
        // values and a json output format.
        HttpResponse response = client.execute(new ServiceApiRequest("GET", "/api/aroundAll.do", paramBuilder.build()));
        // The station list sits two levels deep, under RESULT and then OIL.
        return ResponseUtils.getConvertedNestedList(response, "RESULT", "OIL", GasStation.CONVERTER);
    }

    /**
     * 유류 평균가 가져오기
     */

    public static List<OilPriceInfo> requestAvgOilPriceList() throws ResponseBody.ResponseBodyException {
        ApiHttpClient client = new ApiHttpClient();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("code", "YOUR_API_KEY");
        paramBuilder.add("out", "json");
        HttpResponse response = client.execute(new ServiceApiRequest("GET", "/api/avgAllPrice.do", paramBuilder.build()));


        // The averages use the same nested RESULT and then OIL shape as the station list.
        return ResponseUtils.getConvertedNestedList(response, "RESULT", "OIL", OilPriceInfo.CONVERTER);
    }


    /**
     * 댓글 삭제
     *
     * @param commentId
     * @throws ResponseBody.ResponseBodyException
     */
    public static PostResult deleteComment(String commentId) throws ResponseBody.ResponseBodyException {
        CharSequence url = Phrase.from("/a/talk/v1/comment/{comment_id}").put("comment_id", commentId).format();
        // DELETE on the comment's own path; the response is parsed as a PostResult.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("DELETE", url.toString()));
        return ResponseUtils.toConverted(httpResponse, PostResult.CONVERTER);
    }

    /**
     * 댓글 편집
     *
     * @param commentId
     * @param content
     */
    public static Comment putComment(String commentId, String content) throws ResponseBody.ResponseBodyException {
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("content", content);
        CharSequence url = Phrase.from("/a/talk/v1/comment/{comment_id}").put("comment_id", commentId).format();
        // The new content is sent with PUT to the same comment path that deleteComment uses; the
        // result is parsed as a Comment rather than a PostResult.
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("PUT", url.toString(), paramBuilder.build()));
        return ResponseUtils.toConverted(response, Comment.CONVERTER);
    }

    /**
     * OFtenTo 등록하기
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static DefaultResult postOftentoRegister() throws ResponseBody.ResponseBodyException {
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("POST", "/auth/v1/register"));
        // A body-less POST whose reply is parsed as a DefaultResult.
        return ResponseUtils.toConverted(response, DefaultResult.CONVERTER);
    }

    /**
     * OFtenTo Generate key
     *
     * @throws ResponseBody.ResponseBodyException
     */
    public static OftentoUser requestGenerateKey() throws ResponseBody.ResponseBodyException {
        HttpResponse response = new ApiHttpClient().execute(new ServiceApiRequest("GET", "/auth/v1/generatekey"));
        // A GET whose reply is parsed as an OftentoUser.
        return ResponseUtils.toConverted(response, OftentoUser.CONVERTER);
    }

    /**
     * 게시글 전환 - 게시글 -> 문의
     *
     * @param postId
     */
    public static Boolean requestPostToInquiry(String postId){
        CharSequence sequence = Phrase.from("/a/inquiry/v1/from/{post_id}").put("post_id", postId).format();
        // The post id fills the path, and the POST carries no body.
        HttpResponse httpResponse = new ApiHttpClient().execute(new ServiceApiRequest("POST", sequence.toString()));
        // Success means only that execute returned a non-null response.
        return httpResponse != null;
    }
}
