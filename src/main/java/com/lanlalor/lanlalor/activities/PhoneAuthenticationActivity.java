/*
 * Runs a two-step phone verification screen: the user enters name, birth number, nationality,
 * gender, carrier and phone number, requests an SMS code, then submits that code. A successful
 * send stores the returned PhoneAuth in authResponse and starts a five-minute countdown on a
 * java.util.Timer. Confirmation reuses that response's transaction sequence number, so a code can
 * only be submitted after a send has succeeded. The confirm button is enabled only while the
 * agreement box is checked, the code field holds six characters and a countdown is running. Expiry
 * or onDestroy cancels the timer.
 */
package com.lanlalor.lanlalor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;

import app.params.ParamBuilder;

import com.lanlalor.lanlalor.R;
import com.lanlalor.lanlalor.apis.ApiService;
import com.lanlalor.lanlalor.apis.ErrorResponse;
import com.lanlalor.lanlalor.model.PhoneAuth;
import com.lanlalor.lanlalor.request.LoggingRequest;
import com.lanlalor.lanlalor.request.RequestHelper;
import com.lanlalor.lanlalor.util2.ContentUtils;
import com.leo.commonlib.controller.EventProvider;
import com.leo.commonlib.network.response.ResponseBody;
import com.squareup.phrase.Phrase;

import io.reactivex.Observable;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneAuthenticationActivity extends BaseActivity {

    /**
     * Input fields are looked up in onCreate before initViews runs, because initViews attaches
     * listeners to them.
     */
    private EditText nameInput;
    private EditText birthInput;
    private EditText phoneInput;
    private EditText codeInput;
    private Button confirmButton;
    private RadioGroup countryGroup;
    private RadioGroup genderGroup;

    private boolean fromRegister = false;

    /**
     * The next three codes are sent as request parameters. The listeners in initViews overwrite
     * them, and these initial values match the default selections.
     */
    private String nationCode = "1";
    private String sexCode = "1";
    private String telecomCode = "01";

    /**
     * Non-null only while a countdown runs. The confirm-button subscription and onTimerExpired
     * both read it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left on the code, decremented once per timer tick on the UI thread.
     */
    private int remainingSeconds = 0;

    /**
     * Stays null until the first send succeeds. After that it marks later sends as resends and
     * supplies svc_tx_seqno for both resend and confirm.
     */
    private PhoneAuth authResponse;

    /**
     * Wires the carrier spinner, the radio groups, the per-field checks on focus loss, the terms
     * links and the send and confirm buttons. It must run after onCreate has assigned the input
     * fields and confirmButton.
     */
    private void initViews() {
        Spinner spinner = findViewById(R.id.sp_telecom_type);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this, R.array.telecom_type_array, R.layout.layout_phone_auth_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Builds a code from the zero-based position, e.g. position 0 gives "01" and
                // position 2 gives "03".
                telecomCode = "0" + (position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        countryGroup = findViewById(R.id.seg_country_type);
        genderGroup = findViewById(R.id.seg_gender_type);

        countryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = group.findViewById(checkedId);

                // Any checked button other than opt_country_1 maps to "2".
                nationCode = button.getId() == R.id.opt_country_1 ? "1" : "2";
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton button = radioGroup.findViewById(i);

                // Any checked button other than opt_gender_1 maps to "0".
                sexCode = button.getId() == R.id.opt_gender_1 ? "1" : "0";
            }
        });

        // Checking here fires the listeners above, so the codes match the shown selection from the
        // start.
        countryGroup.check(R.id.opt_country_1);
        genderGroup.check(R.id.opt_gender_1);

        // Validates only when focus leaves the field. A name of at least two characters hides
        // error1_view, the same rule isSendValid applies.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;

                if (!b) {
                    findViewById(R.id.error1_view)
                            .setVisibility(editText.getText().length() > 1 ? View.GONE : View.VISIBLE);
                }
            }
        });

        birthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;

                if (!b) {
                    findViewById(R.id.error2_view)
                            .setVisibility(ContentUtils.isValidIdCardNum(editText.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                EditText editText = (EditText) view;

                if (!b) {
                    // On focus loss the error stays hidden only for ten or more characters. The
                    // send and confirm checks accept five.
                    findViewById(R.id.error3_view)
                            .setVisibility(editText.getText().length() > 9 ? View.GONE : View.VISIBLE);
                }
            }
        });

        TextView textView = findViewById(R.id.tv_agree_terms_link_1);
        // Every touch event of each link goes to openTerms, which dims the link and opens the page
        // on release.
        RxView.touches(textView).subscribe(motionEvent -> openTerms(motionEvent, textView, 1));

        TextView textView2 = findViewById(R.id.tv_agree_terms_link_2);
        RxView.touches(textView2).subscribe(motionEvent -> openTerms(motionEvent, textView2, 2));

        TextView textView3 = findViewById(R.id.tv_agree_terms_link_3);
        RxView.touches(textView3).subscribe(motionEvent -> openTerms(motionEvent, textView3, 3));

        TextView textView4 = findViewById(R.id.tv_agree_terms_link_4);
        RxView.touches(textView4).subscribe(motionEvent -> openTerms(motionEvent, textView4, 4));

        // Combines the agreement box with the code text. The map yields true when the length is
        // not six, so the combiner is true only for "checked and exactly six characters". The
        // timer is read whenever either source emits, so the button stays disabled before a send
        // succeeds or after expiry.
        Observable.combineLatest(RxCompoundButton.checkedChanges(findViewById(R.id.cb_agreement)), RxTextView.textChanges(codeInput)
                    .map(charSequence -> !(charSequence.length() == 6)),
                (aBoolean, aBoolean2) -> aBoolean && !aBoolean2).subscribe(isEnabled -> confirmButton.setEnabled(isEnabled && timer != null));

        TextView sendView = findViewById(R.id.tv_send);
        // Raw touch events are passed on so the handlers can dim the view and act only on
        // ACTION_UP.
        RxView.touches(sendView).subscribe(motionEvent -> requestSendCode(motionEvent, sendView));

        RxView.touches(confirmButton).subscribe(motionEvent -> requestConfirm(motionEvent, confirmButton));
    }

    /**
     * Starts or restarts the 300-second validity countdown, shows the timer area and relabels the
     * send view for resending.
     */
    private void startTimer() {

        int seconds = 60 * 5;

        remainingSeconds = seconds;

        // Cancels any running countdown first, so a resend never leaves two timers decrementing
        // the same counter.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // The tick runs on the Timer's background thread, so counting and view updates are
                // posted to the UI thread. At 300 ticks the count reaches zero and onTimerExpired
                // stops the timer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remainingSeconds--;

                        updateExpireText(remainingSeconds);

                        if (remainingSeconds == 0) {
                            onTimerExpired();
                        }
                    }
                });
            }
        };
        // A zero delay makes the first tick fire immediately, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
        findViewById(R.id.vg_timer_view).setVisibility(View.VISIBLE);
        updateExpireText(remainingSeconds);
        TextView view = findViewById(R.id.tv_send);
        view.setText("재전송");
    }

    /**
     * Maps the link index to a page and title. An index outside 1 to 4 leaves the URL empty, so
     * nothing opens.
     */
    private void openTerms(MotionEvent event, TextView textView, int index) {
        applyTouchAlpha(event, textView);

        String url = "";
        String title = "";

        switch (index) {
            case 1:
                url = "http://www.autocare.example/app_pages/auth/policy2.htm";
                title = "이용 약관";
                break;
            case 2:
                url = "http://www.autocare.example/app_pages/auth/policy3.htm";
                title = "고유식별정보 처리 약관";
                break;
            case 3:
                url = "http://www.autocare.example/app_pages/auth/policy1.htm";
                title = "개인정보 수집 이용 약관";
                break;
            case 4:
                url = "http://www.autocare.example/app_pages/auth/policy4.htm";
                title = "통신사 이용 약관";
                break;
        }

        // Only the release opens the page. Down and cancel events just change the alpha.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("KEY_URL", url);
                intent.putExtra("KEY_TITLE", title);

                startActivity(intent);
            }
        }
    }

    /**
     * Gives touch feedback: half opacity on press, full on release or cancel. Moves and other
     * actions leave the alpha unchanged.
     */
    private void applyTouchAlpha(MotionEvent event, View view) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
    }

    /**
     * 유효성 체크 ( 인증번호 6자리 입력 )
     */
    private void requestConfirm(MotionEvent event, TextView textView) {
        applyTouchAlpha(event, textView);

        // Acts only on release and only when isConfirmValid passes, which also requires a prior
        // successful send.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isConfirmValid()) {

                ParamBuilder builder = new ParamBuilder();

                // The sequence number from the send response ties this confirmation to that SMS.
                builder.add("svc_tx_seqno", authResponse.getSvcTxSeqno());
                builder.add("mbphn_no", phoneInput.getText().toString());
                builder.add("sms_cert_no", codeInput.getText().toString());

                RequestHelper.request(new LoggingRequest<PhoneAuth>() {
                    @Override
                    public PhoneAuth call() throws ResponseBody.ResponseBodyException {
                        return ApiService.requestAuthentication(builder.build());
                    }

                    @Override
                    public void onSuccess(PhoneAuth response) {

                        String code = response.getCode();

                        // On success the alert's button returns to the existing MainActivity,
                        // clearing activities above it, then notifies listeners that the user's
                        // auth changed.
                        if (code.equalsIgnoreCase("B000")) { //  성공
                            PhoneAuthenticationActivity.this.showAlert(PhoneAuthenticationActivity.this.getString(R.string.text_auth_confirm_success), false
                                    , (dialogInterface, i) -> {
                                        Intent intent = new Intent(PhoneAuthenticationActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        EventProvider.getInstance().notify("KEY_USER_AUTH_UPDATED");
                                    });
                        } else if (code.equalsIgnoreCase("B131")) { // 인증번호 오류
                            PhoneAuthenticationActivity.this.showAlert(
                                    PhoneAuthenticationActivity.this.getString(R.string.error_auth_confirm_wrong_code));
                        } else {
                            // Any other code shows the generic confirm error and keeps the screen
                            // open for another try.
                            PhoneAuthenticationActivity.this.showAlert(R.string.error_auth_confirm_default);
                        }

                    }

                    @Override
                    public void onFailure(ErrorResponse response) {
                        super.onFailure(response);
                    }
                }, this);
            }
        }
    }

    /**
     * 유효성 체크 ( 이름 형식, 생년월일 형식, 전화번호 형식 )
     */
    private void requestSendCode(MotionEvent event, TextView textView) {
        // Acts only on release. isSendValid updates all three error views even when it fails.
        applyTouchAlpha(event, textView);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isSendValid()) {

                ParamBuilder builder = new ParamBuilder();

                builder.add("name", nameInput.getText().toString());
                builder.add("birthday", birthInput.getText().toString());
                builder.add("nation", nationCode);
                builder.add("sex", sexCode);
                builder.add("tel_com_cd", telecomCode);
                builder.add("mbphn_no", phoneInput.getText().toString());

                // On a first send the request gets sms_re_snd_yn=N. Once authResponse exists it
                // gets sms_re_snd_yn=Y plus svc_tx_seqno carrying the previous sequence number.
                String reSendKey = "sms_re_snd_yn";

                String reSendValue = "N";

                if (authResponse != null) {
                    builder.add("sms_re_snd_yn", "Y");

                    reSendKey = "svc_tx_seqno";
                    reSendValue = authResponse.getSvcTxSeqno();
                }

                builder.add(reSendKey, reSendValue);

                // Hides the expired notice before each request. startTimer shows the countdown
                // again on success.
                findViewById(R.id.vg_expire_time_view).setVisibility(View.GONE);

                RequestHelper.request(new LoggingRequest<PhoneAuth>() {
                    @Override
                    public PhoneAuth call() throws ResponseBody.ResponseBodyException {
                        return ApiService.requestAuthCode(builder.build());
                    }

                    @Override
                    public void onFailure(ErrorResponse response) {
                        super.onFailure(response);
                    }

                    @Override
                    public void onSuccess(PhoneAuth response) {
                        String code = response.getCode();

                        // A B000 response replaces authResponse, so later confirms and resends use
                        // the newest sequence number. B120 and B137 close the screen once their
                        // alert is dismissed. An empty or unknown code shows the generic send
                        // error.
                        if (!TextUtils.isEmpty(code)) {
                            // 성공
                            if (code.equalsIgnoreCase("B000")) {
                                authResponse = response;
                                startTimer();
                            }
                            // 재전송 횟수 초과
                            else if (code.equalsIgnoreCase("B120")) {
                                PhoneAuthenticationActivity.this.showAlert(PhoneAuthenticationActivity.this.getString(R.string.error_auth_send_over_resend_count)
                                        , false
                                        , (dialogInterface, i) -> {
                                            PhoneAuthenticationActivity.this.finish();
                                        });
                            }
                            // SMS 전송 실패
                            else if (code.equalsIgnoreCase("B137")) {
                                PhoneAuthenticationActivity.this.showAlert(PhoneAuthenticationActivity.this.getString(R.string.error_auth_send_failed_sms)
                                        , false
                                        , (dialogInterface, i) -> {
                                            PhoneAuthenticationActivity.this.finish();
                                        });
                            } else {
                                PhoneAuthenticationActivity.this.showAlert(R.string.error_auth_send_default);
                            }
                        } else {
                            PhoneAuthenticationActivity.this.showAlert(R.string.error_auth_send_default);
                        }

                    }
                }, this);
            }
        }
    }

    /**
     * 남은 인증 시간 업데이트
     */
    private void updateExpireText(int time) {
        // Fills the remain_time placeholder of the guide string with formatTime, e.g. 299 seconds
        // shows "04:59".
        TextView textView = findViewById(R.id.tv_guide_expire_time);

        Phrase builder = Phrase.from(this, R.string.text_auth_send_guide_expire_timer);

        builder.put("remain_time", formatTime(time));

        CharSequence message = builder.format();

        textView.setText(message.toString());
    }

    /**
     * Cancels both task and timer and nulls them. Nulling the timer is what the confirm-button
     * check relies on. It is safe to call repeatedly.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Resets the screen to the before-send state: countdown hidden, expired notice shown, send
     * label reset, confirm disabled. authResponse is kept, so the next send is still marked as a
     * resend.
     */
    private void onTimerExpired() {
        findViewById(R.id.vg_timer_view).setVisibility(View.GONE);
        findViewById(R.id.vg_expire_time_view).setVisibility(View.VISIBLE);
        ((TextView)(findViewById(R.id.tv_send))).setText("전송");
        confirmButton.setEnabled(false);
        stopTimer();
    }

    /**
     * Integer division runs before the float conversion, e.g. 125 gives 2 minutes and 5 seconds,
     * printed "02:05". The hour part is dropped, which the 300-second maximum never reaches.
     */
    private String formatTime(int time) {
        float minutes = time / 60 % 60;
        float seconds = time % 60;

        int m = (int) minutes;
        int s = (int) seconds;

        return String.format("%02d", m) + ":" + String.format("%02d", s);
    }

    /**
     * Requires a prior successful send, a phone number of at least five characters, a
     * six-character code and the agreement box checked. Only the phone check shows an error view.
     */
    private boolean isConfirmValid() {
        boolean isValid = authResponse != null;

        if (phoneInput.getText().length() < 5) {
            isValid = false;
            findViewById(R.id.error3_view).setVisibility(View.VISIBLE);
        }

        if (!(codeInput.getText().length() == 6)) {
            isValid = false;
        }

        if (!((CheckBox) findViewById(R.id.cb_agreement)).isChecked()) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * 이름입력 검사, 생년월일 유효성 검사, 전화번호 길이
     */
    private boolean isSendValid() {
        // Each check runs even after an earlier one fails, so every error view reflects the
        // current input.
        boolean isValid = true;

        if (nameInput.getText().length() < 2) {
            findViewById(R.id.error1_view).setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            findViewById(R.id.error1_view).setVisibility(View.GONE);
        }

        if (!ContentUtils.isValidIdCardNum(birthInput.getText().toString())) {
            findViewById(R.id.error2_view).setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            findViewById(R.id.error2_view).setVisibility(View.GONE);
        }

        if (phoneInput.getText().length() < 5) {
            isValid = false;
            findViewById(R.id.error3_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.error3_view).setVisibility(View.GONE);
        }

        return isValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_phone_authentication);

        TextView titleView = findViewById(R.id.title);
        titleView.setText(getString(R.string.text_title_phone_authentication));

        confirmButton = findViewById(R.id.btn_confirm);

        nameInput = findViewById(R.id.et_name);
        birthInput = findViewById(R.id.et_birth);
        phoneInput = findViewById(R.id.et_phone_number);
        codeInput = findViewById(R.id.et_code);

        // When opened with KEY_FROM_REGISTER, the back icon is swapped for a skip link that
        // returns to MainActivity without verifying.
        fromRegister = getIntent().getBooleanExtra("KEY_FROM_REGISTER", false);

        if (fromRegister) {
            ImageView backButton = findViewById(R.id.ico_back);
            TextView skipView = findViewById(R.id.tv_skip);
            backButton.setVisibility(View.GONE);
            skipView.setVisibility(View.VISIBLE);
            RxView.touches(skipView).subscribe(motionEvent -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        skipView.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        skipView.setAlpha(1f);
                        break;
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(PhoneAuthenticationActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity goes away, so no further ticks post updates to
        // it.
        stopTimer();
        super.onDestroy();
    }
}
