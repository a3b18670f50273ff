/*
 * Shows one car, or an invitation to register one, on a home screen. The car comes from the
 * arguments that newInstance sets. onCreateView inflates the main layout and reads the car. If a
 * car is present, it also builds and binds a full-screen settings popup. onViewCreated then binds
 * either the car sections or the empty state. Each bind method looks up views in contentView and
 * subscribes RxView click or touch streams, most of which start another activity with the car's
 * id. The methods share the contentView, car, settingView and settingPopup fields, so onCreateView
 * must set them before any binder runs.
 */
package com.lanlalor.lanlalor.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import app.log.Logger;
import com.squareup.phrase.Phrase;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.activities.DisplacementInputActivity;
import com.lanlalor.lanlalor.activities.FuelTypeInputActivity;
import com.lanlalor.lanlalor.activities.InspectionGuideActivity;
import com.lanlalor.lanlalor.activities.MainActivity;
import com.lanlalor.lanlalor.activities.MileageInputActivity;
import com.lanlalor.lanlalor.activities.MyCarInfoActivity;
import com.lanlalor.lanlalor.activities.SearchCarActivity;
import com.lanlalor.lanlalor.activities.SelectInsuranceCompanyActivity;
import com.lanlalor.lanlalor.activities.WebviewActivity;
import com.lanlalor.lanlalor.analytics.AnalyticsLogger;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.CarOption;
import com.lanlalor.lanlalor.model.InsuranceCompany;
import com.lanlalor.lanlalor.model.OilPrice;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.shop.AccountRepository;

import java.util.List;
import java.util.Locale;

public class HomeCarFragment extends BaseFragment {

	/**
	 * Root of the inflated main layout. Every binder except bindSettingPopup finds its views
	 * through it, so it must be assigned in onCreateView before onViewCreated calls the binders.
	 */
	private View contentView;

	/**
	 * Read from the arguments in onCreateView. Null selects the empty state. The other binders
	 * dereference it directly, so they are only reached when it is non-null.
	 */
	private Car car;
	/**
	 * Created only when a car is present. It is shown by the settings-area touch handler and
	 * dismissed by every row in the popup.
	 */
	private PopupWindow settingPopup;
	private View settingView;

	/**
	 * Hides the car and settings areas and shows the register image. Clicking the empty area, or
	 * releasing a touch on the register image, marks the repository as allowed to register a car
	 * and opens SearchCarActivity.
	 */
	private void bindEmptyState(){
		View carEmptyView = contentView.findViewById(R.id.vg_car_empty_area);
		View carSettingView = contentView.findViewById(R.id.vg_car_setting_area);
		ImageView carImageView = contentView.findViewById(R.id.iv_car_img);
		ImageView registerImg = contentView.findViewById(R.id.iv_register_img);
		carSettingView.setVisibility(View.GONE);
		carEmptyView.setVisibility(View.VISIBLE);
		carImageView.setVisibility(View.GONE);
		registerImg.setVisibility(View.VISIBLE);
		// The repository flag is set before startActivity, so it is already in place when the
		// search screen opens.
		RxView.clicks(carEmptyView)
				.subscribe(aVoid ->{
					AccountRepository.getInstance().setCanRegisterCar(true);
					Intent intent = new Intent(getContext(), SearchCarActivity.class);
					startActivity(intent);
				});

		// Gives press feedback: alpha drops to 0.1 on down and returns to 0.4 on up or cancel,
		// while other actions leave it unchanged. Only ACTION_UP navigates, so a cancelled gesture
		// restores the alpha without opening the search.
		RxView.touches(registerImg).subscribe(motionEvent -> {
			switch (motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:{
					registerImg.setAlpha(0.1f);
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:{
					registerImg.setAlpha(0.4f);
					break;
				}
			}

			if(motionEvent.getAction() == MotionEvent.ACTION_UP){
				AccountRepository.getInstance().setCanRegisterCar(true);
				Intent intent = new Intent(getContext(), SearchCarActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each section binds independently. Inspection and insurance hide themselves unless the car is
	 * Registered. Oil price fills in only when matching price data exists.
	 */
	private void bindCarState(){
		bindCarInfo();
		bindInspectionSection();
		bindMileageSection();
		bindInsuranceSection();
		bindOilPrice();
	}

	/**
	 * Scales the bitmap on each axis separately so that it fills the parent's current size,
	 * without keeping the aspect ratio. It then sizes the view to the new bitmap. Example: a
	 * 400x200 bitmap in a 1080x600 parent scales by 2.7 and 3.0 to become 1080x600.
	 */
	private void fitImageToParent(ImageView view){
		Drawable drawable = view.getDrawable();
		if(drawable == null){
			return;
		}
		// Precondition: the drawable must be a BitmapDrawable, or this cast throws.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int parentWidth = ((View) view.getParent()).getWidth();
		int parentHeight = ((View) view.getParent()).getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(parentWidth / (float)width, parentHeight / (float)height);
		// Filtering smooths the scaled pixels. The width and height are then read back from the
		// new bitmap rather than taken from the parent, so the layout matches the bitmap that was
		// actually produced.
		Bitmap createbitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		width = createbitmap.getWidth();
		height = createbitmap.getHeight();
		view.setImageDrawable(new BitmapDrawable(view.getContext().getResources(), createbitmap));
		// Precondition: the image view must sit in a LinearLayout for this cast to hold.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Fills the title and spec line, loads the car picture with Glide, and lets a touch on the
	 * settings area open the settings popup.
	 */
	private void bindCarInfo(){
		View carSettingView = contentView.findViewById(R.id.vg_car_setting_area);
		View carinfoContainer = contentView.findViewById(R.id.vg_car_info);
		ImageView carImageView = contentView.findViewById(R.id.iv_car_img);
		String carImageUrl = car.getPictureUrl();
		String carName = car.getTitle();
		// Pending cars show a fixed pending title instead of their own. A null or empty title
		// becomes empty text.
		if(car.getStatus() == Car.CarStatus.Pending){
			carName = getString(R.string.text_title_pending_register_car);
		}

		if(TextUtils.isEmpty(carName)){
			carName = "";
		}

		TextView carInfoTextView = contentView.findViewById(R.id.car_info);

		carInfoTextView.setText(carName);

		TextView carSpecTextView = contentView.findViewById(R.id.car_spec);
		// For Pending cars buildCarSpec returns an empty string, so the spec line is blank.
		String carSpec = buildCarSpec(car);
		carSpecTextView.setText(carSpec);

		carImageView.setVisibility(View.VISIBLE);
		Glide.with(this)
				.load(carImageUrl)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						// Logs the failure. Returning false lets Glide carry on with its normal
						// failure handling for the target.
						Logger.e(e);
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// The loaded resource is set into carImageView here and then resized, so
						// returning true below keeps Glide from setting it again unfitted.
						carImageView.setImageDrawable(resource);
						fitImageToParent(carImageView);

						float defaultTopMargin = 50f;
						// Converts 50dp to pixels using the screen density; for example, a density
						// of 3.0 gives 150 px. The info block's top margin changes only once an
						// image has loaded, so without an image it keeps the layout's margin.
						float topMaring = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultTopMargin, getResources().getDisplayMetrics());


						View carInfo = contentView.findViewById(R.id.vg_car_info_container);
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) carInfo.getLayoutParams();
						params.topMargin = (int) topMaring;
						carInfo.setLayoutParams(params);
						return true;
					}
				})
				.into(carImageView);

		// While pressed, the car image dims to 0.9 and returns to full opacity on up or cancel. On
		// ACTION_UP the popup opens centred over contentView. settingPopup exists at this point
		// because onCreateView creates it whenever car is non-null, which is also the only way
		// this method is reached.
		RxView.touches(carSettingView).subscribe(motionEvent -> {
			switch (motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:{
					carImageView.setAlpha(0.9f);
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:{
					carImageView.setAlpha(1f);
					break;
				}
			}
			if(motionEvent.getAction() == MotionEvent.ACTION_UP){
				settingPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
			}
		});
	}

	/**
	 * Fills the popup's text fields and wires its rows. Each row click first dismisses the popup.
	 * Only when the host activity and the car both exist does it start an editor activity, passing
	 * the car's id as an extra.
	 */
	private void bindSettingPopup(){
		TextView carNumberTextView = settingView.findViewById(R.id.tv_car_number);
		TextView insuranceTextView = settingView.findViewById(R.id.tv_insurance_company);
		TextView fuelTypeTextView = settingView.findViewById(R.id.tv_side_fuel_type);
		TextView displacementTextView = settingView.findViewById(R.id.tv_side_displacement);

		View fuelTypeView = settingView.findViewById(R.id.my_fuel_type);
		View displacementView = settingView.findViewById(R.id.my_displacement);
		// Fuel type and displacement are cleared first, so a missing value shows blank. Car number
		// and insurance are not cleared, so they keep the layout's text when those values are
		// absent.
		fuelTypeTextView.setText("");
		displacementTextView.setText("");

		String fuelType = car.getFuelType();
		String number = car.getNumber();
		String displacement = car.getDisplacement();
		if(car.getInsuranceCompany() != null){
			InsuranceCompany insuranceCompany = car.getInsuranceCompany();
			if(insuranceCompany != null){
				insuranceTextView.setText(insuranceCompany.getName());
			}
		}

		if(number != null && !number.isEmpty()){
			carNumberTextView.setText(number);
		}

		if(fuelType != null && !fuelType.isEmpty()){
			fuelTypeTextView.setText(fuelType);
		}

		if(displacement != null && !displacement.isEmpty()){
			// Adds the unit, for example "1998" becomes "1998 cc".
			displacementTextView.setText(displacement + " cc");
		}

		TextView mileageText = settingView.findViewById(R.id.tv_mileage);
		// Locale.US fixes how the mileage number is formatted, whatever the device locale.
		mileageText.setText(String.format(Locale.US, getString(R.string.text_my_mileage_value), car.getMileage()));

		RxView.clicks(settingView.findViewById(R.id.v_popup_close))
				.subscribe(aVoid -> settingPopup.dismiss());
		RxView.clicks(settingView.findViewById(R.id.my_car_number))
				.subscribe(aVoid -> {
					settingPopup.dismiss();
					// Assumes the host activity is a MainActivity.
					MainActivity activity = (MainActivity) getActivity();
					if(activity != null && car != null){
						Intent intent = new Intent(getContext(), MyCarInfoActivity.class);
						intent.putExtra("KEY_CAR_ID", car.getId());
						intent.putExtra("KEY_CAR_NUMBER", car.getNumber());
						intent.putExtra("KEY_CAR_UPDATE_STATUS", car.getUpdateStatus());
						activity.startActivity(intent);
					}
				});
		RxView.clicks(settingView.findViewById(R.id.my_insurance_company))
				.subscribe(aVoid -> {
					settingPopup.dismiss();
					MainActivity activity = (MainActivity) getActivity();
					if(activity != null && car != null){
						Intent intent = new Intent(getContext(), SelectInsuranceCompanyActivity.class);
						intent.putExtra("KEY_CAR_ID", car.getId());
						activity.startActivity(intent);
					}

				});
		RxView.clicks(settingView.findViewById(R.id.my_mileage))
				.subscribe(aVoid -> {
					settingPopup.dismiss();
					MainActivity activity = (MainActivity) getActivity();
					if(activity != null && car != null){
						Intent intent = new Intent(getContext(), MileageInputActivity.class);
						intent.putExtra("KEY_CAR_ID", car.getId());
						intent.putExtra("KEY_MILEAGE", car.getMileage());
						activity.startActivity(intent);
					}
				});
		RxView.clicks(fuelTypeView)
				.subscribe(aVoid -> {
					settingPopup.dismiss();
					MainActivity activity = (MainActivity) getActivity();
					if(activity != null && car != null){
						Intent intent = new Intent(getContext(), FuelTypeInputActivity.class);
						intent.putExtra("KEY_CAR_ID", car.getId());
						activity.startActivity(intent);
					}

				});
		RxView.clicks(displacementView)
				.subscribe(aVoid -> {
					settingPopup.dismiss();
					MainActivity activity = (MainActivity) getActivity();
					if(activity != null && car != null){
						Intent intent = new Intent(getContext(), DisplacementInputActivity.class);
						intent.putExtra("KEY_CAR_ID", car.getId());
						activity.startActivity(intent);
					}
				});

		// When the car has no options, the option section is hidden and the method ends. Otherwise
		// the grid is rebuilt from scratch: removeAllViews drops rows left from a previous bind.
		List<CarOption> carOptionList = car.getCarOptions();
		View optionView = settingView.findViewById(R.id.my_options);
		if(carOptionList.size() > 0){
			optionView.setVisibility(View.VISIBLE);
		} else {
			optionView.setVisibility(View.GONE);
			return;
		}

		ViewGroup optionBox = settingView.findViewById(R.id.option_box);
		optionBox.removeAllViews();
		ViewGroup container = null;
		ImageView icon = null;
		TextView text = null;

		// Options are laid out four to a row; a new row is inflated for every fourth option.
		for(int idx = 0; idx < carOptionList.size(); idx++){
			// Example with 6 options: indexes 0–3 fill slots 01–04 of the first row, index 4
			// inflates a second row and fills its slot 01, and index 5 fills slot 02. Slots 03 and
			// 04 of that row keep the layout's defaults.
			switch (idx % 4){
				case 0:{
					// The row is inflated without a parent and given its size when added: full
					// width and wrap-content height.
					container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.view_car_option_menu, null);
					optionBox.addView(container, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					icon = container.findViewById(R.id.option_icon_01);
					text = container.findViewById(R.id.option_icon_text_01);
					break;
				}
				case 1:{
					icon = container.findViewById(R.id.option_icon_02);
					text = container.findViewById(R.id.option_icon_text_02);
					break;
				}
				case 2:{
					icon = container.findViewById(R.id.option_icon_03);
					text = container.findViewById(R.id.option_icon_text_03);
					break;
				}
				case 3:{
					icon = container.findViewById(R.id.option_icon_04);
					text = container.findViewById(R.id.option_icon_text_04);
					break;
				}
			}

			// A null option or a null key leaves the slot's icon as it was. The text is set
			// whenever the option itself is non-null.
			if (icon != null && carOptionList.get(idx) != null && carOptionList.get(idx).getKey() != null){
				icon.setBackgroundResource(carOptionList.get(idx).getKey().getIcon());
			}

			if(text != null && carOptionList.get(idx) != null){
				text.setText(carOptionList.get(idx).getValue());
			}

		}
	}

	/**
	 * Applies only to Registered cars. For any other status the container is hidden and no click
	 * handlers are attached.
	 */
	private void bindInspectionSection(){
		View inspectionView = contentView.findViewById(R.id.vg_inpection_container);
		View inspectionContainerView = contentView.findViewById(R.id.vg_inpection_container);

		if(car.getStatus() != Car.CarStatus.Registered){
			inspectionContainerView.setVisibility(View.GONE);
			return;
		}

		ImageView cacilOilPrice = contentView.findViewById(R.id.iv_gps_oil_price);
		// Asks the host MainActivity to switch to nearby oil information.
		RxView.clicks(cacilOilPrice)
				.subscribe(aVoid ->{
					MainActivity activity = (MainActivity) getActivity();
					activity.goToAroundOilInfo();
				});


		MainActivity activity = (MainActivity) getActivity();
		TextView periodTextView = contentView.findViewById(R.id.tv_inspection_period);
		String defaultPeriod = getString(R.string.text_guide_for_periodic_inspection);
		// Falls back to the guide text unless the inspection id and both dates are non-empty. For
		// example, start S and end E give "S ~ E".
		String inspectionPeriod = (TextUtils.isEmpty(car.getInspectionId())
				|| TextUtils.isEmpty(car.getCheckStartDate())
				|| TextUtils.isEmpty(car.getCheckEndDate()))
				? defaultPeriod
				: car.getCheckStartDate() + " ~ " + car.getCheckEndDate();
		periodTextView.setText(inspectionPeriod);

		// Opens the inspection guide only when an inspection id exists; without one, the click
		// does nothing.
		RxView.clicks(inspectionView)
				.subscribe(aVoid -> {
					if(!TextUtils.isEmpty(car.getInspectionId())){
						Intent intent = InspectionGuideActivity.newIntent(getContext(), car.getInspectionId(), car.getId());
						startActivity(intent);
					}
				});
	}

	/**
	 * Unlike inspection and insurance, this section is shown for every car status. The mileage is
	 * formatted with the comma pattern resource, and a click opens mileage input with the car's id
	 * and current mileage.
	 */
	private void bindMileageSection(){
		TextView valueTextView = contentView.findViewById(R.id.tv_value_mileage);
		String formatString = getString(R.string.text_comma_price_pattern);
		String updateInfo = String.format(Locale.US, formatString, car.getMileage());
		valueTextView.setText(updateInfo);
		View mileageInfoContainer = contentView.findViewById(R.id.vg_mileage_container);
		RxView.clicks(mileageInfoContainer).subscribe(aVoid -> {
			Intent intent = MileageInputActivity.newIntent(getContext(), car.getId(), car.getMileage());
			startActivity(intent);
		});;
	}

	/**
	 * Registered cars only. With a company set, the section shows its logo and name and a call
	 * button. Without one, it shows a placeholder image and a prompt to choose a company, and the
	 * call button is hidden.
	 */
	private void bindInsuranceSection(){
		View insuranceSection = contentView.findViewById(R.id.vg_insurance_companies);
		if(car.getStatus() != Car.CarStatus.Registered){
			insuranceSection.setVisibility(View.GONE);
			return;
		}

		ImageView iconView = contentView.findViewById(R.id.iv_icon);
		ImageView carCrashIcon = contentView.findViewById(R.id.iv_car_crash_icon);
		TextView titleTextView = contentView.findViewById(R.id.tv_title_insurance_companies);
		View phoneCallView = contentView.findViewById(R.id.btn_call_insurance_company);
		View shopServiceView = contentView.findViewById(R.id.btn_lanlalor_insurance_service);
		TextView descriptionTextView = contentView.findViewById(R.id.tv_insurance_companies_description);
		InsuranceCompany insuranceCompany = car.getInsuranceCompany();
		insuranceSection.setVisibility(View.VISIBLE);

		if(insuranceCompany != null) {
			phoneCallView.setVisibility(View.VISIBLE);
			Glide.with(this).load(insuranceCompany.getLogoUrl()).into(iconView);

			titleTextView.setText(insuranceCompany.getName());
			descriptionTextView.setText(getString(R.string.text_call_insurance_company_description));
			RxView.clicks(phoneCallView)
					.subscribe(aVoid -> {
						// Phrase fills the name and phone_number placeholders of the dialog text.
						String phoneCallAnnounce = Phrase.from(getContext(), R.string.text_call_dialog_format)
								.put("name", insuranceCompany.getName())
								.put("phone_number", insuranceCompany.getPhoneNumber())
								.format()
								.toString();
						showConfirmDialog(phoneCallAnnounce, R.string.text_call, R.string.text_cancel, (dialog, which) -> {
							try {
								// ACTION_DIAL opens the dialer with the number filled in but does
								// not place the call. The analytics click is recorded only if
								// startActivity returns without throwing.
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + insuranceCompany.getPhoneNumber()));
								startActivity(intent);
                                AnalyticsLogger.clickEvent("phone_call_insurance", insuranceCompany.getId());
							} catch (Exception e) {
							}
						}, null);
					});
		} else {
			phoneCallView.setVisibility(View.GONE);
			iconView.setImageResource(R.drawable.img_empty_insurance);
			titleTextView.setText(getString(R.string.text_title_insurance_companies_setting));
			descriptionTextView.setText(getString(R.string.text_insurance_companies_setting_description));
		}
		// A click on the whole section opens company selection with nothing preselected. A click
		// on the icon passes the current company, which may be null.
		RxView.clicks(insuranceSection)
				.subscribe(aVoid -> {
					Intent intent = SelectInsuranceCompanyActivity.newIntent(getContext(), car.getId(), null);
					startActivity(intent);
				});
		RxView.clicks(iconView)
			.subscribe(aVoid -> {
				Intent intent = SelectInsuranceCompanyActivity.newIntent(getContext(), car.getId(), car.getInsuranceCompany());
				startActivity(intent);
			});

		// Opens a web view with a fixed page address and title passed as extras.
		RxView.clicks(shopServiceView)
				.subscribe(aVoid -> {
					Intent intent = new Intent(getContext(), WebviewActivity.class);
					intent.putExtra("KEY_URL", "https://insurance-mall.example/?pid=1106");
					intent.putExtra("KEY_TITLE", getString(R.string.text_title_lanlalor_insurance));
					startActivity(intent);
				});
	}

	/**
	 * Returns early if the car has no fuel type, there is no user or the price list is empty, no
	 * price matches the fuel type, or the fragment has no context. The container becomes visible
	 * only at the end, so any early return leaves it as the layout defines it.
	 */
	private void bindOilPrice(){
		if(TextUtils.isEmpty(car.getFuelType())){
			return;
		}
		User user = AccountRepository.getInstance().getUser();
		if(user == null || user.getExtra() == null || user.getExtra().getOilPriceList() == null || user.getExtra().getOilPriceList().size() <= 0){
			return;
		}
		OilPrice priceInfo = AccountRepository.getInstance().getCurOilPriceInfo(user.getExtra().getOilPriceList(), car.getFuelType());
		if(priceInfo == null){
			return;
		}
		// The matching price is stored as the current price before the context check, so it is
		// saved even when the views are not updated.
		AccountRepository.getInstance().setCurOilPrice(priceInfo.getPrice());

		Context context = getContext();
		if(context == null){
			return;
		}

		Drawable oilIconDrawable;
		double oilDiff = priceInfo.getDiff();
		int diffColor;
		// The sign of the difference picks the icon and colour. A negative difference is flipped
		// to positive, so for example -12.5 shows the down icon with "12.50".
		if(oilDiff > 0){
			oilIconDrawable = ContextCompat.getDrawable(context, R.drawable.img_oil_price_up);
			diffColor = ContextCompat.getColor(context, R.color.color_bg_point);
		} else if(oilDiff < 0){
			oilIconDrawable = ContextCompat.getDrawable(context, R.drawable.img_oil_price_down);
			diffColor = ContextCompat.getColor(context, R.color.text_color_subtype_05);
			oilDiff *= -1f;
		} else {
			oilIconDrawable = ContextCompat.getDrawable(context, R.drawable.img_oil_price_equal);
			diffColor = ContextCompat.getColor(context, R.color.color_black);
		}

		ImageView oilPriceDiffIcon = contentView.findViewById(R.id.iv_oil_price_middle);
		TextView oilDiffTextView = contentView.findViewById(R.id.tv_oil_diff);
		TextView oilPriceTextView = contentView.findViewById(R.id.tv_oil_price);
		LinearLayout oilPriceLayout = contentView.findViewById(R.id.vg_oil_price_container);

		oilPriceDiffIcon.setImageDrawable(oilIconDrawable);
		oilDiffTextView.setTextColor(diffColor);
		oilPriceTextView.setTextColor(diffColor);
		oilDiffTextView.setText(String.format("%.2f", oilDiff));
		oilPriceTextView.setText(String.valueOf(priceInfo.getPrice()));
		oilPriceLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Joins the registration date, displacement, fuel type and colour with " • ", skipping null or
	 * empty parts, so separators appear only between the parts that are present. The Pending check
	 * reads the field, not the parameter. Example: "2019년 3월", "1998", "Gasoline" and no colour
	 * give "2019.3 • 1998 cc • Gasoline".
	 */
	private String buildCarSpec(Car car){
		if(this.car.getStatus() == Car.CarStatus.Pending){
			return "";
		}
		String carSpec = "";
		String registeredDate = car.getRegisterdYearMonth();
		String displacement = car.getDisplacement();
		String fuelType = car.getFuelType();
		String carColor = car.getColor();

		// Turn the Korean year/month suffixes into a dotted date
		if(registeredDate != null && !registeredDate.isEmpty()){
			registeredDate = registeredDate.replace("년 ", ".");
			registeredDate = registeredDate.replace("월", "");
			carSpec += registeredDate;
		}

		if(displacement != null && !displacement.isEmpty()){
			if(!carSpec.isEmpty()){
				carSpec += " • ";
			}
			carSpec += (displacement + " cc");
		}

		if(fuelType != null && !fuelType.isEmpty()){
			if(!carSpec.isEmpty()){
				carSpec += " • ";
			}
			carSpec += fuelType;
		}

		if(carColor != null && !carColor.isEmpty()){
			if(!carSpec.isEmpty()){
				carSpec += " • ";
			}
			carSpec += carColor;
		}

		return carSpec;

	}

	/**
	 * Android recreates fragments through this no-argument constructor, which is why the car
	 * travels in the arguments rather than through a constructor.
	 */
	public HomeCarFragment() {}

	/**
	 * Stores the car as a Parcelable under its class name. onCreateView reads it back under the
	 * same key.
	 */
	public static HomeCarFragment newInstance(Car car) {
		HomeCarFragment fragment = new HomeCarFragment();
		Bundle args = new Bundle();
		args.putParcelable(Car.class.getName(), car);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.layout_home_car_list, container, false);
		car = getArguments().getParcelable(Car.class.getName());
		if(car != null){
			// The popup content is inflated without a parent and bound once here, before
			// onViewCreated runs the section binders that can show it.
			settingView = getLayoutInflater().inflate(R.layout.view_home_car_setting, null);
			settingPopup = new PopupWindow(settingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			bindSettingPopup();
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The car read in onCreateView decides between the car sections and the empty registration
		// state.
		if(car != null){
			bindCarState();
		} else {
			bindEmptyState();
		}
	}
}
