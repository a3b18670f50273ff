/*
 * A board comment, parsed from a response or rebuilt from a Parcel, whose identity is its id
 * alone: equals and hashCode ignore nickname, content and the other fields. An updated copy of the
 * same comment therefore matches the existing entry in a list lookup, and merge copies every field
 * of that copy into it in place. Fields are mutable for merge, so changing id while the object
 * sits in a hash-based collection leaves it in the wrong bucket. Parcel order is id, nickname,
 * content, isMine as a byte, createdAt.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.commonlib.network.response.ResponseBody;

public class Comment implements Parcelable
{

    protected Comment(Parcel in)
    {
        id = in.readString();
        nickname = in.readString();
        content = in.readString();
        // isMine travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isMine = in.readByte() != 0;
        createdAt = in.readLong();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>()
    {
        @Override
        public Comment createFromParcel(Parcel in)
        {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size)
        {
            return new Comment[size];
        }
    };

    private String id;
    private String nickname;
    private String content;
    private boolean isMine;
    private long createdAt;

    /**
     * Package-private, so code outside the package gets instances through CONVERTER or CREATOR;
     * every key is read with a required get accessor.
     */
    Comment(ResponseBody res) throws ResponseBody.ResponseBodyException
    {
        this.id = res.getString("id");
        this.nickname = res.getString("nickname");
        this.content = res.getString("content");
        this.isMine = res.getBoolean("is_mine");
        this.createdAt = res.getLong("created_at");
    }

    public String getContent()
    {
        return content;
    }

    public long getCreatedAt()
    {
        return createdAt;
    }

    public String getId()
    {
        return id;
    }

    public String getNickname()
    {
        return nickname;
    }

    public boolean isMine()
    {
        return isMine;
    }

    @Override
    public String toString()
    {
        return "Comment{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", content='" + content + '\'' +
                ", isMine=" + isMine +
                ", createdAt=" + createdAt +
                '}';
    }

    @Override
    public int hashCode()
    {
        // Kept consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return this.id != null ? this.id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // Comment.
        if (o == null || Comment.class != o.getClass())
            return false;

        Comment c = (Comment) o;

        // Two comments whose ids are both null compare equal.
        if (this.id != null)
            return this.id.equals(c.id);
        else
            return c.id == null;
    }

    public static ResponseBody.Converter<Comment> CONVERTER = new ResponseBody.Converter<Comment>()
    {
        @Override
        public Comment convert(ResponseBody res) throws ResponseBody.ResponseBodyException
        {
            return new Comment(res);
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(content);
        dest.writeByte((byte) (isMine ? 1 : 0));
        dest.writeLong(createdAt);
    }

    /**
     * Overwrites all five fields, id included, from c; passing a comment with a different id
     * changes this object's hash and equality.
     */
    public void merge(Comment c)
    {
        id = c.getId();
        nickname = c.getNickname();
        content = c.getContent();
        isMine = c.isMine();
        createdAt = c.getCreatedAt();
    }
}
