/*
 * Binds Notification items through a notification binder, an empty-state binder created hidden,
 * and an error binder, at indices 0 to 2.
 */
package com.lanlalor.lanlalor.adapter;

import android.widget.AdapterView;

import com.lanlalor.lanlalor.binder.EmptyNotificationBinder;
import com.lanlalor.lanlalor.binder.ErrorAdapter;
import com.lanlalor.lanlalor.binder.NotificationBinder;
import com.lanlalor.lanlalor.model.Notification;

import java.util.List;

/**
 * 알림화면
 *
 */
public class CommentListAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {
    public CommentListAdapter(AdapterView.OnItemClickListener itemClickListener) {
        addAllBinder(new NotificationBinder(this, itemClickListener),
                new EmptyNotificationBinder(this, false),
                new ErrorAdapter(this, itemClickListener, false)
        );

    }

    /**
     * Null shows the error binder, an empty list shows the empty-state binder, and a non-empty
     * list shows neither. The notification binder always gets the list as passed.
     */
    public void setItems(List<Notification> notificationList) {
        ((NotificationBinder) this.getDataBinder(0)).setItems(notificationList);
        ((EmptyNotificationBinder) this.getDataBinder(1)).setShow(notificationList != null && notificationList.size() == 0);
        ((ErrorAdapter) this.getDataBinder(2)).setShow(notificationList == null);
    }
}
