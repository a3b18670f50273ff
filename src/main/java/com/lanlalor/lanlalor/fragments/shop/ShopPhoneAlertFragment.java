/*
 * Inflates an alert layout with a next button and passes each click to requestPhoneSetting on the
 * owning ShopFragment held in homeFragment.
 */
package com.lanlalor.lanlalor.fragments.shop;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.fragments.BaseFragment;
import com.lanlalor.lanlalor.fragments.ShopFragment;

import com.jakewharton.rxbinding2.view.RxView;

public class ShopPhoneAlertFragment extends BaseFragment {

    public ShopFragment homeFragment;

    private android.view.View rootView;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_shop_phone_alert, container, false);
        final android.widget.Button button = (android.widget.Button)rootView.findViewById(R.id.btn_next);
        // The click subscription is made in onCreateView, so it exists as soon as the view does.
        RxView.clicks(button).subscribe(o -> requestPhoneSetting());
        return rootView;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void requestPhoneSetting() {
        // If the owner has not set homeFragment, clicks do nothing.
        if(homeFragment != null) {
            homeFragment.requestPhoneSetting();
        }
    }
}
