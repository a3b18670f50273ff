/*
 * Base class for the app's screens: it adds a shared way to close every screen on logout, common
 * dialog and message helpers, up navigation and a point check. In onCreate each subclass registers
 * for "KEY_CLOSE_ALL_ACTIVITIES" under its own class, and onDestroy removes that registration with
 * the same key. When the event fires, the screen opens LoginActivity and finishes. Most alert
 * helpers store the dialog they show in alertDialog, and onStop dismisses and clears that dialog,
 * so a tracked dialog never stays open while the screen is stopped.
 */
package com.lanlalor.lanlalor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.widget.CustomDialogBuilder;
import app.log.Logger;
import com.google.android.material.snackbar.Snackbar;
import com.leo.commonlib.controller.EventProvider;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the last dialog shown by showAlert or by the showConfirm that takes a cancelable flag;
     * the showConfirm with custom labels does not set it.
     */
    protected AlertDialog alertDialog;

    /**
     * Returns true when the requested point is at most the user's total; otherwise it shows a
     * formatted alert and returns false. For example, with a total of 500, a request of 600 alerts
     * and fails, while 500 passes because the check is a strict greater-than.
     */
    protected boolean hasEnoughPoint(long point) {
        boolean result = true;

        AccountRepository repo = AccountRepository.getInstance();

        if (point > repo.getUser().getExtra().getTotalPoint()) {
            // Locale.US fixes how the number is formatted, whatever the device locale is.
            showAlert(String.format(Locale.US, getString(R.string.error_message_for_can_use_point), point));
            result = false;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(">> onCreate()");

        // The key is the concrete subclass, so each screen class holds its own entry;
        // LogoutCallback notifies this event after a successful logout.
        EventProvider.getInstance().register(getClass(), "KEY_CLOSE_ALL_ACTIVITIES", (eventName, data) -> {
            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.d(">> onDestroy()");

        // Removes the entry made in onCreate, using the same class key.
        EventProvider.getInstance().unRegister(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes the tracked dialog once the screen stops and drops the reference, so the next
        // alert starts from a clean field.
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Receives the clicked view but does not use it; it either finishes, rebuilds a back stack, or
     * navigates up to the declared parent.
     */
    public void onHomeAsUpClicked(View view) {

        Intent upIntent = NavUtils.getParentActivityIntent(this);

        // If calling activity is unknown by Android system, just finish current Activity without navigation
        if (upIntent == null) {
            finish();
            return;
        }

        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            TaskStackBuilder.create(this)
                    // Add all of this activity's parents to the back stack
                    .addNextIntentWithParentStack(upIntent)
                    // Navigate up to the closest parent
                    .startActivities();
        } else {
            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            NavUtils.navigateUpTo(this, upIntent);
        }
    }

    public void showAlert(int resId){
        showAlert(getString(resId), null);
    }

    public void showAlert(int resId, DialogInterface.OnClickListener listener) {
        showAlert(getString(resId), listener);
    }

    public void showAlert(String msg) {
        showAlert(msg, null);
    }

    /**
     * The single-button overloads end here: one OK button with the caller's listener, with the
     * dialog kept in alertDialog.
     */
    public void showAlert(String msg, DialogInterface.OnClickListener listener) {
        CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setMessage(msg).setPositiveButton(R.string.text_ok, listener);
        alertDialog = builder.show();
    }

    /**
     * Same as the call above, but cancelable false lets only the button close it, which
     * FuelTypeCallback relies on so that its result is set.
     */
    public void showAlert(String msg, boolean cancelable , DialogInterface.OnClickListener listener) {
        alertDialog = new CustomDialogBuilder(this).setMessage(msg)
                .setPositiveButton(R.string.text_ok, listener)
                .setCancelable(cancelable).show();
    }

    /**
     * The caller picks both button labels; the dialog can always be cancelled and is not stored,
     * so onStop leaves it alone.
     */
    public void showConfirm(String msg, int yesResId, int noResId, DialogInterface.OnClickListener yesClickListener, DialogInterface.OnClickListener noClickListener) {
        new CustomDialogBuilder(this)
                .setMessage(msg)
                .setPositiveButton(yesResId, yesClickListener)
                .setNegativeButton(noResId, noClickListener)
                .setCancelable(true)
                .show();
    }

    /**
     * OK/Cancel pair with fixed labels; unlike the other showConfirm, this one is tracked in
     * alertDialog.
     */
    public void showConfirm(String msg, boolean cancelable, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

        alertDialog = new CustomDialogBuilder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.text_ok, okListener)
                .setNegativeButton(R.string.text_cancel, cancelListener)
                .setCancelable(cancelable).show();
    }

    public void showSnacbar(View view, String msg, View.OnClickListener onClickListener) {
        final Snackbar sb = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        // The OK action runs the caller's listener and is tinted with the point background color.
        sb.setAction(R.string.text_ok, onClickListener)
                .setActionTextColor(ContextCompat.getColor(this, R.color.color_bg_point))
                .show();
    }

    public void showToast(String msg) {
        Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Places the toast 100 pixels above the bottom edge.
        t.setGravity(Gravity.BOTTOM, 0, 100);
        t.setDuration(Toast.LENGTH_SHORT);
        t.show();
    }
}
