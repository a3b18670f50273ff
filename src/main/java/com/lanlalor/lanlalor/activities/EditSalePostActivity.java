/*
 * Lets the user edit an existing sale post received as the parcelable "KEY_POST" extra, covering
 * its title, content, mileage, accident status, hope price, area and photos. onCreate builds the
 * views and listeners first, then fills them from the post and downloads its remote pictures, so
 * the prefilled text passes through the same watchers that enable the complete button. Each photo
 * is a child view of photoContainer whose tag holds either a remote URL or a local file path, and
 * getPhotoPaths, indexOfPhoto and submitPost all read those tags. On submit, URL tags become
 * picture ids and local paths become multipart uploads. A successful edit is broadcast under
 * "KEY_POST_EDITED" before the screen closes.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.model.CarInfo;
import com.lanlalor.lanlalor.model.Inquiry;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.PostResult;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.PhotoPicker;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.util2.FileUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import app.log.Logger;
import lib.core.app.http.multipart.FilePartItem;
import lib.core.app.http.multipart.MultiPartItem;
import app.params.ParamBuilder;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class EditSalePostActivity extends BaseActivity implements PhotoPicker.PhotoCallback<File> {

    /**
     * Holds one inflated view per photo, each tagged with its URL or path, followed by the pick
     * button as the last child, so the child count runs one above the number of photos.
     */
    private ViewGroup photoContainer;

    /**
     * Compared against the container's child count, which includes the pick button: a photo that
     * brings the count to 6 hides the button, and removing one back to 5 shows it again, so five
     * photos can be picked.
     */
    private int maxPhotoCount = 5;
    /**
     * The post being edited, taken from the intent; while it is null or has an empty id, pressing
     * complete sends nothing.
     */
    private Post post;
    /**
     * Set only when the location screen returns RESULT_OK with an area in the repository;
     * submitPost sends area_code_id only when this is true, so the area label shown from the
     * stored post is not resent unless the user picks again.
     */
    private boolean areaSelected = false;

    /**
     * Returns the tags of visible children that have a non-empty tag, in container order; this is
     * the list handed to the photo viewer, and indexOfPhoto walks the same children so its index
     * lines up with it.
     */
    private List<String> getPhotoPaths() {
        ArrayList<String> urls = new ArrayList<>();
        int childCount = photoContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = photoContainer.getChildAt(i);
            String path = (String) v.getTag();
            if (!TextUtils.isEmpty(path) && (v.getVisibility() == View.VISIBLE)) {
                Logger.d("++ path : " + new File(path).getAbsolutePath());
                urls.add(path);
            }
        }

        return urls;
    }

    /**
     * Builds the edit request from the form and the photo tags and sends it for the current post;
     * only the complete button calls it, after the post id has been checked.
     */
    private void submitPost() {
        final List<MultiPartItem> imgFiles = new ArrayList<>();
        int childCount = photoContainer.getChildCount();
        String photoIds = "";
        for (int i = 0; i < childCount; i++) {
            View v = photoContainer.getChildAt(i);
            String path = (String) v.getTag();
            if (!TextUtils.isEmpty(path) && (v.getVisibility() == View.VISIBLE)) {
                // remote pictures are referenced by id, local ones are uploaded
                if (path.startsWith("http")) {
                    // The comma goes in only after the first id, e.g. remote pictures with ids 7
                    // and 9 around a local file give "7,9" and one file part.
                    if (!TextUtils.isEmpty(photoIds)) {
                        photoIds += ",";
                    }
                    photoIds += findPictureId(path);
                } else {
                    // Local picks are uploaded as file parts declared image/jpeg; onConverted
                    // already resized them when they were picked.
                    imgFiles.add(new FilePartItem("pictures[][file]", new File(path), "image/jpeg"));
                }
            }
        }

        ParamBuilder builder = new ParamBuilder();
        EditText editTitle = findViewById(R.id.et_title);
        EditText editMileage = findViewById(R.id.et_mileage);
        EditText editHopePrice = findViewById(R.id.et_hope_price);
        EditText editDetail = findViewById(R.id.et_content);

        String title = editTitle.getText().toString();
        // Title and content are left out of the request when empty, while mileage below is sent
        // even if blank.
        if (!TextUtils.isEmpty(title)) builder.add("title", title);

        String content = editDetail.getText().toString();
        if (!TextUtils.isEmpty(content)) builder.add("content", content);

        // Needs both a pick made on this screen and an area still stored in the repository.
        if (areaSelected && AccountRepository.getInstance().getSelectedAreaInfo() != null) {
            builder.add("area_code_id", AccountRepository.getInstance().getSelectedAreaInfo().getId());
        }

        builder.add("mileage", editMileage.getText().toString());
        // Category and post type are fixed codes for this screen; accident may be null when no
        // radio button is checked.
        builder.add("category", "2");
        builder.add("accident", getAccidentType());
        builder.add("post_type", "10");

        // Always sent, as an empty string when no remote pictures remain.
        builder.add("picture_ids", photoIds);

        // The hope price is optional and sent only when typed.
        if (!TextUtils.isEmpty(editHopePrice.getText())) {
            builder.add("price", editHopePrice.getText().toString());
        }

        RequestHelper.<PostResult>request(new LoggingRequest<PostResult>() {
            @Override
            public PostResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.putEditInquiryPost(post.getId(), builder.build(), imgFiles);
            }

            @Override
            public void onFailure(ErrorResponse response) {
                super.onFailure(response);
            }

            @Override
            public void onSuccess(PostResult value) {
                // Screens listening for "KEY_POST_EDITED" receive the server result before this
                // screen closes.
                EventProvider.getInstance().notify("KEY_POST_EDITED", value);
                finish();
            }
        }, this);
    }

    /**
     * Wires listeners and validation for the form; must run after setContentView and before
     * fillFields, so the text-change streams see the prefilled values.
     */
    private void initViews() {
        photoContainer = findViewById(R.id.photo_container);

        TextView title = findViewById(R.id.title);
        TextView subject = findViewById(R.id.tv_subject);
        TextView completeButton = findViewById(R.id.tv_complete);
        EditText editTitle = findViewById(R.id.et_title);
        EditText editMileage = findViewById(R.id.et_mileage);
        EditText editHopePrice = findViewById(R.id.et_hope_price);
        EditText editDetail = findViewById(R.id.et_content);
        ViewGroup mileageBox = findViewById(R.id.mileage_container);
        ViewGroup accidentBox = findViewById(R.id.accident_free_container);
        ViewGroup locationContainer = findViewById(R.id.location_container);
        ViewGroup editTitleBox = findViewById(R.id.title_container);

        // Starts disabled until the combined text stream below emits its first state.
        completeButton.setEnabled(false);

        RxView.clicks(locationContainer)
                .subscribe((v) -> startActivityForResult(new Intent(this, SelectLocationActivity.class), AppConstants.REQUEST_CODE_LOCATION));

        RxView.clicks(findViewById(R.id.iv_pick_photo))
                .subscribe((v) -> PhotoPicker.pickImage(this, this));

        RxView.clicks(completeButton)
                .subscribe((v) -> {
                    if (post != null) {
                        if (!TextUtils.isEmpty(post.getId())) {
                            submitPost();
                        }
                    }
                });

        subject.setText(R.string.text_title);
        editTitleBox.setVisibility(View.VISIBLE);
        editTitle.setHint(R.string.text_hint_title);

        Observable<Boolean> editTitleEmpty = TextValidators.textEmptyChecker(editTitle);
        Observable<Boolean> editDetailEmpty = TextValidators.textEmptyChecker(editDetail);
        mileageBox.setVisibility(View.VISIBLE);
        accidentBox.setVisibility(View.VISIBLE);
        locationContainer.setVisibility(View.VISIBLE);
        editTitleBox.setVisibility(View.VISIBLE);
        editDetail.setHint(R.string.text_hint_ask_price);

        // the hope price is optional, so it does not take part in enabling the button
        Observable.combineLatest(
                RxTextView.textChanges(editMileage).map((cs) -> {
                    // Typed text is right-aligned and the empty hint left-aligned; the map then
                    // reports emptiness to the combiner.
                    editMileage.setGravity(editMileage.getText().length() > 0 ? (Gravity.RIGHT | Gravity.CENTER_VERTICAL) : (Gravity.LEFT | Gravity.CENTER_VERTICAL));
                    return cs.length() <= 0;
                }),
                editTitleEmpty,
                editDetailEmpty,
                RxTextView.textChanges(editHopePrice).map((cs) -> {
                    editHopePrice.setGravity(editHopePrice.getText().length() > 0 ? (Gravity.RIGHT | Gravity.CENTER_VERTICAL) : (Gravity.LEFT | Gravity.CENTER_VERTICAL));
                    return cs.length() <= 0;
                }),
                (mileageEmpty, titleEmpty, detailEmpty, hopePriceEmpty) -> (!mileageEmpty && !titleEmpty && !detailEmpty))
                .subscribe((enabled) -> {
                    completeButton.setEnabled(enabled);
                });

        title.setText(R.string.text_edit_post);
    }

    /**
     * Recomputes the button after a photo is added or removed using its own rule: a title, plus
     * either a photo (child count above 1, the pick button being the other child) or non-blank
     * content; mileage is not checked here, and the next text change re-applies the combined rule.
     */
    private void updateSubmitState() {
        EditText editTitle = findViewById(R.id.et_title);
        EditText editDetail = findViewById(R.id.et_content);
        boolean canSubmit = (editTitle.getText().length() > 0) && (photoContainer.getChildCount() > 1 || (editDetail.getText().toString().trim().length() > 0));
        TextView completeButton = findViewById(R.id.tv_complete);
        completeButton.setEnabled(canSubmit);
    }

    /**
     * Shows the car title and description from the post's inquiry, hiding the whole block when the
     * inquiry or its car is missing.
     */
    private void bindCarInfo(Post post) {
        ViewGroup carInfoContainer = findViewById(R.id.vg_car_info_container);
        if (post.getInquiry() == null || post.getInquiry().getCar() == null) {
            carInfoContainer.setVisibility(View.GONE);
            return;
        }

        CarInfo info = post.getInquiry().getCar();

        if (info == null) {
            carInfoContainer.setVisibility(View.GONE);
            return;
        }

        carInfoContainer.setVisibility(View.VISIBLE);

        TextView carTitle = findViewById(R.id.tv_car_info_title);
        TextView carInfoDescription = findViewById(R.id.tv_car_info_description);

        carTitle.setText(info.getCarTitle());
        carInfoDescription.setText(info.getCarInfo());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled location pick leaves areaSelected and the label unchanged.
        if ((requestCode == AppConstants.REQUEST_CODE_LOCATION) && (resultCode == RESULT_OK)) {
            TextView location = findViewById(R.id.tv_select_location);
            Region region = AccountRepository.getInstance().getSelectedAreaInfo();
            if (location != null) {
                if (region != null) {
                    areaSelected = true;
                    location.setText(region.getName());
                }
            }
        }
    }

    /**
     * Adds one thumbnail; its tag is the URL when one is given, otherwise the file's absolute
     * path, and that tag later decides whether submitPost sends the photo as an id or uploads it.
     */
    private void addPhotoView(File file, String url) {
        int childCount = photoContainer.getChildCount();
        String path = file.getAbsolutePath();
        if (url != null) {
            path = url;
        }

        Logger.d("++ pick image path : " + path);

        // inserted before the last child, the pick button
        final View photoView = LayoutInflater.from(this).inflate(R.layout.view_picked_image, null, false);
        photoContainer.addView(photoView, childCount - 1);

        photoView.setTag(path);
        final ImageView iv = photoView.findViewById(R.id.iv_picked_photo);
        final View close = photoView.findViewById(R.id.iv_close);

        // Glide decodes each thumbnail to a square of pick_photo_size pixels.
        final int px = getResources().getDimensionPixelSize(R.dimen.pick_photo_size);
        Glide.with(this)
                .load(path)
                .override(px, px)
                .into(iv);

        RxView.clicks(close)
                .subscribe((v) -> {
                    photoContainer.removeView(photoView);

                    View add = findViewById(R.id.iv_pick_photo);
                    // The count still includes the pick button, so 5 children means four photos
                    // and room for another.
                    if (photoContainer.getChildCount() <= maxPhotoCount)
                        add.setVisibility(View.VISIBLE);
                    updateSubmitState();
                });

        RxView.clicks(iv).subscribe((v) -> {
            Intent i = new Intent(this, PhotoViewActivity.class);
            i.putStringArrayListExtra("KEY_URL_LIST", (ArrayList<String>) getPhotoPaths());
            // Looks up the same tag value so the viewer opens on this photo.
            i.putExtra("KEY_CURRENT_POSITION", indexOfPhoto((url == null) ? file.getAbsolutePath() : url));
            startActivity(i);
        });

        // Example: the pick button plus five photos makes 6, above 5, so picking is hidden.
        if (photoContainer.getChildCount() > maxPhotoCount) {
            View add = findViewById(R.id.iv_pick_photo);
            add.setVisibility(View.GONE);
        }

        updateSubmitState();
    }

    /**
     * Fetches each of the post's pictures into Glide's download cache and adds a thumbnail per
     * picture when its request finishes, whether it succeeds or fails.
     */
    private void loadPictures(List<Picture> pictures) {
        if ((pictures != null) && pictures.size() > 0) {
            final RequestManager requestManager = Glide.with(this);
            for (final Picture pic : pictures) {
                final String url = pic.getUrl();
                RequestHelper.<File>singleRequest(new LoggingRequest<File>() {
                    @Override
                    public void onSuccess(File data) {
                        // Passing the URL makes it the tag, so this picture is sent back by id
                        // rather than uploaded again; the downloaded file is not used as the path.
                        addPhotoView(data, url);
                    }

                    @Override
                    public void onFailure(ErrorResponse errorResponse) {
                        super.onFailure(errorResponse);
                        // Keeps the picture in the post; the thumbnail is loaded from its URL.
                        addPhotoView(new File(url), url);
                    }

                    @Override
                    public File call() throws InterruptedException, ExecutionException {
                        // get() blocks until Glide has the full-size file, so the wait happens
                        // inside the request's call.
                        return requestManager
                                .load(url)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                    }
                });
            }
        }
    }

    @Override
    public void onComplete(File file) {
        // A null file is ignored; otherwise the absolute path becomes the tag and the photo is
        // uploaded on submit.
        if (file == null) {
            return;
        }

        addPhotoView(file, null);
    }

    @Override
    public File onConverted(Uri uri) {
        // Converts the picked Uri into a resized local file that onComplete receives.
        return FileUtils.defaultResizedUriToFile(this, uri);
    }

    /**
     * Maps the checked button to the accident code, the reverse of fillFields: accident gives "2",
     * don't-know "0", accident-free "1"; with nothing checked the id matches no case and null is
     * returned.
     */
    private String getAccidentType() {
        RadioGroup group = findViewById(R.id.accident_box);
        String typeText = null;
        int checkedId = group.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.rd_accident:
                typeText = "2";
                break;
            case R.id.rd_accident_dont_know:
                typeText = "0";
                break;
            case R.id.rd_accident_free:
                typeText = "1";
                break;
        }

        return typeText;
    }

    /**
     * Finds a remote picture's id by matching its URL against the post's picture list, which works
     * because loadPictures tags remote views with those same URLs; returns null when nothing
     * matches.
     */
    private String findPictureId(String url) {
        for (Picture pic : post.getPictureList()) {
            if (pic.getUrl().equals(url))
                return pic.getId();
        }

        return null;
    }

    /**
     * Returns the child index of the visible view whose tag equals the path, or 0 when none does;
     * photo views sit before the pick button, so this index is also the photo's position in
     * getPhotoPaths.
     */
    private int indexOfPhoto(String path) {
        int count = 0;
        int childCount = photoContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = photoContainer.getChildAt(i);
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url) && (v.getVisibility() == View.VISIBLE)) {
                if (url.equals(path))
                    return i;
            }
        }

        return count;
    }

    /**
     * Copies the post's stored values into the form; setting the text also fires the watchers from
     * initViews.
     */
    private void fillFields(Post post) {
        EditText title = findViewById(R.id.et_title);
        EditText content = findViewById(R.id.et_content);
        if (!TextUtils.isEmpty(post.getSourceTitle())) {
            title.setText(post.getSourceTitle());
            // Puts the cursor after the prefilled title.
            title.setSelection(post.getSourceTitle().length());
        }

        if (!TextUtils.isEmpty(post.getContent())) {
            content.setText(post.getContent());
        }

        Inquiry inquiry = post.getInquiry();
        if (inquiry != null) {
            RadioButton rdAccidentFree = findViewById(R.id.rd_accident_free);
            RadioButton rdAccidentHas = findViewById(R.id.rd_accident);
            RadioButton rdAccidentDontKnow = findViewById(R.id.rd_accident_dont_know);

            // -1 means no stored value and defaults to accident-free; codes other than 0, 1 and 2
            // leave every button unchecked.
            if (inquiry.getAccident() != -1) {
                switch (inquiry.getAccident()) {
                    case 0:
                        rdAccidentDontKnow.setChecked(true);
                        break;
                    case 1:
                        rdAccidentFree.setChecked(true);
                        break;
                    case 2:
                        rdAccidentHas.setChecked(true);
                        break;
                }
            } else {
                rdAccidentFree.setChecked(true);
            }

            // -1 marks a missing price or mileage, which leaves the field empty.
            if (inquiry.getHopePrice() != -1) {
                EditText editHopePrice = findViewById(R.id.et_hope_price);
                editHopePrice.setText(String.valueOf(inquiry.getHopePrice()));
            }

            if (inquiry.getMileage() != -1) {
                EditText editMileage = findViewById(R.id.et_mileage);
                editMileage.setText(String.valueOf(inquiry.getMileage()));
            }

            // Shown only when both parts exist, e.g. main "A" and sub "B" shows "A B"; this does
            // not set areaSelected.
            if (!TextUtils.isEmpty(inquiry.getAreaMain()) && !TextUtils.isEmpty(inquiry.getAreaSub())) {
                TextView tvSelectLocation = findViewById(R.id.tv_select_location);
                tvSelectLocation.setText(inquiry.getAreaMain() + " " + inquiry.getAreaSub());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_edit_sale_post);

        initViews();

        if (getIntent().hasExtra("KEY_POST")) {
            post = getIntent().getParcelableExtra("KEY_POST");
        }

        // Without a post the form stays empty and complete never submits.
        if (post != null) {
            bindCarInfo(post);
            fillFields(post);
            loadPictures(post.getPictureList());
        }
    }
}
