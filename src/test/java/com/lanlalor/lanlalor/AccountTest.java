/*
 * Drives the app's account flows end to end under Robolectric. Each test launches screens through
 * the shared host, acts on views as a user would, lets the main looper settle, and then checks
 * both the screen on top and the records in the stubbed server store. The tests cover email, Kakao
 * and Facebook login, sign-up, terms, phone verification, logout, withdrawal, the profile and
 * settings screens, and session expiry. Private helpers at the end reach the settings or account
 * screen after a stored login, and type, click and confirm dialogs, so that each test reads as a
 * sequence of user steps.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.kakao.auth.Session;
import com.kakao.usermgmt.response.MeV2Response;
import com.lanlalor.lanlalor.activities.AccountInfoActivity;
import com.lanlalor.lanlalor.activities.CreateAccountActivity;
import com.lanlalor.lanlalor.activities.DebugSettingsActivity;
import com.lanlalor.lanlalor.activities.EditProfileActivity;
import com.lanlalor.lanlalor.activities.EmailLoginActivity;
import com.lanlalor.lanlalor.activities.LoginActivity;
import com.lanlalor.lanlalor.activities.MainActivity;
import com.lanlalor.lanlalor.activities.NoticeListActivity;
import com.lanlalor.lanlalor.activities.PhoneAuthenticationActivity;
import com.lanlalor.lanlalor.activities.SelectCityActivity;
import com.lanlalor.lanlalor.activities.SelectLocationActivity;
import com.lanlalor.lanlalor.activities.SettingActivity;
import com.lanlalor.lanlalor.activities.SupportActivity;
import com.lanlalor.lanlalor.activities.TermsAgreementActivity;
import com.lanlalor.lanlalor.activities.WebviewActivity;
import com.lanlalor.lanlalor.shop.AccountRepository;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.host.AppHost;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Test
    public void emailLoginOpensTheMainScreenAndAWrongPasswordShowsTheServersMessage() {
        Activity top = host.launch();
        click(top, "이메일로 로그인");
        // settle() is called after every step that starts a screen, and the activity it returns is
        // the one now on top.
        top = host.settle();
        assertEquals(EmailLoginActivity.class, top.getClass());
        type(top, R.id.et_email, EMAIL);
        type(top, R.id.et_password, "wrong");
        top.findViewById(R.id.btn_confirm).performClick();
        // A wrong password keeps the email login screen on top, and the server's error text shows
        // in a dialog. That dialog is dismissed before the form is typed into again.
        top = host.settle();
        assertEquals(EmailLoginActivity.class, top.getClass());
        assertTrue(screen(top), screen(top).contains("이메일 또는 비밀번호가 틀립니다"));

        AppHost.dialog().dismiss();
        type(top, R.id.et_password, "abc");
        assertFalse("a password under 4 letters can't be sent", top.findViewById(R.id.btn_confirm).isEnabled());
        type(top, R.id.et_password, PASSWORD);
        top.findViewById(R.id.btn_confirm).performClick();
        top = host.settle();
        assertEquals(MainActivity.class, top.getClass());
        // After a good login the repository holds the stored account, whose nickname is checked
        // here.
        assertEquals("드라이버", AccountRepository.getInstance().getUser().getNickName());
    }

    @Test
    public void loggingInByEmailAgainAfterALogoutOpensOneMainScreen() {
        Activity top = host.launch();
        // The two rounds check that a second login after a logout doesn't stack another main or
        // login screen over the first.
        for (int round = 0; round < 2; round++) {
            top = logInByEmail(top);
            assertEquals(MainActivity.class, top.getClass());
            assertEquals("one main screen, and no login screen left", 1, host.screens().size());
            // Logout from the logged-in box must leave exactly one screen, the login screen.
            more(top, R.id.logged_in_item_box).findViewById(R.id.btn_logout).performClick();
            top = host.settle();
            assertEquals(LoginActivity.class, top.getClass());
            assertEquals(1, host.screens().size());
        }
    }

    @Test
    public void aMainScreenOpenedLoggedOutOpensTheAccountFromTheProfileOnceLoggedIn() {
        // a notification's tap opens the main screen without the splash's login check
        Activity main = host.start(new Intent(AppHost.app(), MainActivity.class));
        // With no user logged in, the profile box leads to the login screen instead of the account
        // screen.
        Activity top = more(main, R.id.logged_in_item_box);
        assertEquals(LoginActivity.class, top.getClass());
        // Logging in from there returns to the very main instance started above, not to a new one.
        assertEquals(main, logInByEmail(top));
        // The same box, tapped now that a user is logged in, opens the account screen.
        main.findViewById(R.id.logged_in_item_box).performClick();
        assertEquals(AccountInfoActivity.class, host.settle().getClass());
    }

    @Test
    public void signUpByEmailShowsTheTermsStoresTheAccountAndOpensPhoneVerification() {
        Activity top = host.launch();
        top.findViewById(R.id.tv_create_account).performClick();
        top = host.settle();
        assertEquals(CreateAccountActivity.class, top.getClass());
        // The privacy link opens the shared web view screen on the privacy page, and back()
        // returns to the sign-up form.
        top.findViewById(R.id.tv_privacy_agreement).performClick();
        top = host.settle();
        assertEquals(WebviewActivity.class, top.getClass());
        assertTrue(screen(top).contains(top.getString(R.string.text_privacy)));
        assertTrue(((WebView) top.findViewById(R.id.webview)).getUrl().endsWith("/app_pages/privacy.htm"));
        top = host.back();

        type(top, R.id.et_email, EMAIL);
        type(top, R.id.et_password, "abcd");
        type(top, R.id.et_password_confirm, "abce");
        View confirm = top.findViewById(R.id.btn_confirm);
        ((CheckBox) top.findViewById(R.id.cb_agreement)).setChecked(true);
        assertFalse("the passwords differ", confirm.isEnabled());
        type(top, R.id.et_password_confirm, "abcd");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The store already holds an account with EMAIL, so the server refuses the sign-up and its
        // message shows in a dialog.
        host.settle();
        assertTrue(screen(top), screen(top).contains("이미 가입된 이메일입니다"));
        AppHost.dialog().dismiss();

        type(top, R.id.et_email, "new@example.com");
        confirm.performClick();
        // lastStarted() catches the intent without settling. The verification screen is then
        // started by hand from that intent, so it carries whatever extras the sign-up flow put on
        // it.
        Intent last = lastStarted();
        assertEquals(PhoneAuthenticationActivity.class.getName(), last.getComponent().getClassName());
        top = host.start(last);
        // When reached from sign-up, the verification screen offers the skip link.
        assertEquals(View.VISIBLE, top.findViewById(R.id.tv_skip).getVisibility());
        // The server holds the new account with the typed password, and the app's repository is
        // logged in as that same account.
        Store.User user = store().byEmail("new@example.com");
        assertEquals("abcd", user.password);
        assertEquals(user.id, AccountRepository.getInstance().getUser().getId());
    }

    @Test
    public void logInWithKakaoThroughTheServersSocialLogin() {
        // Primes the Kakao session with a token and a profile. The server files the account under
        // a uid built from the provider name and this token, as the lookup below shows.
        Session.setAccount("kakao-token-1", new MeV2Response(77L, "카카오친구", null, "k@example.com"));
        Activity top = host.launch();
        click(top, "카카오로 로그인");
        top = host.settle();
        assertEquals(MainActivity.class, top.getClass());
        Store.User user = store().byUid("kakao:kakao-token-1");
        assertEquals(user.id, AccountRepository.getInstance().getUser().getId());
    }

    @Test
    public void logInWithFacebookThroughTheServersSocialLogin() throws Exception {
        // Primes the Facebook login with a token and a profile JSON. The server stores the account
        // with provider facebook and a uid built from the token.
        LoginManager.setAccount("fb-token-1", new JSONObject("{\"id\":\"55\",\"name\":\"페북친구\",\"picture\":{\"data\":{\"url\":\"http://127.0.0.1/p.png\"}}}"));
        Activity top = host.launch();
        click(top, "페이스북으로 로그인");
        top = host.settle();
        assertEquals(MainActivity.class, top.getClass());
        assertEquals("facebook", store().byUid("facebook:fb-token-1").provider);
    }

    @Test
    public void anAccountWithoutTermsOpensTheTermsAndAgreeingStoresIt() {
        Store.User user = store().byEmail(EMAIL);
        // Here the account has neither terms agreed nor phone verification, so launching the app
        // goes straight to the terms screen.
        user.termsAgreed = false;
        user.auth = false;
        logIn();
        Activity top = host.launch();
        assertEquals(TermsAgreementActivity.class, top.getClass());
        // back() on the terms screen leaves it on top, so the terms can't be skipped.
        assertEquals(TermsAgreementActivity.class, host.back().getClass());
        View next = top.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());
        ((CheckBox) top.findViewById(R.id.cb_agreement)).setChecked(true);
        // Agreeing stores termsAgreed on the server. Because auth is still false, the app moves on
        // to phone verification.
        next.performClick();
        top = host.settle();
        assertTrue(user.termsAgreed);
        assertEquals(PhoneAuthenticationActivity.class, top.getClass());
    }

    @Test
    public void phoneVerificationSendsAndConfirmsTheCode() {
        Store.User user = store().byEmail(EMAIL);
        // With auth false, the account screen hides the phone number and offers verification.
        user.auth = false;
        Activity top = accountInfo();
        assertEquals(View.GONE, top.findViewById(R.id.tv_phone_number).getVisibility());
        top.findViewById(R.id.btn_phone_authentication).performClick();
        top = host.settle();
        assertEquals(PhoneAuthenticationActivity.class, top.getClass());
        fillPhoneForm(top);
        touch(top.findViewById(R.id.tv_send));
        // After a send, the send button's label switches to the resend text.
        assertEquals("재전송", ((TextView) top.findViewById(R.id.tv_send)).getText().toString());
        // smsCodes holds the codes the server sent, and the six-digit one is the code to type.
        String code = store().smsCodes.values().stream().filter(v -> v.matches("\\d{6}")).findFirst().get();
        type(top, R.id.et_code, code);
        ((CheckBox) top.findViewById(R.id.cb_agreement)).setChecked(true);
        touch(top.findViewById(R.id.btn_confirm));
        assertTrue(screen(top), screen(top).contains(top.getString(R.string.text_auth_confirm_success)));
        // Confirming the success dialog leads back to the main screen. By then the server has the
        // verified flag, the name and the number, and the repository's user has the number too.
        ok();
        top = host.settle();
        assertEquals(MainActivity.class, top.getClass());
        assertTrue(user.auth);
        assertEquals("김철수", user.name);
        assertEquals("01098765432", user.phone);
        assertEquals("the app reads it back", "01098765432", AccountRepository.getInstance().getUser().getPhoneNumber());
    }

    @Test
    public void phoneVerificationShowsTheAppsMessagesForMistakesWrongCodesAndTheResendLimit() {
        Activity top = accountInfo();
        top.findViewById(R.id.btn_phone_authentication).performClick();
        top = host.settle();
        // A one-letter name fails the app's own check before any request is made, so the server
        // stores no SMS code.
        type(top, R.id.et_name, "김");
        touch(top.findViewById(R.id.tv_send));
        assertTrue(screen(top), screen(top).contains("이름을 두 글자 이상 입력해 주세요."));
        assertTrue(store().smsCodes.isEmpty());

        fillPhoneForm(top);
        touch(top.findViewById(R.id.tv_send));
        // Types a code that is sure to differ from the one sent. If the sent code is 000000 it
        // types 111111; otherwise it types 000000.
        type(top, R.id.et_code, "000000".equals(store().smsCodes.values().iterator().next()) ? "111111" : "000000");
        ((CheckBox) top.findViewById(R.id.cb_agreement)).setChecked(true);
        touch(top.findViewById(R.id.btn_confirm));
        assertTrue(screen(top), screen(top).contains(top.getString(R.string.error_auth_confirm_wrong_code)));
        AppHost.dialog().dismiss();

        // Counting the send after the form fill, these three make four sends in all, which reaches
        // the resend-limit message. Confirming that message closes verification and returns to the
        // account screen.
        for (int i = 0; i < 3; i++) {
            touch(top.findViewById(R.id.tv_send));
        }
        assertTrue(screen(top), screen(top).contains(top.getString(R.string.error_auth_send_over_resend_count)));
        ok();
        assertEquals(AccountInfoActivity.class, host.settle().getClass());
    }

    @Test
    public void theAccountScreenShowsTheAccountAndLoggingOutReturnsToLogin() {
        Activity top = accountInfo();
        assertTrue(screen(top), screen(top).contains("드라이버"));
        assertTrue(screen(top), screen(top).contains("01012345678"));
        top.findViewById(R.id.btn_logout).performClick();
        top = host.settle();
        assertEquals(LoginActivity.class, top.getClass());
        // Logout clears only the repository's user; the server account is kept.
        assertNull(AccountRepository.getInstance().getUser());
        assertNotNull("the server keeps the account", store().byEmail(EMAIL));
    }

    @Test
    public void withdrawingWithAReasonDeregistersTheAccount() {
        Activity top = accountInfo();
        // The id is read before withdrawing, because byEmail finds nothing afterwards and
        // withdrawals are keyed by this id.
        String id = store().byEmail(EMAIL).id;
        // The unlink link shows a dialog with a reason field. Confirming it sends the reason,
        // removes the account and returns to login.
        top.findViewById(R.id.tv_unlink).performClick();
        host.settle();
        ((EditText) AppHost.dialog().findViewById(R.id.et_unlink_reason)).setText("차를 팔았어요");
        ok();
        top = host.settle();
        assertEquals(LoginActivity.class, top.getClass());
        assertNull(store().byEmail(EMAIL));
        assertEquals("차를 팔았어요", store().withdrawals.get(id));
    }

    @Test
    public void editingTheCommunityNicknameStoresItAndShowsIt() {
        Activity account = accountInfo();
        account.findViewById(R.id.tv_community_nickname).performClick();
        Activity top = host.settle();
        assertEquals(EditProfileActivity.class, top.getClass());
        // Saving the unchanged nickname shows the same-name alert instead of sending anything.
        top.findViewById(R.id.tv_save).performClick();
        host.settle();
        assertTrue(screen(top), screen(top).contains(top.getString(R.string.alert_message_same_name)));
        AppHost.dialog().dismiss();

        type(top, R.id.et_name, "");
        assertFalse("an empty name can't be saved", top.findViewById(R.id.tv_save).isEnabled());
        // The nickname is stored and shown with its space removed: the typed 새 닉네임 comes back as
        // 새닉네임.
        type(top, R.id.et_name, "새 닉네임");
        top.findViewById(R.id.tv_save).performClick();
        top = host.settle();
        assertEquals(AccountInfoActivity.class, top.getClass());
        assertEquals("새닉네임", store().byEmail(EMAIL).communityNickname);
        assertTrue(screen(top), screen(top).contains("새닉네임"));
    }

    @Test
    public void settingsTogglePushAndChooseTheArea() {
        Activity top = settings();
        // Starting from off, the toggle turns push on at the server. Tapping the row around the
        // toggle then turns it off again and unchecks the toggle.
        top.findViewById(R.id.push_toggle).performClick();
        host.settle();
        assertTrue(store().byEmail(EMAIL).pushAllowed);
        top.findViewById(R.id.push_alert_box).performClick();
        host.settle();
        assertFalse(store().byEmail(EMAIL).pushAllowed);
        assertFalse(((android.widget.ToggleButton) top.findViewById(R.id.push_toggle)).isChecked());

        assertEquals("서울특별시 강남구", ((TextView) top.findViewById(R.id.tv_my_area)).getText().toString());
        View row = top.findViewById(R.id.support_area);
        // The height check makes sure the area row is actually laid out, not merely present in the
        // view tree.
        assertTrue(row.getHeight() > 0 && AppHost.texts(row).contains("서울특별시 강남구"));
        // Picking a province and then a city closes both pickers and returns to this same settings
        // screen. The server stores the city's area code id, which is 4101 for the city chosen
        // here, and the row shows the new area.
        Activity location = touch(row);
        assertEquals(SelectLocationActivity.class, location.getClass());
        click(location, "경기도");
        Activity city = host.settle();
        assertEquals(SelectCityActivity.class, city.getClass());
        click(city, "성남시");
        assertEquals(top, host.settle());
        assertEquals("4101", store().byEmail(EMAIL).areaCodeId);
        assertEquals("경기도 성남시", ((TextView) top.findViewById(R.id.tv_my_area)).getText().toString());
    }

    @Test
    public void settingsOpenTheNoticesAndSupportShowsTheVersionAndThePages() {
        // Setting the server's current version to 1.4.0 makes the support screen show the update
        // status. Tapping the version row then offers the market.
        store().config.put("current_version", "1.4.0");
        Activity top = settings();
        top.findViewById(R.id.support_notice).performClick();
        Activity notices = host.settle();
        assertEquals(NoticeListActivity.class, notices.getClass());
        assertTrue(screen(notices), screen(notices).contains("서비스 점검 안내"));
        host.back();
        top.findViewById(R.id.support).performClick();
        top = host.settle();
        assertEquals(SupportActivity.class, top.getClass());
        assertTrue(screen(top), screen(top).contains(top.getString(R.string.text_status_update)));
        top.findViewById(R.id.version_info).performClick();
        host.settle();
        assertTrue(screen(top), screen(top).contains(top.getString(R.string.confirm_message_for_go_to_market)));
        AppHost.dialog().dismiss();
        top.findViewById(R.id.introduce_company).performClick();
        Activity page = host.settle();
        assertEquals(WebviewActivity.class, page.getClass());
        // The company row opens the shared web view on the company page.
        assertTrue(((WebView) page.findViewById(R.id.webview)).getUrl().endsWith("/app_pages/company.htm"));
    }

    @Test
    public void theDebugScreenOpensAfterTheHiddenTapsShowsTheStateAndResetsAll() {
        Activity top = settings();
        View debug = top.findViewById(R.id.debug);
        // Eleven taps only reveal the debug row; the twelfth tap opens the debug screen.
        for (int i = 0; i < 11; i++) debug.performClick();
        assertEquals(View.VISIBLE, debug.getVisibility());
        debug.performClick();
        top = host.settle();
        assertEquals(DebugSettingsActivity.class, top.getClass());
        // Each of these rows adds its own section to the screen, so the check below sees the push
        // token, the account, the app configuration and the car info together.
        for (int id : new int[]{R.id.account_info, R.id.push_token_view, R.id.app_configuration_view, R.id.car_info_view}) {
            top.findViewById(id).performClick();
        }
        host.settle();
        String shown = screen(top);
        assertTrue(shown, shown.contains("푸시토큰") && shown.contains("드라이버") && shown.contains("currentVersion='1.3.6'") && shown.contains("12가3456"));
        // Reset asks for confirmation. Accepting it wipes the state, logs out and opens login.
        top.findViewById(R.id.reset_all).performClick();
        host.settle();
        ok();
        top = host.settle();
        assertEquals(LoginActivity.class, top.getClass());
        assertNull(AccountRepository.getInstance().getUser());
    }

    @Test
    public void anExpiredSessionWipesTheDataAndOpensLogin() {
        Activity top = settings();
        // Clearing the server's tokens makes the next authorised call, the push toggle, fail as an
        // expired session. The user is already cleared before the dialog is confirmed.
        store().tokens.clear();
        top.findViewById(R.id.push_toggle).performClick();
        host.settle();
        assertTrue(screen(top), screen(top).contains("세션이 만료되었습니다"));
        assertNull(AccountRepository.getInstance().getUser());
        ok();
        top = host.settle();
        assertEquals(LoginActivity.class, top.getClass());
    }

    @Test
    public void aCallAnsweredTermsNotAgreedOpensTheTerms() {
        Activity top = settings();
        // Turning the terms flag off on the server after login makes the next call answer that
        // terms are not agreed, and the app then opens the terms screen.
        store().byEmail(EMAIL).termsAgreed = false;
        top.findViewById(R.id.push_toggle).performClick();
        top = host.settle();
        assertEquals(TermsAgreementActivity.class, top.getClass());
    }

    // ---- the way there

    private Activity settings() {
        // After logIn(), the launch lands on the main screen directly, and the gear icon there
        // opens settings.
        logIn();
        Activity main = host.launch();
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.iv_setting).performClick();
        Activity top = host.settle();
        assertEquals(SettingActivity.class, top.getClass());
        return top;
    }

    private Activity accountInfo() {
        logIn();
        // The logged-in box on the main screen opens the account screen for the stored user.
        Activity top = more(host.launch(), R.id.logged_in_item_box);
        assertEquals(AccountInfoActivity.class, top.getClass());
        return top;
    }

    /** logs in by email from the login screen; returns the screen on top after it */
    private Activity logInByEmail(Activity login) {
        click(login, "이메일로 로그인");
        Activity top = host.settle();
        type(top, R.id.et_email, EMAIL);
        type(top, R.id.et_password, PASSWORD);
        top.findViewById(R.id.btn_confirm).performClick();
        // Returns whatever the login leads to, so callers check the result; a failed login leaves
        // the email screen on top.
        return host.settle();
    }

    /**
     * Fills the verification form with values that pass the app's checks, which the tests that
     * send a code rely on.
     */
    private static void fillPhoneForm(Activity top) {
        type(top, R.id.et_name, "김철수");
        type(top, R.id.et_birth, "19900101");
        type(top, R.id.et_phone_number, "01098765432");
    }

    // ---- acting as a user

    private static void type(Activity a, int id, String text) {
        // Focus is taken before setText and released after it, so focus-change handlers run as
        // they would after real typing.
        EditText e = a.findViewById(id);
        e.requestFocus();
        e.setText(text);
        e.clearFocus();
    }

    /** presses the OK button of the dialog on top */
    private static void ok() {
        // Fails the test with a message when no dialog is showing, instead of throwing on null.
        android.app.Dialog d = AppHost.dialog();
        assertNotNull("a dialog shows", d);
        d.findViewById(R.id.btn_ok).performClick();
    }

    /** clicks the view that shows the text, or the nearest parent that takes the click */
    private static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Runs the app until it starts screens and returns the one started last (the one on top on a
     * device), without following the others.
     */
    private static Intent lastStarted() {
        List<Intent> started = new ArrayList<>();
        // Polls for up to ten seconds. Each pass drains the main looper, collects every start the
        // app has made and yields so background work can post results, and the loop stops as soon
        // as one start is caught.
        long end = System.currentTimeMillis() + 10000;
        while (started.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each caught intent is inserted at the front of the list, and the list's last element
            // is what gets returned.
            for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) started.add(0, i);
            Thread.yield();
        }
        assertFalse("a screen starts", started.isEmpty());
        return started.get(started.size() - 1);
    }
}
