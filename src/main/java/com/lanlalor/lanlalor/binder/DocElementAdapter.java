/*
 * Binds document elements in a multi-view-type RecyclerView, showing each one as plain text, bold
 * subtitle text or an image according to its type. Every row inflates one layout that holds all
 * three views, and bindViewHolder makes the matching view visible, hides the others and loads
 * images through Glide from the element's URL. The list comes from the constructor and can be
 * replaced through setItems.
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.model.DocElement;

import java.util.List;

public class DocElementAdapter extends DataBinder<DocElementAdapter.DocElementViewHolder> {
  private List<DocElement> items;

  /**
   * The list is kept by reference, so later changes to it show up the next time rows are bound.
   */
  public DocElementAdapter(DataBindAdapter builder, List<DocElement> items) {
    super(builder);
    this.items = items;
  }

  @Override
  public void bindViewHolder(DocElementViewHolder holder, int i) {
    DocElement item = items.get(i);
    // Each case sets the visibility of all three views, so a reused holder shows only the view for
    // the current type. A null (unknown) type shows none of them.
    if (item.getType() == null) {
      holder.contentView.setVisibility(View.GONE);
      holder.subTitleView.setVisibility(View.GONE);
      holder.imageView.setVisibility(View.GONE);
      return;
    }
    switch (item.getType()) {
      case Text:
        holder.imageView.setVisibility(View.GONE);
        holder.subTitleView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setText(item.getContent());
        break;
      case BoldText:
        holder.contentView.setVisibility(View.GONE);
        holder.subTitleView.setVisibility(View.VISIBLE);
        holder.imageView.setVisibility(View.GONE);
        holder.subTitleView.setText(item.getContent());
        break;
      case Image:
        holder.contentView.setVisibility(View.GONE);
        holder.subTitleView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        Glide.with(holder.imageView.getContext())
            .load(item.getUrl())
            .into(holder.imageView);
        break;
    }
  }

  @Override
  public int getItemCount() {
    // A null list, whether passed to the constructor or to setItems, yields zero rows.
    return items == null ? 0 : items.size();
  }

  @Override
  public DocElementViewHolder newViewHolder(ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    View view = inflater.inflate(R.layout.view_doc_element, viewGroup, false);
    return new DocElementViewHolder(view);
  }

  /**
   * Replaces only the list reference, so visible rows update only after the owning adapter is
   * notified and rebinds them.
   */
  public void setItems(List<DocElement> items) {
    this.items = items;
  }

  /**
   * Caches the three alternative views so that bindViewHolder can toggle them without repeated
   * lookups.
   */
  public static class DocElementViewHolder extends RecyclerView.ViewHolder {
    private final TextView contentView;
    private final TextView subTitleView;
    private final ImageView imageView;

    public DocElementViewHolder(View itemView) {
      super(itemView);
      contentView = itemView.findViewById(R.id.tv_content);
      subTitleView = itemView.findViewById(R.id.tv_sub_title);
      imageView = itemView.findViewById(R.id.iv_content);
    }
  }
}
