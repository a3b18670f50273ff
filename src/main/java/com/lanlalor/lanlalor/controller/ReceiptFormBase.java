/*
 * Builds and reads a receipt-entry form. Creator methods append labelled rows to `container`, and
 * line-item rows to `lineItemContainer`, and tag each input with a TagState holding its starting
 * text. Subclasses pick which rows to build in onCreateView and which ids to submit in getParams,
 * through buildParams (non-empty fields) or buildParamsFromIds (fields whose TagState reports an
 * edit). The chosen receipt date lives in year/month/day, written by setDate and read when
 * "receipt_time" is produced. onViewCreated must run after the rows exist, because it subscribes
 * to the subclass's enableState and forwards each value to the EnableListener.
 */
package com.lanlalor.lanlalor.controller;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding2.view.RxView;

import lib.core.app.http.multipart.MultiPartItem;
import lib.core.app.http.multipart.TextPartItem;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.endpoint.AppConstants;
import com.lanlalor.lanlalor.interfaces.EnableListener;
import com.lanlalor.lanlalor.interfaces.ParamStep;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.Receipt;
import com.lanlalor.lanlalor.model.ReceiptLineItem;
import com.lanlalor.lanlalor.model.User;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.util.TextValidators;
import com.lanlalor.lanlalor.util.ViewFactory;
import com.squareup.phrase.Phrase;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

abstract class ReceiptFormBase implements ParamStep, DatePickerDialog.OnDateSetListener {

    /**
     * Root view that every single-field row is added to and later found in by its AppConstants id.
     */
    protected final ViewGroup container;
    private final EnableListener listener;
    /**
     * Parent of the line-item rows. The two-argument constructor leaves it null, and then
     * ID_LINE_ITEMS yields no parts and populateLineItems does nothing.
     */
    protected final ViewGroup lineItemContainer;

    /**
     * Receipt date in Calendar terms, with a zero-based month. showDatePicker treats year <= 0,
     * month < 0 or day <= 0 as unset.
     */
    private int year;
    private int month;
    private int day;

    ReceiptFormBase(ViewGroup parent, ViewGroup lineItemRoot, EnableListener cb) {
        this.container = parent;
        this.lineItemContainer = lineItemRoot;
        this.listener = cb;
    }

    ReceiptFormBase(ViewGroup parent, EnableListener cb) {
        this.container = parent;
        this.lineItemContainer = null;
        this.listener = cb;
    }

    /**
     * 입력값이 비어있지 않은 항목만 파라미터로 구성
     */
    List<MultiPartItem> buildParams(int[] viewIds) {
        // Walks the ids in the given order and adds parts only for fields that have text. Unknown
        // ids are skipped. Keys can repeat: ID_TOTAL_PRICE and ID_LINE_ITEMS both add
        // "line_item_names"/"line_item_prices", and ID_STORE_NAME and ID_INSURANCE_COMPANY both
        // add "store_name".
        List<MultiPartItem> result = new ArrayList<>();
        for(int id : viewIds) {
            if(id == AppConstants.ID_CATEGORY) {
                // Sends the enum constant's name, so the wash category sends "wash".
                result.add(new TextPartItem("category", getType().name()));

            } else if(id == AppConstants.ID_MILEAGE) {
                EditText editMileage = container.findViewById(id).findViewById(R.id.et_content);
                if(!TextUtils.isEmpty(editMileage.getText())) {
                    // Grouping commas are stripped, so "12,345" is sent as "12345".
                    String mileage = editMileage.getText().toString().replaceAll(",", "");
                    result.add(new TextPartItem("mileage", mileage));
                }

            } else if(id == AppConstants.ID_RECIEPT_TIME) {
                // set() replaces only the year, month and day. The time of day stays that of the
                // moment the params are built.
                Calendar c = Calendar.getInstance();
                c.set(year,month,day);
                result.add(new TextPartItem("receipt_time", c.getTimeInMillis()));

            } else if(id == AppConstants.ID_STORE_NAME) {
                EditText storeName = container.findViewById(id).findViewById(R.id.et_content);
                if(!TextUtils.isEmpty(storeName.getText())) {
                    result.add(new TextPartItem("store_name", storeName.getText().toString()));
                }

            } else if(id == AppConstants.ID_TOTAL_PRICE) {
                EditText editTotalPrice = container.findViewById(id).findViewById(R.id.et_content);
                if(!TextUtils.isEmpty(editTotalPrice.getText())) {
                    // A single total is sent as one line item named after the category's display
                    // name, with the entered total as its price.
                    result.add(new TextPartItem("line_item_names", getType().getName(editTotalPrice.getContext()) ));
                    String price = editTotalPrice.getText().toString().replaceAll(",", "");
                    result.add(new TextPartItem("line_item_prices", price));
                }

            } else if(id == AppConstants.ID_FUEL_QUANTITY) {
                EditText fuelQuantity = container.findViewById(id).findViewById(R.id.et_content);
                if(!TextUtils.isEmpty(fuelQuantity.getText().toString()))
                {
                    // parseQuantity returns NaN for unparsable text, and NaN > 0.0 is false.
                    // Unparsable, zero and negative values are all dropped. "1,234.5" becomes
                    // 1234.5 and is sent as "1234.50".
                    double d = parseQuantity(fuelQuantity.getText().toString().replaceAll(",", ""));
                    if(d > 0.0) {
                        result.add(new TextPartItem("custom_field", String.format(Locale.US, "%.2f", d)));
                    }
                }

            } else if(id == AppConstants.ID_MEMO) {
                EditText editMemo = container.findViewById(id).findViewById(R.id.et_content);
                if(!TextUtils.isEmpty(editMemo.getText())) {
                    result.add(new TextPartItem("memo", editMemo.getText().toString()));
                }

            } else if(id == AppConstants.ID_INSURANCE_COMPANY) {
                EditText insuranceCompany = container.findViewById(id).findViewById(R.id.et_content);
                if(!TextUtils.isEmpty(insuranceCompany.getText())) {
                    // The insurance company is submitted under the same "store_name" key as a
                    // store.
                    result.add(new TextPartItem("store_name", insuranceCompany.getText().toString()));
                }

            } else if(id == AppConstants.ID_LINE_ITEMS) {
                if(lineItemContainer != null){
                    // Rows are joined in view order with commas. Rows "Oil"/"30,000" and
                    // "Filter"/"5000" give names "Oil,Filter" and prices "30000,5000". Empty rows
                    // still add empty entries between the commas.
                    int tc = lineItemContainer.getChildCount();
                    String lineIteName = "";
                    String lineItePrice = "";
                    for(int index = 0;index < tc;index++) {
                        View lineItemView = lineItemContainer.getChildAt(index);
                        EditText lineItem = lineItemView.findViewById(R.id.et_line_item_name);
                        EditText lineItemPrice = lineItemView.findViewById(R.id.et_total_price);
                        if(index > 0) {
                            lineIteName += ",";
                            lineItePrice += ",";
                        }

                        lineIteName += lineItem.getText().toString();

                        String priceString = lineItemPrice.getText().toString().replaceAll(",", "");
                        lineItePrice += priceString;
                    }
                    result.add(new TextPartItem("line_item_names", lineIteName ));
                    result.add(new TextPartItem("line_item_prices", lineItePrice));
                }
            }
        }

        return result;
    }

    /**
     * 활성화 상태에 따른 콜백
     */
    abstract io.reactivex.Observable<Boolean> enableState();

    /**
     * view 결과에 따른 리스너를 붙임 처리
     */
    private void subscribeEnableChanges() {
        // A null observable means the listener is never notified.
        io.reactivex.Observable<Boolean> enableObserver = enableState();
        if(enableObserver != null) {
            // Each call makes a new subscription. The method runs again after line items are added
            // or removed, so the subclass's observable is built from the current rows.
            enableObserver.subscribe(enable -> {
                if(listener != null) {
                    listener.onEnableChanged(enable);
                }
            });
        }
    }

    abstract Receipt.Category getType();

    /**
     * Returns NaN instead of throwing, so callers can reject bad input by comparison.
     */
    private static double parseQuantity(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private void showDatePicker(AppCompatActivity activity) {
        // With no date chosen yet, the picker opens on today and these fields are set to it.
        if(year <= 0 || month < 0 || day <= 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
        }

        // The picked date comes back through onDateSet on this object.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);
        datePickerDialog.vibrate(true);
        datePickerDialog.dismissOnPause(true);
        datePickerDialog.setAccentColor(ContextCompat.getColor(activity, R.color.color_bg_point));
        datePickerDialog.show(activity.getSupportFragmentManager(),"");
    }

    private void setDate(TextView v, int y, int m, int d) {
        year = y;
        month = m;
        day = d;

        // Calendar months are zero-based, so month 0 is shown as 1. The fields are stored first,
        // so the shown text always matches what is later submitted.
        Phrase date = Phrase.from(v.getContext(), R.string.text_today)
                .put("year",year)
                .put("month",month+1)
                .put("day",day);

        v.setText(date.format());
    }

    @Override
    public void onViewCreated() {
        subscribeEnableChanges();
    }

    @Override
    public abstract void onCreateView(AppCompatActivity activity);

    @Override
    public void onDateSet(DatePickerDialog view, int y, int m, int d) {
        // Requires the date row to have been created; otherwise findViewById returns null here.
        View reiceiptTime = container.findViewById(AppConstants.ID_RECIEPT_TIME);
        TextView dayView = reiceiptTime.findViewById(R.id.tv_content);
        setDate(dayView, y, m, d);
    }

    @Override
    public abstract List<MultiPartItem> getParams();

    @Override
    public String getValue(int id) {
        // Uses the same conversions as buildParams but returns one string, or null for an empty
        // field. ID_LINE_ITEMS and unknown ids also return null.
        if(id == AppConstants.ID_CATEGORY) {
            return getType().name();

        } else if(id == AppConstants.ID_MILEAGE) {
            EditText editMileage = container.findViewById(id).findViewById(R.id.et_content);
            if(TextUtils.isEmpty(editMileage.getText())) {
                return null;
            }
            return editMileage.getText().toString().replaceAll(",", "");

        } else if(id == AppConstants.ID_RECIEPT_TIME) {
            Calendar c = Calendar.getInstance();
            c.set(year,month,day);
            // The date is returned as epoch milliseconds in decimal text.
            return String.valueOf(c.getTimeInMillis());

        } else if(id == AppConstants.ID_STORE_NAME) {
            EditText storeName = container.findViewById(id).findViewById(R.id.et_content);
            if(TextUtils.isEmpty(storeName.getText())) {
                return null;
            }
            return storeName.getText().toString();

        } else if(id == AppConstants.ID_TOTAL_PRICE) {
            EditText editTotalPrice = container.findViewById(id).findViewById(R.id.et_content);
            if(TextUtils.isEmpty(editTotalPrice.getText())) {
                return null;
            }
            return editTotalPrice.getText().toString().replaceAll(",", "");

        } else if(id == AppConstants.ID_FUEL_QUANTITY) {
            EditText fuelQuantity = container.findViewById(id).findViewById(R.id.et_content);
            if(!TextUtils.isEmpty(fuelQuantity.getText().toString())) {
                double d = parseQuantity(fuelQuantity.getText().toString().replaceAll(",", ""));
                if(d > 0.0) {
                    return String.format(Locale.US, "%.2f", d);
                }
            }
            return null;

        } else if(id == AppConstants.ID_MEMO) {
            EditText editMemo = container.findViewById(id).findViewById(R.id.et_content);
            if(TextUtils.isEmpty(editMemo.getText())) {
                return null;
            }
            return editMemo.getText().toString();

        } else if(id == AppConstants.ID_INSURANCE_COMPANY) {
            EditText insuranceCompany = container.findViewById(id).findViewById(R.id.et_content);
            if(TextUtils.isEmpty(insuranceCompany.getText())) {
                return null;
            }
            return insuranceCompany.getText().toString();
        }

        return null;
    }

    List<MultiPartItem> buildParamsFromIds(List<Integer> list)
    {
        // Like buildParams, but includes a field only when its TagState tag reports isEdited().
        // Each listed row must exist and carry a TagState tag, or the cast or the call fails.
        List<MultiPartItem> result = new ArrayList<> ();
        for(Integer id : list) {
            // The Integer is unboxed for ==, so ids compare by value.
            if(id == AppConstants.ID_CATEGORY) {
                result.add(new TextPartItem("category", getType().name()));

            } else if(id == AppConstants.ID_MILEAGE) {
                EditText editMileage = container.findViewById(id).findViewById(R.id.et_content);
                if(((TextValidators.TagState)editMileage.getTag()).isEdited()) {
                    String mileage = editMileage.getText().toString().replaceAll(",", "");
                    result.add(new TextPartItem("mileage", mileage));

                }


            } else if(id == AppConstants.ID_RECIEPT_TIME) {
                View reiceiptTime = container.findViewById(id);
                TextView dayView = reiceiptTime.findViewById(R.id.tv_content);
                // The date's tag sits on the TextView. It is created from the first displayed
                // date, and setDate later replaces that text after a pick.
                TextValidators.TagState check = (TextValidators.TagState) dayView.getTag();
                if(check.isEdited()) {
                    Calendar c = Calendar.getInstance();
                    c.set(year,month,day);
                    result.add(new TextPartItem("receipt_time", c.getTimeInMillis()));
                }

            } else if(id == AppConstants.ID_STORE_NAME) {
                EditText storeName = container.findViewById(id).findViewById(R.id.et_content);
                if(((TextValidators.TagState)storeName.getTag()).isEdited()) {
                    result.add(new TextPartItem("store_name", storeName.getText().toString()));
                }

            } else if(id == AppConstants.ID_TOTAL_PRICE) {
                EditText editTotalPrice = container.findViewById(id).findViewById(R.id.et_content);
                if(((TextValidators.TagState)editTotalPrice.getTag()).isEdited()) {
                    result.add(new TextPartItem("line_item_names", getType().getName(editTotalPrice.getContext()) ));
                    String price = editTotalPrice.getText().toString().replaceAll(",", "");
                    result.add(new TextPartItem("line_item_prices", price));


                }


            } else if(id == AppConstants.ID_FUEL_QUANTITY) {
                EditText fuelQuantity = container.findViewById(id).findViewById(R.id.et_content);
                if(!TextUtils.isEmpty(fuelQuantity.getText().toString()))
                {
                    double d = parseQuantity(fuelQuantity.getText().toString().replaceAll(",", ""));
                    // Here only NaN is rejected. An edited "0" is still sent as "0.00", while
                    // buildParams would drop it.
                    if(!Double.isNaN(d) && ((TextValidators.TagState)fuelQuantity.getTag()).isEdited()) {
                        String f = String.format(Locale.US, "%.2f", d);
                        result.add(new TextPartItem("custom_field", f));
                    }
                }


            } else if(id == AppConstants.ID_MEMO) {
                EditText editMemo = container.findViewById(id).findViewById(R.id.et_content);
                if(((TextValidators.TagState)editMemo.getTag()).isEdited()) {
                    result.add(new TextPartItem("memo", editMemo.getText().toString()));
                }


            } else if(id == AppConstants.ID_INSURANCE_COMPANY) {
                EditText insuranceCompany = container.findViewById(id).findViewById(R.id.et_content);
                if(((TextValidators.TagState)insuranceCompany.getTag()).isEdited()) {
                    result.add(new TextPartItem("store_name", insuranceCompany.getText().toString()));
                }

            } else if(id == AppConstants.ID_LINE_ITEMS) {
                // Line items are not filtered by edit state; every row is always sent.
                if(lineItemContainer != null){
                    int tc = lineItemContainer.getChildCount();
                    String lineIteName = "";
                    String lineItePrice = "";
                    for(int index = 0;index < tc;index++) {
                        View lineItemView = lineItemContainer.getChildAt(index);
                        EditText lineItem = lineItemView.findViewById(R.id.et_line_item_name);
                        EditText lineItemPrice = lineItemView.findViewById(R.id.et_total_price);
                        if(index > 0) {
                            lineIteName += ",";
                            lineItePrice += ",";
                        }

                        lineIteName += lineItem.getText().toString();

                        String priceString = lineItemPrice.getText().toString().replaceAll(",", "");
                        lineItePrice += priceString;
                    }
                    result.add(new TextPartItem("line_item_names", lineIteName ));
                    result.add(new TextPartItem("line_item_prices", lineItePrice));
                }
            }
        }

        return result;
    }

    /**
     * 사용자가 주행거리를 입력하도록 영역 보이기
     */
    View createMileageViewFromUser(Context context) {
        // Prefills mileage from the account's stored value. Without account extras it stays 0 and
        // the field is left blank.
        User.AccountExtra extra = AccountRepository.getInstance().getUser().getExtra();
        long mileage = 0;
        if(extra != null) {
            mileage = extra.getMileage();
        }
        return createMileageView(context, mileage);
    }

    /**
     * 사용자가 주행 거리를 확인할 수 있도록 화면에 추가함
     */
    View createMileageView(Context context, long value) {
        View result = ViewFactory.createNumberInputField(context,
                AppConstants.ID_MILEAGE,
                R.string.text_mileage,
                R.string.text_hint_mileage,
                R.string.text_mileage_unit,
                false);
        EditText mileage = result.findViewById(R.id.et_content);
        // Integer digits only, which matches the comma stripping on read.
        mileage.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A value of 0 or less leaves the field empty so its hint shows.
        if(value > 0) {
            mileage.setText(String.valueOf(value));
        }
        // The starting text becomes the baseline that isEdited() is checked against.
        mileage.setTag(new TextValidators.TagState(mileage.getText().toString()));
        container.addView(result);
        return result;
    }

    View createDateView(AppCompatActivity context) {
        // A value of 0 means "today" in createDateViewWithValue.
        return createDateViewWithValue(context, 0);
    }

    /**
     * 거래일시를 추가함
     */
    View createDateViewWithValue(AppCompatActivity context, long value) {
        View result = ViewFactory.createSubjectTextView(context,
                AppConstants.ID_RECIEPT_TIME,
                R.string.text_date);
        TextView dayView = result.findViewById(R.id.tv_content);
        Calendar c = Calendar.getInstance();
        // With value <= 0 the Calendar keeps the current date.
        if(value > 0) {
            c.setTimeInMillis(value);
        }
        // setDate both stores the fields and renders the text, so the form has a valid date before
        // any pick.
        setDate(dayView, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        // The tag is made after setDate, so the baseline is the date first displayed.
        dayView.setTag(new TextValidators.TagState(dayView.getText().toString()));
        // Every tap on the row opens the date picker.
        RxView.clicks(result).subscribe(o -> showDatePicker(context));
        container.addView(result);
        return result;
    }

    View createStoreNameView(Context context)
    {
        // An empty value leaves the field blank with its hint.
        return createStoreNameViewWithValue(context, "");
    }

    View createStoreNameViewWithValue(Context context, String value)
    {
        View result = ViewFactory.createInputFieldWithHint(context,
                AppConstants.ID_STORE_NAME,
                R.string.text_location,
                R.string.text_hint_store_name,
                false);

        EditText totalPrice = result.findViewById(R.id.et_content);
        // Empty or null input leaves the field untouched.
        if(!TextUtils.isEmpty(value)) {
            totalPrice.setText(value);
        }
        totalPrice.setTag(new TextValidators.TagState(totalPrice.getText().toString()));
        container.addView(result);
        return result;
    }

    View createTotalPriceView(Context context) {
        // A value of 0 leaves the price field blank.
        return createTotalPriceViewWithValue(context, 0);
    }

    View createTotalPriceViewWithValue(Context context, long value) {
        View result = ViewFactory.createNumberInputField(context,
                AppConstants.ID_TOTAL_PRICE,
                R.string.text_price,
                R.string.text_hint_price,
                R.string.text_price_unit,
                true);
        EditText totalPrice = result.findViewById(R.id.et_content);
        totalPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        if(value > 0) {
            totalPrice.setText(String.valueOf(value));
        }
        totalPrice.setTag(new TextValidators.TagState(totalPrice.getText().toString()));
        container.addView(result);
        return result;
    }

    View createFuelQuantityView(Context context)
    {
        String empty = "";

        // An empty value leaves the field blank.
        return createFuelQuantityViewWithValue(context, empty);
    }



    View createFuelQuantityViewWithValue(Context context, String fuelQuantityValue) {
        View result = ViewFactory.createInputField(context,
                AppConstants.ID_FUEL_QUANTITY,
                R.string.text_fuel_quantity,
                R.string.text_hint_fuel_quantity,
                R.string.text_fuel_quantity_unit,
                false);

        // 연료 타입이 전기면 [충전량] 으로 구성
        Car car = AccountRepository.getInstance().getMyCar();
        // When the car's fuel type starts with the fixed prefix, the row is rebuilt with recharge
        // labels and the first view is never added. The id stays the same, so readers of
        // ID_FUEL_QUANTITY are not affected.
        if(car != null) {
            String fuelType = car.getFuelType();

            if(!TextUtils.isEmpty(fuelType) && fuelType.startsWith("\uc804\uae30")) {
                result = ViewFactory.createInputField(context,
                        AppConstants.ID_FUEL_QUANTITY,
                        R.string.text_recharge_quantity,
                        R.string.text_hint_recharge_quantity,
                        R.string.text_recharge_quantity_unit,
                        false);
            }
        }

        EditText editPrice = result.findViewById(R.id.et_content);
        // Decimal input is allowed here, unlike the integer-only price and mileage fields.
        editPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] FilterArray = new InputFilter[1];
        // Caps the quantity text at 13 characters.
        FilterArray[0] = new InputFilter.LengthFilter(13);
        editPrice.setFilters(FilterArray);

        if(!TextUtils.isEmpty(fuelQuantityValue)) {
            editPrice.setText(fuelQuantityValue);
        }
        editPrice.setTag(new TextValidators.TagState(editPrice.getText().toString()));
        container.addView(result);
        return result;
    }

    View createEmptyLineItemView(Context context, boolean removable) {
        // A null item gives empty fields with "" baselines.
        return createLineItemView(context, null, removable);
    }

    /**
     * 레시에 구성 품목 추가하기
     */
    private View createLineItemView(Context context, ReceiptLineItem lineItem, boolean removable) {
        // The row is returned without being added; callers add it to lineItemContainer.
        View result = ViewFactory.createLineItem(context,
                R.string.text_accessory_item,
                removable);

        EditText name = result.findViewById(R.id.et_line_item_name);
        EditText totalPrice = result.findViewById(R.id.et_total_price);
        totalPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        if(lineItem != null) {
            name.setText(lineItem.getName());
            // For an existing item both fields get its values, and their baselines are those
            // values.
            totalPrice.setText(String.valueOf(lineItem.getTotalPrice()));
            name.setTag(new TextValidators.TagState(name.getText().toString()));
            totalPrice.setTag(new TextValidators.TagState(totalPrice.getText().toString()));
        } else {
            name.setTag(new TextValidators.TagState(""));
            totalPrice.setTag(new TextValidators.TagState(""));
        }

        View deleteButton = result.findViewById(R.id.delete);
        // Non-removable rows hide the delete button entirely.
        deleteButton.setVisibility(removable ? View.VISIBLE : View.GONE);
        // Removing a row changes the line-item set, so the enable state is subscribed again.
        RxView.clicks(deleteButton).subscribe(viewVoidNoOpFgnObj -> {
            lineItemContainer.removeView(result);
            subscribeEnableChanges();

        });
        return result;
    }

    void setupLineItems(Activity activity)
    {
        populateLineItems(activity, null);
    }

    void populateLineItems(Activity activity, List<ReceiptLineItem> items)
    {
        if(lineItemContainer != null){
            // Only the first row is non-removable, so at least one row always stays.
            if(items != null && items.size() > 0) {
                for(int index = 0;index < items.size();index++){
                    ReceiptLineItem item = items.get(index);
                    boolean removeable = index != 0;
                    lineItemContainer.addView(createLineItemView(activity, item, removeable));
                }

            } else {
                // With null or empty items, one blank row is shown that cannot be deleted.
                lineItemContainer.addView(createEmptyLineItemView(activity, false));
            }

            // 비고 항목 추가 버튼 추가
            View addNewContentView = activity.findViewById(R.id.add_new_content);
            // The activity's layout must contain add_new_content. This view lives outside the form
            // container.
            addNewContentView.setVisibility(View.VISIBLE);

            RxView.clicks(addNewContentView).subscribe(viewVoidNoOpFgnObj -> {
                // Rows added by the button can always be deleted.
                lineItemContainer.addView(createEmptyLineItemView(activity, true));
                subscribeEnableChanges();
            });
        }
    }

    View createInsuranceCompanyView(Context context)
    {
        return createInsuranceCompanyViewWithValue(context, "");
    }

    View createInsuranceCompanyViewWithValue(Context context, String insuranceCompanyName)
    {
        // Shares the single-line input layout; its value is submitted under "store_name".
        View result = ViewFactory.createInputFieldWithHint(context,
                AppConstants.ID_INSURANCE_COMPANY,
                R.string.text_insurance_company,
                R.string.text_hint_insurance_company,
                false);

        EditText editMemo = result.findViewById(R.id.et_content);
        if(!TextUtils.isEmpty(insuranceCompanyName)) {
            editMemo.setText(insuranceCompanyName);
        }
        editMemo.setTag(new TextValidators.TagState(editMemo.getText().toString()));
        container.addView(result);
        return result;
    }

    View createMemoView(Context context) {
        String empty = "";

        return createMemoViewWithValue(context, empty);
    }

    View createMemoViewWithValue(Context context, String memoText) {
        View result = ViewFactory.createInputFieldWithHint(context,
                AppConstants.ID_MEMO,
                R.string.text_memo,
                R.string.text_hint_memo,
                false);

        // Hides the row's last_line view.
        result.findViewById(R.id.last_line).setVisibility(View.GONE);
        EditText editPrice = result.findViewById(R.id.et_content);
        // With MULTI_LINE and IME_ACTION_NONE, Enter inserts a newline. The memo grows up to 10
        // lines and is capped at 1000 characters.
        editPrice.setMaxLines(10);

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(1000);
        editPrice.setFilters(FilterArray);
        editPrice.setImeOptions(EditorInfo.IME_ACTION_NONE);
        editPrice.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        if(!TextUtils.isEmpty(memoText)) {
            editPrice.setText(memoText);
        }
        // The baseline is the starting memo, so an unchanged memo counts as not edited.
        editPrice.setTag(new TextValidators.TagState(editPrice.getText().toString()));
        container.addView(result);
        return result;
    }
}
