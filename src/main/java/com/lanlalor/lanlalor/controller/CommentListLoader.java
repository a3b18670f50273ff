/*
 * Keeps one post's comment list and pages further comments from the server into it. The
 * constructor seeds the post, total count, hasMore flag and list from a PostResult.
 * loadMoreComments checks hasMore and loadingMore, then requestComments asks ApiService for the
 * page after the id at index 0, and applyCommentPage inserts that page at the front before the
 * listener hears of it. onEnd clears loadingMore so another load can start. deleteComment and
 * merge edit the same list under the object's lock, and callers read it only through a read-only
 * view.
 */
package com.lanlalor.lanlalor.controller;

import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.model.Comment;
import com.lanlalor.lanlalor.model.CommentResult;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.PostResult;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentListLoader {
    private Post post;
    private int totalCount;
    private boolean hasMore;
    private boolean loadingMore;
    private List<Comment> commentList = new ArrayList<>();
    private final LoadListener listener;

    /**
     * Replaces the count and hasMore with the server's values and inserts the page at index 0 in
     * its own order, so a page [c4, c5] over [c1, c2, c3] gives [c4, c5, c1, c2, c3]; c4 then
     * becomes the cursor for the next request.
     */
    private synchronized void applyCommentPage(CommentResult commentResult) {
        this.totalCount = commentResult.getTotalCount();
        this.hasMore = commentResult.hasMore();

        List<Comment> list = commentResult.getCommentList();

        commentList.addAll(0, list);
    }

    private void requestComments() {
        RequestHelper.request(new LoggingRequest<CommentResult>() {
            @Override
            public CommentResult call() throws ResponseBody.ResponseBodyException {
                // The cursor is read when call runs: the id at index 0, or null when the list is
                // empty.
                return ApiService.getComments(CommentListLoader.this.post.getId(), getLastCommentId());
            }

            @Override
            public void onFailure(ErrorResponse error)
            {
                // The base handling runs first, then the listener gets a new ErrorResponse built
                // from the error.
                super.onFailure(error);
                if (listener != null) {
                    listener.onLoadFailure(new ErrorResponse(error));
                }
            }

            @Override
            public void onSuccess(CommentResult commentResult)
            {
                // The page is applied before the listener is told, so onLoadComplete sees the
                // updated list and count.
                CommentListLoader.this.applyCommentPage(commentResult);

                if (listener != null) {
                    listener.onLoadComplete();
                }
            }

            @Override
            public void onEnd()
            {
                // Only this callback clears the flag; until it runs, loadMoreComments returns
                // without sending a request.
                CommentListLoader.this.loadingMore = false;
            }
        });
    }

    /**
     * The total comes from the post's comment count, not from the comment result, and the object
     * returned by getCommentList is stored as is, so later inserts and removals act on that
     * object.
     */
    public CommentListLoader(final PostResult postResult, final LoadListener listener) {
        this.post = postResult.getPost();
        this.totalCount = postResult.getPost().getCommentCount();
        this.hasMore = postResult.getCommentResult().hasMore();
        this.commentList = postResult.getCommentResult().getCommentList();
        this.listener = listener;
    }

    /**
     * Count, hasMore and post are refreshed from the given result, but the comment is removed from
     * the current list; remove drops only the first element equal to it and leaves the list
     * unchanged when none matches.
     */
    public synchronized void deleteComment(final PostResult postResult, Comment comment) {
        this.post = postResult.getPost();
        this.totalCount = postResult.getPost().getCommentCount();
        this.hasMore = postResult.getCommentResult().hasMore();
        this.commentList.remove(comment);
    }

    public List<Comment> getCommentList() {
        // The view follows later changes to the list, and writes through it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(this.commentList);
    }

    public String getFirstCommentId() {
        int count = commentList.size();
        return count > 0 ? commentList.get(count - 1).getId() : null;
    }

    public String getLastCommentId() {
        return commentList.size() > 0 ? commentList.get(0).getId() : null;
    }

    public Post getPost() {
        return post;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void loadMoreComments() {
        // Returns when the server reported no more pages or a request is in flight, so repeated
        // scroll calls send one request.
        if (!this.hasMore() || this.loadingMore) {
            return;
        }

        this.loadingMore = true;
        requestComments();
    }

    /**
     * Merges into the first element equal to the given comment, in place, and stops there; with no
     * match nothing changes.
     */
    public synchronized void merge(Comment comment) {
        int count = this.commentList.size();
        for (int i = 0; i < count; i++) {
            Comment item = this.commentList.get(i);
            if (item.equals(comment)) {
                item.merge(comment);
                break;
            }
        }
    }

    /**
     * Changes which post id the next request uses, but leaves the count and list as they are.
     */
    public void setPost(Post post) {
        this.post = post;
    }
}
