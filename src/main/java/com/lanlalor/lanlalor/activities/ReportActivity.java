/*
 * Collects a report about a car, either a request to add a number that could not be found or a
 * correction of wrong information, with optional photos. Photos picked through PhotoPicker are
 * turned into files and shown as thumbnail views inserted at the front of photoContainer, and each
 * view carries its file path as a tag. Submitting, previewing and finding a photo's index all walk
 * those children and use only visible ones with a non-empty tag. The complete button is enabled
 * only while both the car number and content fields are non-empty. A successful post shows an
 * alert, then fires KEY_INQUIRY_ADDED and closes the screen.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.util.PhotoPicker;
import com.lanlalor.lanlalor.util2.FileUtils;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.params.ParamBuilder;
import app.log.Logger;

public class ReportActivity extends BaseActivity
        implements PhotoPicker.PhotoCallback<File> {

    /**
     * The intent's KEY_REPORT_TYPE extra is read back as this enum through getSerializableExtra;
     * getValue gives the numeric form, 0 or 1.
     */
    public enum ReportType {
        NotFound(0),
        IncorrectInfo(1);

        private final int value;

        ReportType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private ReportType reportType;

    private ViewGroup photoContainer;
    private EditText carNumberInput;
    private EditText contentInput;
    private TextView completeButton;

    private String carNumber;

    /**
     * Returns the child position of the visible view tagged with this path, or 0 when none
     * matches. The position counts every child, including children skipped for lacking a tag. It
     * therefore lines up with collectPhotoPaths' list only while no skipped child comes before the
     * match.
     */
    private int indexOfPhotoTag(String tag) {
        int index = 0;
        int count = photoContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = photoContainer.getChildAt(i);
            String url = (String)view.getTag();
            if (TextUtils.isEmpty(url)) continue;
            if (view.getVisibility() != View.VISIBLE) continue;
            if (url.equals(tag))
                return i;
        }
        return index;
    }

    /**
     * onComplete inserts each new thumbnail at index 0, so the list runs newest first: picking A
     * and then B gives [B, A].
     */
    private List<String> collectPhotoPaths() {
        List<String> photoUrls = new ArrayList<>();
        int count = photoContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = photoContainer.getChildAt(i);
            String path = (String)view.getTag();
            if (TextUtils.isEmpty(path)) continue;
            if (view.getVisibility() != View.VISIBLE) continue;
            Logger.d("++ path : " + new File(path).getAbsolutePath());
            photoUrls.add(path);
        }

        return photoUrls;
    }

    private void submitInquiry() {
        // Uses the same child filter as collectPhotoPaths, so the uploaded files match what the
        // preview shows; hidden or untagged children are left out.
        List<File> files = new ArrayList<>();
        int count = photoContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = photoContainer.getChildAt(i);
            String path = (String)view.getTag();
            if (TextUtils.isEmpty(path)) continue;
            if (view.getVisibility() != View.VISIBLE) continue;
            Logger.d("++ path : " + new File(path).getAbsolutePath());
            files.add(new File(path));
        }

        ParamBuilder params = new ParamBuilder();
        String content = contentInput.getText().toString();
        // Empty content is left out of the parameters, not sent as an empty value.
        if (!TextUtils.isEmpty(content)) {
            params.add("content", content);
        }

        final String category;
        // NotFound takes the number the user typed. Every other type, including a missing one,
        // uses the input field, which holds the intent's number when one was given.
        if (reportType == ReportType.NotFound) {
            params.add("title", "[" + carNumberInput.getText() + "] 등록요청");
            category = "cannot_register";
        } else {
            params.add("title", "[" + carNumberInput.getText() + "] 수정요청");
            category = "incorrect_info";
        }
        params.add("category", category);

        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() throws ResponseBody.ResponseBodyException {
                // The value returned by postInquiries is not used; success is reported as TRUE
                // whenever the call returns without throwing.
                ApiService.postInquiries(params.build(), files);
                return Boolean.TRUE;
            }

            @Override
            public void onFailure(ErrorResponse e) {
                super.onFailure(e);
                showAlert(R.string.error_message_for_report);
            }

            @Override
            public void onSuccess(Boolean result) {
                // The event is sent and the screen closed only from the alert's button callback,
                // so both wait until the user dismisses the message.
                showAlert(R.string.text_inquiries_success_not_response, (dialog, which) -> {
                    EventProvider.getInstance().notify("KEY_INQUIRY_ADDED", result);
                    finish();
                });
            }
        }, this);
    }

    private void initViews() {
        // Either extra may be absent; a null reportType takes the incorrect-info branches below
        // and in submitInquiry.
        carNumber = getIntent().getStringExtra("KEY_CAR_NUMBER");
        reportType = (ReportType)getIntent().getSerializableExtra("KEY_REPORT_TYPE");

        completeButton = findViewById(R.id.tv_complete);
        // Starts disabled; the combined stream below sets the real state as soon as both text
        // streams have emitted.
        completeButton.setEnabled(false);

        TextView titleView = findViewById(R.id.title);
        contentInput = findViewById(R.id.et_content);
        carNumberInput = findViewById(R.id.et_car_number);
        photoContainer = findViewById(R.id.photo_container);

        RxView.clicks(findViewById(R.id.iv_pick_photo))
                .subscribe(o -> PhotoPicker.pickImage(ReportActivity.this, ReportActivity.this));

        RxView.clicks(completeButton)
                .subscribe(o -> submitInquiry());

        // textChanges emits each field's current text on subscription, so combineLatest gives a
        // first value at once and a new one on every edit of either field. The later setText on
        // carNumberInput also passes through this stream, so a prefilled number counts as filled.
        Observable.combineLatest(
                RxTextView.textChanges(carNumberInput).map(charSequence -> charSequence.length() <= 0),
                RxTextView.textChanges(contentInput).map(charSequence -> charSequence.length() <= 0),
                (a, b) -> !a && !b
        ).subscribe(b -> completeButton.setEnabled(b));

        // Only the incorrect-info path with a known number fills in and locks the number field;
        // NotFound always leaves the field editable and empty.
        if (reportType == ReportType.NotFound) {
            titleView.setText(getString(R.string.text_request_car_number));
            contentInput.setHint(R.string.text_hint_inquiry_cannot_register);
        } else {
            titleView.setText(getString(R.string.text_incorrect_info));
            contentInput.setHint(R.string.text_hint_inquiry_incorrect_info);
            if (!TextUtils.isEmpty(carNumber)) {
                carNumberInput.setEnabled(false);
                carNumberInput.setText(carNumber);
                carNumberInput.setTextColor(ContextCompat.getColor(this, R.color.text_color_subtype_03));
            }
        }
    }

    @Override
    public void onComplete(File file) {
        // A null file from the picker adds nothing.
        if (file == null) return;
        String path = file.getAbsolutePath();

        Logger.d("++ pick image path : " + path);

        // Inflated without a parent and then added at index 0, so the newest photo always sits
        // first in photoContainer.
        View view = LayoutInflater.from(this).inflate(R.layout.view_picked_image, null, false);
        photoContainer.addView(view, 0);
        // The tag is the absolute path that the submit, preview and index helpers read back.
        view.setTag(path);

        ImageView photoView = view.findViewById(R.id.iv_picked_photo);
        View deleteButton = view.findViewById(R.id.iv_close);

        // Loads a square thumbnail whose side is the pick_photo_size dimension in pixels.
        int size = this.getResources().getDimensionPixelSize(R.dimen.pick_photo_size);
        Glide.with(this)
                .load(file)
                .override(size, size)
                .into(photoView);

        // Removing a thumbnail shows the pick button again once the container has 3 or fewer
        // children; the count covers every child of photoContainer, not only photos.
        RxView.clicks(deleteButton)
                .subscribe(o -> {
                    photoContainer.removeView(view);
                    if (photoContainer.getChildCount() <= 3) {
                        findViewById(R.id.iv_pick_photo).setVisibility(View.VISIBLE);
                    }
                });

        RxView.clicks(photoView)
                .subscribe(o -> {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putStringArrayListExtra("KEY_URL_LIST", (ArrayList<String>)collectPhotoPaths());
                    // The position is looked up by path at tap time, so thumbnails added or
                    // removed since this one was picked are taken into account.
                    intent.putExtra("KEY_CURRENT_POSITION", indexOfPhotoTag(path));
                    startActivity(intent);
                });

        // Hides the pick button once the container holds more than 3 children, for example when a
        // fourth child is added here. The removal handler's test of 3 or fewer is the exact
        // opposite of this one.
        if (photoContainer.getChildCount() > 3) {
            findViewById(R.id.iv_pick_photo).setVisibility(View.GONE);
        }
    }

    @Override
    public File onConverted(Uri uri) {
        return FileUtils.defaultResizedUriToFile(this, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report);
        initViews();
    }
}
