/*
 * Lists posts through a notice binder, with a no-result message and an error row, all fed from a
 * PostListLoader.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.NoticeAdapter;
import com.lanlalor.lanlalor.binder.SingleNoticeBinder;
import com.lanlalor.lanlalor.controller.PostListLoader;
import com.lanlalor.lanlalor.model.PostListItem;

import java.util.List;

/**
 * 게시물 목록 화면
 *
 */
public class PostListAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public PostListAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder( new NoticeAdapter(this),
                new SingleNoticeBinder(this, R.layout.view_empty_search_result, GlobalApplication.getInstance().getString(R.string.text_no_result)),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * The no-result message follows the loader's total count, not the list size, so a loader
     * reporting 0 shows it even when its list is non-null. The error row follows a null list,
     * which also covers a null loader. A loader with a null list and a total of 0 shows both.
     */
    public void setItems(PostListLoader loader) {
        List<PostListItem> postListItems = null;
        if(loader != null) {
            postListItems = loader.getPostListItems();
        }

        ((NoticeAdapter) this.getDataBinder(0)).setItems(postListItems);
        ((SingleNoticeBinder) this.getDataBinder(1)).setShow(loader != null && loader.getTotalCount() == 0);
        ((ErrorAdapter) this.getDataBinder(2)).setShow(postListItems == null);
    }
}
