/*
 * Editor for a Cast post made of a title, a YouTube URL and optional body text, used both to
 * create a post and to edit one. initViews reads an optional KEY_POST extra into editingPost and
 * enables the complete button from two text-empty checks. On click it validates the URL, joins URL
 * and body into one content string, and calls updatePost or createPost. Those requests publish
 * KEY_POST_EDITED or KEY_POST_ADDED through EventProvider and finish the screen, while a failure
 * shows the error message. When editing, initViews splits the stored content back into the URL and
 * body fields, and back and up both ask for confirmation before leaving.
 */
package com.lanlalor.lanlalor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.PostResult;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.util2.ContentUtils;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

import java.util.ArrayList;

public class WriteCastPostActivity extends BaseActivity {

    /**
     * Post passed in for editing. Null means a new post is being written, which selects createPost
     * over updatePost.
     */
    private Post editingPost;

    private void setCompleteEnabled(boolean enabled) {
        ((TextView) findViewById(R.id.tv_complete)).setEnabled(enabled);
    }

    private Boolean isValidYoutubeUrl(String content) {

        if (TextUtils.isEmpty(content)) {
            return Boolean.FALSE;
        }

        if (ContentUtils.extractUrls(content).isEmpty()) {
            return Boolean.FALSE;
        }

        if ((!content.contains("http://") && !content.contains("https://")) ||
                (!content.contains("youtube.com") && !content.contains("youtu.be"))) {
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    private void updatePost(final String postId, final String title, final String content, final String postType) {
        RequestHelper.request(new LoggingRequest<Boolean>() {
            @Override
            public Boolean call() {
                // Edits send the combined URL-and-body content, with an empty string and an empty
                // list for the remaining arguments.
                return ApiService.putPost(postId, postType, title, content, "", new ArrayList<>());
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                showAlert(error.getMessage());
            }

            @Override
            public void onSuccess(Boolean resultBody) {
                // Listeners keyed on KEY_POST_EDITED receive the Boolean result before the screen
                // closes.
                EventProvider.getInstance().notify("KEY_POST_EDITED", resultBody);
                finish();
            }
        }, this);
    }

    private void createPost(final String title, final String content, final String postType) {
        RequestHelper.request(new LoggingRequest<PostResult>() {
            @Override
            public PostResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.requestPosts(title, content, postType, new ArrayList<>());
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                showAlert(error.getMessage());
            }

            @Override
            public void onSuccess(PostResult resultBody) {
                // The created PostResult is published under KEY_POST_ADDED before the screen
                // closes.
                EventProvider.getInstance().notify("KEY_POST_ADDED", resultBody);
                finish();
            }
        }, this);
    }

    @Override
    public void onBackPressed() {
        showConfirm(getString(R.string.text_confirm_message_exit_handwriting), true, (dialog, which) -> finish(), null);
    }

    private void initViews() {
        if (getIntent().hasExtra("KEY_POST")) {
            editingPost = getIntent().getParcelableExtra("KEY_POST");
        }

        TextView tvPostComplete = findViewById(R.id.tv_complete);
        TextView titleTextView = findViewById(R.id.title);

        EditText etYoutubeUrl = findViewById(R.id.et_url);
        EditText etTitle = findViewById(R.id.et_title);
        EditText etContent = findViewById(R.id.et_content);

        // combineLatest emits only after both checkers have emitted once, and the complete button
        // is enabled only when both latest values are false.
        Observable canCompleteObserver = Observable.combineLatest(
                TextValidators.textEmptyChecker(etTitle),
                TextValidators.textEmptyChecker(etYoutubeUrl), (b1, b2) -> !b1 && !b2);

        canCompleteObserver.subscribe((canCompleted) -> setCompleteEnabled((boolean) canCompleted));
        RxView.clicks(tvPostComplete).subscribe((v) -> {
            String title = etTitle.getText().toString();
            String youtubeUrl = etYoutubeUrl.getText().toString();
            String content = etContent.getText().toString();
            Post.PostType postType = Post.PostType.Cast;

            // Validation happens on click rather than in the enable check, so an invalid URL shows
            // an alert and nothing is sent.
            if (!isValidYoutubeUrl(youtubeUrl)) {
                showAlert(R.string.text_message_invalid_url);
                return;
            }

            if (!TextUtils.isEmpty(content))  {
                // The URL and body are stored as one content string separated by a blank line; the
                // editing branch below relies on this layout.
                youtubeUrl += "\n\n" + content;
            }

            if (editingPost != null) {
                updatePost(editingPost.getId(), title, youtubeUrl, postType.getValue());
            } else {
                createPost(title, youtubeUrl, postType.getValue());
            }
        });

        if (editingPost != null) {
            titleTextView.setText(R.string.text_edit_post);
            etTitle.setText(editingPost.getTitle());
            etTitle.setSelection(editingPost.getTitle().length());

            // Splitting reverses the join above. For "URL\n\nline1\nline2" the parts are URL, an
            // empty string, line1 and line2. Part 0 fills the URL field, part 1 adds nothing, part
            // 2 adds line1 with no newline, and part 3 adds a newline before line2, giving
            // "line1\nline2". Content with no body yields only the URL part and an empty body.
            String[] lines = editingPost.getContent().split("\n");
            int i = 0;
            String contentStr = "";
            for (String s : lines) {

                if (i == 0) {
                    // Youtube URL
                    etYoutubeUrl.setText(s);
                } else {
                    // Content
                    if (i > 2) {
                        contentStr += "\n";
                    }
                    contentStr += s;
                }
                i++;
            }

            etContent.setText(contentStr);

        } else {
            titleTextView.setText(R.string.text_write_post);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_write_cast_post);

        initViews();
    }

    @Override
    public void onHomeAsUpClicked(View view) {
        // Same exit confirmation as the back button.
        showConfirm(getString(R.string.text_confirm_message_exit_handwriting), true, (dialog, which) -> finish(), null);
    }
}
