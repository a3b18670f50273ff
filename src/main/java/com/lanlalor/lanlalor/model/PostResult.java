package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class PostResult {
    public static ResponseBody.Converter<PostResult> CONVERTER = new ResponseBody.Converter<PostResult>() {
        @Override
        public PostResult convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new PostResult(responseBody);
        }
    };

    private final Post post;
    private final CommentResult commentResult;


    /**
     * "post" is required and throws when missing. "comment_list" is optional, so getCommentResult
     * can return null.
     */
    PostResult(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        this.post = responseBody.getConverted("post", Post.CONVERTER);
        this.commentResult = responseBody.optConverted("comment_list", CommentResult.CONVERTER, null);
    }


    public CommentResult getCommentResult() {
        return commentResult;
    }


    public Post getPost() {
        return post;
    }


    @Override
    public String toString() {
        return "PostResult{" +
                "post=" + post +
                ", commentResult=" + commentResult +
                '}';
    }
}
