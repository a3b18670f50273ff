/*
 * Holds one product parsed from a response body, turning a stored file name into a full image URL
 * and a video id into a thumbnail URL as it reads them. Unlike the other models its fields are
 * mutable: setters change single values, and merge copies another product's state into this one so
 * an existing instance can be refreshed in place. channelId and channelImage are never read from
 * the body; they stay null until a setter or merge fills them.
 */
package com.lanlalor.lanlalor.model.oftento;

import com.leo.commonlib.network.response.ResponseBody;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OftentoProduct {

    public static final ResponseBody.Converter<OftentoProduct> CONVERTER = new ResponseBody.Converter<OftentoProduct>() {
        @Override
        public OftentoProduct convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new OftentoProduct(body);
        }
    };

    private String id;
    private String title;
    private String price;
    private String salePrice;
    private String video;
    /**
     * Derived in the constructor from video; null when there is no video.
     */
    private String videoImage;
    private String mainImage;
    private String subImage;
    /**
     * channelImage and channelId are filled only by their setters or merge.
     */
    private String channelImage;
    private String channelId;
    private String grade;
    private String summary;
    private int views;
    private int commentCount;
    /**
     * Null when createdAtText is absent or does not parse.
     */
    private Date createdAt;

    /**
     * Only id is read with a get call; text fields fall back to empty strings, counts to 0, and
     * video and images to null, so the null checks below tell missing media apart from present
     * media.
     */
    private OftentoProduct(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.title = body.optString("title", "");
        this.price = body.optString("price", "");
        this.salePrice = body.optString("salePrice", "");
        this.grade = body.optString("grade", "");
        this.summary = body.optString("summary", "");
        this.video = body.optString("video", null);
        this.views = body.optInt("views", 0);
        this.commentCount = body.optInt("commentCount", 0);
        this.mainImage = body.optString("mainImage", null);
        this.subImage = body.optString("subImage", null);

        if (this.video != null) {
            // The thumbnail URL puts the video value in its path, so a video of abc yields a URL
            // ending in /vi/abc/0.jpg.
            this.videoImage = "https://img.youtube.com/vi/" + video + "/0.jpg";
        }
        if (this.mainImage != null) {
            // The body holds just a file name and a fixed uploads base is prepended, so a
            // mainImage of a.jpg becomes that base followed by a.jpg; the setters store values as
            // given, without this prefix.
            this.mainImage = "https://www.oftento.com/uploads/shops/" + mainImage;
        }
        if (this.subImage != null) {
            this.subImage = "https://www.oftento.com/uploads/shops/" + this.subImage;
        }

        String createdAtText = body.optString("createdAtText", null);

        if (createdAtText != null) {
            // Expects year-month-day then 24-hour time with seconds, read in the device's default
            // time zone; text in another shape throws, the exception is swallowed and createdAt
            // stays null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                this.createdAt = simpleDateFormat.parse(createdAtText);
            } catch (Exception ignored) {
            }
        }
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getPrice() {
        return price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getSubImage() {
        return subImage;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public int getViews() {
        return views;
    }

    /**
     * Overwrites every field with the other product's values, nulls included, so nothing from this
     * instance survives; the derived URLs are copied as already built rather than rebuilt.
     */
    public void merge(OftentoProduct product) {
        this.id = product.getId();
        this.title = product.getTitle();
        this.price = product.getPrice();
        this.salePrice = product.getSalePrice();
        this.video = product.getVideo();
        this.videoImage = product.getVideoImage();
        this.mainImage = product.getMainImage();
        this.subImage = product.getSubImage();
        this.channelImage = product.getChannelImage();
        this.channelId = product.getChannelId();
        this.grade = product.getGrade();
        this.summary = product.getSummary();
        this.commentCount = product.getCommentCount();
        this.views = product.getViews();
        this.createdAt = product.getCreatedAt();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setSubImage(String subImage) {
        this.subImage = subImage;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public void setViews(int views) {
        this.views = views;
    }

    @Override
    public String toString() {
        return "OftentoProduct{" + "id='" + id + "'" + "title='" + title + "'" + "price='" + price + "'"
                + "salePrice='" + salePrice + "'" + '}';
    }
}
