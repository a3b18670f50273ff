/*
 * Compose screen that creates a new post, or edits the post passed in as "KEY_POST". Each photo is
 * a child view inflated into photoContainer and tagged with its path: an http URL for a picture
 * the post already has, or a local file path for a newly picked one. These tags are the shared
 * state that getPhotoPaths, indexOfPhoto and the submit handler read back. On submit, URL tags
 * become a comma-joined list of existing picture ids and file tags become multipart uploads; then
 * updatePost or createPost runs, and on success it notifies an event and finishes. Submitting is
 * enabled only when the title is non-empty and there is either content or at least one photo.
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
import com.bumptech.glide.request.target.Target;
import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.util2.FileUtils;
import com.lanlalor.lanlalor.interfaces.SelectableItem;
import com.lanlalor.lanlalor.model.Picture;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.PostResult;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.util.PhotoPicker;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.util.ViewFactory;
import app.log.Logger;
import lib.core.app.http.multipart.FilePartItem;
import lib.core.app.http.multipart.MultiPartItem;
import com.jakewharton.rxbinding2.view.RxView;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;
import com.orhanobut.dialogplus.DialogPlus;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class WritePostActivity extends BaseActivity implements PhotoPicker.PhotoCallback<File> {

    private ViewGroup photoContainer;
    private Post post;

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only the positive button finishes, and cancelling
        // keeps the draft.
        showConfirm(getString(R.string.text_confirm_message_exit_handwriting), true, (dialog, which) -> finish(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_write_post);

        initViews();
    }

    @Override
    public void onHomeAsUpClicked(View view) {
        showConfirm(getString(R.string.text_confirm_message_exit_handwriting), true, (dialog, which) -> finish(), null);
    }

    private void addPhotoView(final File capturedFile, String url) {
        final ViewGroup photoContainer = findViewById(R.id.photo_container);
        // Inserts each photo before the container's last child, so that child stays at the end.
        final int index = photoContainer.getChildCount() - 1;
        final String absolutePath = capturedFile.getAbsolutePath();
        // Existing pictures keep their URL as the key even after being downloaded, so submit sends
        // their id instead of uploading the cached file again.
        final String path = url != null ? url : absolutePath;

        Logger.d("++ pick image path : " + path);

        View photoView = LayoutInflater.from(this).inflate(R.layout.view_picked_image, null, false);
        photoContainer.addView(photoView, index);
        photoView.setTag(path);

        ImageView ivPhoto = photoView.findViewById(R.id.iv_picked_photo);
        View ivClose = photoView.findViewById(R.id.iv_close);

        // Thumbnails are decoded as squares of pick_photo_size pixels.
        int size1 = getResources().getDimensionPixelSize(R.dimen.pick_photo_size);

        Glide.with(this)
                .load(path)
                .override(size1, size1)
                .into(ivPhoto);

        RxView.clicks(ivClose).subscribe(v -> {
            photoContainer.removeView(photoView);

            // Counting the one non-photo child that the ">1" checks allow for, five or fewer
            // children means at most four photos, so picking becomes possible again.
            if (photoContainer.getChildCount() <= 5)
                findViewById(R.id.iv_pick_photo).setVisibility(View.VISIBLE);

            // Re-evaluates submit, because removing a photo can leave an empty-content post with
            // nothing to send.
            updateSubmitState();
        });

        RxView.clicks(ivPhoto).subscribe(v -> {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            // The cast holds because getPhotoPaths builds an ArrayList.
            intent.putStringArrayListExtra("KEY_URL_LIST", (ArrayList<String>) getPhotoPaths());
            // Looks up the same url-or-file-path key that was stored as this view's tag.
            intent.putExtra("KEY_CURRENT_POSITION", indexOfPhoto(url == null ? capturedFile.getAbsolutePath() : url));
            startActivity(intent);
        });

        // Six children, that is, the trailing child plus five photos, hide the pick button.
        if (photoContainer.getChildCount() > 5)
            findViewById(R.id.iv_pick_photo).setVisibility(View.GONE);

        // The text-based combineLatest stream does not react to photo changes, so adding a photo
        // has to refresh the submit state here.
        updateSubmitState();
    }

    /**
     * Sends the new post with its uploads; on success it notifies "KEY_POST_ADDED" with the server
     * result and closes, and on failure it shows the server's message.
     */
    private void createPost(final String title, final String content, final String type, List<MultiPartItem> pictures) {
        RequestHelper.request(new LoggingRequest<PostResult>() {
            @Override
            public PostResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.requestPosts(title, content, type, pictures);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                showAlert(errorResponse.getMessage());
            }

            @Override
            public void onSuccess(PostResult result) {
                EventProvider.getInstance().notify("KEY_POST_ADDED", result);
                finish();
            }
        }, this);

    }

    /**
     * Linear search of the edited post's pictures by exact URL; returns null if none matches.
     */
    private String findPictureId(String url) {
        for(Picture pic : post.getPictureList()) {
            if (pic.getUrl().equals(url)) {
                return pic.getId();
            }
        }

        return null;
    }

    /**
     * Returns the child index of the first visible child whose tag equals the path, and 0 if none
     * matches, so the viewer then opens at the start.
     */
    private int indexOfPhoto(String path) {
        final int size = photoContainer.getChildCount();

        for (int i = 0; i < size; i++) {
            View view = photoContainer.getChildAt(i);

            String path1 = (String) view.getTag();
            if (TextUtils.isEmpty(path1))
                continue;

            if (view.getVisibility() != View.VISIBLE)
                continue;

            if (path1.equals(path))
                return i;
        }

        return 0;
    }

    /**
     * Editing hides the type spinner, so an edited post is submitted with its own type.
     */
    private void initViews() {
        Spinner spinPostType = findViewById(R.id.sp_post_type);

        if (getIntent().hasExtra("KEY_POST")) {
            post = getIntent().getParcelableExtra("KEY_POST");
            spinPostType.setVisibility(View.GONE);
        } else {
            spinPostType.setVisibility(View.VISIBLE);
        }

        // Apply the adapter to the spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.post_type_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinPostType.setAdapter(adapter);
        // Maps positions 0, 1 and 2 to Free, Inquiry and Sell and stores the choice in
        // AccountRepository, where submit and the next compose screen read it; any other position
        // leaves the stored type unchanged.
        spinPostType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Post.PostType postType;

                switch(position) {
                    default: postType = null; break;
                    case 0: postType = Post.PostType.Free; break;
                    case 1: postType = Post.PostType.Inquiry; break;
                    case 2: postType = Post.PostType.Sell; break;
                }

                if (postType != null) {
                    AccountRepository.getInstance().setCurPostType(postType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


        photoContainer = findViewById(R.id.photo_container);

        TextView tvComplete = findViewById(R.id.tv_complete);
        TextView tvTitle = findViewById(R.id.title);
        EditText etTitle = findViewById(R.id.et_title);
        EditText etContent = findViewById(R.id.et_content);

        // Enables submit when the title is non-empty and either the content is non-empty or the
        // container has more than one child (at least one photo); it emits only after both text
        // streams have emitted.
        Observable.combineLatest(TextValidators.textEmptyChecker(etTitle), TextValidators.textEmptyChecker(etContent),
                (isTitleEmpty, isContentEmpty) -> !isTitleEmpty && (!isContentEmpty || photoContainer.getChildCount() > 1))
                .subscribe(this::setSubmitEnabled);

        RxView.clicks(findViewById(R.id.iv_pick_photo))
                .subscribe(v -> showPhotoPicker());

        RxView.clicks(tvComplete).subscribe(v -> {
            final List<MultiPartItem> attachments = new ArrayList<>();
            final int size = photoContainer.getChildCount();
            // Accumulates existing picture ids joined by commas, for example "12,15".
            String pictureIds = "";
            for (int i = 0; i < size; i++) {
                View child = photoContainer.getChildAt(i);
                String path = (String) child.getTag();
                if (TextUtils.isEmpty(path))
                    continue;

                if (child.getVisibility() != View.VISIBLE)
                    continue;

                // An http tag means a picture already on the server and is referenced by its id;
                // any other tag is a local file sent as a JPEG part named "pictures[][file]".
                if (path.startsWith("http")) {
                    if (!TextUtils.isEmpty(pictureIds))
                        pictureIds += ",";

                    pictureIds += findPictureId(path);
                } else {
                    attachments.add(new FilePartItem("pictures[][file]", new File(path), "image/jpeg"));
                }
            }

            String title = etTitle.getText().toString();
            String content = etContent.getText().toString();
            Post.PostType type = AccountRepository.getInstance().getCurPostType();

            // Updates when editing, keeping the post's own type; otherwise creates with the type
            // last stored by the spinner.
            if (post != null) {
                // Editing sends the post's id, its own type id, the kept picture ids and any new
                // uploads.
                updatePost(post.getId(), title, content, String.valueOf(post.getPostTypeId()), pictureIds, attachments);
            } else {
                createPost(title, content, type.getValue(), attachments);
            }
        });

        if (post != null) {
            tvTitle.setText(R.string.text_edit_post);
            etTitle.setText(post.getTitle());
            // Puts the cursor at the end of the prefilled title.
            etTitle.setSelection(post.getTitle().length());
            etContent.setText(post.getContent());

            loadExistingPictures(post.getPictureList());
        } else {
            // Preselects the spinner from the stored type: Inquiry gives 1, Sell gives 2, and
            // anything else gives 0 (Free).
            Post.PostType curPostType = AccountRepository.getInstance().getCurPostType();
            int selection = 0;
            switch (curPostType) {
                case Inquiry:
                    selection = 1;
                    break;
                case Sell:
                    selection = 2;
                    break;
                default:
                    break;
            }
            tvTitle.setText(getText(R.string.text_write_post));
            spinPostType.setSelection(selection);
        }
    }

    /**
     * Collects the visible, non-empty tags in container order, mixing URLs and local file paths.
     */
    private List<String> getPhotoPaths() {
        List<String> urlList = new ArrayList<>();

        final int size = photoContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = photoContainer.getChildAt(i);

            String path = (String) view.getTag();
            if (TextUtils.isEmpty(path))
                continue;

            if (view.getVisibility() != View.VISIBLE)
                continue;

            Logger.d("++ path : " + new File(path).getAbsolutePath());
            urlList.add(path);
        }

        return urlList;
    }

    /**
     * Downloads each existing picture at original size, then adds its thumbnail once its download
     * finishes, whether or not it succeeds.
     */
    private void loadExistingPictures(List<Picture> pictures) {
        // A null or empty list adds nothing.
        if (pictures == null || pictures.size() <= 0)
            return;

        final com.bumptech.glide.RequestManager requestManager = Glide.with(this);

        for(Picture pic : pictures) {
            final String url = pic.getUrl();

            RequestHelper.singleRequest(new LoggingRequest<File>() {
                @Override
                public void onSuccess(File file) {
                    // Passes the URL rather than letting the file path become the tag, so the
                    // picture is still treated as an existing one.
                    addPhotoView(file, url);
                }

                @Override
                public void onFailure(ErrorResponse errorResponse) {
                    super.onFailure(errorResponse);
                    // Keeps the picture in the post; the thumbnail is loaded from its URL.
                    addPhotoView(new File(url), url);
                }

                @Override
                public File call() throws InterruptedException, ExecutionException {
                    // Blocks on Glide's download future for the full-size file; the file it
                    // returns goes to onSuccess.
                    return requestManager.load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                }
            });
        }
    }


    private void setSubmitEnabled(boolean enabled) {
        TextView tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setEnabled(enabled);
    }



    /**
     * List dialog of the PhotoSource entries, where position 0 is Camera and 1 is Library,
     * matching the array order; this activity receives the picked file through PhotoCallback, and
     * the dialog closes after either choice.
     */
    private void showPhotoPicker() {
        PhotoSource[] items = {PhotoSource.Camera, PhotoSource.Library};

        DialogPlus.newDialog(this)
                .setAdapter(ViewFactory.createListAdapter(WritePostActivity.this, items))
                .setOnItemClickListener((dialog, parent, view, position) -> {

                    switch (position) {
                        case 0:
                            PhotoPicker.takePhoto(WritePostActivity.this, this);
                            break;
                        case 1:
                            PhotoPicker.pickImage(WritePostActivity.this, this);
                            break;
                    }

                    dialog.dismiss();
                })
                .setCancelable(true)
                .setExpanded(false)
                .create()
                .show();
    }

    /**
     * Sends the edit; pictures holds the comma-joined ids of the existing pictures that are kept
     * and attachments holds new files; on success it notifies "KEY_POST_EDITED" with the Boolean
     * result and closes.
     */
    private void updatePost(final String id, final String title, final String content, final String type,
                            final String pictures, List<MultiPartItem> attachments) {

        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                // putPost takes the type before the title and content, unlike the parameter order
                // of this method.
                return ApiService.putPost(id, type, title, content, pictures, attachments);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                showAlert(errorResponse.getMessage());
            }

            @Override
            public void onSuccess(Boolean result) {
                EventProvider.getInstance().notify("KEY_POST_EDITED", result);
                finish();
            }
        }, this);
    }

    /**
     * Same rule as the combineLatest stream, computed on demand; the content is trimmed, so a
     * title "Hi" with content "  " and one photo (two children) is enabled, while with no photo it
     * is not.
     */
    private void updateSubmitState() {
        EditText etTitle = findViewById(R.id.et_title);
        EditText etContent = findViewById(R.id.et_content);

        boolean enabled = etTitle.getText().length() > 0;
        enabled = enabled && (photoContainer.getChildCount() > 1 || etContent.getText().toString().trim().length() > 0);
        setSubmitEnabled(enabled);
    }

    @Override
    public void onComplete(File file) {
        // A null result from the picker is ignored.
        if (file == null)
            return;

        // A null URL marks this as a new local photo to be uploaded.
        addPhotoView(file, null);
    }

    @Override
    public File onConverted(Uri uri) {
        // Turns the picked Uri into a resized local file before onComplete receives it.
        return FileUtils.defaultResizedUriToFile(this, uri);
    }

    /**
     * Entries of the photo source dialog; their declaration order is the position order that
     * showPhotoPicker switches on.
     */
    private enum PhotoSource implements SelectableItem {
        Camera(R.drawable.ico_write_camera, R.string.text_camera, ""),
        Library(R.drawable.ico_write_album, R.string.text_library, "");

        private int iconResId;
        private String title;
        private String packageName;

        PhotoSource(int iconResId, int text, String packageName) {
            this.iconResId = iconResId;
            // The title is resolved once, when the enum is initialized, through the application
            // instance.
            this.title = GlobalApplication.getInstance().getString(text);
            this.packageName = packageName;
        }

        @Override
        public int getResourceId() {
            return iconResId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
