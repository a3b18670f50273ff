/*
 * Shares posts, problems, inquiries, repair items and an app invite through KakaoLink custom
 * templates. Each public variant fills a string map of template arguments. It adds url, width and
 * height keys for each image, suffixed by the image's index, and picks a template ID, using
 * templateIdFor when the choice depends on the image count. It then hands the map to sendTemplate,
 * or to sendCustom directly, with a callback from newShareCallback. Every variant except the post
 * one then logs a share event to AnalyticsLogger.
 */
package com.lanlalor.lanlalor.util;

import android.content.Context;

import app.log.Logger;
import com.squareup.phrase.Phrase;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.model.DocElement;
import com.lanlalor.lanlalor.model.Inquiry2;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.Problem;
import com.lanlalor.lanlalor.model.RepairCategory;
import com.lanlalor.lanlalor.util2.ContentUtils;
import com.lanlalor.lanlalor.widget.CustomDialogBuilder;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoShareHelper {

    /**
     * Success is ignored. On failure the exception is logged, and the captured context builds a
     * dialog that shows the error message with a single OK button, which only dismisses it.
     */
    private static ResponseCallback<KakaoLinkResponse> newShareCallback(final Context context) {

        return new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onSuccess(KakaoLinkResponse result) {
            }

            @Override
            public void onFailure(ErrorResult errorResult) {

                Logger.w(errorResult.getException());
                CustomDialogBuilder dialog = new CustomDialogBuilder(context);
                dialog.setMessage(errorResult.getErrorMessage())
                        .setPositiveButton(R.string.text_ok, null);
                dialog.show();
            }
        };
    }

    /**
     * Keeps only Image-type elements, in their original order. A null list yields an empty list,
     * never null.
     */
    private static List<DocElement> filterImages(List<DocElement> docElements) {
        List<DocElement> imageDocElements = new ArrayList<>();
        if (docElements != null) {
            for (DocElement docElement : docElements) {
                if (docElement.getType() == DocElement.DocElementType.Image) {
                    imageDocElements.add(docElement);
                }
            }
        }

        return imageDocElements;
    }

    /**
     * Picks a template by image count. Counts of 2 and 3 each have their own ID, while 1, 0, or 4
     * or more fall back to "3893".
     */
    private static String templateIdFor(int imageCount) {
        String templateId = "3893";
        if (imageCount == 2) {
            templateId = "3892";
        } else if (imageCount == 3) {
            templateId = "3890";
        }
        return templateId;
    }

    private static void sendTemplate(Context context, String templateId, Map<String, String> templateArgs) {
        KakaoLinkService.getInstance().sendCustom(context, templateId, templateArgs, newShareCallback(context));
    }

    /**
     * Any failure while building or sending is caught by the broad catch below and only logged, so
     * nothing is shared. This includes a null picture list.
     */
    public static void sendKakaoLink(Context context, Post post) {
        try {
            Map<String, String> templateParam = new HashMap<>();
            templateParam.put("title", post.getTitle());

            templateParam.put("content", post.getContent());
            templateParam.put("comment_count", String.valueOf(post.getCommentCount()));
            templateParam.put("read_count", String.valueOf(post.getReadCount()));
            templateParam.put("like_count", String.valueOf(post.getLikeCount()));

            templateParam.put("type", "post");
            templateParam.put("id", post.getId());

            List<Picture> pictureList = post.getPictureList();
            String templateId = "3893";

            // With no pictures, the first URL in the content that contains youtube.com or youtu.be
            // supplies a thumbnail. Without such a URL the text-only template is used.
            if (pictureList.size() <= 0) {

                // 사진이 없는 경우에는 유튜브 URL을 판별해 첫번째 URL의 썸네일을 Display!
                String youtubeUrl = "";
                List<String> urls = ContentUtils.extractUrls(post.getContent());
                for (String url : urls) {
                    // 여기서 youtubeUrl 판별하면 됨!
                    if ( url.contains("youtube.com") || url.contains("youtu.be")){
                        youtubeUrl = url;
                        break;
                    }
                }

                // 유튜브 URL이 존재하는 경우
                if (!youtubeUrl.isEmpty()){
                    templateId = "3893";

                    // The thumbnail address is built from the video ID that ContentUtils extracts
                    // from the URL.
                    String imageUrl = "https://img.youtube.com/vi/" + ContentUtils.getVideoId(youtubeUrl) + "/sddefault.jpg";

                    // The thumbnail takes the index-0 slot with a fixed 480 × 320 size, filling
                    // the same keys a single picture would.
                    templateParam.put("image_url" + String.valueOf(0), imageUrl);
                    templateParam.put("width" + String.valueOf(0), "480");
                    templateParam.put("height" + String.valueOf(0), "320");
                } else{ // 유튜브 URL이 없는 경우, 게시글이 모두 텍스트 기반인 경우
                    templateId = "3926";
                }
            } else {

                // Keys carry the picture's index, so three pictures fill image_url0 to image_url2,
                // width0 to width2 and height0 to height2.
                for (int idx = 0; idx < pictureList.size(); idx++) {
                    Picture picture = pictureList.get(idx);
                    templateParam.put("image_url" + String.valueOf(idx), picture.getUrl());
                    templateParam.put("width" + String.valueOf(idx), String.valueOf(picture.getWidth()));
                    templateParam.put("height" + String.valueOf(idx), String.valueOf(picture.getHeight()));
                }

                templateId = templateIdFor(pictureList.size());
            }

            sendTemplate(context, templateId, templateParam);

        } catch (Exception e) {
            Logger.w(e);
        }

    }

    /**
     * The problem message comes from a string resource with car_model and title filled in, and
     * car_id travels as a JSON string under extra. Without images the "3899" template is used.
     */
    public static void sendKakaoLink(Context context, Problem problem, String carId) {

        try {

            Map<String, String> templateParam = new HashMap<>();

            // Only the document's image elements are sent, and other element types are skipped.
            List<DocElement> imageDocElements = filterImages(problem.getDocElementList());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("car_id", carId);
            String problemMessage = Phrase.from(context, R.string.kakaolink_problem_message)
                    .put("car_model", problem.getModelName())
                    .put("title", problem.getTitle())
                    .format().toString();

            templateParam.put("title", context.getString(R.string.app_name));
            templateParam.put("content", problemMessage);
            templateParam.put("type", "problem");
            templateParam.put("id", problem.getId());

            templateParam.put("extra", jsonObject.toString());

            String templateId = "3899";

            if (imageDocElements.size() > 0) {

                for (int idx = 0; idx < imageDocElements.size(); idx++) {
                    DocElement docElement = imageDocElements.get(idx);
                    templateParam.put("image_url" + String.valueOf(idx), docElement.getUrl());
                    templateParam.put("width" + String.valueOf(idx), String.valueOf(docElement.getWidth()));
                    templateParam.put("height" + String.valueOf(idx), String.valueOf(docElement.getHeight()));
                }

                templateId = templateIdFor(imageDocElements.size());
            }

            sendTemplate(context, templateId, templateParam);

            // Reached only when building and sending did not throw JSONException, so a failed JSON
            // build also skips the analytics event.
            AnalyticsLogger.shareEvent("share_repair_recall");

        } catch (JSONException e) {
            Logger.w(e);
        }
    }

    /**
     * Returns without sharing or logging when inquiry is null. The text goes under the key
     * "message" rather than "content".
     */
    public static void sendKakaoLink(Context context, Inquiry2 inquiry) {
        if (inquiry == null)
            return;

        Map<String, String> templateParam = new HashMap<>();

        templateParam.put("title", inquiry.getTitle());
        templateParam.put("message", inquiry.getContent());
        templateParam.put("type", "inquiry");
        templateParam.put("id", inquiry.getId());

        List<Picture> attachPictures;

        boolean answered = inquiry.hasAnswer();

        // Images come from the answer only when hasAnswer is true and the answer object exists.
        // Otherwise the inquiry's own attached pictures are used, including for an answered
        // inquiry whose answer is null.
        if (answered && inquiry.getAnswer() != null){
            List<DocElement> docElements = inquiry.getAnswer().getDocElementList();
            List<DocElement> imageDocElements = filterImages(docElements);

            // An answer without images falls back to the "3899" template with no image keys.
            if (imageDocElements.size() <= 0) {
                sendTemplate(context, "3899", templateParam);

            } else {
                for (int idx = 0; idx < imageDocElements.size(); idx++) {
                    DocElement docElement = imageDocElements.get(idx);
                    templateParam.put("image_url" + String.valueOf(idx), docElement.getUrl());
                    templateParam.put("width" + String.valueOf(idx), String.valueOf(docElement.getWidth()));
                    templateParam.put("height" + String.valueOf(idx), String.valueOf(docElement.getHeight()));
                }

                String templateId = templateIdFor(imageDocElements.size());
                sendTemplate(context, templateId, templateParam);
            }
        } else {
            attachPictures = inquiry.getPictureList();
            if (attachPictures.size() <= 0) {
                sendTemplate(context, "3899", templateParam);
            } else {
                for (int idx = 0; idx < attachPictures.size(); idx++) {
                    Picture picture = attachPictures.get(idx);
                    templateParam.put("image_url" + String.valueOf(idx), picture.getUrl());
                    templateParam.put("width" + String.valueOf(idx), String.valueOf(picture.getWidth()));
                    templateParam.put("height" + String.valueOf(idx), String.valueOf(picture.getHeight()));
                }

                String templateId = templateIdFor(attachPictures.size());
                sendTemplate(context, templateId, templateParam);
            }
        }

        // Logged after either branch has sent, whether or not images were attached.
        AnalyticsLogger.shareEvent("share_qna_detail");
    }

    /**
     * Always uses the "3893" template. The cover image goes under unindexed image_url, width and
     * height keys with a fixed 960 × 640 size, unlike the indexed keys of the other variants.
     */
    public static void sendKakaoLink(Context context, RepairCategory repairCategory, String carId, String modelName) {

        try {

            String message = Phrase.from(context, R.string.kakaolink_repair_item_message)
                    .put("car_model", modelName)
                    .put("title", repairCategory.getName())
                    .put("content", repairCategory.getDescription())
                    .format().toString();

            Map<String, String> templateParam = new HashMap<>();
            templateParam.put("title", repairCategory.getName());
            templateParam.put("content", message);
            templateParam.put("image_url", repairCategory.getCoverImgUrl());

            templateParam.put("width", String.valueOf(960));
            templateParam.put("height", String.valueOf(640));

            // extra carries car_id and the category name as a JSON string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("car_id", carId);
            jsonObject.put("name", repairCategory.getName());

            templateParam.put("type", "repair_item");
            templateParam.put("id", repairCategory.getId());
            templateParam.put("extra", jsonObject.toString());

            KakaoLinkService.getInstance().sendCustom(context, "3893", templateParam, newShareCallback(context));

            AnalyticsLogger.shareEvent("share_repair_maintenance");

        } catch (JSONException e) {
            Logger.w(e);
        }
    }

    /**
     * Sends the invite template with the button text, app name and invite message, then logs the
     * invite share event. Nothing here catches exceptions.
     */
    public static void sendKakaolink(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("button_text", context.getString(R.string.kakaolink_btn_text));
        params.put("title", context.getString(R.string.app_name));
        params.put("message", context.getString(R.string.kakaolink_invite_message));
        KakaoLinkService.getInstance().sendCustom(context, "3905", params, newShareCallback(context));

        AnalyticsLogger.shareEvent("share_app_invite");
    }
}
