/*
 * Builds the "more" menu screen. It shows the signed-in user's profile, points and auth mark,
 * shows or hides the car-related rows, and wires each row's clicks to the screen it opens.
 * onCreateView inflates rootView, then onViewCreated calls setupMenu, which must set context and
 * requestManager before the binders use them. Account data comes from the AccountRepository
 * singleton, and EventProvider events re-run the car and user binders when that data changes, so
 * the screen follows the account without being rebuilt.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.AccountInfoActivity;
import com.lanlalor.lanlalor.activities.InquiryHistoryActivity;
import com.lanlalor.lanlalor.activities.LoginActivity;
import com.lanlalor.lanlalor.activities.MainActivity;
import com.lanlalor.lanlalor.activities.MediaListActivity;
import com.lanlalor.lanlalor.activities.MyPointActivity;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.activities.PostFreeListActivity;
import com.lanlalor.lanlalor.activities.PostInquiryListActivity;
import com.lanlalor.lanlalor.activities.PostSaleListActivity;
import com.lanlalor.lanlalor.activities.RepairActivity;
import com.lanlalor.lanlalor.activities.ServiceCenterListActivity;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.KakaoShareHelper;
import com.lanlalor.lanlalor.widget.IconImageSpan;
import com.leo.commonlib.controller.EventProvider;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import java.util.Locale;

import com.jakewharton.rxbinding2.view.RxView;

public class MoreFragment extends BaseFragment {
    private Context context;
    private View rootView;
    private RequestManager requestManager;

    // region UI Binder
    private void bindMyCarMenu() {
        // Three rows depend on whether a car is registered, and the gas-station row also needs
        // canFindGasStation to accept that car. The early return keeps that row visible, because
        // every other path reaches the GONE line at the end. With no car, all four rows are
        // hidden; with a car that is not accepted, the first three show and the gas-station row is
        // hidden.
        View myRepair = rootView.findViewById(R.id.my_repair);
        View serviceCenterSearch = rootView.findViewById(R.id.menu_search_repair);
        View inquiryHistory = rootView.findViewById(R.id.menu_inqiury_history);
        View gasStationSearch = rootView.findViewById(R.id.menu_find_gas_station);

        Car myCar = AccountRepository.getInstance().getMyCar();
        if (myCar != null) {
            myRepair.setVisibility(View.VISIBLE);
            serviceCenterSearch.setVisibility(View.VISIBLE);
            inquiryHistory.setVisibility(View.VISIBLE);

            if (AccountRepository.getInstance().canFindGasStation(myCar)){
                gasStationSearch.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            myRepair.setVisibility(View.GONE);
            serviceCenterSearch.setVisibility(View.GONE);
            inquiryHistory.setVisibility(View.GONE);
        }

        gasStationSearch.setVisibility(View.GONE);
    }

    /**
     * Fills the profile box from the cached user, or resets it to the logged-out look when there
     * is none. It runs at setup and again on user-info, main-car and community-name events.
     */
    private void bindUserInfo() {
        User user = AccountRepository.getInstance().getUser();

        View loginItemBox = rootView.findViewById(R.id.logged_in_item_box);
        final ImageView profileImage = loginItemBox.findViewById(R.id.profile_image);
        final TextView nickName = loginItemBox.findViewById(R.id.tv_nickname);
        TextView communityName = loginItemBox.findViewById(R.id.tv_community_nickname);
        TextView tvPoint = rootView.findViewById(R.id.tv_point);

        final View authMark = loginItemBox.findViewById(R.id.vg_auth_mark);

        if (user != null) {

            final String profileImageUrl = user.getProfileImageUrl();
            final User.LoginProvider provider = user.getProvider();
            final String name = user.getNickName();
            final String communityNameText = user.getCommunityNickname();

            requestManager
                    .load(profileImageUrl)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.thumb_img_profile_default)
                    .into(profileImage);

            // The nickname becomes visible only when the login provider is known; otherwise its
            // visibility stays as it was.
            if (provider != null) {
                nickName.setVisibility(View.VISIBLE);
                // The span covers characters 0 to 6, exactly the six-character "[icon]"
                // placeholder, so the provider's IconImageSpan draws in place of that text. The
                // two spaces after it separate the icon from the name.
                SpannableString nickNameSpannableString = new SpannableString("[icon]  " + name);
                nickNameSpannableString.setSpan(new IconImageSpan(context, provider.getIconResId()), 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nickName.setText(nickNameSpannableString);
            }

            // An empty community name leaves the view's current text in place.
            if (!TextUtils.isEmpty(communityNameText)) {
                communityName.setText(communityNameText);
            }

            User.AccountExtra extra = user.getExtra();
            // A missing extra shows 0 points, and Locale.US fixes the number format regardless of
            // the device language.
            tvPoint.setText(String.format(Locale.US, context.getString(R.string.text_my_point_value), extra != null ? extra.getTotalPoint() : 0L));

            if (user.isAuth()) {
                authMark.setVisibility(View.VISIBLE);
            } else {
                authMark.setVisibility(View.GONE);
            }

        } else {
            profileImage.setImageResource(R.drawable.img_profile_default);
            nickName.setVisibility(View.GONE);
            authMark.setVisibility(View.GONE);
            communityName.setText(context.getString(R.string.text_need_to_login));
            tvPoint.setText("");
        }
    }
    // endregion

    // region Menu Binder
    private void bindLoginMenuClicks() {
        RxView.clicks(rootView.findViewById(R.id.my_point))
                .subscribe(o -> {
                    Intent intent = new Intent(context, MyPointActivity.class);
                    context.startActivity(intent);
                });

        // The profile click reads the login state when it is tapped.
        RxView.clicks(rootView.findViewById(R.id.logged_in_item_box))
                .subscribe(o -> {
                    if (AccountRepository.getInstance().isLogin()) {
                        context.startActivity(new Intent(context, AccountInfoActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                });
    }

    private void bindRepairMenuClicks() {
        RxView.clicks(rootView.findViewById(R.id.my_repair))
                .subscribe(o -> context.startActivity(new Intent(context, RepairActivity.class)));

        RxView.clicks(rootView.findViewById(R.id.menu_search_repair))
                .subscribe(o -> context.startActivity(new Intent(context, ServiceCenterListActivity.class)));

        RxView.clicks(rootView.findViewById(R.id.menu_inqiury_history))
                .subscribe(o -> context.startActivity(new Intent(context, InquiryHistoryActivity.class)));
        // The cast assumes the host activity is MainActivity, which opens the nearby gas-station
        // info.
        RxView.clicks(rootView.findViewById(R.id.menu_find_gas_station))
                .subscribe(o -> ((MainActivity) getActivity()).goToAroundOilInfo());
    }
    // endregion

    // region Menu set
    private void setupMenu() {
        // context and requestManager are set here, before any binder runs, because bindUserInfo
        // and every click handler read them.
        context = getContext();
        requestManager = Glide.with(getContext());

        // bindMyCarMenu and bindUserInfo run here and again on events, while the click bindings in
        // this method are made once per created view.
        bindMyCarMenu();
        bindRepairMenuClicks();
        bindUserInfo();
        bindLoginMenuClicks();
        RxView.clicks(rootView.findViewById(R.id.menu_invite))
                .subscribe(o -> KakaoShareHelper.sendKakaolink(context));

        RxView.clicks(rootView.findViewById(R.id.menu_cast))
                .subscribe(o -> context.startActivity(new Intent(context, MediaListActivity.class)));

        RxView.clicks(rootView.findViewById(R.id.menu_free_post))
                .subscribe(o -> context.startActivity(new Intent(context, PostFreeListActivity.class)));

        RxView.clicks(rootView.findViewById(R.id.menu_inquiry_post))
                .subscribe(o -> context.startActivity(new Intent(context, PostInquiryListActivity.class)));

        RxView.clicks(rootView.findViewById(R.id.menu_sale_post))
                .subscribe(o -> context.startActivity(new Intent(context, PostSaleListActivity.class)));

        // Opens the post detail screen for one fixed post id.
        RxView.clicks(rootView.findViewById(R.id.menu_join_biz))
                .subscribe(o -> context.startActivity(PostDetailActivity.newIntent(context, "8rmlb8a3gq", true)));

        User user = AccountRepository.getInstance().getUser();
    }
    // endregion

    private void updateAuthMark() {

        // Fetches the account again and shows the auth mark when the returned user is
        // authenticated. A user who is not authenticated, or a failed request, leaves the mark as
        // it is.
        View view = rootView.findViewById(R.id.logged_in_item_box);
        final View authMark = view.findViewById(R.id.vg_auth_mark);

        AccountRepository.getInstance().requestAccount(new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                if (user.isAuth()) {
                    authMark.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {

            }
        });
    }

    /**
     * Opens the inquiry history screen. It relies on context, so it works only after onViewCreated
     * has run setupMenu.
     */
    public void moveToRepairHistory() {
        context.startActivity(new Intent(context, InquiryHistoryActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_more, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupMenu();

        // Listeners are registered under MoreFragment.class. KEY_CHANGED_ACCOUNT_MAIN_CAR appears
        // in this list and the next, so a main-car change rebinds both the car rows and the user
        // info.
        EventProvider.getInstance().register(MoreFragment.class, new String[] {"KEY_ACCOUNT_DATA_CHANGED", "KEY_CHANGED_ACCOUNT_MAIN_CAR"},
                (eventId, eventData) -> bindMyCarMenu());

        EventProvider.getInstance().register(MoreFragment.class, new String[] {"KEY_USER_INFO_LOADED", "KEY_CHANGED_ACCOUNT_MAIN_CAR", "KEY_COMMUNITY_NAME_CHANGED"},
                (eventId, eventData) -> bindUserInfo());

        EventProvider.getInstance().register(MoreFragment.class, "KEY_USER_AUTH_UPDATED",
                (eventId, eventData) -> updateAuthMark());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the fragment becomes visible to the user, it asks the repository for fresh
        // user info before passing the hint to the superclass.
        if (isVisibleToUser) {
            AccountRepository.getInstance().requestUserInfo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
