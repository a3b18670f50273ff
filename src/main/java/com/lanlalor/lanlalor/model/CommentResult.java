/*
 * Parses one page of comments from a response into the required total count, an optional
 * more-pages flag and a list of comments. Each comment in the list is converted through
 * Comment.CONVERTER.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class CommentResult {
    final private List<Comment> commentList;
    final private int totalCount;
    final private boolean hasMore;

    /**
     * total_count is read with getInt and has no fallback. has_more gets false as its fallback,
     * and comments gets a new empty ArrayList.
     */
    CommentResult(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        totalCount = responseBody.getInt("total_count");
        hasMore = responseBody.optBoolean("has_more", false);
        commentList = responseBody.optConvertedList("comments", Comment.CONVERTER, new ArrayList<>());
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "CommentResult{" +
                "totalCount=" + totalCount +
                ", hasMore=" + hasMore +
                ", commentList=" + commentList +
                '}';
    }

    public static ResponseBody.Converter<CommentResult> CONVERTER = new ResponseBody.Converter<CommentResult>() {
        @Override
        public CommentResult convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new CommentResult(responseBody);
        }
    };
}
