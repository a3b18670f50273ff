/*
 * Shows search results through three binders in a fixed order: posts, a no-result notice and an
 * error row. setItems maps one PostListLoader onto them by index.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.binder.SingleNoticeBinder;
import com.lanlalor.lanlalor.binder.PostAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.controller.PostListLoader;
import com.lanlalor.lanlalor.model.PostListItem;
import com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter;

import java.util.List;

public class PostListAdapter2 extends ListBindAdapter {

    public PostListAdapter2(AdapterView.OnItemClickListener listener) {
        addAllBinder(
                new PostAdapter(this),
                new SingleNoticeBinder(this, R.layout.view_empty_search_result,
                        GlobalApplication.getInstance().getString(R.string.text_no_result)
                ),
                new ErrorAdapter(this, listener, false)
        );
    }

    /**
     * 게시물 목록
     * @param loader 게시물 목록 요청
     */
    public void setItems(PostListLoader loader) {
        // A null loader, or a loader whose item list is null, gives a null list and turns the
        // error row on. A loader with a total count of 0 shows the no-result notice.
        List<PostListItem> list = loader != null ? loader.getPostListItems() : null;
        ((PostAdapter)getDataBinder(0)).setItems(list);
        ((SingleNoticeBinder) getDataBinder(1)).setShow(loader != null && loader.getTotalCount() == 0);
        ((ErrorAdapter) getDataBinder(2)).setShow(list == null);
    }
}
