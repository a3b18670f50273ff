/*
 * Builds an AlertDialog whose visible content comes from one app layout instead of the platform's
 * default title, message and button views. The setter overrides only record the message, button
 * texts, listeners and a custom view in fields and return this, without passing them to the
 * superclass. create() then inflates view_dialog, copies the recorded values into it and wires the
 * buttons, so texts and views must be set before create() is called.
 */
package com.lanlalor.lanlalor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanlalor.lanlalor.R;

public class CustomDialogBuilder extends AlertDialog.Builder {

    private String message;
    private String positiveText;
    private String negativeText;
    private View customView;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Kept so the int overloads can resolve string resource ids themselves.
     */
    private Context context;

    public CustomDialogBuilder(Context context) {
        super(context);

        this.context = context;
    }

    public CustomDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);

        this.context = context;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence msg) {
        this.message = (msg != null) ? msg.toString() : null;
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(int msgId) {
        // An id of 0 or below clears the message. For example, setMessage(0) leaves message null,
        // and create() then leaves the content view as the layout defines it.
        this.message = (msgId > 0) ? context.getString(msgId) : null;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // A null text stores null, which leaves the positive button in its layout state in
        // create(); the listener is stored either way.
        this.positiveText = (text != null) ? text.toString() : null;
        this.positiveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveText = (textId > 0) ? context.getString(textId) : null;
        this.positiveListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = (text != null) ? text.toString() : null;
        this.negativeListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeText = (textId > 0) ? context.getString(textId) : null;
        this.negativeListener = listener;
        return this;
    }

    @Override
    public AlertDialog.Builder setView(View view) {
        customView = view;
        return this;
    }

    @Override
    public AlertDialog.Builder setView(int layoutResId) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout attributes on the root are not applied; the view is
        // only placed into view_container in create().
        customView = inflater.inflate(layoutResId, null);

        return this;
    }

    @Override
    public AlertDialog create() {

        final AlertDialog dialog = super.create();
        // Turning off the title and making the decor transparent lets view_dialog draw the whole
        // visible frame.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.view_dialog, null);
        // customView is not passed here; it goes inside view_container of this layout further
        // down.
        dialog.setView(dialogView);

        Button btnPositive = dialogView.findViewById(R.id.btn_ok);
        Button btnNegative = dialogView.findViewById(R.id.btn_cancel);
        TextView txtMessage = dialogView.findViewById(R.id.content);
        ViewGroup viewContainer = dialogView.findViewById(R.id.view_container);

        // Shown only for a non-empty message; otherwise the TextView keeps the visibility the
        // layout gives it.
        if (!TextUtils.isEmpty(message)) {
            txtMessage.setText(message);
            txtMessage.setVisibility(View.VISIBLE);
        }

        // A button becomes visible only when its text was set; the null checks allow a layout that
        // omits either button.
        if (btnNegative != null && negativeText != null) {
            btnNegative.setText(negativeText);
            btnNegative.setVisibility(View.VISIBLE);
        }

        if (btnPositive != null && positiveText != null) {
            btnPositive.setText(positiveText);
            btnPositive.setVisibility(View.VISIBLE);
        }

        // Handlers are attached even when no text was set. Each calls its listener, if any, with
        // the button's view id as the which argument and then always dismisses the dialog.
        if (btnNegative != null) {
            btnNegative.setOnClickListener(v -> {
                if (negativeListener != null) negativeListener.onClick(dialog, v.getId());
                dialog.dismiss();
            });
        }
        if (btnPositive != null) {
            btnPositive.setOnClickListener(v -> {
                if (positiveListener != null) positiveListener.onClick(dialog, v.getId());
                dialog.dismiss();
            });
        }

        // viewContainer is not null-checked, so a custom view requires view_dialog to contain
        // view_container.
        if (customView != null) {
            viewContainer.addView(customView);
        }

        return dialog;
    }
}
