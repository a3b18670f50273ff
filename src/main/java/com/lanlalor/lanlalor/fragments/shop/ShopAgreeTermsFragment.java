/*
 * Shows a terms page in a WebView with an agreement checkbox and a next button, and the button is
 * enabled only while the box is checked. Pressing it posts a registration request. On success it
 * asks the owning ShopFragment to reload its shop list, and failures are shown as a message. The
 * owner must set homeFragment for the success step to have any effect.
 */
package com.lanlalor.lanlalor.fragments.shop;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.fragments.BaseFragment;
import com.lanlalor.lanlalor.fragments.ShopFragment;
import com.lanlalor.lanlalor.model.oftento.DefaultResult;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.leo.commonlib.network.response.ResponseBody;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;

public class ShopAgreeTermsFragment extends BaseFragment {

    public ShopFragment homeFragment;

    private android.view.View rootView;
    private WebView webView;
    private android.view.View loadingView;
    private Context context;

    private void registerOftento() {
        // call() performs the request, and its result or error then arrives at onSuccess or
        // onFailure, with the current activity passed to RequestHelper as host.
        RequestHelper.request(new LoggingRequest<DefaultResult>() {
            @Override
            public DefaultResult call() throws ResponseBody.ResponseBodyException {
                return ApiService.postOftentoRegister();
            }

            @Override
            public void onSuccess(DefaultResult result) {
                if (result != null && homeFragment != null) {
                    homeFragment.requestShopList();
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                // The base handler runs first, then the error text is shown to the user.
                super.onFailure(error);
                showMessage(error.getMessage());
            }
        }, getActivity());
    }

    private void initViews() {
        final android.widget.Button button = (android.widget.Button)rootView.findViewById(R.id.btn_next);
        final android.widget.CheckBox checkBox = (android.widget.CheckBox)rootView.findViewById(R.id.cb_agreement);
        // checkedChanges emits the box's current state on subscription, so the button matches the
        // box from the start and not only after the first toggle.
        RxCompoundButton.checkedChanges(checkBox).subscribe(button::setEnabled);
        RxView.clicks(button).subscribe(o -> registerOftento());

        webView = rootView.findViewById(R.id.webview);
        loadingView = rootView.findViewById(R.id.v_loading);
        // The loading overlay is hidden at once, and nothing in this class shows it again while
        // the page loads.
        loadingView.setVisibility(android.view.View.GONE);

        android.webkit.WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // With LOAD_NO_CACHE the terms page is fetched from the network on every visit.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl("https://oftento.com/guide?type=lanlalor&page=blank");
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_shop_agree_terms, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs rootView, which onCreateView has already inflated by this point.
        initViews();
    }
}
