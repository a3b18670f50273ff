/*
 * Chooses what the shop tab shows: a phone-verification prompt, a terms-agreement screen or the
 * shop list. When the auth-update event arrives, the account is reloaded and render runs. render
 * shows the phone prompt for an unverified phone; otherwise checkOftentoUser asks PartnerShopApi
 * about the user's login uid. An "OK" status leads to requestShopList, which sets shopRequested so
 * that later renders return at once. Any other status shows the terms screen. Child fragments are
 * created lazily, cached in fields and swapped in through showChildFragment.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.PhoneAuthenticationActivity;
import com.lanlalor.lanlalor.apis.PartnerShopApi;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.fragments.shop.ShopAgreeTermsFragment;
import com.lanlalor.lanlalor.fragments.shop.ShopListFragment;
import com.lanlalor.lanlalor.fragments.shop.ShopPhoneAlertFragment;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.model.oftento.DefaultResult;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

public class ShopFragment extends BaseFragment {

    private View rootView;
    /**
     * Assigned in registerAuthListener, which runs from onViewCreated. checkOftentoUser and
     * requestPhoneSetting both depend on it being set.
     */
    private Context context;

    /**
     * Once true, render returns immediately. Nothing in this class sets it back to false.
     */
    private boolean shopRequested = false;

    private ShopAgreeTermsFragment registerFragment;
    private ShopPhoneAlertFragment phoneAuthFragment;
    private ShopListFragment shopListFragment;

    /**
     * With no stored user the call returns null, and onSuccess ignores a null result, so the
     * screen stays as it is. The status is compared case-insensitively.
     */
    private void checkOftentoUser() {
        RequestHelper.request(new LoggingRequest<DefaultResult>() {
            @Override
            public DefaultResult call() throws ResponseBody.ResponseBodyException {
                User user = AccountRepository.getInstance().getUser();
                if (user != null) {
                    return PartnerShopApi.checkOftentoUser(user.getLoginUid());
                }
                return null;
            }

            @Override
            public void onFailure(ErrorResponse response) {
                super.onFailure(response);

                showMessage(response.getMessage());
            }

            @Override
            public void onSuccess(DefaultResult result) {
                if (result == null) return;

                if (result.getStatus().equalsIgnoreCase("OK")) {
                    requestShopList();
                }
                else {
                    // The terms fragment is created once and reused on later non-OK results.
                    if (registerFragment == null) {
                        registerFragment = new ShopAgreeTermsFragment();
                        registerFragment.homeFragment = ShopFragment.this;
                    }
                    showChildFragment(registerFragment);
                }
            }
        }, context);
    }


    /**
     * Replaces the contents of fragment_container and records the change on the back stack. A
     * fragment that is already added is skipped, so repeated renders do not stack duplicate
     * transactions.
     */
    private void showChildFragment(BaseFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!fragment.isAdded()) {
            ft.replace(R.id.fragment_container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    private void registerAuthListener() {
        context = getContext();
        EventProvider.getInstance().register(ShopFragment.class, "KEY_USER_AUTH_UPDATED", (s, o) -> {
            // Inside this class, the auth update event is the only thing that triggers render().
            // The account is reloaded first, so render() reads the verified phone from the stored
            // user.
            AccountRepository.getInstance().requestAccount(new ApiCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    render();
                }

                @Override
                public void onFailure(ErrorResponse error) {
                }
            });
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_shop, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerAuthListener();
    }


    public void render() {

        // After the shop list has been requested, further auth updates leave the screen unchanged.
        if (shopRequested) return;

        if (!AccountRepository.getInstance().isAuthPhone()) {
            if (phoneAuthFragment == null) {
                phoneAuthFragment = new ShopPhoneAlertFragment();
                phoneAuthFragment.homeFragment = ShopFragment.this;
            }

            showChildFragment(phoneAuthFragment);
        }
        else {
            checkOftentoUser();
        }

    }

    public void requestPhoneSetting() {
        Intent intent = new Intent(context, PhoneAuthenticationActivity.class);
        startActivity(intent);
    }


    public void requestShopList() {
        if (shopListFragment == null) {
            shopListFragment = new ShopListFragment();
        }
        // The flag is set before the list is shown, so any render that runs from here on does
        // nothing.
        shopRequested = true;
        showChildFragment(shopListFragment);
        AccountRepository.getInstance().getOftentoUser(getContext(), true);
    }
}
