/*
 * Collects a car's details for manual registration, and sends them through AccountRepository when
 * the complete button is pressed. The company, model, sub-model, trim and sub-trim pickers form a
 * chain: each list is loaded from the parent choice's id, and picking a level resets every level
 * below it through clearLowerSelections. The color, company and fuel lists come from a CarCatalog
 * that is cached in AccountRepository or requested on start. Year, month, displacement and option
 * inputs use dialogs that write both a view and a field. submitRegistration reads those fields and
 * the selected codes to build the request.
 */
package com.lanlalor.lanlalor.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.params.ParamBuilder;
import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.interfaces.ApiCallback;
import com.lanlalor.lanlalor.model.Car;
import com.lanlalor.lanlalor.model.CarCatalog;
import com.lanlalor.lanlalor.model.CarCode;
import com.lanlalor.lanlalor.model.FuelType;
import com.lanlalor.lanlalor.shop.AccountRepository;
import com.lanlalor.lanlalor.widget.tagview.OnTagDeleteListener;
import com.lanlalor.lanlalor.widget.tagview.Tag;
import com.lanlalor.lanlalor.widget.tagview.TagView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RegisterCarInfoActivity extends BaseActivity {

    /**
     * Ranks the five chained pickers from top (5) to bottom (1); clearLowerSelections resets every
     * level whose value is smaller than the level that was changed.
     */
    private enum Level {
        COMPANY(5),
        MODEL(4),
        SUB_MODEL(3),
        TRIM(2),
        SUB_TRIM(1);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Value views that double as click targets; a chosen value turns the text color_new_point_1,
     * and a reset one goes back to text_color_subtype_04 with the "select" placeholder.
     */
    private TextView companyView;
    private TextView modelView;
    private TextView subModelView;
    private TextView trimView;
    private TextView subTrimView;
    private TextView productYearView;
    private TextView regYearMonthView;
    private TextView carNumberView;
    private TextView displacementView;
    private TextView fuelView;
    private TextView colorView;
    private TagView optionsTagView;

    /**
     * Lists cached per parent choice; null means not loaded yet, so the next click fetches them.
     * They are package-visible, so same-package classes can read and write them.
     */
    ArrayList<CarCode> companyList;
    ArrayList<CarCode> modelList;
    ArrayList<CarCode> subModelList;
    ArrayList<CarCode> trimList;
    ArrayList<CarCode> subTrimList;
    ArrayList<FuelType> fuelTypeList;
    private ArrayList<String> colorList;
    /**
     * Options not yet chosen; an option moves out of this list when it becomes a tag and comes
     * back when its tag is deleted.
     */
    private ArrayList<String> options = new ArrayList<>();

    /**
     * Current choice at each level of the chain; null means nothing is chosen yet, and the click
     * handlers of lower levels refuse to open until the parent is set.
     */
    private CarCode selectedCompany;
    private CarCode selectedModel;
    private CarCode selectedSubModel;
    private CarCode selectedTrim;
    private CarCode selectedSubTrim;

    /**
     * Catalog that supplies the color, company and fuel lists; it is kept only so those copies can
     * be taken from it.
     */
    private CarCatalog registerFormData;

    public RegisterCarInfoActivity() {
        super();
        new ArrayList<>();
    }

    /**
     * Values sent by submitRegistration; they stay empty until the matching dialog sets them, and
     * empty strings are still added to the request.
     */
    private String productYear = "";
    private String regYearMonth = "";
    private String carId = "";
    private String displacement = "";
    private String color = "";
    private String fuel = "";

    /**
     * Builds the launch intent with only the car number; with no KEY_CAR_ID extra, carId stays
     * empty.
     */
    public static Intent newIntent(Context context, final String carNumber) {
        Intent intent = new Intent(context, RegisterCarInfoActivity.class);
        intent.putExtra("KEY_CAR_NUMBER", carNumber);
        return intent;
    }
    /**
     * Same as the one-argument form, but also passes a car id, which submitRegistration sends as
     * car_id.
     */
    public static Intent newIntent(Context context, final String carNumber, final String carId) {
        Intent intent = new Intent(context, RegisterCarInfoActivity.class);
        intent.putExtra("KEY_CAR_ID", carId);
        intent.putExtra("KEY_CAR_NUMBER", carNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_car_info);
        // The option list is filled before the views are wired, so the tag-delete listener and the
        // add-option button act on a list that already holds its entries.
        setupOptionList();
        initViews();
    }

    /**
     * Loads the fixed option names into options and sorts them with StringComparator, so the
     * option dialog lists them in that order.
     */
    private void setupOptionList() {
        String[] data = { "썬루프", "오토 라이트 컨트롤", "TPMS(타이어 공기압감지)", "스마트키", "DIS",
                "슈퍼비전계기판", "HUD", "ECM루미러", "크루즈 컨트롤", "스마트 크루즈 컨트롤",
                "파워 트렁크", "제논라이트(HID)", "열선 핸들", "핸들리모컨", "무선도어 잠금장치",
                "오토슬라이딩도어", "전동접이식 사이드미러", "루프렉" };

        Collections.addAll(options, data);

        StringComparator stringComparator = new StringComparator();
        Collections.sort(options, stringComparator);
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.text_register_info_car));

        carNumberView = findViewById(R.id.tv_value_number);
        carNumberView.setText(getIntent().getStringExtra("KEY_CAR_NUMBER"));

        // A missing KEY_CAR_ID extra becomes an empty string, so submitRegistration never adds a
        // null car_id.
        String carParcelableExtra = getIntent().getStringExtra("KEY_CAR_ID");
        carId = (carParcelableExtra != null) ? carParcelableExtra : "";

        companyView = findViewById(R.id.tv_value_company);
        modelView = findViewById(R.id.tv_value_model);
        subModelView = findViewById(R.id.tv_value_submodel);
        trimView = findViewById(R.id.tv_value_trim);
        subTrimView = findViewById(R.id.tv_value_subtrim);

        productYearView = findViewById(R.id.tv_value_product_year);
        regYearMonthView = findViewById(R.id.tv_value_reg_year_month);
        displacementView = findViewById(R.id.tv_value_displacement);
        fuelView = findViewById(R.id.tv_value_fuel);
        colorView = findViewById(R.id.tv_value_color);

        TextView completeButton = findViewById(R.id.tv_complete);

        optionsTagView = findViewById(R.id.vg_options_container);
        // Deleting a tag returns its text to options and sorts again, so the option keeps its
        // place in the dialog and can be picked again.
        optionsTagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDeleted(int position, Tag tag) {
                options.add(tag.text);

                StringComparator stringComparator = new StringComparator();
                Collections.sort(options, stringComparator);
            }
        });

        // Each click of the complete button sends a new request; nothing here stops repeated taps.
        RxView.clicks(completeButton).subscribe(v -> {
            submitRegistration();
        });

        // Companies come from the form data; if that has not arrived yet, they are requested from
        // the "companies" code path with a callback that holds this activity.
        RxView.clicks(companyView).subscribe(v -> {
            if (companyList != null) {
                showCompanyDialog(companyList);
            } else {
                AccountRepository.getInstance().requestCarCodeList(
                        this, "companies", new RegisterCarCompanyCallback(this));
            }
        });

        // Models need a company id for the "models/<id>" path; modelList is set back to null
        // whenever the company changes, so a new company forces a new fetch.
        RxView.clicks(modelView).subscribe(v -> {
            if (selectedCompany == null) {
                showAlert("제조사를 선택해주세요.");
            } else {
                if (modelList != null) {
                    showModelDialog(modelList);
                } else {
                    AccountRepository.getInstance().requestCarCodeList(
                            this, "models/" + selectedCompany.getId(), new RegisterCarModelCallback(this));
                }
            }
        });

        // Same pattern one level down: the sub-model path uses the chosen model's id, and the
        // alert lists every level that has to be picked first.
        RxView.clicks(subModelView).subscribe(v -> {
            if (selectedModel == null) {
                showAlert("제조사, 모델을 선택해주세요.");
            } else {
                if (subModelList != null) {
                    showSubModelDialog(subModelList);
                } else {
                    AccountRepository.getInstance().requestCarCodeList(
                            this, "submodels/" + selectedModel.getId(), new RegisterCarSubModelCallback(this));
                }
            }
        });

        // Trims are keyed by the chosen sub-model id under "trims/".
        RxView.clicks(trimView).subscribe(v -> {
            if (selectedSubModel == null) {
                showAlert("제조사, 모델, 세부모델을 선택해주세요.");
            } else {
                if (trimList != null) {
                    showTrimDialog(trimList);
                } else {
                    AccountRepository.getInstance().requestCarCodeList(
                            this, "trims/" + selectedSubModel.getId(), new RegisterCarTrimCallback(this));
                }
            }
        });

        // Sub-trims are keyed by the chosen trim id under "subtrims/".
        RxView.clicks(subTrimView).subscribe(v -> {
            if (selectedTrim == null) {
                showAlert("제조사, 모델, 세부모델, 등급을 선택해주세요.");
            } else {
                if (subTrimList != null) {
                    showSubTrimDialog(subTrimList);
                } else {
                    AccountRepository.getInstance().requestCarCodeList(
                            this, "subtrims/" + selectedTrim.getId(), new RegisterCarSubTrimCallback(this));
                }
            }
        });

        // Colors are never requested from here; until the form data has loaded, the click does
        // nothing.
        RxView.clicks(colorView).subscribe(v -> {
            if (colorList != null) {
                showColorDialog(colorList);
            }
        });

        // Unlike companies, an empty fuel list also triggers a fetch, so an empty catalog entry
        // does not leave the picker stuck.
        RxView.clicks(fuelView).subscribe(v -> {
            if (fuelTypeList != null && fuelTypeList.size() > 0) {
                showFuelDialog(fuelTypeList);
            } else {
                AccountRepository.getInstance().requestFuelTypeList(
                        this, new RegisterCarFuelTypesCallback(this));
            }
        });

        RxView.clicks(displacementView).subscribe(v -> {
            showDisplacementDialog();
        });

        RxView.clicks(productYearView).subscribe(v -> {
            showProductYearDialog();
        });

        RxView.clicks(regYearMonthView).subscribe(v -> {
            showRegYearMonthDialog();
        });

        TextView addOptionButtton = findViewById(R.id.tv_add_option);
        RxView.clicks(addOptionButtton).subscribe(v -> {
            showOptionDialog();
        });

        // A Car passed in the intent fills the form before the form data is loaded.
        Car car = (Car)getIntent().getParcelableExtra("KEY_CAR");
        if (car != null) {
            fillFromCarInfo(car);
        }

        // Uses the repository's cached catalog when it has one; the lists are copied into new
        // ArrayLists, so later edits here do not touch the catalog's own lists.
        registerFormData = AccountRepository.getInstance().getRegisterFormData();
        if (registerFormData == null) {
            requestFormData();
        } else {
            colorList = new ArrayList<>(registerFormData.getColorList());
            companyList = new ArrayList<>(registerFormData.getCompanyList());
            fuelTypeList = new ArrayList<>(registerFormData.getFuelTypeList());
        }
    }

    /**
     * Fetches the catalog and copies its three lists, just as the cached path does; on failure the
     * lists stay null and the error message is shown.
     */
    private void requestFormData() {
        AccountRepository.getInstance().requestRegisterFormData(this, new ApiCallback<CarCatalog>() {
            @Override
            public void onSuccess(CarCatalog response) {
                registerFormData = response;
                colorList = new ArrayList<>(registerFormData.getColorList());
                companyList = new ArrayList<>(registerFormData.getCompanyList());
                fuelTypeList = new ArrayList<>(registerFormData.getFuelTypeList());
            }

            @Override
            public void onFailure(ErrorResponse error) {
                showAlert(error.getMessage());
            }
        });
    }

    /**
     * Fills the form from an existing car. Company, model and sub-model become selected codes, so
     * the lower pickers and submitRegistration can use their ids. Grade, displacement, years,
     * color and fuel only set the view text; the strings that submitRegistration sends are still
     * set only through their dialogs.
     */
    private void fillFromCarInfo(final Car car) {
        TextView guideView = findViewById(R.id.tv_car_info_guide);
        guideView.setText(R.string.text_check_car_info);

        // An id of "0" is treated like a missing one, so that level stays unselected.
        if (car.getCompanyId() != null && !car.getCompanyId().equals("0")) {
            selectedCompany = new CarCode(car.getCompanyId(), car.getCompany());
            companyView.setText(selectedCompany.getName(null));
            companyView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }

        if (car.getModelId() != null && !car.getModelId().equals("0")) {
            selectedModel = new CarCode(car.getModelId(), car.getModel());
            modelView.setText(selectedModel.getName(null));
            modelView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }

        if (car.getSubModelId() != null && !car.getSubModelId().equals("0")) {
            selectedSubModel = new CarCode(car.getSubModelId(), car.getSubModel());
            subModelView.setText(selectedSubModel.getName(null));
            subModelView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }

        // The grade only sets the text; selectedTrim stays null, so the sub-trim picker still asks
        // for a trim first.
        if (car.getGrade() != null) {
            trimView.setText(car.getGrade());
            trimView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }

        if (car.getDisplacement() != null) {
            displacementView.setText(car.getDisplacement() + " cc");
            displacementView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }

        if (car.getProductYear() != null) {
            productYearView.setText(car.getProductYear());
            productYearView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }

        if (car.getRegisterdYearMonth() != null) {
            regYearMonthView.setText(car.getRegisterdYearMonth());
            regYearMonthView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }

        if (car.getColor() != null) {
            colorView.setText(car.getColor());
            colorView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }

        if (car != null && car.getFuelType() != null) {
            fuelView.setText(car.getFuelType());
            fuelView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
        }
    }

    /**
     * Shows the company names in list order; an empty list gives an alert instead of an empty
     * dialog.
     */
    final void showCompanyDialog(final ArrayList<CarCode> list) {
        if (list.size() == 0) {
            showAlert("선택할 제조사가 존재 하지 않습니다.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            List arrayList = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(((CarCode) it.next()).getName(null));
            }
            // toArray is given a String array, so the cast to CharSequence[] holds.
            final CharSequence[] items = (CharSequence[])arrayList.toArray(new String[arrayList.size()]);
            builder.setTitle("제조사를 선택하세요");
            // The tapped index i matches the list index because the names were added in list
            // order; for example, tapping the third name selects list.get(2).
            builder.setItems(items, (dialogInterface, i) -> {
                selectedCompany = list.get(i);
                companyView.setText(selectedCompany.getName(null));
                companyView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));

                // A new company resets model, sub-model, trim and sub-trim, together with their
                // cached lists.
                clearLowerSelections(Level.COMPANY);
                dialogInterface.dismiss();
            });

            builder.show();
        }
    }

    /**
     * Same as the company dialog, but a model choice resets sub-model, trim and sub-trim, and
     * keeps the company.
     */
    final void showModelDialog(final ArrayList<CarCode> list) {
        if (list.size() == 0) {
            showAlert("선택할 모델이 존재 하지 않습니다.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            List arrayList = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                  arrayList.add(((CarCode) it.next()).getName(null));
            }
            final CharSequence[] items = (CharSequence[])arrayList.toArray(new String[arrayList.size()]);
            builder.setTitle("모델을 선택하세요");
            builder.setItems(items, (dialogInterface, i) -> {
                selectedModel = list.get(i);
                modelView.setText(selectedModel.getName(null));
                modelView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));

                clearLowerSelections(Level.MODEL);
                dialogInterface.dismiss();
            });

            builder.show();
        }
    }

    /**
     * A sub-model choice resets trim and sub-trim; its id is sent as car_submodel_id.
     */
    final void showSubModelDialog(final ArrayList<CarCode> list) {
        if (list.size() == 0) {
            showAlert("선택할 세부모델이 존재 하지 않습니다.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            List arrayList = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(((CarCode) it.next()).getName(null));
            }
            final CharSequence[] items = (CharSequence[])arrayList.toArray(new String[arrayList.size()]);
            builder.setTitle("세부모델을 선택하세요");
            builder.setItems(items, (dialogInterface, i) -> {
                selectedSubModel = list.get(i);
                subModelView.setText(selectedSubModel.getName(null));
                subModelView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));

                clearLowerSelections(Level.SUB_MODEL);
                dialogInterface.dismiss();
            });
            builder.show();
        }
    }

    /**
     * A trim choice resets only the sub-trim; the trim's emi id and name are sent with the
     * request.
     */
    final void showTrimDialog(final ArrayList<CarCode> list) {
        if (list.size() == 0) {
            showAlert("선택할 등급이 존재 하지 않습니다.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            List arrayList = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(((CarCode) it.next()).getName(null));
            }
            final CharSequence[] items = (CharSequence[])arrayList.toArray(new String[arrayList.size()]);
            builder.setTitle("등급을 선택하세요");
            builder.setItems(items, (dialogInterface, i) -> {
                selectedTrim = list.get(i);
                trimView.setText(selectedTrim.getName(null));
                trimView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));

                clearLowerSelections(Level.TRIM);
                dialogInterface.dismiss();
            });
            builder.show();
        }
    }

    /**
     * The bottom level, so a choice here clears nothing.
     */
    final void showSubTrimDialog(final ArrayList<CarCode> list) {
        if (list.size() == 0) {
            showAlert("선택할 세부등급이 존재 하지 않습니다.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            List arrayList = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(((CarCode) it.next()).getName(null));
            }
            final CharSequence[] items = (CharSequence[])arrayList.toArray(new String[arrayList.size()]);
            builder.setTitle("세부등급을 선택하세요");
            builder.setItems(items, (dialogInterface, i) -> {
                selectedSubTrim = list.get(i);
                subTrimView.setText(selectedSubTrim.getName(null));
                subTrimView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
                dialogInterface.dismiss();
            });
            builder.show();
        }
    }

    /**
     * Stores the displayed fuel name, not a code, in fuel; that name is what submitRegistration
     * sends.
     */
    final void showFuelDialog(final List<FuelType> list) {
        if (list.size() == 0) {
            showAlert("선택할 연료가 존재 하지 않습니다.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            List arrayList = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(((FuelType) it.next()).getName(null));
            }
            final CharSequence[] items = (CharSequence[])arrayList.toArray(new String[arrayList.size()]);
            builder.setTitle("연료를 선택하세요");
            builder.setItems(items, (dialog, i) -> {
                fuel = String.valueOf(items[i]);
                fuelView.setText(items[i]);
                fuelView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
                dialog.dismiss();
            });
            builder.show();
        }
    }

    /**
     * Adds a deletable tag, so the tag-delete listener can return the text to options.
     */
    private void addOptionTag(String text) {
        Tag tag = new Tag(text);
        tag.tagTextColor = Color.parseColor("#FFFFFF");
        tag.layoutColor = Color.parseColor("#662D91");
        tag.layoutColorPress = Color.parseColor("#37175B");
        tag.tagTextSize = 16f;
        tag.layoutBorderSize = 0f;
        tag.isDeletable = true;
        optionsTagView.addTag(tag);
    }

    /**
     * Compares the changed level with each lower one, from the bottom up. For MODEL (4), 4 > 1, 4
     * > 2 and 4 > 3 clear sub-trim, trim and sub-model, while 4 > 4 fails and keeps the model. For
     * TRIM (2), only the sub-trim is cleared. Each cleared level loses both its selection and its
     * cached list, and its view goes back to the placeholder.
     */
    private void clearLowerSelections(Level level) {
        if (level.getValue() > Level.SUB_TRIM.getValue()) {
            selectedSubTrim = null;
            subTrimList = null;
            subTrimView.setText(R.string.text_car_info_select);
            subTrimView.setTextColor(ContextCompat.getColor(this, R.color.text_color_subtype_04));
        }

        if (level.getValue() > Level.TRIM.getValue()) {
            selectedTrim = null;
            trimList = null;
            trimView.setText(R.string.text_car_info_select);
            trimView.setTextColor(ContextCompat.getColor(this, R.color.text_color_subtype_04));
        }

        if (level.getValue() > Level.SUB_MODEL.getValue()) {
            selectedSubModel = null;
            subModelList = null;
            subModelView.setText(R.string.text_car_info_select);
            subModelView.setTextColor(ContextCompat.getColor(this, R.color.text_color_subtype_04));
        }

        if (level.getValue() > Level.MODEL.getValue()) {
            selectedModel = null;
            modelList = null;
            modelView.setText(R.string.text_car_info_select);
            modelView.setTextColor(ContextCompat.getColor(this, R.color.text_color_subtype_04));
        }
    }

    /**
     * Opens a date picker that starts at January 1, 2021, and keeps only the year.
     */
    private void showProductYearDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT,
                (datePicker, year, month, day) -> {
                    productYear = String.valueOf(year);
                    productYearView.setText(String.valueOf(year));
                    productYearView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
                },
                2021, 0, 1
        ) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Looks up the platform's spinner ids by name and hides the month and day parts,
                // so only the year can be changed.
                int monthId = getResources().getIdentifier("month", "id", "android");
                getDatePicker().findViewById(monthId).setVisibility(View.GONE);

                int dayId = getResources().getIdentifier("day", "id", "android");
                getDatePicker().findViewById(dayId).setVisibility(View.GONE);
            }
        };

        datePickerDialog.setTitle("형식연도를 입력해주세요");
        datePickerDialog.show();
    }

    /**
     * Opens a date picker that starts at January 2021, with the day hidden, for the registration
     * year and month.
     */
    private void showRegYearMonthDialog() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT,
                (datePicker, year, month, day) -> {
                    // DatePicker months are zero-based. For example, year 2021 with month 2 gives
                    // monthIndex 3, regYearMonth "202103", and a display of year 2021, month 3.
                    int monthIndex = month + 1;
                    String mon = (monthIndex >= 10) ? (String.valueOf(monthIndex)) : ("0" + String.valueOf(monthIndex));
                    regYearMonth = String.valueOf(year) + mon;
                    regYearMonthView.setText(year + "년 " + monthIndex + "월");
                    regYearMonthView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
                },
                2021, 0, 1
        ) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                int dayId = getResources().getIdentifier("day", "id", "android");
                getDatePicker().findViewById(dayId).setVisibility(View.GONE);
            }
        };

        datePickerDialog.setTitle("등록연월을 입력해주세요");
        datePickerDialog.show();
    }

    /**
     * Asks for the displacement as a number; an empty entry on confirm clears both the field and
     * the view.
     */
    private void showDisplacementDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(Html.fromHtml("<font color='#333333'>" + "배기량을 입력해주세요."+ "</font>"));
        dialog.setMessage(Html.fromHtml("<font color='#CCCCCC'>" + "숫자만 입력해주세요." + "</font>"));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("ex) 2000");
        // Prefills from the view. For example, "1998 cc" splits on " cc" to "1998"; the
        // placeholder text has no "cc" and leaves the input blank.
        String displacementCur = displacementView.getText().toString();
        if (displacementCur.contains("cc")) {
            input.setText(displacementCur.split(" cc")[0]);
        }
        input.setTextAlignment(EditText.TEXT_ALIGNMENT_CENTER);
        dialog.setView(input);

        dialog
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        // A non-empty value is stored without the unit, while the view shows it
                        // with " cc".
                        if (!value.isEmpty()) {
                            displacement = value;
                            displacementView.setText(value + " cc");
                            displacementView.setTextColor(ContextCompat.getColor(RegisterCarInfoActivity.this, R.color.color_new_point_1));
                        } else {
                            displacement = "";
                            displacementView.setText(R.string.text_car_info_select);
                            displacementView.setTextColor(ContextCompat.getColor(RegisterCarInfoActivity.this, R.color.text_color_subtype_04));
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Button colors can only be set after show(), because getButton returns the buttons only
        // once the dialog has been created.
        final AlertDialog alertDialog = dialog.show();
        ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(RegisterCarInfoActivity.this, R.color.color_new_point_1));
        ((AlertDialog) alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(RegisterCarInfoActivity.this, R.color.text_color_subtype_03));

    }

    /**
     * Colors are shown exactly as listed, and the chosen string is stored as color.
     */
    private void showColorDialog(final List<String> list) {
        if (list.size() == 0) {
            showAlert("선택할 색상이 존재 하지 않습니다.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence[] items = (CharSequence[])list.toArray(new String[list.size()]);
            builder.setTitle("색상을 선택하세요");
            builder.setItems(items, (dialog, i) -> {
                color = String.valueOf(items[i]);
                colorView.setText(items[i]);
                colorView.setTextColor(ContextCompat.getColor(this, R.color.color_new_point_1));
                dialog.dismiss();
            });
            builder.show();
        }
    }

    /**
     * Lists the options not yet chosen; a pick turns the option into a tag and takes it out of
     * options.
     */
    private void showOptionDialog() {
        if (this.options.size() == 0) {
            showAlert("선택할 연료가 존재 하지 않습니다.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence[] items = (CharSequence[])options.toArray(new String[options.size()]);
            builder.setTitle("옵션을 선택하세요");
            builder.setItems(items, (dialog, i) -> {
                String targetText = items[i].toString();
                // Removes only the first entry equal to the picked text, so each pick takes out a
                // single entry even if names repeat.
                for (int index = 0; index < options.size(); ++index) {
                    if (options.get(index).equals(targetText)) {
                        options.remove(index);
                        break;
                    }
                }

                addOptionTag(targetText);
                dialog.dismiss();
            });
            builder.show();
        }
    }

    /**
     * Builds the request from the current fields and selections. Strings that were never set go
     * out as empty values, while the code ids are added only when their level is selected.
     */
    private void submitRegistration() {
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("car_id", carId);

        String carNumber = carNumberView.getText().toString();
        if (carNumber != null) {
            // Spaces are stripped from the shown number; for example, "12 3456" is sent as
            // "123456".
            paramBuilder.add("car_number", carNumber.replaceAll(" ", ""));
        }

        if (selectedSubModel != null) {
            paramBuilder.add("car_submodel_id", selectedSubModel.getId());
        }

        paramBuilder.add("product_year", productYear);
        paramBuilder.add("reg_year_month", regYearMonth);
        paramBuilder.add("color", color);
        paramBuilder.add("fuel", fuel);
        paramBuilder.add("displacement", displacement);

        // The sub-trim fields are only added inside the trim check, so a sub-trim is never sent
        // without its trim.
        if (selectedTrim != null) {
            paramBuilder.add("emi_trim_id", selectedTrim.getEmiId());
            paramBuilder.add("grade_name", selectedTrim.getName(this));

            if (selectedSubTrim != null) {
                paramBuilder.add("emi_subtrim_id", selectedSubTrim.getEmiId());
                paramBuilder.add("subgrade_name", selectedSubTrim.getName(this));
            }
        }

        // On success the screen closes; on failure it stays open with its inputs and shows the
        // error message.
        AccountRepository.getInstance().registerManualMyCar(this, paramBuilder, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                finish();
            }

            @Override
            public void onFailure(ErrorResponse error) {
                showAlert(error.getMessage());
            }
        });
    }
}
