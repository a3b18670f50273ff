/*
 * Supplies one row per Comment to a multi-view-type RecyclerView adapter. The owner hands over the
 * list with setItems, and the adapter then calls getItemCount and newViewHolder. bindViewHolder
 * fills a row with the comment text, an info line built from the nickname and creation time, and a
 * "more" icon. Taps on that icon go to the OnItemClickListener given at construction, with the row
 * position and the icon's view id.
 */
package com.lanlalor.lanlalor.binder;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.Comment;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.phrase.Phrase;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

public class CommentBinder extends DataBinder<CommentBinder.CommentViewHolder> {
    /**
     * Starts empty, so the count is 0 before setItems. setItems replaces the reference with the
     * caller's list rather than copying it.
     */
    private List<Comment> items = new ArrayList<>();
    private final AdapterView.OnItemClickListener listener;


    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentView;
        private final TextView infoView;
        private final ImageView moreView;

        public CommentViewHolder(View v) {
            super(v);

            contentView = v.findViewById(R.id.tv_comment_content);
            infoView = v.findViewById(R.id.tv_comment_info);
            moreView = v.findViewById(R.id.iv_comment_more);
        }
    }

    public CommentBinder(@NonNull DataBindAdapter manager,
                         AdapterView.OnItemClickListener listener) {
        super(manager);

        this.listener = listener;
    }


    @Override
    public void bindViewHolder(CommentViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        // position is this binder's own row index, so it must fall within items.
        Comment item = items.get(position);
        holder.contentView.setText(item.getContent());

        // Phrase fills the nickname and created_at placeholders of text_comment_info. DateUtils
        // renders created_at relative to now, for example "5 minutes ago".
        String info = Phrase.from(context, R.string.text_comment_info)
                .put("nickname", item.getNickname())
                .put("created_at", DateUtils.getRelativeTimeSpanString(context, item.getCreatedAt()))
                .format()
                .toString();

        holder.infoView.setText(info);
        // Only comments marked as the user's own show the more icon; GONE also removes the space
        // it takes.
        holder.moreView.setVisibility(item.isMine() ? View.VISIBLE : View.GONE);

        // The listener gets a null AdapterView, the icon as the view, this row's position, and the
        // icon's id in the id argument.
        RxView.clicks(holder.moreView).subscribe(unit ->
                listener.onItemClick(null, holder.moreView, position, holder.moreView.getId()));

    }

    @Override
    public int getItemCount() {
        // setItems may pass null, which counts as no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public CommentViewHolder newViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_comment, parent, false);

        return new CommentViewHolder(v);
    }

    public void setItems(List<Comment> items) {
        this.items = items;
    }
}
