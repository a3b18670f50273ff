/*
 * Builds and submits an inquiry form whose visible fields, hints, screen title and submit-enable
 * rule depend on an InquiryType and SendType read from the launching Intent. onCreate calls
 * initialize, which stores both types, sets the photo limit, the repair spinner and the car info,
 * and then calls setupInquiry to wire views and validators. Picked photos arrive through the
 * PhotoPicker callbacks and are kept as child views of photoContainer, each tagged with its file
 * path. Pressing complete runs submitInquiry, which gathers field values and tagged photos into
 * parameters and sends them as either a post or an inquiry through RequestHelper.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.log.Logger;
import app.params.ParamBuilder;

import com.bumptech.glide.Glide;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.Inquiry2;
import com.lanlalor.lanlalor.model.PostResult;
import com.lanlalor.lanlalor.model.Problem;
import com.lanlalor.lanlalor.model.RepairItem;
import com.lanlalor.lanlalor.model.RepairShop;
import com.lanlalor.lanlalor.model.Region;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.PhotoPicker;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.util2.FileUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PhotoPicker.PhotoCallback<File>, so picked images come back through onConverted and
 * onComplete.
 */
public class WriteInquiryActivity extends BaseActivity implements PhotoPicker.PhotoCallback<File> {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_write_inquiry);

    // Runs after setContentView because initialize and setupInquiry look up views from that
    // layout.
    initialize();
  }

  /**
   * Same view as R.id.photo_container. Each picked photo is a child of it, tagged with the photo's
   * absolute file path.
   */
  private ViewGroup photoContainer;

  /**
   * Limit compared with photoContainer's child count to hide or show the pick button. initialize
   * raises it to 5 for posts; otherwise it stays 3.
   */
  private int maxPhotoCount = 3;

  /**
   * Set once in initialize from Intent extras. The complete handler and the request callbacks read
   * it later, not the parameters passed to setupInquiry.
   */
  private InquiryType inquiryType;
  private SendType sendType;

  /**
   * Starts as Repair in initialize and follows the spinner selection. Read when building Repair
   * titles and post categories.
   */
  private RepairType repairType;

  /**
   * Copy of AccountRepository's selected area, taken whenever submitInquiry adds that area as
   * area_code_id.
   */
  private Region selectedArea;

  /**
   * Reads extras and account data into the form, wires the click handlers, then picks per-type
   * visibility and validators. The complete handler uses the fields rather than these parameters,
   * so initialize must store them before calling this.
   */
  private void setupInquiry(InquiryType inquiryType, SendType sendType) {
    final Intent intent = getIntent();


    final TextView title = findViewById(R.id.title);
    final TextView tvSubject = findViewById(R.id.tv_subject);
    final TextView tvComplete = findViewById(R.id.tv_complete);
    final TextView tvSelectLocation = findViewById(R.id.tv_select_location);
    final EditText etTitle = findViewById(R.id.et_title);
    final EditText etCategory = findViewById(R.id.et_category);
    final EditText etMilage = findViewById(R.id.et_mileage);
    final EditText etHopePrice = findViewById(R.id.et_hope_price);
    final EditText etPhoneNumber = findViewById(R.id.et_phone_number);
    final EditText etEstimate = findViewById(R.id.et_estimate);
    final EditText etContent = findViewById(R.id.et_content);

    final ViewGroup categoryContainer = findViewById(R.id.category_container);
    final ViewGroup milageContainer = findViewById(R.id.mileage_container);
    final ViewGroup hopePriceContainer = findViewById(R.id.estimate_container);
    final ViewGroup phoneNumberContainer = findViewById(R.id.phone_number_container);
    final ViewGroup accidentFreeContainer = findViewById(R.id.accident_free_container);
    final ViewGroup locationContainer = findViewById(R.id.location_container);
    final ViewGroup titleContainer = findViewById(R.id.title_container);

    // Intent extras prefill fields. A prefilled category or estimate is disabled so the value
    // stays tied to the passed object.
    if (intent.hasExtra("KEY_PROBLEM")) {
      Problem problem = intent.getParcelableExtra("KEY_PROBLEM");
      etCategory.setText(problem.getTitle());
      etCategory.setEnabled(false);
    }
    if (intent.hasExtra("KEY_ESTIMATE_NAME")) {
      etEstimate.setText(intent.getStringExtra("KEY_ESTIMATE_NAME"));
      etEstimate.setEnabled(false);
    }
    String subject = null;
    if (intent.hasExtra("KEY_SUBJECT")) {
      subject = intent.getStringExtra("KEY_SUBJECT");
      etTitle.setText(subject);
      // Puts the cursor after the prefilled subject.
      etTitle.setSelection(subject.length());
    }

    // Only shows the account location's name. The area_code_id that gets submitted is read
    // separately at submit time.
    final Region accountLocation = AccountRepository.getInstance().getAccountLocation();

    if (accountLocation != null) {
      tvSelectLocation.setText(accountLocation.getName());
    }

    // Runs after the subject extra, so a passed service center's name replaces any KEY_SUBJECT
    // text in the title field.
    if (getIntent().hasExtra("KEY_SERVICE_CENTER")) {
      final RepairShop repairShop = getIntent().getParcelableExtra("KEY_SERVICE_CENTER");
      etTitle.setText(repairShop.getName());
    }

    // Starts disabled. Each case in the switch below subscribes a validator that toggles it.
    tvComplete.setEnabled(false);
    //검색 화면 오픈
    RxView.clicks(locationContainer).subscribe(o -> startActivityForResult(new Intent(WriteInquiryActivity.this, SelectLocationActivity.class), AppConstants.REQUEST_CODE_LOCATION));

    // PhotoPicker reports back to this activity as its PhotoCallback.
    RxView.clicks(findViewById(R.id.iv_pick_photo)).subscribe(o -> PhotoPicker.pickImage(WriteInquiryActivity.this, WriteInquiryActivity.this));

    RxView.clicks(tvComplete).subscribe(o -> {
      // Only a Price inquiry sent as an inquiry costs points. It needs at least 20000 points and a
      // confirmation, and onSuccess deducts the same 20000. If hasEnoughPoint returns false, this
      // handler submits nothing.
      if (WriteInquiryActivity.this.inquiryType == InquiryType.Price && WriteInquiryActivity.this.sendType == SendType.Inquiry) {
        if (hasEnoughPoint(20000L)) {
          showConfirm(getString(R.string.confirm_message_for_use_point_for_price),
              true, (dialog, which) -> submitInquiry(WriteInquiryActivity.this.inquiryType, WriteInquiryActivity.this.sendType), null);
        }
      } else {
        submitInquiry(WriteInquiryActivity.this.inquiryType, WriteInquiryActivity.this.sendType);
      }
    });

    tvSubject.setText(R.string.text_title);
    titleContainer.setVisibility(View.VISIBLE);
    etTitle.setHint(R.string.text_hint_title);

    // Each checker emits true while its field is empty. The cases below invert or combine these to
    // drive tvComplete.
    Observable<Boolean> etTitleChecker = TextValidators.textEmptyChecker(etTitle);
    Observable<Boolean> etContentChecker = TextValidators.textEmptyChecker(etContent);
    Observable<Boolean> etPhoneNumberChecker = TextValidators.textEmptyChecker(etPhoneNumber);

    // Each case sets which containers show, the content hint, the screen title and which validator
    // enables submit.
    switch (inquiryType) {
      case Consignment:
        titleContainer.setVisibility(View.GONE);
        categoryContainer.setVisibility(View.GONE);
        milageContainer.setVisibility(View.GONE);
        hopePriceContainer.setVisibility(View.GONE);
        accidentFreeContainer.setVisibility(View.GONE);
        phoneNumberContainer.setVisibility(View.VISIBLE);
        locationContainer.setVisibility(View.GONE);

        etContent.setHint(R.string.text_hint_ask_consignment);

        title.setText(getString(R.string.text_tab_consignment_inquiry));

        // Consignment needs only a phone number that passes phoneNumberVerifier. Its emission is
        // passed straight to setEnabled, so true means valid, the opposite sense of the empty
        // checkers.
        TextValidators.phoneNumberVerifier(etPhoneNumber).subscribe(validation -> tvComplete.setEnabled(validation));


        break;

      case Problem:
        categoryContainer.setVisibility(View.VISIBLE);
        milageContainer.setVisibility(View.GONE);
        hopePriceContainer.setVisibility(View.GONE);
        accidentFreeContainer.setVisibility(View.GONE);
        phoneNumberContainer.setVisibility(View.GONE);
        locationContainer.setVisibility(View.VISIBLE);

        etContent.setHint(R.string.text_hint_ask_normal);

        title.setText(getString(R.string.text_do_ask));

        // Problem submit needs only a non-empty title.
        etTitleChecker.subscribe(isEmpty -> tvComplete.setEnabled(!isEmpty));
        break;

      case BuyCar:
        final ViewGroup buyCarKindConatiner = findViewById(R.id.buy_car_kind_container);
        final ViewGroup buyCarCountryContainer = findViewById(R.id.buy_car_country_container);
        final ViewGroup buyCarPaymentContainer = findViewById(R.id.buy_car_payment_container);
        final ViewGroup photoScrollContainer = findViewById(R.id.photo_scroll_container);

        titleContainer.setVisibility(View.GONE);
        categoryContainer.setVisibility(View.GONE);
        milageContainer.setVisibility(View.GONE);
        hopePriceContainer.setVisibility(View.GONE);
        accidentFreeContainer.setVisibility(View.GONE);
        phoneNumberContainer.setVisibility(View.GONE);
        locationContainer.setVisibility(View.GONE);
        buyCarKindConatiner.setVisibility(View.VISIBLE);
        buyCarCountryContainer.setVisibility(View.VISIBLE);
        buyCarPaymentContainer.setVisibility(View.VISIBLE);
        // BuyCar hides the photo strip and shows the kind, country and payment radio groups. The
        // getBuyCar helpers read those groups at submit.
        photoScrollContainer.setVisibility(View.GONE);


        etContent.setHint(R.string.text_hint_ask_buy_car);

        title.setText(getString(R.string.text_tab_buy_inquiry));

        // Enabled whenever the phone field is non-empty. Unlike Consignment, there is no format
        // check here.
        etPhoneNumberChecker.subscribe(isEmpty -> tvComplete.setEnabled(!isEmpty));

        break;

      case Counselling:
        titleContainer.setVisibility(View.GONE);
        categoryContainer.setVisibility(View.GONE);
        milageContainer.setVisibility(View.GONE);
        hopePriceContainer.setVisibility(View.GONE);
        accidentFreeContainer.setVisibility(View.GONE);
        phoneNumberContainer.setVisibility(View.GONE);
        locationContainer.setVisibility(View.GONE);

        etContent.setHint(R.string.text_hint_ask_counselling);

        title.setText(getString(R.string.text_tab_accident_inquiry));

        // Same rule as BuyCar: a non-empty phone field.
        etPhoneNumberChecker.subscribe(isEmpty -> tvComplete.setEnabled(!isEmpty));

        break;

      case Price:
        categoryContainer.setVisibility(View.GONE);
        milageContainer.setVisibility(View.VISIBLE);
        hopePriceContainer.setVisibility(View.GONE);
        accidentFreeContainer.setVisibility(View.VISIBLE);
        locationContainer.setVisibility(View.VISIBLE);

        // A post shows the title field. An inquiry hides title and location, leaving mileage, the
        // accident choice and content.
        if (sendType == SendType.Post) {
          titleContainer.setVisibility(View.VISIBLE);
          phoneNumberContainer.setVisibility(View.GONE);

          etContent.setHint(R.string.text_hint_ask_price);
        } else {
          titleContainer.setVisibility(View.GONE);
          phoneNumberContainer.setVisibility(View.GONE);
          locationContainer.setVisibility(View.GONE);

          etContent.setHint(R.string.text_hint_ask_used_car_price);
        }


        title.setText(getString(R.string.text_tab_price_inquiry));

        // Prefills mileage from the user's stored extra data. A value of 0 or less leaves the
        // field empty; 52000 becomes the text "52000".
        final long milage = AccountRepository.getInstance().getUser().getExtra().getMileage();

        if (milage > 0) {
          etMilage.setText(String.valueOf(milage));
        }

        Observable<Boolean> phoneNumberChecker = TextValidators.phoneNumberVerifier(etPhoneNumber);

        // Besides reporting emptiness, the map step right-aligns the field while it has text and
        // left-aligns it when empty. Alignment therefore updates on every change.
        Observable<Boolean> etMilageChecker = RxTextView.textChanges(etMilage).map(text -> {
          etMilage.setGravity(etMilage.getText().length() > 0 ? (Gravity.RIGHT | Gravity.CENTER_VERTICAL) : (Gravity.LEFT | Gravity.CENTER_VERTICAL));
          return text.length() <= 0;
        });

        Observable<Boolean> etHopePriceChecker = RxTextView.textChanges(etHopePrice).map(text -> {
          etHopePrice.setGravity(etHopePrice.getText().length() > 0 ? (Gravity.RIGHT | Gravity.CENTER_VERTICAL) : (Gravity.LEFT | Gravity.CENTER_VERTICAL));
          return text.length() <= 0;
        });

        // combineLatest emits only after every source has emitted once. RxTextView.textChanges
        // emits the current text on subscription, so the rule applies at once. A post enables when
        // mileage, title and content are all non-empty; hope price is optional.
        if (sendType == SendType.Post) {
          Observable.combineLatest(etMilageChecker, etTitleChecker, etContentChecker, etHopePriceChecker, (milageEmpty, etTitleEmpty, etContentEmpty, etHopePriceEmpty) -> !milageEmpty && !etTitleEmpty && !etContentEmpty)
              .subscribe(enable -> tvComplete.setEnabled(enable));
        } else {
          // An inquiry enables when mileage is non-empty and the phone number passes verification.
          // The phone container is hidden here, so this depends on the number prefilled at the end
          // of this method.
          Observable.combineLatest(etMilageChecker, etHopePriceChecker, phoneNumberChecker, (milageEmpty, hopePriceEmpty, phoneNumberValid) -> !milageEmpty && phoneNumberValid)
              .subscribe(enable -> tvComplete.setEnabled(enable));
        }

        break;

      case Repair:
        categoryContainer.setVisibility(View.GONE);
        milageContainer.setVisibility(View.GONE);
        hopePriceContainer.setVisibility(View.VISIBLE);
        accidentFreeContainer.setVisibility(View.GONE);
        locationContainer.setVisibility(View.VISIBLE);

        title.setText(getString(R.string.text_tab_repair_inquiry));

        // A post requires non-empty title and content. Location stays visible so an area can be
        // chosen for the post.
        if (sendType == SendType.Post) {
          locationContainer.setVisibility(View.VISIBLE);
          titleContainer.setVisibility(View.VISIBLE);
          phoneNumberContainer.setVisibility(View.GONE);
          etContent.setHint(R.string.text_hint_ask_repair_to_post);

          Observable.combineLatest(etTitleChecker, etContentChecker, (etTitleEmpty, etContentEmpty) -> !etTitleEmpty && !etContentEmpty)
              .subscribe(enable -> tvComplete.setEnabled(enable));
        } else {
          // An inquiry hides the phone container but still requires a verified number, so enabling
          // depends on the number prefilled from AccountRepository at the end of this method.
          locationContainer.setVisibility(View.GONE);
          titleContainer.setVisibility(View.GONE);
          phoneNumberContainer.setVisibility(View.GONE);
          etContent.setHint(R.string.text_hint_ask_repair);

          Observable<Boolean> phoneNumberChecker2 = TextValidators.phoneNumberVerifier(etPhoneNumber);

          phoneNumberChecker2.subscribe(enable -> tvComplete.setEnabled(enable));

        }

        break;

      // These three types subscribe no validator, so tvComplete stays disabled for them.
      case Agency:
      case Driver:
      case RepairShop:
        break;

      case ServiceCenter:
        categoryContainer.setVisibility(View.GONE);
        milageContainer.setVisibility(View.GONE);
        hopePriceContainer.setVisibility(View.GONE);
        accidentFreeContainer.setVisibility(View.GONE);
        phoneNumberContainer.setVisibility(View.VISIBLE);
        locationContainer.setVisibility(View.VISIBLE);

        etContent.setHint(R.string.text_hint_inquiry_service_center);

        title.setText(getString(R.string.text_do_ask));

        // Service center reuses the title field for the center's name.
        tvSubject.setText(R.string.text_title_service_center_name);
        etTitle.setHint(R.string.text_hint_service_center_name);

        // Replaces the empty-check stream with the format-verifying one before subscribing.
        etPhoneNumberChecker = TextValidators.phoneNumberVerifier(etPhoneNumber);

        etPhoneNumberChecker.subscribe(enable -> tvComplete.setEnabled(enable));

        break;
    }

    // Runs after the switch, so a KEY_TITLE extra overrides the per-type screen title.
    final String paramTitle = (String) getIntent().getSerializableExtra("KEY_TITLE");
    if (paramTitle != null) title.setText(paramTitle);

    // Set last so the already-subscribed phone validators see the stored number and can enable
    // submit without any typing.
    etPhoneNumber.setText(AccountRepository.getInstance().getPhoneNumber());
  }

  /**
   * Returns the paths of visible photo children that have a non-empty tag, in child order.
   * onComplete inserts at index 0, so the newest photo comes first.
   */
  private List<String> collectPhotoPaths() {
    final List<String> paths = new ArrayList<>();

    final int count = photoContainer.getChildCount();
    for (int i = 0; i < count; i++) {
      final View view = photoContainer.getChildAt(i);
      final String path = (String) view.getTag();
      if (!TextUtils.isEmpty(path) && view.getVisibility() == View.VISIBLE) {
        Logger.d("++ path : " + new File(path).getAbsolutePath());
        paths.add(path);
      }
    }

    return paths;
  }

  /**
   * Builds the parameters in three layers: common content, title and category; then type-specific
   * keys; then extra keys for posts. It then picks the post or inquiry request and hands it to
   * RequestHelper.
   */
  private void submitInquiry(InquiryType inquiryType, SendType sendType) {
    final ViewGroup photoContainer = findViewById(R.id.photo_container);

    // Uses the same filter as collectPhotoPaths but collects File objects for the upload.
    final List<File> photos = new ArrayList<>();

    final int count = photoContainer.getChildCount();
    for (int i = 0; i < count; i++) {
      final View view = photoContainer.getChildAt(i);
      final String path = (String) view.getTag();
      if (!TextUtils.isEmpty(path) && view.getVisibility() == View.VISIBLE) {
        Logger.d("++ path : " + new File(path).getAbsolutePath());
        photos.add(new File(path));
      }
    }

    final ParamBuilder params = new ParamBuilder();

    final EditText etTitle = findViewById(R.id.et_title);
    final EditText etCategory = findViewById(R.id.et_category);
    final EditText etMilage = findViewById(R.id.et_mileage);
    final EditText etHopePrice = findViewById(R.id.et_hope_price);
    final EditText etPhoneNumber = findViewById(R.id.et_phone_number);
    final EditText etEstimate = findViewById(R.id.et_estimate);
    final EditText etContent = findViewById(R.id.et_content);

    // Empty content or title is left out rather than sent as an empty string.
    final String inputContent = etContent.getText().toString();
    if (!TextUtils.isEmpty(inputContent)) {
      params.add("content", inputContent);
    }

    final String title = etTitle.getText().toString();
    if (!TextUtils.isEmpty(title)) {
      params.add("title", title);
    }

    // Category is the InquiryType's name; Price sends "price". The post branch below adds category
    // again for posts.
    params.add("category", inquiryType.getName());

    switch (inquiryType) {
      case Consignment:
        if (!TextUtils.isEmpty(etPhoneNumber.getText())) {
          params.add("contact", etPhoneNumber.getText().toString());
        }

        // Consignment, BuyCar, Counselling and Price each add a fixed localized title after any
        // title the user typed.
        params.add("title", getString(R.string.text_inquiry_consignment));


        break;

      case Problem:
        if (!TextUtils.isEmpty(etCategory.getText())) {
          params.add("problem_name", etCategory.getText().toString());
        }
        if (getIntent().hasExtra("KEY_PROBLEM")) {
          params.add("problem_id", ((Problem) getIntent().getParcelableExtra("KEY_PROBLEM")).getId());
        }
        // Area comes from AccountRepository's selected area, the same value onActivityResult shows
        // after the location screen returns.
        if (AccountRepository.getInstance().getSelectedAreaInfo() != null) {
          params.add("area_code_id", AccountRepository.getInstance().getSelectedAreaInfo().getId());
        }
        break;

      case BuyCar:
        if (AccountRepository.getInstance().getSelectedAreaInfo() != null) {
          params.add("area_code_id", AccountRepository.getInstance().getSelectedAreaInfo().getId());
          selectedArea = AccountRepository.getInstance().getSelectedAreaInfo();
        }
        if (!TextUtils.isEmpty(etPhoneNumber.getText())) {
          params.add("contact", etPhoneNumber.getText().toString());
        }


        params.add("title", getString(R.string.text_inquiry_buy_car));
        // The three BuyCar values are localized labels from the checked radio buttons. Any group
        // with nothing checked yields null.
        params.add("buy_use", getBuyCarKind());
        params.add("buy_internal", getBuyCarCountry());
        params.add("buy_payment", getBuyCarPayment());
        break;

      case Counselling:
        if (AccountRepository.getInstance().getSelectedAreaInfo() != null) {
          params.add("area_code_id", AccountRepository.getInstance().getSelectedAreaInfo().getId());
          selectedArea = AccountRepository.getInstance().getSelectedAreaInfo();
        }
        if (!TextUtils.isEmpty(etPhoneNumber.getText())) {
          params.add("contact", etPhoneNumber.getText().toString());
        }


        params.add("title", getString(R.string.text_inquiry_counselling));
        break;

      case Price:
        if (AccountRepository.getInstance().getSelectedAreaInfo() != null) {
          params.add("area_code_id", AccountRepository.getInstance().getSelectedAreaInfo().getId());
          selectedArea = AccountRepository.getInstance().getSelectedAreaInfo();
        }
        if (!TextUtils.isEmpty(etPhoneNumber.getText())) {
          params.add("contact", etPhoneNumber.getText().toString());
        }


        params.add("title", getString(R.string.text_inquiry_sale_price));

        // Mileage is sent as the typed text. The accident code comes from getAccidentValue.
        params.add("mileage", etMilage.getText().toString());

        params.add("accident", getAccidentValue());
        break;

      case Repair:
        if (!TextUtils.isEmpty(etEstimate.getText())) {
          params.add("repair_item_name", etEstimate.getText().toString());
        }
        // A repair item id is sent only when the passed RepairItem has one.
        if (getIntent().hasExtra("KEY_REPAIR_ITEM")) {
          final RepairItem repairItem = getIntent().getParcelableExtra("KEY_REPAIR_ITEM");
          if (repairItem.getId() != null) {
            params.add("repair_item_id", repairItem.getId());
          }
        }
        if (!TextUtils.isEmpty(etPhoneNumber.getText())) {
          params.add("contact", etPhoneNumber.getText().toString());
        }

        // The title follows the spinner-selected repairType; Engine, for example, picks
        // text_inquiry_repair_engine_mission.
        switch (repairType) {
          case Repair:
            params.add("title", getString(R.string.text_inquiry_repair_default));
            break;
          case Engine:
            params.add("title", getString(R.string.text_inquiry_repair_engine_mission));
            break;
          case Coloring:
            params.add("title", getString(R.string.text_inquiry_coloring));
            break;
          case Etc:
            params.add("title", getString(R.string.text_inquiry_repair_etc));
            break;
        }
        break;

      case ServiceCenter:
        if (!TextUtils.isEmpty(etPhoneNumber.getText())) {
          params.add("contact", etPhoneNumber.getText().toString());
        }

        // A passed service center supplies both the shop id and its own area code. The account's
        // selected area applies only when no center was passed.
        if (getIntent().hasExtra("KEY_SERVICE_CENTER")) {
          final RepairShop repairShop = getIntent().getParcelableExtra("KEY_SERVICE_CENTER");
          params.add("repair_shop_id", repairShop.getId());

          final String areaCodeId = repairShop.getAreaCodeId();
          params.add("area_code_id", areaCodeId);
        } else if (AccountRepository.getInstance().getSelectedAreaInfo() != null) {
          params.add("area_code_id", AccountRepository.getInstance().getSelectedAreaInfo().getId());
        }

        // Falls back to a fixed title only when the user typed none.
        if (TextUtils.isEmpty(title)) {
          params.add("title", getString(R.string.text_inquiry_reserve_as_center));
        }

        break;
    }

    final LoggingRequest<?> request;
    if (sendType == SendType.Post) { // 포스트에 문의하기

      // Posts attach the account's car id when the account has a car.
      final Car car = AccountRepository.getInstance().getMyCar();
      if (car != null) {
        params.add("car_id", car.getId());
      }

      if (!TextUtils.isEmpty(title)) {
        params.add("title", title);
      }

      // Category and post_type are fixed strings per type. Price sends category "2" and post_type
      // "10". Repair sends the repairType value (Coloring sends "3") with post_type "11". Every
      // other type sends category "3" with post_type "11".
      if (this.inquiryType == InquiryType.Price) {
        params.add("category", "2");
        params.add("accident", getAccidentValue());
        params.add("post_type", "10");
        if (!TextUtils.isEmpty(etHopePrice.getText())) {
          params.add("price", etHopePrice.getText().toString());
        }
      } else if (this.inquiryType == InquiryType.Repair) {
        if (AccountRepository.getInstance().getSelectedAreaInfo() != null) {
          params.add("area_code_id", AccountRepository.getInstance().getSelectedAreaInfo().getId());
          selectedArea = AccountRepository.getInstance().getSelectedAreaInfo();
        }

        params.add("category", repairType.getValue());
        if (!TextUtils.isEmpty(etEstimate.getText())) {
          params.add("repair_item", etEstimate.getText().toString());
        }
        params.add("post_type", "11");
      } else {
        params.add("category", "3");
        params.add("post_type", "11");
      }

      request = new LoggingRequest<PostResult>() {
        @Override
        public PostResult call() throws ResponseBody.ResponseBodyException {
          // Uploads the built params and photo files. It runs through RequestHelper.request at the
          // end of this method, which leads to onSuccess or onFailure.
          return ApiService.postInquiryToPost(params.build(), photos);
        }

        @Override
        public void onFailure(ErrorResponse response) {
          super.onFailure(response);

          showAlert(R.string.error_message_for_add_inquiry);
        }

        @Override
        public void onSuccess(PostResult result) {
          // Notifies KEY_POST_ADDED_FROM_HOME with the inquiry type, then closes without an alert.
          EventProvider.getInstance().notify("KEY_POST_ADDED_FROM_HOME", WriteInquiryActivity.this.inquiryType);
          finish();
        }
      };
    } else {
      // A non-post Repair needs the user's stored area id. If the user, the extra data or the area
      // id is missing, it shows an alert and returns before any request is built.
      if (this.inquiryType == InquiryType.Repair) {
        if (AccountRepository.getInstance().getUser() == null ||
            AccountRepository.getInstance().getUser().getExtra() == null ||
            AccountRepository.getInstance().getUser().getExtra().getAreaId() == null) {
          showAlert(getString(R.string.text_need_to_set_area_info));
          return;
        }
        // Here the area comes from the user's profile, not the selected area used by the other
        // types.
        params.add("area_code_id", AccountRepository.getInstance().getUser().getExtra().getAreaId());
      }

      request = new LoggingRequest<Inquiry2>() {
        @Override
        public Inquiry2 call() throws ResponseBody.ResponseBodyException {
          return ApiService.postInquiries(params.build(), photos);
        }

        @Override
        public void onFailure(ErrorResponse response) {
          super.onFailure(response);

          showAlert(R.string.error_message_for_add_inquiry);
        }

        @Override
        public void onSuccess(Inquiry2 result) {
          // Deducts the 20000 points checked in the complete handler, and only after the server
          // accepted a Price inquiry.
          if (WriteInquiryActivity.this.inquiryType == InquiryType.Price) {
            AccountRepository.getInstance().usePoint("-20000", "내차팔기");
          }

          // The event fires and the activity finishes only after the user dismisses the success
          // alert.
          showAlert(R.string.text_inquiries_success, (dialog, which) -> {
            EventProvider.getInstance().notify("KEY_INQUIRY_ADDED_FROM_HOME");
            finish();
          });
        }
      };
    }

    // Reached only with request assigned, since the one early return above skips this call.
    RequestHelper.request(request, this);
  }

  /**
   * Sets every field that setupInquiry and the submit path depend on, then calls setupInquiry
   * last.
   */
  private void initialize() {
    photoContainer = findViewById(R.id.photo_container);
    final InquiryType inquiryType = (InquiryType) getIntent().getSerializableExtra("KEY_INQUIRY_TYPE");
    final SendType sendType = (SendType) getIntent().getSerializableExtra("KEY_INQUIRY_SEND_TYPE");

    this.inquiryType = inquiryType;
    this.sendType = sendType;

    // Matches the spinner's initial selection through getIndex, which is 0 for Repair.
    this.repairType = RepairType.Repair;

    final ViewGroup repairTypeContainer = findViewById(R.id.vg_repair_type);
    final ViewGroup hopePriceContainer = findViewById(R.id.vg_hope_price_container);

    // The hope-price box shows only for a Price post, the one case where submitInquiry adds price
    // when it is filled.
    hopePriceContainer.setVisibility(inquiryType == InquiryType.Price && sendType == SendType.Post ? View.VISIBLE : View.GONE);


    if (inquiryType == InquiryType.Repair) {
      repairTypeContainer.setVisibility(View.VISIBLE);
      final Spinner spinner = findViewById(R.id.sp_ask_type);

      final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ask_repair_type_array, android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);
      spinner.setSelection(this.repairType.getIndex());
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // Maps the spinner position to a type. Positions follow ask_repair_type_array order;
          // position 1 selects Engine.
          repairType = RepairType.indexOf(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
      });
    } else {
      repairTypeContainer.setVisibility(View.GONE);
    }

    // Posts allow 5 photos; inquiries keep the default 3.
    if (sendType == SendType.Post) {
      maxPhotoCount = 5;
    }

    // Car details show only for Price and Repair.
    showCarInfo(inquiryType == InquiryType.Price || inquiryType == InquiryType.Repair);

    setupInquiry(inquiryType, sendType);
  }

  private void refreshPhotoViews() {
    final TextView tvSubject = findViewById(R.id.tv_subject);
    final EditText etContent = findViewById(R.id.et_content);
    final TextView tvComplete = findViewById(R.id.tv_complete);

    final EditText etPhoneNumber = findViewById(R.id.et_phone_number);
  }

  /**
   * Shows or hides the car block. Text is filled only when shown and the account has a car;
   * otherwise the layout's existing text stays.
   */
  private void showCarInfo(Boolean show) {
    final ViewGroup contaienr = findViewById(R.id.vg_car_info_container);

    contaienr.setVisibility(show ? View.VISIBLE : View.GONE);

    final Car car = AccountRepository.getInstance().getMyCar();
    if (car != null && show) {
      final TextView tvTitle = findViewById(R.id.tv_car_info_title);
      final TextView tvDesc = findViewById(R.id.tv_car_info_description);

      tvTitle.setText(car.getCarTitle());
      tvDesc.setText(car.getCarInfo());
    }
  }

  /**
   * Maps the checked accident radio to the code sent as accident: rd_accident gives "2",
   * rd_accident_dont_know gives "0", rd_accident_free gives "1". With nothing checked it returns
   * null.
   */
  private String getAccidentValue() {
    String value = null;
    final RadioGroup radioGroup = findViewById(R.id.accident_box);
    switch (radioGroup.getCheckedRadioButtonId()) {
      case R.id.rd_accident:
        value = "2";
        break;

      case R.id.rd_accident_dont_know:
        value = "0";
        break;

      case R.id.rd_accident_free:
        value = "1";
        break;
    }

    return value;
  }

  /**
   * Returns the localized label of the checked kind, so the server gets display text rather than a
   * code. Returns null when neither button is checked.
   */
  private String getBuyCarKind() {
    String value = null;
    final RadioGroup radioGroup = findViewById(R.id.buy_car_kind_box);
    switch (radioGroup.getCheckedRadioButtonId()) {
      case R.id.rd_buy_car_new:
        value = getString(R.string.text_buy_car_new);
        break;

      case R.id.rd_buy_car_used:
        value = getString(R.string.text_buy_car_used);
        break;
    }

    return value;
  }

  /**
   * Returns the localized domestic or foreign label, or null when neither button is checked.
   */
  private String getBuyCarCountry() {
    String value = null;
    final RadioGroup radioGroup = findViewById(R.id.buy_car_country_box);
    switch (radioGroup.getCheckedRadioButtonId()) {
      case R.id.rd_buy_car_domestic:
        value = getString(R.string.text_buy_car_domestic);
        break;

      case R.id.rd_buy_car_foreign:
        value = getString(R.string.text_buy_car_foreign);
        break;
    }

    return value;
  }

  /**
   * Returns the localized lease, rent or installment label, or null when none is checked.
   */
  private String getBuyCarPayment() {
    String value = null;
    final RadioGroup radioGroup = findViewById(R.id.buy_car_payment_box);
    switch (radioGroup.getCheckedRadioButtonId()) {
      case R.id.rd_buy_car_lease:
        value = getString(R.string.text_buy_car_lease);
        break;

      case R.id.rd_buy_car_rent:
        value = getString(R.string.text_buy_car_rent);
        break;

      case R.id.rd_buy_car_installment:
        value = getString(R.string.text_buy_car_installment);
        break;
    }

    return value;
  }

  /**
   * Returns the child index of the first visible photo view tagged with path, used as
   * PhotoViewActivity's start position. Returns 0 when nothing matches.
   */
  private int indexOfPhoto(String path) {

    int currentPosition = 0;

    final int count = photoContainer.getChildCount();
    for (int i = 0; i < count; i++) {
      final View view = photoContainer.getChildAt(i);
      final String photoPath = (String) view.getTag();

      if (!TextUtils.isEmpty(photoPath) && view.getVisibility() == View.VISIBLE) {
        if (photoPath.equals(path)) {
          currentPosition = i;
          break;
        }
      }
    }

    return currentPosition;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Ignores the returned Intent and reads the chosen region from AccountRepository. A canceled
    // result or a null region leaves the label unchanged.
    if (requestCode == AppConstants.REQUEST_CODE_LOCATION && resultCode == RESULT_OK) {
      final TextView tvSearch = findViewById(R.id.tv_select_location);
      final Region region = AccountRepository.getInstance().getSelectedAreaInfo();

      if (tvSearch != null && region != null) {
        tvSearch.setText(region.getName());
      }
    }
  }

  /**
   * Each type carries an int code and a name. submitInquiry sends the name as category.
   */
  public enum InquiryType {
    BuyCar(0, "general"),
    Repair(1, "repair"),
    Price(2, "price"),
    Problem(3, "problem"),
    Consignment(4, "report_problem"),
    RepairShop(5, "repair_shop"),
    Agency(6, "agency"),
    Counselling(7, "sample"),
    ServiceCenter(8, "service_center"),
    Driver(9, "driver");

    private final int value;
    private final String name;

    InquiryType(int value, String name) {
      this.value = value;
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public int getValue() {
      return value;
    }

    /**
     * Overloads the generated valueOf(String) with a lookup by int code. Unknown codes fall back
     * to BuyCar; 42 yields BuyCar.
     */
    public static InquiryType valueOf(int type) {
      for (InquiryType value : InquiryType.values()) {
        if (value.getValue() == type) {
          return value;
        }
      }
      return BuyCar;
    }

    /**
     * Matches the sent name, not the constant name, so "sample" yields Counselling. Unmatched or
     * null input falls back to BuyCar.
     */
    public static InquiryType convert(String category) {
      for (InquiryType value : InquiryType.values()) {
        if (value.getName().equals(category)) {
          return value;
        }
      }
      return BuyCar;
    }
  }

  /**
   * Chooses the request path in submitInquiry: Post sends to ApiService.postInquiryToPost, Inquiry
   * to ApiService.postInquiries.
   */
  public enum SendType {
    Inquiry(1), Post(2);

    private final int value;

    SendType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * Index is the spinner position, value is the category code sent for Repair posts, and name is a
   * display label.
   */
  public enum RepairType {
    Repair(0, "1", "출장정비"), Engine(1, "4", "엔진미션"), Coloring(2, "3", "판금도색"), Etc(3, "5", "기타");

    private final int index;
    private final String value;
    private final String name;

    RepairType(int index, String value, String name) {
      this.index = index;
      this.value = value;
      this.name = name;
    }

    public int getIndex() {
      return index;
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }

    /**
     * Position lookup used by the spinner listener. Positions outside 0 to 3 fall back to Repair.
     */
    public static RepairType indexOf(int index) {
      for (RepairType type : RepairType.values()) {
        if (type.getIndex() == index) return type;
      }
      return Repair;
    }

    /**
     * Reverse lookup by category code: "4" gives Engine, and unknown codes give Repair.
     */
    public static RepairType valueTypeOf(String type) {
      for (RepairType value : RepairType.values()) {
        if (value.getValue().equals(type)) return value;
      }
      return Repair;
    }
  }

  /**
   * Ignores a null file. Otherwise it inflates a thumbnail at index 0, tags it with the path for
   * later collection, and wires the remove and preview clicks.
   */
  @Override
  public void onComplete(File photo) {
    if (photo == null) return;

    final ViewGroup photoContainer = findViewById(R.id.photo_container);

    final String path = photo.getAbsolutePath();
    Logger.d("++ pick image path : " + path);

    final LayoutInflater inflater = LayoutInflater.from(WriteInquiryActivity.this);

    final View imageContainerView = inflater.inflate(R.layout.view_picked_image, null, false);
    photoContainer.addView(imageContainerView, 0);
    // submitInquiry, collectPhotoPaths and indexOfPhoto all read this tag back.
    imageContainerView.setTag(path);

    final ImageView photoView = imageContainerView.findViewById(R.id.iv_picked_photo);
    final View closeView = imageContainerView.findViewById(R.id.iv_close);
    final int size = getResources().getDimensionPixelSize(R.dimen.pick_photo_size);

    Glide.with(WriteInquiryActivity.this).load(new File(path)).override(size, size).into(photoView);

    RxView.clicks(closeView).subscribe(o -> {
      photoContainer.removeView(imageContainerView);

      // With maxPhotoCount 3, removing a photo from 4 children leaves 3, and 3 <= 3 shows the pick
      // button again.
      if (photoContainer.getChildCount() <= maxPhotoCount) {
        findViewById(R.id.iv_pick_photo).setVisibility(View.VISIBLE);
      }

      refreshPhotoViews();

    });

    // Opens the viewer with all current paths and this photo's position. Both are computed at
    // click time, so later adds and removals are reflected.
    RxView.clicks(photoView).subscribe(o -> {
      final Intent intent = new Intent(WriteInquiryActivity.this, PhotoViewActivity.class);
      intent.putStringArrayListExtra("KEY_URL_LIST", (ArrayList<String>) collectPhotoPaths());
      intent.putExtra("KEY_CURRENT_POSITION", indexOfPhoto(path));

      startActivity(intent);
    });

    // Hides the pick button once the child count exceeds the limit; with a limit of 3, that
    // happens at the fourth child.
    if (photoContainer.getChildCount() > maxPhotoCount) {
      findViewById(R.id.iv_pick_photo).setVisibility(View.GONE);
    }

    refreshPhotoViews();
  }

  @Override
  public File onConverted(Uri uri) {
    // Turns the picker's Uri into a resized local File using FileUtils' default sizing.
    return FileUtils.defaultResizedUriToFile(WriteInquiryActivity.this, uri);
  }
}
