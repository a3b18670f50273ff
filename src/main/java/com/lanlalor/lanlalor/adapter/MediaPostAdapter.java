/*
 * Displays media posts taken from a MediaPostPager, plus an error row for a missing list.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.MediaPostItemBinder;
import com.lanlalor.lanlalor.controller.MediaPostPager;
import com.lanlalor.lanlalor.model.MediaPost;

import java.util.List;

/**
 * MIDIA화면
 *
 */
public class MediaPostAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public MediaPostAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder(new MediaPostItemBinder(this),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * A null pager and a pager whose list is null are handled the same way: the post binder gets
     * null and the error row is shown.
     */
    public void setItems(MediaPostPager pager) {
        List<MediaPost> mediaPostList = null;
        if(pager != null) {
            mediaPostList = pager.getMediaPostListItems();
        }

        ((MediaPostItemBinder) this.getDataBinder(0)).setItems(mediaPostList);
        ((ErrorAdapter) this.getDataBinder(1)).setShow(mediaPostList == null);
    }
}
