/*
 * Holds a media post with its author nickname, title, content, creation time, read, like and
 * comment counts, and whether the viewer owns or liked it. It is parsed from a ResponseBody
 * through CONVERTER or restored from a Parcel through CREATOR. Its fields stay mutable so that
 * merge can overwrite them with the values of a Post.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class MediaPost implements Parcelable {
    private String id;
    private String nickname;
    private String content;
    private long createdAt;
    private boolean mine;
    private boolean liked;
    private int likeCount;
    private int readCount;
    private int commentCount;
    private String title;

    public static ResponseBody.Converter<MediaPost> CONVERTER = new ResponseBody.Converter<MediaPost>() {
        @Override
        public MediaPost convert(ResponseBody body) throws ResponseBody.ResponseBodyException {
            return new MediaPost(body);
        }
    };

    public static final Creator<MediaPost> CREATOR = new Creator<MediaPost>() {
        @Override
        public MediaPost createFromParcel(Parcel source) {
            return new MediaPost(source);
        }

        @Override
        public MediaPost[] newArray(int size) {
            return new MediaPost[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes, which differs from the field declaration
     * order; both methods must change together.
     */
    protected MediaPost(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.createdAt = in.readLong();
        this.readCount = in.readInt();
        // The two flags travel as single bytes, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        this.mine = in.readByte() != 0;
        this.liked = in.readByte() != 0;
        this.commentCount = in.readInt();
        this.likeCount = in.readInt();
    }

    /**
     * Counts, title, content and created_at are required. is_mine and is_liked_by_me default to
     * false when absent, so a response without them shows the post as neither owned nor liked.
     */
    MediaPost(ResponseBody body) throws ResponseBody.ResponseBodyException {
        this.id = body.getString("id");
        this.nickname = body.getString("nickname");
        this.title = body.getString("title");
        this.content = body.getString("content");
        this.createdAt = body.getLong("created_at");
        this.readCount = body.getInt("read_count");
        this.mine = body.optBoolean("is_mine", false);
        this.liked = body.optBoolean("is_liked_by_me", false);
        this.commentCount = body.getInt("comment_count");
        this.likeCount = body.getInt("like_count");
    }

    @Override
    public int describeContents() {
        return 0;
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

    public int getLikeCount() {
        return likeCount;
    }

    public String getNickname() {
        return nickname;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isMine() {
        return mine;
    }

    /**
     * Copies every field from the Post except nickname, which keeps the value parsed or restored
     * earlier. The id is overwritten too, so after merging this object identifies the given post.
     */
    public void merge(Post post) {
        this.id = post.getId();
        this.title = post.getTitle();
        this.content = post.getContent();
        this.readCount = post.getReadCount();
        this.mine = post.isMine();
        this.liked = post.isLiked();
        this.commentCount = post.getCommentCount();
        this.likeCount = post.getLikeCount();
        this.createdAt = post.getCreatedAt();
    }

    /**
     * Only id, nickname, title, content and createdAt appear; counts and flags are left out.
     */
    @Override
    public String toString() {
        return "MediaPost{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.readCount);
        dest.writeByte((byte) (this.mine ? 1 : 0));
        dest.writeByte((byte) (this.liked ? 1 : 0));
        dest.writeInt(this.commentCount);
        dest.writeInt(this.likeCount);
    }
}
