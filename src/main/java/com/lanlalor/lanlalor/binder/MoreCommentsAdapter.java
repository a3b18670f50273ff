/*
 * Supplies an optional single footer row for requesting more comments, with getItemCount returning
 * one while show is true and zero otherwise. A click on the row's more view is forwarded to the
 * AdapterView.OnItemClickListener given to the constructor.
 */
package com.lanlalor.lanlalor.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

public class MoreCommentsAdapter extends DataBinder<MoreCommentsAdapter.MoreCommentsViewHolder> {
  /**
   * False until setShow(true) is called, and a change takes effect once the owning adapter
   * re-queries the item count.
   */
  private boolean show;
  private AdapterView.OnItemClickListener itemClickListener;

  public MoreCommentsAdapter(DataBindAdapter builder, AdapterView.OnItemClickListener itemClickListener) {
    super(builder);
    this.itemClickListener = itemClickListener;
  }

  @Override
  public void bindViewHolder(MoreCommentsViewHolder moreCommentsViewHolder, int i) {
    RxView.clicks(moreCommentsViewHolder.moreView)
        .subscribe(it -> {
          if (itemClickListener != null) {
            // The listener receives a null parent, the more view, the position passed to
            // bindViewHolder, and the view's id as the id argument. A null listener makes the
            // click do nothing.
            itemClickListener.onItemClick(null, moreCommentsViewHolder.moreView, i, moreCommentsViewHolder.moreView.getId());
          }
        });
  }

  @Override
  public int getItemCount() {
    return show ? 1 : 0;
  }

  @Override
  public MoreCommentsViewHolder newViewHolder(ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    View view = inflater.inflate(R.layout.view_more_comments, viewGroup, false);
    return new MoreCommentsViewHolder(view);
  }

  public void setShow(boolean show) {
    this.show = show;
  }

  public static class MoreCommentsViewHolder extends RecyclerView.ViewHolder {
    private final View moreView;

    public MoreCommentsViewHolder(View itemView) {
      super(itemView);

      moreView = itemView.findViewById(R.id.vg_comment_more);
    }
  }
}
