/*
 * Builds the home screen: a swipe-to-refresh layout with a random backdrop, a pager of the
 * signed-in user's cars, a tabbed pager of inquiry kinds, a full-screen inquiry popup and a banner
 * ad. onCreateView inflates the layout and wires the car pager, the service pager, the popup and
 * the ad, in that order. onViewCreated then subscribes to EventProvider keys that redraw the cars
 * or lock paging while the main car loads. The selected inquiry tab is kept in inquiryType, which
 * the send button and both popup buttons read to decide which screen to open. The arrow buttons
 * and the page listener share the car position through currentCarIndex.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding2.view.RxView;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.InquiryWebActivity;
import com.lanlalor.lanlalor.activities.MainActivity;
import com.lanlalor.lanlalor.activities.SearchCarActivity;
import com.lanlalor.lanlalor.activities.WriteInquiryActivity;
import com.lanlalor.lanlalor.adapter.FragmentTabAdapter;
import com.lanlalor.lanlalor.adapter.TabPagerAdapter;
import com.lanlalor.lanlalor.endpoint.ApiEndpoints;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.widget.WrapContentViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.leo.commonlib.controller.EventProvider;
import com.squareup.phrase.Phrase;

import java.util.List;
import java.util.Random;

/**
 * Implements OnItemClickListener for the top search view and OnRefreshListener for the
 * pull-to-refresh gesture. Every view lookup goes through rootView, which onCreateView inflates
 * before it calls any setup method.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View rootView;

    private SwipeRefreshLayout swipeRefresh;
    private WrapContentViewPager carPager;
    private ViewPager servicePager;

    /**
     * Inquiry kind for the service tab that shows. It starts as BuyCar to match tab 0, and
     * updateFormGuide replaces it on each later tab change.
     */
    private WriteInquiryActivity.InquiryType inquiryType = WriteInquiryActivity.InquiryType.BuyCar;

    private AdView adView;

    /**
     * Full-screen popup with two choice buttons. setupInquiryPopup builds it once, and the send
     * button shows it for the kinds it does not handle directly.
     */
    private PopupWindow inquiryPopup;
    private View inquiryPopupView;

    /**
     * Backdrop drawables; onCreateView picks one at random each time the view is inflated.
     */
    private static int[] backgroundResIds = {
            R.drawable.main_bg_01,
            R.drawable.main_bg_02,
            R.drawable.main_bg_03,
            R.drawable.main_bg_04,
            R.drawable.main_bg_05,
            R.drawable.main_bg_06
    };

    /**
     * True between the KEY_WILL_LOAD_ACCOUNT_MAIN_CAR and KEY_END_LOAD_ACCOUNT_MAIN_CAR events.
     * While it is set, the arrow buttons do nothing and swiping is turned off.
     */
    private Boolean isLoadingMainCar = false;
    /**
     * The car page that shows; -1 until the pager has cars. refreshCars sets it for the first
     * page, since onPageSelected does not fire for that one.
     */
    private int currentCarIndex = -1;

    /**
     * Maps a service tab position to its guide text and inquiry kind: 0 BuyCar, 1 Price, 2 Repair,
     * 3 Counselling, 4 Consignment, 5 Driver. A position outside 0 to 5 clears the text and leaves
     * inquiryType as it was.
     */
    private void updateFormGuide(int position) {
        TextView formGuideTv = rootView.findViewById(R.id.tv_inquiry_form_guide);
        String value = "";
        switch (position) {
            case 0:
                value = getString(R.string.text_home_inquiry_buy_car_form_guide);
                this.inquiryType = WriteInquiryActivity.InquiryType.BuyCar;
                break;
            case 1:
                value = getString(R.string.text_home_inquiry_price_form_guide);
                this.inquiryType = WriteInquiryActivity.InquiryType.Price;
                break;
            case 2:
                value = getString(R.string.text_home_inquiry_repair_form_guide);
                this.inquiryType = WriteInquiryActivity.InquiryType.Repair;
                break;
            case 3:
                value = getString(R.string.text_home_inquiry_counselling_form_guide);
                this.inquiryType = WriteInquiryActivity.InquiryType.Counselling;
                break;
            case 4:
                value = getString(R.string.text_home_inquiry_consignment_form_guide);
                this.inquiryType = WriteInquiryActivity.InquiryType.Consignment;
                break;
            case 5:
                value = getString(R.string.text_home_inquiry_driver_form_guide);
                this.inquiryType = WriteInquiryActivity.InquiryType.Driver;
                break;
        }
        formGuideTv.setText(value);
    }

    /**
     * Shows or hides the car pager's arrows for the page at index. The last page is maxCarCount -
     * 1, because refreshCars adds an empty page whenever the user has fewer cars than the maximum;
     * when the list holds more cars than the maximum, the last page is the final car instead.
     * Example: a maximum of 3 with 2 cars gives pages 0 to 2 (two cars plus the empty page), so
     * index 2 hides the right arrow; 4 cars with a maximum of 3 give a last index of 3. Index 0
     * hides the left arrow and shows the right one. INVISIBLE keeps each arrow's space, so the
     * layout does not shift.
     */
    private void updateArrowVisibility(View left, View right, int index) {
        User user = AccountRepository.getInstance().getUser();
        int lastIndex = user.getMaxCarCount() - 1;
        if (user.getCars().size() > user.getMaxCarCount()) {
            lastIndex = user.getCars().size() - 1;
        }
        if (index == 0) {
            left.setVisibility(View.INVISIBLE);
        } else {
            left.setVisibility(View.VISIBLE);
            if (lastIndex == index) {
                right.setVisibility(View.INVISIBLE);
                return;
            }
        }
        right.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the car pager from the current user. With no user, the pager, the register prompt
     * and both arrows are removed from the layout. With an empty car list, the register prompt
     * shows and the arrows turn invisible. Otherwise a new adapter gets one HomeCarFragment per
     * car and the pager moves to the main car. It runs from setupCarPager, on
     * KEY_ACCOUNT_DATA_CHANGED and on KEY_CHANGED_INSURANCE_COMPANY.
     */
    private void refreshCars() {
        User u = AccountRepository.getInstance().getUser();
        View registerCarDesc = rootView.findViewById(R.id.vg_register_car_desc);
        View leftArrow = rootView.findViewById(R.id.white_arrow_left);
        View rightArrow = rootView.findViewById(R.id.white_arrow_right);
        if (u == null) {
            carPager.setVisibility(View.GONE);
            registerCarDesc.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else {
            List<Car> cars = u.getCars();
            if (cars.size() == 0) {
                carPager.setVisibility(View.GONE);
                registerCarDesc.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
                TextView emptyTitleTv = rootView.findViewById(R.id.tv_empty_info_title);
                TextView emptyBtnTv = rootView.findViewById(R.id.tv_regster_my_car);
                emptyTitleTv.setText(R.string.text_title_need_to_regist_car);
                emptyBtnTv.setText(R.string.text_register);
                // The empty-state button sets canRegisterCar to true before it opens
                // SearchCarActivity. The top search view in onItemClick sets it to false before it
                // opens the same screen.
                RxView.clicks(emptyBtnTv).subscribe(unit -> {
                    AccountRepository.getInstance().setCanRegisterCar(true);
                    startActivity(new Intent(getContext(), SearchCarActivity.class));
                });
            } else {
                if (carPager == null) return;
                registerCarDesc.setVisibility(View.GONE);
                carPager.setVisibility(View.VISIBLE);

                FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
                Integer mainCarIndex = null;
                int index = 0;
                // A null entry gets no page but still advances index. The arrows are set here only
                // when the main car id matches a car; otherwise they keep their last state.
                for (Car car : cars) {
                    if (car == null) {
                        index += 1;
                        continue;
                    }
                    if (TextUtils.equals(u.getMainCarId(), car.getId())) {
                        mainCarIndex = index;
                        updateArrowVisibility(leftArrow, rightArrow, index);
                    }
                    adapter.addFragment(HomeCarFragment.newInstance(car), car.getId());
                    index += 1;
                }

                // Empty page for registering another car
                if (cars.size() < u.getMaxCarCount())
                    adapter.addFragment(HomeCarFragment.newInstance(null), null);

                // Each refresh replaces any earlier adapter with a new one. An offscreen limit of
                // 2 keeps up to two pages alive on each side of the one that shows.
                carPager.setAdapter(adapter);
                carPager.setOffscreenPageLimit(2);

                if (mainCarIndex != null)
                    carPager.setCurrentItem(mainCarIndex);
                // currentCarIndex is read back from the pager, so it also holds when no car
                // matched the main car id and the pager stayed where setAdapter left it.
                currentCarIndex = carPager.getCurrentItem();
            }
        }
    }

    /**
     * The inquiry block shows only for a signed-in user with a main car id; with no user or no
     * main car it is GONE.
     */
    private void updateInquiryPagerVisibility() {
        View pagerView = rootView.findViewById(R.id.vg_inquiry_pager);
        User u = AccountRepository.getInstance().getUser();
        pagerView.setVisibility(u != null && u.getMainCarId() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * carPager must be assigned before refreshCars runs, because refreshCars reads it. The arrow
     * and page listeners are added once here, while refreshCars can run many times and only swaps
     * the adapter.
     */
    private void setupCarPager() {
        carPager = rootView.findViewById(R.id.car_view_pager);

        refreshCars();

        View leftArrow = rootView.findViewById(R.id.white_arrow_left);
        View rightArrow = rootView.findViewById(R.id.white_arrow_right);

        // An arrow tap moves one page from currentCarIndex. ViewPager clamps the target to the
        // existing pages, so a tap past either end leaves the page as it is. Taps are ignored
        // while the main car loads.
        RxView.clicks(leftArrow).subscribe(unit -> {
            if (isLoadingMainCar) return;

            carPager.setCurrentItem(currentCarIndex - 1);
        });

        RxView.clicks(rightArrow).subscribe(unit -> {
            if (isLoadingMainCar) return;

            carPager.setCurrentItem(currentCarIndex + 1);
        });

        carPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A repeated selection of the same page is ignored, so KEY_CHANGED_FOR_MAIN_CAR is
                // sent only when the page actually changes.
                if (currentCarIndex == position) return;
                currentCarIndex = position;
                updateArrowVisibility(leftArrow, rightArrow, currentCarIndex);
                EventProvider.getInstance().notify("KEY_CHANGED_FOR_MAIN_CAR");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The arrows hide while the user drags and come back for the settled page when
                // scrolling goes idle. The -1 check skips that restore until refreshCars has set a
                // car page. The settling state leaves the arrows as they are.
                if (currentCarIndex != -1 && state == ViewPager.SCROLL_STATE_IDLE) {
                    updateArrowVisibility(leftArrow, rightArrow, currentCarIndex);
                    return;
                }
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Builds the full-screen inquiry popup once. The left button starts WriteInquiryActivity with
     * SendType.Inquiry, and the right button starts it with SendType.Post; both pass the current
     * inquiryType. The close view only dismisses the popup.
     */
    private void setupInquiryPopup() {
        inquiryPopupView = getLayoutInflater().inflate(R.layout.view_home_inquiry_popup, null);
        inquiryPopup = new PopupWindow(
                inquiryPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        View leftContainer = inquiryPopupView.findViewById(R.id.btn_home_inquiry_left_container);
        View rightContainer = inquiryPopupView.findViewById(R.id.btn_home_inquiry_right_container);

        // Touch events give the pressed look: alpha drops to half on ACTION_DOWN and returns on
        // ACTION_UP or ACTION_CANCEL. Only ACTION_UP starts the action.
        RxView.touches(leftContainer).subscribe(ev -> {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    leftContainer.setAlpha(0.5f);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    leftContainer.setAlpha(1f);
                    break;
            }

            if (ev.getAction() == MotionEvent.ACTION_UP) {
                MainActivity activity = (MainActivity) getActivity();
                // When showNeedToUserSetting returns false, the popup stays open and nothing
                // starts. The cast assumes the host is a MainActivity.
                if (!AccountRepository.getInstance().showNeedToUserSetting(activity, getContext()))
                    return;

                // A Repair inquiry from the left button also needs the account to be in a service
                // area; otherwise a message shows and the popup stays open.
                if (this.inquiryType == WriteInquiryActivity.InquiryType.Repair) {
                    boolean isServiceArea = AccountRepository.getInstance().isAccountServiceArea();
                    if (!isServiceArea) {
                        showMessage(getString(R.string.text_no_service_area));
                        return;
                    }
                }

                // The popup is dismissed before the activity starts, so it is closed when the user
                // comes back to this screen.
                inquiryPopup.dismiss();
                Intent intent = new Intent(getContext(), WriteInquiryActivity.class);
                intent.putExtra("KEY_INQUIRY_TYPE", this.inquiryType);
                intent.putExtra("KEY_INQUIRY_SEND_TYPE", WriteInquiryActivity.SendType.Inquiry);
                startActivity(intent);
            }
        });

        RxView.touches(rightContainer).subscribe(ev -> {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    rightContainer.setAlpha(0.5f);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    rightContainer.setAlpha(1f);
                    break;
            }

            // The right button skips the user-setting and service-area checks that the left button
            // makes.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                inquiryPopup.dismiss();
                Intent intent = new Intent(getContext(), WriteInquiryActivity.class);
                intent.putExtra("KEY_INQUIRY_TYPE", this.inquiryType);
                intent.putExtra("KEY_INQUIRY_SEND_TYPE", WriteInquiryActivity.SendType.Post);
                startActivity(intent);
            }
        });

        View closeView = inquiryPopupView.findViewById(R.id.v_home_inquiry_popup_close);
        RxView.clicks(closeView).subscribe(unit -> inquiryPopup.dismiss());
    }

    /**
     * Fills the service pager with six InquiryGuideFragment tabs, each made from a fixed string
     * argument. It then links the TabLayout and wires the send button to act on inquiryType. It
     * returns early when the layout has no service_viewpager, which leaves the tabs and the send
     * button unwired. updateInquiryPagerVisibility runs first, so the block's visibility matches
     * the account on first show.
     */
    private void setupServicePager() {
        servicePager = rootView.findViewById(R.id.service_viewpager);

        if (servicePager == null) return;

        updateInquiryPagerVisibility();

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // The tab order must match the positions in updateFormGuide, because that method alone
        // turns the selected tab into inquiryType. A new tab needs a matching case there.
        adapter.addFragment(InquiryGuideFragment.newInstance("6"), getString(R.string.text_tab_buy_inquiry));
        adapter.addFragment(InquiryGuideFragment.newInstance("1"), getString(R.string.text_tab_price_inquiry));
        adapter.addFragment(InquiryGuideFragment.newInstance("2"), getString(R.string.text_tab_repair_inquiry));
        adapter.addFragment(InquiryGuideFragment.newInstance("7"), getString(R.string.text_tab_accident_inquiry));
        adapter.addFragment(InquiryGuideFragment.newInstance("4"), getString(R.string.text_tab_consignment_inquiry));
        adapter.addFragment(InquiryGuideFragment.newInstance("5"), getString(R.string.text_tab_driver_inquiry));
        servicePager.setAdapter(adapter);
        servicePager.setOffscreenPageLimit(2);

        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(servicePager);

        // Extra horizontal margins for the fifth tab
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        // Relies on the TabLayout's first child being the LinearLayout that holds one view per
        // tab, and on there being at least five tabs. The margins are raw pixels, not dp.
        LinearLayout tabLinearLayout = (LinearLayout) tabStrip.getChildAt(4);
        LinearLayout.LayoutParams sampleParams = (LinearLayout.LayoutParams) tabLinearLayout.getLayoutParams();
        sampleParams.leftMargin = 25;
        sampleParams.rightMargin = 25;

        tabLinearLayout.setLayoutParams(sampleParams);

        // The pager already starts at page 0, so this call does not fire onPageSelected; the
        // BuyCar default of inquiryType covers that first tab.
        servicePager.setCurrentItem(0);

        servicePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a tab change updates inquiryType, which the send button and the popup read
                // later.
                updateFormGuide(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ViewGroup sendInquiry = rootView.findViewById(R.id.vg_home_send_inquiry);
        View background = rootView.findViewById(R.id.v_send_inquiry_background);
        View iconBackground = rootView.findViewById(R.id.v_send_inquiry_icon_background);
        // The send button swaps to its pressed backgrounds on ACTION_DOWN and reverts on ACTION_UP
        // or ACTION_CANCEL. On ACTION_UP it dispatches on inquiryType: BuyCar opens a web page,
        // Repair goes straight to a Post form, Consignment and Driver offer a phone call,
        // Counselling needs user settings and then opens an Inquiry form, and any other kind opens
        // the choice popup.
        RxView.touches(sendInquiry).subscribe(ev -> {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_red_stroke_full_rounded_dim));
                    iconBackground.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_dim_circle_red_fill));
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_red_stroke_full_rounded));
                    iconBackground.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_circle_red_fill));
                    break;
            }


            if (ev.getAction() == MotionEvent.ACTION_UP) {
                Intent intent = null;
                if (this.inquiryType == WriteInquiryActivity.InquiryType.BuyCar) {
                    intent = new Intent(getContext(), InquiryWebActivity.class);
                    // The page address comes from ApiEndpoints.generateURL given a scheme, a host
                    // and a path; the screen title reuses the buy tab label.
                    intent.putExtra("KEY_URL", ApiEndpoints.generateURL("http", "www2.partner.example", "partnerapp"));
                    intent.putExtra("KEY_TITLE", getString(R.string.text_tab_buy_inquiry));
                } else if (this.inquiryType == WriteInquiryActivity.InquiryType.Repair) {
                    intent = new Intent(getContext(), WriteInquiryActivity.class);
                    intent.putExtra("KEY_INQUIRY_TYPE", this.inquiryType);
                    intent.putExtra("KEY_INQUIRY_SEND_TYPE", WriteInquiryActivity.SendType.Post);
                } else if (this.inquiryType == WriteInquiryActivity.InquiryType.Consignment) {
                    // Phrase fills the name and phone_number placeholders of the dialog text. The
                    // dialer intent repeats the same number, so the two must change together.
                    String body = Phrase.from(getContext(), R.string.text_call_dialog_format)
                            .put("name", getString(R.string.text_tab_consignment_inquiry))
                            .put("phone_number", "1600-0000").format().toString();
                    // ACTION_DIAL only fills in the number in a dialer app; the user still places
                    // the call.
                    DialogInterface.OnClickListener confirmHandler = (dialog, which) -> {
                        try {
                            Intent goToDailer = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1600-0000"));
                            startActivity(goToDailer);
                        } catch (Exception e) {
                            // No dialer available
                        }
                    };
                    showConfirmDialog(
                            body,
                            R.string.text_call,
                            R.string.text_cancel,
                            confirmHandler,
                            null
                    );
                    // Returns here because the dialog handles this kind, so intent stays null and
                    // never reaches startActivity below.
                    return;
                } else if (this.inquiryType == WriteInquiryActivity.InquiryType.Driver) {
                    String body = Phrase.from(getContext(), R.string.text_call_dialog_format)
                            .put("name", getString(R.string.text_tab_driver_inquiry))
                            .put("phone_number", "1600-0000").format().toString();
                    DialogInterface.OnClickListener confirmHandler = (dialog, which) -> {
                        try {
                            Intent goToDailer = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1600-0000"));
                            startActivity(goToDailer);
                        } catch (Exception e) {
                            // No dialer available
                        }
                    };
                    showConfirmDialog(
                            body,
                            R.string.text_call,
                            R.string.text_cancel,
                            confirmHandler,
                            null
                    );
                    return;
                } else if (this.inquiryType == WriteInquiryActivity.InquiryType.Counselling) {
                    // Uses the same user-setting gate as the popup's left button; a false result
                    // ends the tap with nothing started.
                    MainActivity activity = (MainActivity) getActivity();
                    if (!AccountRepository.getInstance().showNeedToUserSetting(activity, getContext()))
                        return;
                    intent = new Intent(getContext(), WriteInquiryActivity.class);
                    intent.putExtra("KEY_INQUIRY_TYPE", this.inquiryType);
                    intent.putExtra("KEY_INQUIRY_SEND_TYPE", WriteInquiryActivity.SendType.Inquiry);
                } else {
                    // The remaining kinds reuse the popup. Price shows the price section and its
                    // texts, and any other kind shows the repair section and its texts. The popup
                    // then opens centered over rootView, and the return keeps the null intent away
                    // from startActivity.
                    TextView footerTV = inquiryPopupView.findViewById(R.id.tv_home_inquiry_footer_guide);
                    TextView middleTV = inquiryPopupView.findViewById(R.id.tv_home_inquiry_member_select_guide);
                    if (this.inquiryType == WriteInquiryActivity.InquiryType.Price) {
                        inquiryPopupView.findViewById(R.id.v_home_inquiry_price).setVisibility(View.VISIBLE);
                        inquiryPopupView.findViewById(R.id.v_home_inquiry_repair).setVisibility(View.GONE);
                        middleTV.setText(R.string.text_home_inquiry_member_price_select_guide);
                        footerTV.setText(R.string.text_home_inquiry_member_price_select_footer_guide);
                    } else {
                        inquiryPopupView.findViewById(R.id.v_home_inquiry_repair).setVisibility(View.VISIBLE);
                        inquiryPopupView.findViewById(R.id.v_home_inquiry_price).setVisibility(View.GONE);
                        middleTV.setText(R.string.text_home_inquiry_member_repair_select_guide);
                        footerTV.setText(R.string.text_home_inquiry_member_repair_select_footer_guide);
                    }
                    inquiryPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    return;
                }

                // Reached only by BuyCar, Repair and Counselling, each of which sets intent.
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_home, container, false);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.color_bg_point);
        swipeRefresh.setOnRefreshListener(this);

        // Random backdrop image
        ImageView backDropImageView = rootView.findViewById(R.id.iv_back_drop_image);
        // The remainder of nextInt() by 6 lies between -5 and 5, and Math.abs turns it into a
        // valid index from 0 to 5. Taking the remainder first also handles Integer.MIN_VALUE: its
        // remainder is -2, which gives index 2.
        Glide.with(this)
                .load(backgroundResIds[Math.abs(new Random().nextInt() % backgroundResIds.length)])
                .placeholder(R.drawable.shape_placeholder)
                .into(backDropImageView);

        // setupCarPager assigns carPager before anything reads it. The popup is built here as
        // well, before any tap on the send button can reach inquiryPopupView.
        setupCarPager();
        setupServicePager();
        setupInquiryPopup();

        adView = rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The ad view shows when an ad loads and is removed from the layout when loading fails, so
        // a failed ad leaves no empty space. The other callbacks only log.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d("Ads", "AdListener : onAdClicked");
            }

            @Override
            public void onAdClosed() {
                Log.d("Ads", "AdListener : onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("Ads", "AdListener : onAdFailedToLoad");
                adView.setVisibility(View.GONE);
                adError.getDomain();
                adError.getCode();
                adError.getMessage();
                adError.getResponseInfo();
                adError.getCause();
                String string = adError.toString();
                // The failure is logged through the text of adError.toString().
                Log.d("Ads", string);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Ads", "AdListener : onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.d("Ads", "AdListener : onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.d("Ads", "AdListener : onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the top search view acts here. It clears canRegisterCar before it opens
        // SearchCarActivity.
        if (view != null && view.getId() == R.id.iv_top_search) {
            AccountRepository.getInstance().setCanRegisterCar(false);
            startActivity(new Intent(this.getContext(), SearchCarActivity.class));
        }
    }

    @Override
    public void onItemClicked(View view) {
        // Forwards a plain view click to onItemClick with no adapter view and position 0. It
        // passes the view's id, or 0 for a null view.
        onItemClick(null, view, 0, view != null ? view.getId() : 0);
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once instead of waiting for the account request; this fragment
        // redraws when KEY_ACCOUNT_DATA_CHANGED arrives.
        swipeRefresh.setRefreshing(false);
        AccountRepository.getInstance().requestAccount();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All listeners register under HomeFragment.class. An account change rebuilds the car
        // pager and resets the visibility of the inquiry block.
        EventProvider.getInstance().register(
                HomeFragment.class,
                new String[]{"KEY_ACCOUNT_DATA_CHANGED"},
                (id, msg) -> {
                    refreshCars();
                    updateInquiryPagerVisibility();
                }
        );

        EventProvider.getInstance().register(
                HomeFragment.class,
                new String[]{"KEY_WILL_LOAD_ACCOUNT_MAIN_CAR"},
                (id, msg) -> {
                    // While the main car loads, swiping is off and isLoadingMainCar blocks the
                    // arrow taps; the end event restores both. carPager is null when the layout
                    // has no car_view_pager.
                    if (carPager != null)
                        carPager.setPagingEnabled(false);

                    isLoadingMainCar = true;
                }
        );

        EventProvider.getInstance().register(
                HomeFragment.class,
                new String[]{"KEY_END_LOAD_ACCOUNT_MAIN_CAR"},
                (id, msg) -> {
                    if (carPager != null)
                        carPager.setPagingEnabled(true);

                    isLoadingMainCar = false;
                }
        );

        // An insurance company change rebuilds only the car pages and leaves the inquiry block as
        // it is.
        EventProvider.getInstance().register(
                HomeFragment.class,
                "KEY_CHANGED_INSURANCE_COMPANY",
                (id, msg) -> refreshCars()
        );
    }
}
