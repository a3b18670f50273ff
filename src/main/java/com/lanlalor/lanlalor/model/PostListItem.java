/*
 * Models one post as shown in a post list. It can be built from three sources: a server
 * ResponseBody, a JSONObject written earlier by toJSONObject, or a Parcel written by
 * writeToParcel. Each source restores a different subset of fields, so which getters return real
 * data depends on how the item was built. merge overwrites the list fields from a full Post and
 * shortens its content into a preview. getNickname and getTitle decorate the stored values with
 * inquiry data, and inquiry is set only on the ResponseBody path.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.common.data.json.JsonConvertible;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostListItem implements Parcelable, JsonConvertible {
    public static final Parcelable.Creator<PostListItem> CREATOR = new Parcelable.Creator<PostListItem>() {
        @Override
        public PostListItem createFromParcel(Parcel source) {
            return new PostListItem(source);
        }

        @Override
        public PostListItem[] newArray(int size) {
            return new PostListItem[size];
        }
    };

    /**
     * Builds items through the package-private ResponseBody constructor, which is the only
     * constructor that fills inquiry, content and picture.
     */
    public static ResponseBody.Converter<PostListItem> CONVERTER = new ResponseBody.Converter<PostListItem>() {
        @Override
        public PostListItem convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new PostListItem(responseBody);
        }
    };

    private String id;
    private String nickname;
    private String title;
    private int readCount;
    private boolean isMine;
    private boolean isLiked;
    private int commentCount;
    private int likeCount;
    private long createdAt;
    private boolean hasPictures;
    private boolean isEvent;

    // carRegisterType = 2 일때는 오토플러스 차량으로 등록된 차량
    private int carRegisterType; // 2: autoplus

    private String content;
    private int postTypeId;
    private String postTypeText;
    private Picture picture;
    private Inquiry inquiry;
    private int inquiryCategory;


    /**
     * Restores only the twelve fields that writeToParcel writes, in the same order. content,
     * picture, postTypeId, postTypeText and inquiryCategory keep Java defaults, and inquiry is
     * null, so getNickname and getTitle return the raw stored values.
     */
    PostListItem(Parcel source) {
        this.id = source.readString();
        this.nickname = source.readString();
        this.title = source.readString();
        this.readCount = source.readInt();
        this.isMine = source.readByte() != 0;
        this.isLiked = source.readByte() != 0;
        this.commentCount = source.readInt();
        this.likeCount = source.readInt();
        this.createdAt = source.readLong();
        this.hasPictures = source.readByte() != 0;
        this.isEvent = source.readByte() != 0;
        this.carRegisterType = source.readInt();
        this.inquiry = null;
    }


    /**
     * id, nickname, title, read_count, comment_count, like_count and created_at use required
     * getters. Every other key uses an opt call with a fallback of false, 0 or null, so an absent
     * inquiry or picture leaves that field null.
     */
    PostListItem(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        this.id = responseBody.getString("id");
        this.nickname = responseBody.getString("nickname");
        this.title = responseBody.getString("title");
        this.readCount = responseBody.getInt("read_count");
        this.isMine = responseBody.optBoolean("is_mine", false);
        this.isLiked = responseBody.optBoolean("is_liked_by_me", false);
        this.commentCount = responseBody.getInt("comment_count");
        this.likeCount = responseBody.getInt("like_count");
        this.createdAt = responseBody.getLong("created_at");
        this.hasPictures = responseBody.optBoolean("has_pictures", false);
        this.isEvent = responseBody.optBoolean("is_event", false);
        this.inquiry = responseBody.optConverted("inquiry", Inquiry.CONVERTER, null);
        this.inquiryCategory = responseBody.optInt("inquiry_category", 0);
        this.postTypeId = responseBody.optInt("post_type_id", 0);
        this.postTypeText = responseBody.optString("post_type", null);

        this.content = responseBody.optString("content", null);
        this.picture = responseBody.optConverted("picture", Picture.CONVERTER, null);

        this.carRegisterType = responseBody.optInt("car_register_type", 0);
    }


    /**
     * Reads the keys that toJSONObject writes. title and read_count use getString and getInt,
     * which throw JSONException when the key is missing. A missing created_at falls back to the
     * current time in milliseconds. A null id or nickname is dropped by JSONObject.put, so the
     * null fallback of optString restores it as null. isLiked, isEvent, hasPictures, content,
     * picture and inquiry stay at their defaults.
     */
    public PostListItem(JSONObject postJson) throws JSONException {
        this.id = postJson.optString("id", null);
        this.title = postJson.getString("title");
        this.readCount = postJson.getInt("read_count");
        this.isMine = postJson.optBoolean("is_mine");
        this.commentCount = postJson.optInt("comment_count", 0);
        this.likeCount = postJson.optInt("like_count", 0);
        this.createdAt = postJson.optLong("created_at", System.currentTimeMillis());
        this.postTypeText = postJson.optString("post_type", null);
        this.postTypeId = postJson.optInt("post_type_id");
        this.nickname = postJson.optString("nickname", null);
        this.inquiryCategory = postJson.optInt("inquiry_category");

        this.carRegisterType = postJson.optInt("car_register_type");
    }


    // 첫 줄, 최대 50자로 줄인 미리보기 텍스트 (비어 있으면 null)
    private String truncateText(String text) {
        if (!TextUtils.isEmpty(text)) {
            String truncatedText;
            // A line break takes priority: the preview is the first line, cut to 50 characters,
            // and it always gets "... more" even when that line is short. For example, "Hi\nthere"
            // gives "Hi... more".
            int lineBreakPosition = text.indexOf("\n");
            if (lineBreakPosition != -1) {
                truncatedText = text.substring(0, text.indexOf("\n"));
                if (truncatedText.length() > 50) {
                    truncatedText = truncatedText.substring(0, 50);
                }

                return truncatedText + "... more";
            } else if (text.length() > 50) {
                truncatedText = text.substring(0, 50);
                return truncatedText + "... more";
            }
            return text;
        }
        // Null or empty input returns null, so merge stores null content for an empty post body.
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public int getCarRegisterType() {
        return carRegisterType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public Inquiry getInquiry() {
        return inquiry;
    }

    public int getInquiryCategory() {
        return inquiryCategory;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Builds a decorated line only when the item has an inquiry whose car has both a company and a
     * submodel; company is checked but not shown. Example: nickname "abc", submodel "S1",
     * registration date "201503" and mileage 12345 give "abc | S1 (15년식) | 12,345 km". Otherwise
     * the bare nickname is returned.
     */
    public String getNickname() {
        if (inquiry != null) {
            CarInfo carInfo = inquiry.getCar();
            if (carInfo != null) {
                String company = carInfo.getCompany();
                String carTitle = carInfo.getSubmodel();
                if ((company != null) && (carTitle != null)) {
                    String title = nickname + " | " + carInfo.getSubmodel();

                    String registrationDateString = carInfo.getRegDate();
                    if (registrationDateString != null) {
                        // A 6-character date contributes its year's last two digits: "201503"
                        // appends " (15년식)". Any other length is appended as is.
                        if (registrationDateString.length() == 6) {
                            title += (" (" + registrationDateString.substring(2, 4) + "년식)");
                        } else {
                            title += (" (" + registrationDateString + ")");
                        }
                    }

                    int mileage = inquiry.getMileage();
                    if (mileage > 0) {
                        // Locale.US fixes the grouping separator to a comma on any device locale.
                        // Zero or negative mileage is left out entirely.
                        title += (" | " + String.format(Locale.US, "%,d", inquiry.getMileage()) + " km");
                    }
                    return title;
                }
            }
        }

        return nickname;
    }

    public Picture getPicture() {
        return picture;
    }

    public int getPostTypeId() {
        return postTypeId;
    }

    public String getPostTypeText() {
        return postTypeText;
    }

    public int getReadCount() {
        return readCount;
    }

    /**
     * [문의 카테고리] 형태를 붙이지 않은 게시글의 제목
     */
    public String getSourceTitle() {
        return title;
    }

    public String getTitle() {
        // Adds the inquiry's category title in brackets, for example "[Q] title". It falls back to
        // the bare title when there is no inquiry or it has no category title.
        if ((inquiry != null) && (inquiry.getCategoryTitle() != null)) {
            return "[" + inquiry.getCategoryTitle() + "] " + title;
        }

        return title;
    }

    public boolean hasPictures() {
        return hasPictures;
    }

    public boolean isAutoplusCar() {
        return carRegisterType == 2;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * Overwrites the list fields from a full Post. nickname, postTypeId, postTypeText, inquiry,
     * picture, isEvent and inquiryCategory keep their current values. The size of
     * post.getPictureList() is read, so that list must be non-null. content becomes a preview
     * through truncateText.
     */
    public void merge(Post post) {
        this.id = post.getId();
        this.title = post.getTitle();
        this.readCount = post.getReadCount();
        this.isMine = post.isMine();
        this.isLiked = post.isLiked();
        this.commentCount = post.getCommentCount();
        this.likeCount = post.getLikeCount();
        this.createdAt = post.getCreatedAt();
        this.hasPictures = (post.getPictureList().size() > 0);
        this.content = truncateText(post.getContent());
        this.carRegisterType = post.getCarRegisterType();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject postJson = new JSONObject();
        postJson.put("id", id);
        postJson.put("title", title);
        postJson.put("read_count", readCount);
        postJson.put("is_mine", isMine);
        postJson.put("comment_count", commentCount);
        postJson.put("like_count", likeCount);
        postJson.put("created_at", createdAt);
        postJson.put("post_type", postTypeText);
        postJson.put("post_type_id", postTypeId);
        postJson.put("nickname", nickname);
        postJson.put("inquiry_category", inquiryCategory);
        postJson.put("car_register_type", carRegisterType);
        return postJson;
    }

    @Override
    public String toString() {
        return "PostListItem{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", title='" + title + '\'' +
                ", readCount=" + readCount +
                ", isMine=" + isMine +
                ", isLiked=" + isLiked +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", createdAt=" + createdAt +
                ", hasPictures=" + hasPictures +
                ", isEvent=" + isEvent +
                ", carRegisterType =" + carRegisterType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.title);
        dest.writeInt(this.readCount);
        dest.writeByte(this.isMine ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.likeCount);
        dest.writeLong(this.createdAt);
        dest.writeByte(this.hasPictures ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEvent ? (byte) 1 : (byte) 0);
        dest.writeInt(this.carRegisterType);
    }

}
