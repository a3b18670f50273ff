/*
 * Shows point history under a header, together with an empty-state message and an error row. All
 * four binders are driven by one PointListLoader in setItem.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.binder.EmptyAdapter;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.PointHeaderAdapter;
import com.lanlalor.lanlalor.binder.PointHistoryAdapter;
import com.lanlalor.lanlalor.controller.PointListLoader;
import com.lanlalor.lanlalor.model.Point;

import java.util.List;

/**
 * 포인트 관리 화면
 *
 */
public class PointAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    /**
     * The header binder is created with false, and the empty-state binder gets the no-coupon title
     * and description strings.
     */
    public PointAdapter(AdapterView.OnItemClickListener itemClickListener){
        addAllBinder(new PointHeaderAdapter(this, false),
                new PointHistoryAdapter(this),
                new EmptyAdapter(this,  GlobalApplication.getInstance().getString(R.string.text_not_exist_coupon),GlobalApplication.getInstance().getString(R.string.text_not_exist_coupon_description)),
                new ErrorAdapter(this, itemClickListener, false)
        );
    }

    /**
     * Three states come from the loader's list. A null list, or a null loader, hides the header
     * and shows only the error row. An empty list shows the header and the empty message. A
     * non-empty list shows the header and the rows, and the size check runs only once the list is
     * known to be non-null.
     */
    public void setItem(@Nullable PointListLoader loader) {
        List<Point> list = null;
        if(loader != null){
            list = loader.getPointList();
        }

        ((PointHeaderAdapter) this.getDataBinder(0)).setShow(list != null);
        ((PointHistoryAdapter) this.getDataBinder(1)).setItems(list);
        ((EmptyAdapter) this.getDataBinder(2)).setShow( list != null && list.size() <= 0 );
        ((ErrorAdapter) this.getDataBinder(3)).setShow(list == null);
    }
}
