/*
 * Shows a single receipt photo full screen along with its review state, in one of three modes set
 * by the newIntent overloads. Preview mode shows an image given as a file path, with a complete
 * button that uploads it. Notifications mode shows either the pending-review screen with close and
 * delete, or the rejection screen when the status is Returned. Push mode shows the rejection
 * screen at once, then loads the receipt by id and redraws according to its status. On the
 * rejection screen the user can resubmit: the source dialog starts PhotoPicker, whose callbacks
 * turn the chosen image into a file and pass it to editReceipt together with the shared receiptId.
 */
package com.lanlalor.lanlalor.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.model.UnacceptedReceipt;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.util.PhotoPicker;
import com.lanlalor.lanlalor.util2.FileUtils;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.core.app.http.multipart.FilePartItem;
import lib.core.app.http.multipart.MultiPartItem;
import com.jakewharton.rxbinding2.view.RxView;
import androidx.core.content.ContextCompat;
import com.orhanobut.dialogplus.DialogPlus;

/**
 * The activity is also the PhotoPicker callback, so both picker entry points pass it as their
 * callback.
 */
public class ReceiptStatusViewActivity extends BaseActivity implements PhotoPicker.PhotoCallback<File> {
    /**
     * Header and footer bars that photo taps fade in and out; they are looked up in onCreate
     * before either screen is drawn.
     */
    private ViewGroup headerView;
    private ViewGroup footerView;
    /**
     * Id used by delete and re-upload. It starts from the intent ("" when absent) and is replaced
     * by the loaded receipt's id in Push mode; the click handlers read the field at click time, so
     * they see the newer value.
     */
    private String receiptId;

    /**
     * A null file sends no request; otherwise the image replaces the photo of the receipt held in
     * receiptId.
     */
    @Override
    public void onComplete(File image) {
        if (image == null) return;
        editReceipt(receiptId, image);
    }

    /**
     * Converts the URI from the picker into a resized local file using FileUtils.
     */
    @Override
    public File onConverted(Uri uri) {
        return FileUtils.defaultResizedUriToFile(this, uri);
    }

    /**
     * Uploads a new receipt image. On success an alert is shown, and only when the user presses
     * its button is "KEY_RECEIPT_UPLOAD_COMPLETE" posted with Category.all and the screen closed.
     */
    private void uploadReceipt(File file) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                return ApiService.postReceipt(file);
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean s) {
                showAlert(getString(R.string.text_alert_message_add_receipt), false, (dialog, which) -> {
                    EventProvider.getInstance().notify("KEY_RECEIPT_UPLOAD_COMPLETE", Receipt.Category.all);
                    finish();
                });
            }
        }, this);
    }

    /**
     * Fetches the receipt for Push mode. On failure the error message is shown and the screen
     * closes on confirm. On success the loaded id replaces receiptId; Requested shows the
     * pending-review screen with Notifications buttons, Returned redraws the rejection screen with
     * the loaded image and reason, and any other status leaves the screen drawn in onCreate. For
     * example, a Push intent carries no URL or reason, so onCreate first shows an empty reason and
     * no image, and this response fills them in.
     */
    private void loadUnacceptedReceipt(String id) {
        RequestHelper.request(new LoggingRequest<UnacceptedReceipt>() {
            @Override
            public UnacceptedReceipt call() throws ResponseBody.ResponseBodyException {
                return ApiService.getUnAcceptedReceipt(id);
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                showAlert(error.getMessage(), false, (dialog, which) -> finish());
            }

            @Override
            public void onSuccess(UnacceptedReceipt s) {
                receiptId = s.getId();
                switch (s.getStatus()) {
                    case Requested:
                        showStatusViews(s.getImageUrl(), CallerType.Notifications);
                        break;
                    case Returned:
                        showUnacceptedViews(s.getImageUrl(), s.getRejectReason());
                        break;
                    default:
                        break;
                }
            }
        }, this);
    }

    /**
     * Position 0 takes a new photo with the camera and position 1 picks one from the library; the
     * dialog closes after either tap and can also be cancelled.
     */
    private void showImageSourceDialog() {
        final String[] sources = new String[]{getString(R.string.text_camera), getString(R.string.text_library)};
        DialogPlus.newDialog(this)
                .setAdapter(createSourceAdapter(sources))
                .setOnItemClickListener((dialog, item, view, position) -> {
                    switch (position) {
                        case 0:
                            PhotoPicker.takePhoto(this, this);
                            break;
                        case 1:
                            PhotoPicker.pickImage(this, this);
                            break;
                    }
                    dialog.dismiss();
                })
                .setContentBackgroundResource(R.drawable.selector_stroke_dim_white_shape_normal)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setExpanded(false)
                .create().show();
    }

    /**
     * Replaces the image of an existing receipt. The multipart list holds one "image" JPEG part,
     * or is empty when file is null.
     */
    private void editReceipt(String id, File file) {
        RequestHelper.request(new LoggingRequest<Receipt>() {
            @Override
            public Receipt call() throws ResponseBody.ResponseBodyException {
                List<MultiPartItem> items = new ArrayList<>();
                if (file != null) items.add(new FilePartItem("image", file, "image/jpeg"));
                return ApiService.editReceiptPhoto(id, items);
            }

            // The server's message is shown, and the screen stays open so the user can try again.
            @Override
            public void onFailure(ErrorResponse error) {
                showAlert(error.getMessage(), false, null);
                super.onFailure(error);
            }

            @Override
            public void onSuccess(Receipt s) {
                showAlert(getString(R.string.text_alert_message_add_receipt), false, (dialog, which) -> {
                    finish();
                });
                // This event is posted at once and without a payload, while the alert is still
                // open; finishing waits until the alert's button is pressed.
                EventProvider.getInstance().notify("KEY_RECEIPT_EDITED");
            }
        }, this);
    }

    /**
     * Notifications mode, built from a fetched record. The rejection reason is added only for
     * Returned receipts, which are the ones onCreate sends to the rejection screen.
     */
    public static Intent newIntent(Context context, UnacceptedReceipt receipt) {
        Intent intent = new Intent(context, ReceiptStatusViewActivity.class);
        intent.putExtra("KEY_CALLER_TYPE", CallerType.Notifications);
        intent.putExtra("KEY_STATUS", receipt.getStatus());
        intent.putExtra("KEY_ID", receipt.getId());
        intent.putExtra("KEY_URL", receipt.getImageUrl());
        if (receipt.getStatus() == Receipt.ReceiptStatus.Returned) {
            intent.putExtra("KEY_UNACCEPTED_REASON", receipt.getRejectReason());
        }
        return intent;
    }

    /**
     * Preview mode for an image not yet uploaded. No id is set, so receiptId becomes "", and the
     * delete button is hidden in this mode.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, ReceiptStatusViewActivity.class);
        intent.putExtra("KEY_CALLER_TYPE", CallerType.Preview);
        intent.putExtra("KEY_STATUS", Receipt.ReceiptStatus.Requested);
        intent.putExtra("KEY_URL", url);
        return intent;
    }

    /**
     * Push mode carries only the id and status; the image and reason come later from
     * loadUnacceptedReceipt.
     */
    public static Intent newIntent(Context context, String id, Receipt.ReceiptStatus status) {
        Intent intent = new Intent(context, ReceiptStatusViewActivity.class);
        intent.putExtra("KEY_CALLER_TYPE", CallerType.Push);
        intent.putExtra("KEY_ID", id);
        intent.putExtra("KEY_STATUS", status);
        return intent;
    }

    /**
     * The view is cast to PhotoView, so it must be one. Each tap toggles the header and footer
     * independently, based on each bar's own visibility. A GONE bar is made VISIBLE when its 300
     * ms fade to alpha 1 starts, so the fade can be seen. A visible bar fades to alpha 0 and
     * becomes GONE only when the fade ends, so it does not disappear abruptly.
     */
    private void attachZoomListener(ImageView view) {
        ((PhotoView) view).setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ViewPropertyAnimator animator;
                AnimatorListenerAdapter listener;
                if (headerView.getVisibility() == View.GONE) {
                    animator = headerView.animate().setDuration(300).alpha(1);
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            headerView.setVisibility(View.VISIBLE);
                        }
                    };
                } else {
                    animator = headerView.animate().setDuration(300).alpha(0);
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            headerView.setVisibility(View.GONE);
                        }
                    };
                }
                // view.animate() returns the same animator for this view on every tap, so
                // setListener replaces the listener left by the previous tap.
                animator.setListener(listener);

                ViewPropertyAnimator animatorFooter;
                AnimatorListenerAdapter listenerFooter;
                if (footerView.getVisibility() == View.GONE) {
                    animatorFooter = footerView.animate().setDuration(300).alpha(1);
                    listenerFooter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            footerView.setVisibility(View.VISIBLE);
                        }
                    };
                } else {
                    animatorFooter = footerView.animate().setDuration(300).alpha(0);
                    listenerFooter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            footerView.setVisibility(View.GONE);
                        }
                    };
                }
                animatorFooter.setListener(listenerFooter);
            }
        });
    }

    /**
     * Adapter for the source dialog. getView restyles each row it returns, including recycled
     * ones: text taken from sources by position, a 16dp text size, left alignment and a rounded
     * background.
     */
    private ArrayAdapter<String> createSourceAdapter(String[] sources) {
        return new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, android.R.id.text1, sources) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = v.findViewById(android.R.id.text1);
                textView.setText(sources[position]);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_subtype_01));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textView.setBackgroundResource(R.drawable.selector_white_all_rounded);
                return v;
            }
        };
    }

    /**
     * Deletes the receipt on the server, then posts "KEY_RECEIPT_DELETED" with no payload and
     * closes this screen.
     */
    private void deleteReceipt(String id) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                return ApiService.deleteReceipt(id);
            }

            @Override
            public void onSuccess(Boolean s) {
                EventProvider.getInstance().notify("KEY_RECEIPT_DELETED");
                ReceiptStatusViewActivity.this.finish();
            }
        }, this);
    }

    /**
     * Shows the pending-review screen and hides the rejection group. The image loads only for a
     * non-empty URL, and only the Notifications and Preview cases change the button visibilities.
     */
    private void showStatusViews(String url, CallerType callerType) {
        findViewById(R.id.vg_unaccepted_receipt).setVisibility(View.GONE);
        findViewById(R.id.vg_guide_for_regist_receipt).setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(url)) {
            PhotoView imageView = findViewById(R.id.iv_image);
            attachZoomListener(imageView);
            Glide.with(this).load(url).into(imageView);
        }
        ImageView closeView = findViewById(R.id.iv_close);
        TextView completeView = findViewById(R.id.tv_complete);
        View deleteReceiptView = findViewById(R.id.tv_delete_receipt);
        switch (callerType) {
            // Notifications: close and delete are shown and complete is hidden. Delete asks for
            // confirmation, then uses receiptId.
            case Notifications:
                closeView.setVisibility(View.VISIBLE);
                deleteReceiptView.setVisibility(View.VISIBLE);
                completeView.setVisibility(View.GONE);
                RxView.clicks(closeView).subscribe(unit -> {
                    ReceiptStatusViewActivity.this.finish();
                });
                RxView.clicks(deleteReceiptView).subscribe(s -> {
                    showConfirm(getString(R.string.text_confirm_message_delete_receipt2), true,
                            (dialog, which) -> {
                                deleteReceipt(receiptId);
                            }, null);
                });
                break;
            case Preview:
                closeView.setVisibility(View.GONE);
                deleteReceiptView.setVisibility(View.GONE);
                completeView.setVisibility(View.VISIBLE);
                // The URL string is used here as a local file path for the upload, so Preview
                // intents must carry a path rather than a remote address.
                RxView.clicks(completeView).subscribe((t) -> {
                    uploadReceipt(new File(url));
                });
                break;
        }
    }

    /**
     * Shows the rejection screen with its reason. Re-upload goes through the source dialog and
     * PhotoPicker to onComplete, and from there to editReceipt; delete asks for confirmation, then
     * uses receiptId.
     */
    private void showUnacceptedViews(String url, String reason) {
        findViewById(R.id.vg_unaccepted_receipt).setVisibility(View.VISIBLE);
        findViewById(R.id.vg_guide_for_regist_receipt).setVisibility(View.GONE);
        TextView tvReason = findViewById(R.id.tv_unaccepted_reason);
        tvReason.setText(reason);
        RxView.clicks(findViewById(R.id.tv_re_upload_receipt)).subscribe(clicked -> {
            showImageSourceDialog();
        });
        RxView.clicks(findViewById(R.id.tv_delete)).subscribe(clicked -> {
            showConfirm(getString(R.string.text_confirm_message_delete_receipt2), true,
                    (dialog, which) -> {
                        deleteReceipt(receiptId);
                    }, null);
        });
        RxView.clicks(findViewById(R.id.iv_close)).subscribe(clicked -> {
            finish();
        });


        if (!TextUtils.isEmpty(url)) {
            PhotoView imageView = findViewById(R.id.iv_image);
            attachZoomListener(imageView);
            Glide.with(this).load(url).into(imageView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_accepted_status_view);

        // Every newIntent overload sets both extras; an intent missing either one closes the
        // screen without showing anything.
        if (!getIntent().hasExtra("KEY_STATUS") || !getIntent().hasExtra("KEY_CALLER_TYPE")) {
            finish();
            return;
        } else {
            headerView = findViewById(R.id.view_header);
            footerView = findViewById(R.id.view_footer);

            final String url = getIntent().getStringExtra("KEY_URL");
            // Missing reason and id default to "", so the reason TextView and the request code
            // receive a non-null string.
            String reason = getIntent().hasExtra("KEY_UNACCEPTED_REASON") ? getIntent().getStringExtra("KEY_UNACCEPTED_REASON") : "";
            receiptId = getIntent().hasExtra("KEY_ID") ? getIntent().getStringExtra("KEY_ID") : "";
            CallerType callerType = (CallerType) getIntent().getSerializableExtra("KEY_CALLER_TYPE");
            // When a Notifications status is not Returned, control falls through to the Preview
            // case, but showStatusViews still receives Notifications, so close and delete are
            // shown instead of complete.
            switch (callerType) {
                case Notifications:
                    Receipt.ReceiptStatus status = (Receipt.ReceiptStatus) getIntent().getSerializableExtra("KEY_STATUS");
                    if (status == Receipt.ReceiptStatus.Returned) {
                        showUnacceptedViews(url, reason);
                        break;
                    }
                    // 반려 상태가 아니면 미리보기와 같은 화면을 표시
                case Preview:
                    showStatusViews(url, callerType);
                    break;
                case Push:
                    // Push draws the rejection layout right away from the intent, which holds no
                    // URL or reason, and then the load redraws according to the server's status.
                    showUnacceptedViews(url, reason);
                    loadUnacceptedReceipt(receiptId);
                    break;
            }
        }
    }

    /**
     * Launch mode chosen by the newIntent overloads; being an enum, it travels as a Serializable
     * extra, and onCreate and showStatusViews switch on it.
     */
    public enum CallerType {
        Push, Notifications, Preview;
    }
}
