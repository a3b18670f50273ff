/*
 * Shows one post with its comments and lets the user comment, edit or delete comments, like, edit
 * or delete their own post, and share it. The post id comes from the starting intent; loadPost
 * fetches the post and bindPost builds a new CommentListLoader, which becomes the shared state
 * read by the menus, like toggle and comment requests. Mutating requests do not redraw directly:
 * on success they publish an EventProvider event, and the listeners registered in onCreate reload
 * the post or merge the edited comment. A single input box serves both new comments and edits,
 * switched by setEditMode through isEditing and editingComment.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.dialogplus.DialogPlus;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.adapter.PostDetailAdapter;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.controller.CommentListLoader;
import com.lanlalor.lanlalor.interfaces.LoadListener;
import com.lanlalor.lanlalor.interfaces.SelectableItem;
import com.lanlalor.lanlalor.model.Comment;
import com.lanlalor.lanlalor.model.Post;
import com.lanlalor.lanlalor.model.PostResult;
import com.lanlalor.lanlalor.model.oftento.DefaultResult;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.ShopLinkManager;
import com.lanlalor.lanlalor.util.KakaoShareHelper;
import com.lanlalor.lanlalor.util.KeyboardUtils;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.util.ViewFactory;
import com.lanlalor.lanlalor.util2.ShareUrlBuilder;
import com.lanlalor.lanlalor.widget.BackPressableEditText;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.widget.PagerRecyclerView;
import com.leo.commonlib.widget.SmoothScrollLayoutManager;

import java.util.Map;

public class PostDetailActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, LoadListener,
        BackPressableEditText.OnBackPressListener,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Menu kinds passed to showMoreMenu; they decide which items are listed and what each position
     * does.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_SHARE = 2;
    private String postId;
    /**
     * Null until the first successful loadPost reaches bindPost, and replaced on every later load.
     */
    private CommentListLoader controller;
    private PostDetailAdapter adapter;
    private PagerRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private SmoothScrollLayoutManager layoutManager;

    private BackPressableEditText commentInput;
    /**
     * True while the input box edits editingComment instead of composing a new comment; both are
     * set only by setEditMode.
     */
    private boolean isEditing;
    /**
     * Chooses the back and up behaviour: true returns to the previous screen, false goes to
     * MainActivity.
     */
    private Boolean fromPostList = false;
    private Comment editingComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_post_detail);

        initViews();

        // Like, comment-added, comment-deleted and post-edited events trigger a full reload, so
        // the list reflects the server state rather than local patching.
        EventProvider.getInstance().register(PostDetailActivity.class, "KEY_LIKE_STATE_CHANGED", (eventId, changedPost) -> {
            loadPost(null, postId);
        });

        EventProvider.getInstance().register(PostDetailActivity.class, "KEY_POST_DELETED", (eventId, deletedPost) -> {
            finish();
        });

        EventProvider.getInstance().register(PostDetailActivity.class, new String[]{"KEY_COMMENT_ADDED", "KEY_COMMENT_DELETED", "KEY_POST_EDITED"}, (eventId, newComment) -> {
            loadPost(null, postId);
        });

        // An edited comment is merged into the existing loader instead of reloading, then edit
        // mode ends, which clears the input box.
        EventProvider.getInstance().register(PostDetailActivity.class, new String[]{"KEY_COMMENT_EDITED"}, (eventId, newComment) -> {
            controller.merge((Comment) newComment);
            setEditMode(false, null);
            updateList(controller);
        });
    }

    /**
     * Attaches the adapter before any data exists, reads the post id and list flag from the
     * intent, wires the send button, then starts the first load.
     */
    private void initViews() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.color_bg_point);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new PostDetailAdapter(this);

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new SmoothScrollLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setProgressView(R.layout.view_refresh_progress);
        recyclerView.setAdapter(adapter);


        final TextView titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.text_post));
        findViewById(R.id.iv_more).setVisibility(View.GONE);

        postId = getIntent().getStringExtra("KEY_POST_ID");
        fromPostList = getIntent().getBooleanExtra("KEY_POST_FROM_LIST_FLAG", false);

        TextView btnSend = findViewById(R.id.tv_send);
        commentInput = findViewById(R.id.et_input_box);
        commentInput.setOnBackPressListener(this);


        // The send button is enabled only while the input box has text, as reported by
        // TextValidators.
        TextValidators.textEmptyChecker(commentInput).subscribe(isEmpty -> btnSend.setEnabled(!isEmpty));
        RxView.clicks(btnSend).subscribe(o -> {
            // In edit mode the text is sent untrimmed as the new content; a new comment is trimmed
            // first.
            if (isEditing) {
                editComment(editingComment.getId(), commentInput.getText().toString());
            } else {
                requestComment(postId, commentInput.getText().toString().trim());
            }
        });

        loadPost(this, postId);
    }

    /**
     * Chooses the editor from the post: inquiry posts go to the sale editor when their category id
     * is 2 and to the inquiry editor otherwise, cast-type posts to the cast editor, and all other
     * posts to the regular writer. Returns without action when no post is loaded.
     */
    private void editPost() {
        Post post = controller.getPost();

        if (null == post) {
            return;
        }

        Intent intent = null;

        if (post.getInquiry() != null) {
            if (post.getInquiry().getCategoryId() == 2) {
                intent = new Intent(this, EditSalePostActivity.class);
            } else {
                intent = new Intent(this, EditInquiryPostActivity.class);
            }

        } else if(post.getPostTypeId() == Integer.valueOf(Post.PostType.Cast.getValue())) {
            intent = new Intent(this, WriteCastPostActivity.class);
        } else {
            intent = new Intent(this, WritePostActivity.class);
        }

        intent.putExtra("KEY_POST", post);
        startActivity(intent);
    }

    /**
     * Sends the comment with the loader's first comment id. It reads controller, so a post must
     * already be loaded. The returned result is only published as KEY_COMMENT_ADDED, and the
     * listener registered in onCreate then reloads the post.
     */
    private void requestComment(String postId, String commentContents) {
        RequestHelper.request(new LoggingRequest<PostResult>() {
            @Override
            public PostResult call() throws ResponseBody.ResponseBodyException {
                PostResult refreshedPostResult =
                        ApiService.requestComment(postId, controller.getFirstCommentId(), commentContents);
                return refreshedPostResult;
            }

            @Override
            public void onSuccess(final PostResult postResult) {
                EventProvider.getInstance().notify("KEY_COMMENT_ADDED", postResult);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                showAlert(errorResponse.getMessage());
            }
        }, this);
    }

    /**
     * The context is passed on to RequestHelper. The first load passes the activity, while event-
     * and refresh-driven reloads pass null.
     */
    private void loadPost(Context context, String postId) {
        RequestHelper.request(new LoggingRequest<PostResult>() {

            @Override
            public PostResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.getPost(postId);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                // On failure the adapter is given null items so any refresh indicators stop.
                updateList(null);
            }

            @Override
            public void onSuccess(PostResult postResult) {
                bindPost(postResult);
            }
        }, context);
    }

    /**
     * The current like state decides the call: a liked post is unliked and any other post is
     * liked. On success onRefresh reloads the post to show the new state.
     */
    private void toggleLike() {
        RequestHelper.request(new LoggingRequest<DefaultResult>() {

            @Override
            public DefaultResult call() throws ResponseBody.ResponseBodyException {
                DefaultResult result;
                if (controller.getPost().isLiked()) {
                    result = ApiService.deleteLike(postId);
                } else {
                    result = ApiService.requestLike(postId);
                }
                return result;
            }

            @Override
            public void onSuccess(DefaultResult result) {
                onRefresh();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                showAlert(errorResponse.getMessage());
            }
        }, this);
    }

    private void showKeyboardFor(final EditText editText) {
        // Posting to the view delays showing the keyboard and taking focus until the view's
        // message queue runs, after the text set by setEditMode.
        editText.post(() -> {
            KeyboardUtils.showKeyboard(this);
            editText.requestFocus();
        });
    }

    /**
     * Menu positions map to the array order. For TYPE_SHARE, 0 is Facebook, 1 is Kakao and 2 is
     * other; for post and comment menus, 0 is edit and 1 is delete. The dialog is dismissed after
     * any choice.
     */
    private void showMoreMenu(final int type, final Object data) {
        final PostMenuItem[] menuItems;
        if (type == TYPE_COMMENT) {
            menuItems = new PostMenuItem[]{PostMenuItem.Edit, PostMenuItem.Delete};
        } else if (type == TYPE_SHARE) {
            menuItems = new PostMenuItem[]{PostMenuItem.ShareFacebook, PostMenuItem.ShareKakao, PostMenuItem.ShareEtc};
        } else {
            menuItems = new PostMenuItem[]{PostMenuItem.Edit, PostMenuItem.Delete};
        }
        DialogPlus.newDialog(this)
                .setAdapter(ViewFactory.createListAdapter(this, menuItems))
                .setOnItemClickListener((dialog, parent, view, position) -> {
                    switch (position) {
                        case 0:
                            if (type == TYPE_POST) {
                                editPost();
                            } else if (type == TYPE_COMMENT) {
                                setEditMode(true, data);
                            } else if (type == TYPE_SHARE) {
                                // The Facebook share builds a post URL and hands it to
                                // SendPostCallback with this activity and the post.
                                ShareUrlBuilder.buildPostUrl(this, "facebook", (Post)data, new SendPostCallback(this, this, data));
                            }
                            break;
                        case 1:
                            if (type == TYPE_POST) {
                                // Deletions ask for confirmation first; the request runs only from
                                // the confirm button's callback.
                                showConfirm(getString(R.string.confirm_message_for_delete_post), true,
                                        (dialog1, which) -> deletePost(postId), null);
                            } else if (type == TYPE_COMMENT) {
                                showConfirm(getString(R.string.confirm_message_for_delete_comment), true,
                                        (dialog1, which) -> deleteComment((Comment) data), null);
                            } else if (type == TYPE_SHARE) {
                                KakaoShareHelper.sendKakaoLink(this, (Post) data);
                            }
                            break;
                        case 2:
                            if (type == TYPE_SHARE) {
                                ShareUrlBuilder.buildPostUrl(this, "etc", (Post)data, new EtcShareCallback(this));
                            }
                            break;
                    }
                    dialog.dismiss();
                }).setCancelable(true).setExpanded(false).create().show();
    }

    /**
     * Entering edit mode casts data to Comment, fills the box with its text, puts the cursor at
     * the end and raises the keyboard. Leaving restores the post title, shows the more button and
     * clears both the box and editingComment.
     */
    private <T> void setEditMode(boolean isEditing, T data) {
        if (isEditing) {
            TextView titleView = findViewById(R.id.title);
            titleView.setText(getString(R.string.text_edit_comment));
            findViewById(R.id.iv_more).setVisibility(View.GONE);
            this.editingComment = (Comment) data;
            commentInput.setText(editingComment.getContent());
            commentInput.setSelection(editingComment.getContent().length());
            showKeyboardFor(commentInput);
        } else {
            TextView titleView = findViewById(R.id.title);
            titleView.setText(getString(R.string.text_post));
            findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
            commentInput.setText("");
            editingComment = null;
        }
        this.isEditing = isEditing;
    }

    /**
     * Stops both refresh indicators before handing the loader to the adapter; a null loader is
     * passed through as is.
     */
    private void updateList(CommentListLoader controller) {
        if (adapter != null) {
            swipeRefresh.setRefreshing(false);
            recyclerView.setRefreshing(false);
            adapter.setItems(controller);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On success only KEY_POST_DELETED is published; this screen's own listener reacts by
     * finishing.
     */
    private void deletePost(final String postId) {
        RequestHelper.request(new LoggingRequest<Boolean>() {

            @Override
            public Boolean call() {
                return ApiService.deletePost(postId);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                EventProvider.getInstance().notify("KEY_POST_DELETED", postId);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                showAlert(errorResponse.getMessage());
            }
        }, this);
    }

    private void deleteComment(Comment comment) {
        RequestHelper.request(new LoggingRequest<PostResult>() {

            @Override
            public PostResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.deleteComment(comment.getId());
            }

            @Override
            public void onSuccess(PostResult result) {
                EventProvider.getInstance().notify("KEY_COMMENT_DELETED", result);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                showAlert(errorResponse.getMessage());
            }
        }, this);
    }

    /**
     * Rebuilds the loader from each result and clears the input box. The more button is shown only
     * for the user's own post, while sharing is offered for every post. Each call subscribes the
     * click handlers again.
     */
    private void bindPost(PostResult postResult) {
        findViewById(R.id.vg_input_comment).setVisibility(View.VISIBLE);

        controller = new CommentListLoader(postResult, this);
        commentInput.setText("");

        if (postResult.getPost().isMine()) {
            findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
            // The click handler reads controller when clicked, so it acts on whichever loader is
            // current then.
            RxView.clicks(findViewById(R.id.iv_more)).subscribe(event -> showMoreMenu(TYPE_POST, controller.getPost()));
        } else {
            findViewById(R.id.iv_more).setVisibility(View.GONE);
        }

        findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
        RxView.clicks(findViewById(R.id.iv_share)).subscribe(event -> showMoreMenu(TYPE_SHARE, controller.getPost()));
        updateList(controller);
    }

    private void editComment(final String commentId, final String comment) {
        RequestHelper.request(new LoggingRequest<Comment>() {

            @Override
            public Comment call() throws ResponseBody.ResponseBodyException {
                return ApiService.putComment(commentId, comment);
            }

            @Override
            public void onSuccess(Comment comment) {
                EventProvider.getInstance().notify("KEY_COMMENT_EDITED", comment);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
                showAlert(errorResponse.getMessage());
            }
        }, this);
    }

    /**
     * Dispatches on the clicked child view's id, not on the adapter position; position is used
     * only to pick the comment for the comment menu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (view.getId()) {
            case R.id.tv_action_like:
                toggleLike();
                break;

            case R.id.vg_comment_more:
                // Paged comment loading is left to the loader, which reports back through
                // onLoadComplete or onLoadFailure.
                controller.loadMoreComments();
                break;

            case R.id.iv_comment_more:
                if (controller != null) {
                    showMoreMenu(TYPE_COMMENT, controller.getCommentList().get(position));
                }
                break;

            case R.id.refresh:
                loadPost(this, postId);
                break;

            case R.id.tv_purchase:
                Intent intent = new Intent(this, ShopPurchaseWebActivity.class);
                intent.putExtra("KEY_TITLE", getString(R.string.text_payment));
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the post id from the link's id query parameter; a link without it yields a null post
     * id.
     */
    public static Intent newIntent(Context context, Uri deepLinkUrl) {
        String _id = deepLinkUrl.getQueryParameter("id");

        return newIntent(context, _id, false);
    }

    public static Intent newIntent(Context context, String _id) {
        return newIntent(context, _id, false);
    }

    /**
     * Only this overload sets the from-list flag; every other overload passes false, so those
     * screens go back to MainActivity.
     */
    public static Intent newIntent(Context context, String _id, Boolean fromPostList) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("KEY_POST_ID", _id);
        intent.putExtra("KEY_POST_FROM_LIST_FLAG", fromPostList);

        return intent;
    }

    /**
     * Takes the post id from the id entry of the map.
     */
    public static Intent newIntent(Context context, Map<String, String> params) {
        String _id = params.get("id");

        return newIntent(context, _id, false);
    }

    @Override
    public void onLoadComplete() {
        updateList(controller);
    }

    @Override
    public void onLoadFailure(ErrorResponse error) {
        showToast(getString(R.string.error_messsage_for_unknown_server_code));
    }

    /**
     * A post opened from a shop link clears that flag and returns to MainActivity, skipping the
     * rest. Otherwise the from-list flag picks between normal back and MainActivity, and edit mode
     * is then left if active.
     */
    @Override
    public void onBackPressed() {
        if (ShopLinkManager.getInstance().isFromPostLink) {
            ShopLinkManager.getInstance().setPostLinkStatus(false);
            final Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        }

        if (fromPostList) {
            super.onBackPressed();
        } else {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }


        if (isEditing) {
            setEditMode(false, null);
        }
    }

    /**
     * Follows the same order as onBackPressed, except the from-list case finishes directly.
     */
    @Override
    public void onHomeAsUpClicked(View view) {
        if (ShopLinkManager.getInstance().isFromPostLink) {
            ShopLinkManager.getInstance().setPostLinkStatus(false);
            final Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        }

        if (fromPostList) {
            finish();
        } else {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        if (isEditing) {
            setEditMode(false, null);
        }
    }

    @Override
    public boolean onEditTextBackPressed() {
        if (isEditing) {
            setEditMode(false, null);
        }
        return false;
    }

    /**
     * Menu entries shown by showMoreMenu. Titles are resolved once, when the enum is first used,
     * from the application's resources; every constant here has an empty package name.
     */
    private enum PostMenuItem implements SelectableItem {
        Edit(R.drawable.ico_comment_edit, R.string.text_do_edit, ""),
        Delete(R.drawable.ico_comment_del, R.string.text_do_delete, ""),
        Share(R.drawable.ico_comment_share, R.string.text_do_share, ""),

        ShareFacebook(R.drawable.ico_share_facebook, R.string.text_do_share_facebook, ""),
        ShareKakao(R.drawable.ico_share_kakao, R.string.text_do_share_kakao, ""),
        ShareEtc(R.drawable.ico_comment_share, R.string.text_do_share_etc, "");

        private int iconResId;
        private String title;
        private String packageName;

        PostMenuItem(int iconResId, int titleResId, String packageName) {
            this.iconResId = iconResId;
            this.title = GlobalApplication.getInstance().getString(titleResId);
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        @Override
        public int getResourceId() {
            return iconResId;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    @Override
    public void onRefresh() {
        loadPost(null, postId);
    }
}
