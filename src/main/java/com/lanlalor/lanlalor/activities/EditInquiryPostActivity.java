/*
 * Lets the user edit an inquiry post passed in the launching intent under "KEY_POST": onCreate
 * builds the views, then fills the title, content, location, estimate, category and car info from
 * the post and downloads its pictures as thumbnails. Every thumbnail is a child inserted before
 * the last child of photoContainer, and its view tag holds either the picture URL or a local file
 * path. requestEditPost walks those tags: URLs starting with "http" become ids in a
 * comma-separated picture_ids value, and other paths are uploaded as multipart files. The complete
 * button's enabled state is written both by a combineLatest over the two text fields and by
 * updateCompleteButton after each photo change. A successful edit is announced through
 * EventProvider under "KEY_POST_EDITED" before the screen finishes.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.util2.FileUtils;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.model.CarInfo;
import com.lanlalor.lanlalor.model.Inquiry;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.PostResult;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.util.PhotoPicker;
import com.lanlalor.lanlalor.util.TextValidators;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;
import app.log.Logger;
import lib.core.app.http.multipart.FilePartItem;
import app.params.ParamBuilder;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class EditInquiryPostActivity extends BaseActivity implements PhotoPicker.PhotoCallback<File> {
    private ViewGroup photoContainer;
    private Post post;
    /**
     * Starts as Repair in initViews and then follows the spinner through its item listener; its
     * value is sent as "category".
     */
    private WriteInquiryActivity.RepairType askType;

    /**
     * Compared against the container's child count, which includes the last child that thumbnails
     * are inserted before, so with 5 the pick button hides once five thumbnails are present (six
     * children).
     */
    private int maxPhotoCount = 5;
    /**
     * Set only when the location screen returns RESULT_OK, so "area_code_id" is sent only for a
     * location chosen on this screen, not for the area already shown from the post.
     */
    private boolean isLocationSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_inquiry_post);
        // Views and click handlers exist before post is read; the complete handler reads the post
        // field at click time.
        initViews();

        // Without this extra, post stays null, nothing is bound, and the complete button does
        // nothing when clicked.
        if (getIntent().hasExtra("KEY_POST")) {
            post = getIntent().getParcelableExtra("KEY_POST");
        }

        if (post != null) {
            bindCarInfo(post);
            bindPost(post);
            loadPictures(post.getPictureList());
        }
    }

    /**
     * Starts one background request per picture; Integer.MIN_VALUE for both sizes is Glide's
     * original-size marker, so each file is downloaded unscaled.
     */
    private void loadPictures(List<Picture> list) {
        if (list != null && list.size() > 0) {
            RequestManager glide = Glide.with(this);

            for (Picture picture : list) {
                String url = picture.getUrl();

                RequestHelper.singleRequest(new LoggingRequest<File>() {
                    @Override
                    public File call() throws InterruptedException, ExecutionException {
                        return glide.load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The tag is the URL, not the downloaded file's path, so requestEditPost
                        // treats this thumbnail as an existing picture and sends its id instead of
                        // uploading it again.
                        addPickedImage(file, url);
                    }

                    @Override
                    public void onFailure(ErrorResponse errorResponse) {
                        super.onFailure(errorResponse);
                        // Keeps the picture in the post; the thumbnail is loaded from its URL.
                        addPickedImage(new File(url), url);
                    }
                });
            }
        }
    }

    private void bindPost(Post repairPost) {
        EditText etTitle = findViewById(R.id.et_title);
        EditText etContent = findViewById(R.id.et_content);

        if (!TextUtils.isEmpty(repairPost.getSourceTitle())) {
            etTitle.setText(repairPost.getSourceTitle());
            // Puts the cursor after the restored title.
            etTitle.setSelection(repairPost.getSourceTitle().length());
        }

        if (!TextUtils.isEmpty(repairPost.getContent())) {
            etContent.setText(repairPost.getContent());
        }

        Inquiry inquiry = repairPost.getInquiry();

        if (inquiry != null) {
            // The area label is shown only when both parts exist, joined by a space, e.g. "Seoul
            // Gangnam".
            if (!TextUtils.isEmpty(inquiry.getAreaMain()) && !TextUtils.isEmpty(inquiry.getAreaSub())) {
                TextView tvSelectLocation = findViewById(R.id.tv_select_location);
                tvSelectLocation.setText(inquiry.getAreaMain() + " " + inquiry.getAreaSub());
            }

            if (!TextUtils.isEmpty(inquiry.getRepairItem())) {
                EditText etEstimate = findViewById(R.id.et_estimate);
                etEstimate.setText(inquiry.getRepairItem());
            }

            // Maps the stored category id to a spinner position; the spinner's listener then
            // carries that type into askType.
            if (inquiry.getCategoryId() > 0) {
                Spinner spCategoryType = findViewById(R.id.sp_ask_type);
                WriteInquiryActivity.RepairType type = WriteInquiryActivity.RepairType.valueTypeOf(String.valueOf(inquiry.getCategoryId()));

                switch (type) {
                    case Repair:
                        spCategoryType.setSelection(0);
                        break;
                    case Engine:
                        spCategoryType.setSelection(1);
                        break;
                    case Coloring:
                        spCategoryType.setSelection(2);
                        break;
                    case Etc:
                        spCategoryType.setSelection(3);
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
            TextView tvSelectLocation = findViewById(R.id.tv_select_location);
            // The chosen region is read from AccountRepository, not from the result intent.
            Region selectArea = AccountRepository.getInstance().getSelectedAreaInfo();

            if (tvSelectLocation != null && selectArea != null) {
                isLocationSelected = true;
                tvSelectLocation.setText(selectArea.getName());
            }
        }
    }

    /**
     * Shows the car info block only when the post has an inquiry with a car; otherwise the block
     * is hidden.
     */
    private void bindCarInfo(Post repairPost) {
        ViewGroup vgCarInfoContainer = findViewById(R.id.vg_car_info_container);

        if (repairPost.getInquiry() != null && repairPost.getInquiry().getCar() != null) {
            CarInfo car = repairPost.getInquiry().getCar();

            if (car != null) {
                vgCarInfoContainer.setVisibility(View.VISIBLE);

                TextView tvTitle = findViewById(R.id.tv_car_info_title);
                TextView tvDescription = findViewById(R.id.tv_car_info_description);

                tvTitle.setText(car.getCarTitle());
                tvDescription.setText(car.getCarInfo());
            } else {
                vgCarInfoContainer.setVisibility(View.GONE);
            }
        } else {
            vgCarInfoContainer.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        askType = WriteInquiryActivity.RepairType.Repair;
        photoContainer = findViewById(R.id.photo_container);

        TextView tvHeaderTitle = findViewById(R.id.title);
        TextView tvSubject = findViewById(R.id.tv_subject);
        TextView tvComplete = findViewById(R.id.tv_complete);
        EditText etInquiryTitle = findViewById(R.id.et_title);
        EditText etInquiryContent = findViewById(R.id.et_content);

        ViewGroup vgLocationContainer = findViewById(R.id.location_container);
        ViewGroup vgTitleContainer = findViewById(R.id.title_container);

        // Starts disabled; the combineLatest below or updateCompleteButton enables it later.
        tvComplete.setEnabled(false);

        Spinner spAskType = findViewById(R.id.sp_ask_type);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ask_repair_type_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAskType.setAdapter(adapter);
        spAskType.setSelection(askType.getIndex());
        spAskType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                askType = WriteInquiryActivity.RepairType.indexOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RxView.clicks(vgLocationContainer).subscribe(o -> {
            Intent intent = new Intent(this, SelectLocationActivity.class);
            startActivityForResult(intent, AppConstants.REQUEST_CODE_LOCATION);
        });

        RxView.clicks(findViewById(R.id.iv_pick_photo)).subscribe(o -> {
            PhotoPicker.pickImage(this, this);
        });

        // Submits only for a loaded post that has a non-empty id.
        RxView.clicks(tvComplete).subscribe(o -> {
            if (post != null) {
                if (!TextUtils.isEmpty(post.getId())) {
                    requestEditPost();
                }
            }
        });

        tvSubject.setText(R.string.text_title);
        etInquiryTitle.setHint(R.string.text_hint_title);
        Observable<Boolean> titleEmptyChecker = TextValidators.textEmptyChecker(etInquiryTitle);
        Observable<Boolean> contentEmptyChecker = TextValidators.textEmptyChecker(etInquiryContent);

        etInquiryContent.setHint(R.string.text_hint_ask_price);
        tvHeaderTitle.setText(getString(R.string.text_edit_post));

        etInquiryContent.setHint(R.string.text_hint_ask_repair_to_post);

        // combineLatest emits only after both checkers have emitted, and enables the button only
        // when neither field is empty; updateCompleteButton applies a different rule to the same
        // button, so whichever ran last decides its state.
        Observable.combineLatest(titleEmptyChecker, contentEmptyChecker, (empty1, empty2) -> {
            // 두 EditText 모두 빈 값이 아닐 경우 true 반환
            return !empty1 && !empty2;
        }).subscribe(enable -> ((TextView) findViewById(R.id.tv_complete)).setEnabled(enable));
    }

    /**
     * Builds the edit request from the current screen state. For example, children [URL of picture
     * "7", local /a.jpg, last child] give picture_ids "7" and one file part; two kept URLs with
     * ids 7 and 9 give "7,9".
     */
    private void requestEditPost() {
        List fileParts = new ArrayList<>();

        // 이미지 처리
        int childCount = photoContainer.getChildCount();
        String activeImageIds = "";

        for (int i = 0; i < childCount; i++) {
            View child = photoContainer.getChildAt(i);
            String itemUri = (String) child.getTag();

            // 이미지가 있고, 보이는 뷰인 경우만 처리
            if (!TextUtils.isEmpty(itemUri) && child.getVisibility() == View.VISIBLE) {
                if (itemUri.startsWith("http")) {
                    // A comma goes in before every id except the first.
                    if (!TextUtils.isEmpty(activeImageIds)) {
                        activeImageIds = activeImageIds + ",";
                    }

                    activeImageIds += findPictureId(itemUri);
                } else {
                    // Pictures picked on this screen are uploaded as JPEG file parts under
                    // "pictures[][file]".
                    fileParts.add(new FilePartItem("pictures[][file]", new File(itemUri), "image/jpeg"));
                }
            }
        }

        ParamBuilder params = new ParamBuilder();

        EditText etInquiryTitle = findViewById(R.id.et_title);
        EditText etInquiryContent = findViewById(R.id.et_content);
        EditText etEstimate = findViewById(R.id.et_estimate);

        String inquiryTitle = etInquiryTitle.getText().toString();

        // An empty title or content is left out of the parameters.
        if (!TextUtils.isEmpty(inquiryTitle)) {
            params.add("title", inquiryTitle);
        }

        String inquiryContent = etInquiryContent.getText().toString();

        if (!TextUtils.isEmpty(inquiryContent)) {
            params.add("content", inquiryContent);
        }

        // 위치 정보 처리
        if (isLocationSelected && AccountRepository.getInstance().getSelectedAreaInfo() != null) {
            params.add("area_code_id", AccountRepository.getInstance().getSelectedAreaInfo().getId());
        }

        // 카테고리 및 수리 항목 처리
        params.add("category", askType.getValue());

        if (!TextUtils.isEmpty(etEstimate.getText())) {
            params.add("repair_item", etEstimate.getText().toString());
        }

        params.add("post_type", "11");
        // Always sent, as an empty string when no existing pictures remain.
        params.add("picture_ids", activeImageIds);

        RequestHelper.request(new LoggingRequest<PostResult>() {
            @Override
            public PostResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.putEditInquiryPost(post.getId(), params.build(), fileParts);
            }

            @Override
            public void onSuccess(PostResult postPostDTO) {
                // Listeners registered for "KEY_POST_EDITED" receive the server result before this
                // screen closes.
                EventProvider.getInstance().notify("KEY_POST_EDITED", postPostDTO);
                finish();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
            }
        }, this);
    }

    /**
     * Linear search of the post's pictures by exact URL match; returns null when none matches.
     */
    private String findPictureId(String imageUrl) {
        for (Picture picture : post.getPictureList()) {
            if (picture.getUrl().equals(imageUrl)) {
                return picture.getId();
            }
        }

        return null;
    }

    /**
     * Collects the tags of the shown thumbnails in container order, URLs and local paths alike,
     * for the photo viewer.
     */
    private List<String> getPhotoPathList() {
        List<String> pathList = new ArrayList<>();
        int childCount = photoContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = photoContainer.getChildAt(i);
            String itemUri = (String) child.getTag();

            if (!TextUtils.isEmpty(itemUri) && child.getVisibility() == View.VISIBLE) {
                Logger.d("++ path : " + new File(itemUri).getAbsolutePath());
                pathList.add(itemUri);
            }
        }

        return pathList;
    }

    @Override
    public File onConverted(Uri uri) {
        return FileUtils.defaultResizedUriToFile(this, uri);
    }

    @Override
    public void onComplete(File item) {
        // A failed conversion arrives as null and adds nothing.
        if (item == null) {
            return;
        }

        addPickedImage(item, null);
    }

    /**
     * Returns the child index of the first shown thumbnail whose tag equals itemUri, or 0 when
     * none matches.
     */
    private int indexOfPhoto(String itemUri) {
        int childCount = photoContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = photoContainer.getChildAt(i);
            String tag = (String) child.getTag();

            if (!TextUtils.isEmpty(tag) && child.getVisibility() == View.VISIBLE && tag.equals(itemUri)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * A non-null itemUri (a server URL) wins over the file's path for both the tag and the image
     * source.
     */
    private void addPickedImage(File item, String itemUri) {
        int childCount = photoContainer.getChildCount();
        String path = null;

        if (itemUri != null) {
            path = itemUri;
        } else {
            path = item.getAbsolutePath();
        }

        Logger.d("++ pick image path : " + path);

        // 추가 버튼 앞에 선택한 이미지 뷰를 넣음
        View pickedView = LayoutInflater.from(this).inflate(R.layout.view_picked_image, null, false);

        // Inserts before the last child; with an empty container the index is -1, which ViewGroup
        // treats as appending.
        photoContainer.addView(pickedView, childCount - 1);
        pickedView.setTag(path);

        ImageView iv = pickedView.findViewById(R.id.iv_picked_photo);
        View vgClose = pickedView.findViewById(R.id.iv_close);
        int size = this.getResources().getDimensionPixelSize(R.dimen.pick_photo_size);

        // Glide loads either the URL or the local path, scaled to a square of pick_photo_size
        // pixels.
        Glide.with(this).load(path).override(size, size).into(iv);

        // Removing a thumbnail may bring back the pick button and recomputes the complete button.
        RxView.clicks(vgClose).subscribe(o -> {
            photoContainer.removeView(pickedView);

            // 이미지가 최대 개수 이하가 되면 추가 버튼을 다시 보이도록 함
            if (photoContainer.getChildCount() <= maxPhotoCount) {
                findViewById(R.id.iv_pick_photo).setVisibility(View.VISIBLE);
            }

            updateCompleteButton();
        });

        RxView.clicks(iv).subscribe(o -> {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putStringArrayListExtra("KEY_URL_LIST", (ArrayList<String>) getPhotoPathList());
            // Uses the same value that was stored as the tag, so the viewer opens on this picture.
            intent.putExtra("KEY_CURRENT_POSITION", indexOfPhoto(itemUri == null ? item.getAbsolutePath() : itemUri));
            startActivity(intent);
        });

        // 이미지가 최대 개수보다 많을 경우 추가 버튼을 보이지 않도록 함
        if (photoContainer.getChildCount() > maxPhotoCount) {
            findViewById(R.id.iv_pick_photo).setVisibility(View.GONE);
        }

        updateCompleteButton();
    }

    private void updateCompleteButton() {
        EditText etTitle = findViewById(R.id.et_title);
        EditText etContents = findViewById(R.id.et_content);

        // Needs a non-empty title and either at least one thumbnail (more than the one last child)
        // or non-blank content; e.g. title "A", content "  " and one photo gives 2 children, so it
        // is enabled.
        boolean isEnableCompleteButton = etTitle.getText().length() > 0 && (photoContainer.getChildCount() > 1 || etContents.getText().toString().trim().length() > 0);
        TextView tvComplete = findViewById(R.id.tv_complete);

        tvComplete.setEnabled(isEnableCompleteButton);
    }
}
