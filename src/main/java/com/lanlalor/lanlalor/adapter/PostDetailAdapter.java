/*
 * Renders a post detail page as seven stacked binders in a fixed order: content, purchase section,
 * actions, a more-comments row, comments, an empty-comments message and an error row. setItems
 * reads everything from a CommentListLoader and hands it to bindPostContent. That method sets
 * every binder in one pass, so no section keeps data from an earlier load.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.binder.CommentBinder;
import com.lanlalor.lanlalor.binder.EmptyAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.MoreCommentsAdapter;
import com.lanlalor.lanlalor.binder.PostActionBinder;
import com.lanlalor.lanlalor.binder.PostDetailContentBinder;
import com.lanlalor.lanlalor.binder.PurchaseAdapter;
import com.lanlalor.lanlalor.controller.CommentListLoader;
import com.lanlalor.lanlalor.model.Comment;
import com.lanlalor.lanlalor.model.Post;

import java.util.List;

/**
 * 게시물 상세 화면
 *
 */
public class PostDetailAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {

    /**
     * Every binder except the empty-state one receives the click listener. The empty-state and
     * error binders are given a white background.
     */
    public PostDetailAdapter(AdapterView.OnItemClickListener itemClickListener) {
        addAllBinder(new PostDetailContentBinder(this, itemClickListener),
                new PurchaseAdapter(this, itemClickListener),
                new PostActionBinder(this, itemClickListener),
                new MoreCommentsAdapter(this, itemClickListener),
                new CommentBinder(this, itemClickListener),
                new EmptyAdapter(this, GlobalApplication.getInstance().getString(R.string.text_title_empty_comment), GlobalApplication.getInstance().getString(R.string.text_desc_empty_comment), R.color.color_white),
                new ErrorAdapter(this, itemClickListener, false, R.color.color_white)
        );
    }

    /**
     * Indices 0 to 6 must match the constructor's order. The purchase binder gets the post and the
     * comment total but is always hidden afterwards. The empty message shows only for a non-null
     * list of size 0. The error row depends only on post being null, so a post with a null comment
     * list shows neither the error row nor the empty message.
     */
    private void bindPostContent(Post post, List<Comment> commentList, boolean hasMoreComments, int totalCommentCount) {

        ((PostDetailContentBinder) this.getDataBinder(0)).setItem(post);
        ((PurchaseAdapter) this.getDataBinder(1)).setItem(post, totalCommentCount);
        ((PurchaseAdapter) this.getDataBinder(1)).setShow(false);
        ((PostActionBinder) this.getDataBinder(2)).setItem(post, totalCommentCount);
        ((MoreCommentsAdapter) this.getDataBinder(3)).setShow(hasMoreComments);
        ((CommentBinder) this.getDataBinder(4)).setItems(commentList);
        ((EmptyAdapter) this.getDataBinder(5)).setShow(commentList != null && commentList.size() <= 0);
        ((ErrorAdapter) this.getDataBinder(6)).setShow(post == null);
    }

    /**
     * The loader supplies the post, the comments, whether more comments exist and the total
     * comment count.
     */
    public void setItems(CommentListLoader loader) {
        if (loader == null) {
            // A null loader binds as no post, no comments, no more-comments row and a total of 0,
            // which shows the error row.
            bindPostContent(null, null, false, 0);
        } else {
            Post post = loader.getPost();
            List<Comment> commentList = loader.getCommentList();
            // hasMore() drives the more-comments row, and getTotalCount() feeds both the purchase
            // and the action binders.
            bindPostContent(post, commentList, loader.hasMore(), loader.getTotalCount());
        }
    }
}
