/*
 * Shows the logged-in user's account details and offers account withdrawal, phone authentication
 * and logout. bindUserInfo reads the user from AccountRepository and fills the profile image, the
 * nickname lines with inline icons and the phone number. initViews sets up the toolbar and
 * buttons, calls bindUserInfo, and registers EventProvider listeners so the screen closes when
 * login status changes and rebinds when the community name changes. The withdrawal dialog passes
 * the typed reason to withdraw, which asks every activity to close once deregistration succeeds.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.jakewharton.rxbinding2.view.RxView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.widget.CustomDialogBuilder;
import com.lanlalor.lanlalor.widget.IconImageSpan;
import com.leo.commonlib.controller.EventProvider;

public class AccountInfoActivity extends BaseActivity {

    /**
     * Called from initViews and again on every community-name change event, so each call re-reads
     * the user and rebuilds all four views.
     */
    private void bindUserInfo() {
        User userInfo = AccountRepository.getInstance().getUser();

        TextView tvCommunityNickName = findViewById(R.id.tv_community_nickname);
        TextView tvNickName = findViewById(R.id.tv_nickname);
        ImageView ivProfileImage = findViewById(R.id.iv_profile_image);
        TextView tvPhoneNumber = findViewById(R.id.tv_phone_number);
        Glide.with(this)
                .load(userInfo.getProfileImageUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .placeholder(R.drawable.img_profile_default)
                .into(ivProfileImage);
        String nicknameText = userInfo.getCommunityNickname();
        // The two spaces and the six-character placeholder are replaced by the edit icon: for
        // nickname "abc" the text is "abc  [icon]" (length 11) and the span covers 5 to 11.
        SpannableString ssCommunityNickname = new SpannableString(nicknameText + "  [icon]");
        ssCommunityNickname.setSpan(new IconImageSpan(this, R.drawable.ico_name_edit), nicknameText.length() + 2, ssCommunityNickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCommunityNickName.setText(ssCommunityNickname);

        String nickName = userInfo.getNickName();
        // Here the placeholder comes first, so the span covers characters 0 to 6; without a
        // provider no span is set and the placeholder text shows as is.
        SpannableString spannableString = new SpannableString("[icon]  " + nickName);
        if (userInfo.getProvider() != null) {
            spannableString.setSpan(new IconImageSpan(this, userInfo.getProvider().getIconResId()), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvNickName.setText(spannableString);

        // The phone number appears only for an authenticated user who has a non-empty number; in
        // every other case the view is hidden.
        if (userInfo.isAuth() && !TextUtils.isEmpty(userInfo.getPhoneNumber())) {
            tvPhoneNumber.setVisibility(View.VISIBLE);
            tvPhoneNumber.setText(userInfo.getPhoneNumber());
        } else {
            tvPhoneNumber.setVisibility(View.GONE);
        }
        // Tapping the community nickname opens the profile editor.
        RxView.clicks(tvCommunityNickName)
                .subscribe(ignored -> startActivity(new Intent(this, EditProfileActivity.class)));
    }

    /**
     * On failure the server message is shown; on success the close-all event is sent instead of
     * finishing only this screen.
     */
    private void withdraw(String cause) {
        AccountRepository.getInstance().deregisterAccount(this, cause, new ApiCallback<Boolean>() {
            @Override
            public void onFailure(ErrorResponse response) {
                showAlert(response.getMessage());
            }

            @Override
            public void onSuccess(Boolean success) {
                EventProvider.getInstance().notify("KEY_CLOSE_ALL_ACTIVITIES");
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.view_custom_title_normal);

        NestedScrollView scrollView = findViewById(R.id.scrollview);
        scrollView.setFillViewport(true);

        TextView btnUnlink = findViewById(R.id.tv_unlink);
        // OR-ing the flag keeps the existing paint flags and adds the underline.
        btnUnlink.setPaintFlags(btnUnlink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(getString(R.string.title_text_login_info));
        // Runs after setContentView has inflated the layout, because it looks up views by id.
        bindUserInfo();
        RxView.clicks(btnUnlink)
                .subscribe(ignored -> {
                    CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(this);
                    // Inflated without a parent because the dialog builder attaches the view.
                    View customDialogView = getLayoutInflater().inflate(R.layout.view_unlink, null);
                    EditText etUnlinkReason = customDialogView.findViewById(R.id.et_unlink_reason);
                    customDialogBuilder
                            .setView(customDialogView)
                            .setPositiveButton(R.string.text_ok, (dialog, which) -> withdraw(etUnlinkReason.getText().toString()))
                            .setNegativeButton(R.string.text_cancel, null)
                            .show();
                });

        RxView.clicks(findViewById(R.id.btn_phone_authentication))
                .subscribe(ignored -> startActivity(new Intent(this, PhoneAuthenticationActivity.class)));

        RxView.clicks(findViewById(R.id.btn_logout))
                .subscribe(ignored -> AccountRepository.getInstance().requestLogout(this, new LogoutCallback(this)));

        // Listeners are registered under this class as the key; a login-status change closes the
        // screen, and a name change rebinds the user info.
        EventProvider.getInstance().register(AccountInfoActivity.class, "KEY_LOGIN_STATUS_CHANGED", (sender, key) -> finish());
        EventProvider.getInstance().register(AccountInfoActivity.class, "KEY_COMMUNITY_NAME_CHANGED", (sender, key) -> bindUserInfo());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_info);
        initViews();
    }
}
