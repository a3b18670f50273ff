/*
 * Base for the app's fragments: it wraps CustomDialogBuilder into message and confirm dialog
 * helpers, gives no-op defaults for item clicks and back presses, and unregisters the fragment's
 * EventProvider listeners when its view is destroyed.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.widget.CustomDialogBuilder;
import com.leo.commonlib.controller.EventProvider;

public class BaseFragment extends Fragment {

    public void onItemClicked(View v) {

    }

    protected void showMessage(String message) {
        // Passes a null listener, so the OK button runs no caller code.
        showMessageDialog(message, null);
    }

    protected void showMessageDialog(String message, DialogInterface.OnClickListener ok) {
        CustomDialogBuilder builder = new CustomDialogBuilder(getContext());
        builder.setMessage(message)
                .setPositiveButton(R.string.text_ok, ok);
        builder.show();
    }

    protected void showConfirmDialog(String message, int ok, int cancel, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {
        new CustomDialogBuilder(getContext())
                .setMessage(message)
                .setPositiveButton(ok, okClickListener)
                .setNegativeButton(cancel, cancelClickListener)
                .setCancelable(true)
                .show();
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters by the runtime class, so for a subclass this matches listeners registered
        // under that subclass's class, such as InquiryFragment.class in
        // InquiryFragment.onCreateView.
        EventProvider.getInstance().unRegister(getClass());
    }
}
