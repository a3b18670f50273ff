/*
 * A DataBinder that adds zero or one row, inflated from a layout the caller chooses and titled
 * with fixed text. The owner toggles the row with setShow and then notifies the adapter.
 */
package com.lanlalor.lanlalor.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import com.lanlalor.lanlalor.R;

/**
 * Shows at most one notice row, and only after setShow(true), because show starts false.
 */
public class SingleNoticeBinder extends DataBinder<SingleNoticeBinder.NoticeViewHolder> {
  /**
   * Fixed at construction, so every bind writes the same text.
   */
  private final String text;
  /**
   * Any layout works if it holds a TextView with the id tv_title, which the holder looks up.
   */
  private final int layoutId;
  private boolean show;

  public SingleNoticeBinder(DataBindAdapter builder, int layoutId, String text) {
    super(builder);
    this.layoutId = layoutId;
    this.text = text;
  }

  /**
   * The position argument is ignored because there is only ever one row.
   */
  @Override
  public void bindViewHolder(NoticeViewHolder noticeViewHolder, int i) {
    // A null or empty text leaves tv_title with whatever text the layout already holds.
    if (!TextUtils.isEmpty(text)) {
      noticeViewHolder.titleView.setText(text);
    }
  }

  @Override
  public int getItemCount() {
    // When show is false the row is left out entirely rather than drawn blank.
    return show ? 1 : 0;
  }

  @Override
  public NoticeViewHolder newViewHolder(ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
    // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
    View view = inflater.inflate(layoutId, viewGroup, false);
    return new NoticeViewHolder(view);
  }

  /**
   * This only changes what getItemCount reports. Nothing here refreshes the list.
   */
  public void setShow(boolean show) {
    this.show = show;
  }

  public static class NoticeViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    public NoticeViewHolder(View itemView) {
      super(itemView);

      titleView = itemView.findViewById(R.id.tv_title);
    }
  }
}
