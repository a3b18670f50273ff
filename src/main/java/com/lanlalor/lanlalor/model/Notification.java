/*
 * Holds one notification read from a server response: the constructor pulls every field out of a
 * ResponseBody, and the static CONVERTER wraps that constructor so generic response parsing can
 * build instances. Every field is final and set once, so an instance never changes after parsing.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class Notification {
    public static final ResponseBody.Converter<Notification> CONVERTER = new ResponseBody.Converter<Notification>() {
        @Override
        public Notification convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new Notification(body);
        }
    };

    private final String id;
    private final String targetType;
    private final String targetId;
    private final String content;
    private final String title;
    private final boolean isNew;
    private final long createdAt;
    private final ResponseBody extras;

    /**
     * A failed get read stops parsing with a ResponseBodyException; only target_id and extra use
     * opt reads with a null fallback, so those two may be null.
     */
    public Notification(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.targetType = body.getString("target_type");
        this.targetId = body.optString("target_id", null);
        this.content = body.getString("content");
        this.title = body.getString("title");
        this.isNew = body.getBoolean("is_new");
        this.createdAt = body.getLong("created_at");
        // The extra key holds a nested body kept as is, for callers to read themselves.
        this.extras = body.optBody("extra", null);
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public ResponseBody getExtras() {
        return extras;
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public String toString() {
        return "Notification{" +
                "id='" + id + '\'' +
                ", targetType='" + targetType + '\'' +
                ", targetId='" + targetId + '\'' +
                ", content='" + content + '\'' +
                ", isNew=" + isNew +
                ", createdAt=" + createdAt +
                ", extras=" + extras +
                '}';
    }
}
