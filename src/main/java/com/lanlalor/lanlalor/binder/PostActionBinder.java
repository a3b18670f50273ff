/*
 * Shows one action row for a Post with a like count and a comment count. Each count is preceded by
 * an icon span laid over the first six characters of its formatted string. setItem supplies the
 * post and the comment count, and the row exists only once a post is set. A liked post tints its
 * whole like text in the point color. Tapping the like text goes to the listener with the like
 * view's id.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.widget.IconImageSpan;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

public class PostActionBinder extends DataBinder<PostActionBinder.PostActionViewHolder> {
    private final AdapterView.OnItemClickListener listener;
    private Post item;
    /**
     * Supplied separately from the post in setItem, so it shows whatever count the caller last
     * passed.
     */
    private int commentCount;

    public static class PostActionViewHolder extends RecyclerView.ViewHolder {
        private final TextView likeView;
        private final TextView commentView;

        public PostActionViewHolder(View v) {
            super(v);
            likeView = v.findViewById(R.id.tv_action_like);
            commentView = v.findViewById(R.id.tv_action_comment);
        }
    }

    public PostActionBinder(@NonNull DataBindAdapter manager,
                            AdapterView.OnItemClickListener listener) {
        super(manager);

        this.listener = listener;
    }


    @Override
    public void bindViewHolder(PostActionViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // Phrase fills like_count from the post; the comment line below fills comment_count from
        // commentCount.
        String likeText = Phrase.from(context, R.string.text_post_action_like)
                .put("like_count", item.getLikeCount())
                .format()
                .toString();

        String commentText = Phrase.from(context, R.string.text_post_action_comment)
                .put("comment_count", commentCount)
                .format()
                .toString();

        SpannableString likeSpannable = new SpannableString(likeText);

        // IconImageSpan covers characters 0..6, so each formatted like and comment string must be
        // at least six characters long or setSpan throws. Those leading characters are hidden
        // under the icon.
        if (item.isLiked()) {
            likeSpannable.setSpan(new IconImageSpan(context, R.drawable.ico_story_like_sel),
                    0,
                    6,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The color span runs over the full like text, icon range included, to mark a post the
            // user has liked.
            likeSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_bg_point)),
                    0,
                    likeSpannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        else {
            // An unliked post gets the plain like icon and no color span.
            likeSpannable.setSpan(new IconImageSpan(context, R.drawable.ico_story_like),
                    0,
                    6,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        SpannableString commentSpannable = new SpannableString(commentText);
        // The comment icon is the same whatever the post's state.
        commentSpannable.setSpan(new IconImageSpan(context, R.drawable.ico_story_comment),
                0,
                6,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.likeView.setText(likeSpannable);
        holder.commentView.setText(commentSpannable);

        // Only the like text is clickable in this row. The listener receives the like view, the
        // position and the like view's id.
        RxView.clicks(holder.likeView)
                .subscribe(unit ->listener.onItemClick(null, holder.likeView, position, holder.likeView.getId()));
    }

    @Override
    public int getItemCount() {
        // One row once a post is set; none before setItem.
        return item != null ? 1 : 0;
    }

    @Override
    public PostActionViewHolder newViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_post_action, parent, false);
        return new PostActionViewHolder(v);
    }

    /**
     * Both values are set together, and the binder sends no change notification.
     */
    public void setItem(Post item, int commentCount) {
        this.item = item;
        this.commentCount = commentCount;
    }
}
