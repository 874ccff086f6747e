/*
 * Drives the app's account screens under Robolectric. It clicks through phone registration,
 * logins, password recovery, phone binding, profile editing, organiser sign-up and the settings,
 * then checks the screens and the account records in the test server's State. Every test starts
 * and ends logged out, and each one makes its accounts with fresh phone numbers from a shared
 * counter, because State lives for the whole class. Tests move between screens by following the
 * intents an activity starts, and `back()` returns a child's result to a screen that waits for
 * one. State is read through small helpers that lock on it, and the app's requests are awaited
 * through `Host.waitFor`.
 */
package com.renrevo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.LoginType;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserLocalKey;
import com.renrevo.global.User.UserSPUtils;
import com.renrevo.global.User.UserType;
import com.renrevo.global.User.YouWanShangType;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.AboutXJYActivity;
import com.renrevo.ui.activity.AgreementActivity;
import com.renrevo.ui.activity.BindPhoneActivity;
import com.renrevo.ui.activity.ChangeUserInfoActivity;
import com.renrevo.ui.activity.ChangeYouWanShangInfoActivity;
import com.renrevo.ui.activity.ChangerBoundPhoneActivity;
import com.renrevo.ui.activity.FeedBackActivity;
import com.renrevo.ui.activity.FindPwdPasswordActivity;
import com.renrevo.ui.activity.LoginActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.NBindPhoneActivity;
import com.renrevo.ui.activity.OrgChangePwdActivity;
import com.renrevo.ui.activity.OrgRegisterStepOneActivity;
import com.renrevo.ui.activity.OrgRegisterStepTwoActivity;
import com.renrevo.ui.activity.PhoneRegisterActivity;
import com.renrevo.ui.activity.RegisterForYouWanShang;
import com.renrevo.ui.activity.RegisterForYouWanShangGuide;
import com.renrevo.ui.activity.SettingsActivity;
import com.renrevo.ui.activity.SettingsChatActivity;
import com.renrevo.ui.activity.ShowImageActivity;
import com.renrevo.ui.activity.SingleEditActivity;
import com.renrevo.ui.activity.UnbindPhoneActivity;
import com.renrevo.ui.fragment.EmailFindPwdFragment;
import com.renrevo.ui.fragment.LoginByPhoneAndPasswordFragment;
import com.renrevo.ui.fragment.LoginByPhoneAndVerifyCodeFragment;
import com.renrevo.ui.fragment.PhoneFindFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import server.State;
import server.StubServer;

/**
 * Accounts (J3-J12): each job from the screen the app opens it from, against the server stand-in; then the
 * rules and error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsJobsTest {
    /**
     * Counter behind `phone()`. It is static and only goes up, so every test in the class gets
     * numbers no earlier test has used. This matters because accounts made in State stay there
     * across tests.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * The server's record of accounts, SMS codes, captchas, uploads, mails and feedback, shared by
     * all tests. Each helper below reads it inside `synchronized (state)`, and the tests check it
     * directly after the app's requests have been answered.
     */
    private static State state;

    @BeforeClass
    public static void serve() {
        // `Host.server()` gives the server the app talks to. Only its state is kept here; the
        // request log is read from `Host.server()` again in `requested()`.
        StubServer server = Host.server();
        state = server.state;
    }

    /**
     * Tests share the app's process-wide user: each starts and ends logged out, once the app's requests of the
     * moment have been answered (an answer for the user must not meet a logged-out app).
     */
    @Before
    @After
    public void loggedOut() {
        // Runs both before and after each test. A test that fails half way still leaves no
        // logged-in user behind for the next one.
        Steps.logout();
    }

    // ---------------------------------------------------------------------------------------------------------
    // J3 phone registration

    @Test
    public void registerByPhoneAndGoOnToBecomeYouWanShang() throws Exception {
        // A fresh number, so the registration cannot hit an account another test made.
        String phone = phone();
        Activity index = Host.start(LoginIndexActivity.class, null);
        index.findViewById(R.id.register_loginindex).performClick();
        PhoneRegisterActivity register = (PhoneRegisterActivity) Host.follow(index);

        type(register, R.id.phoneNumber_textInputLayout, phone);
        // `phone()` always gives 11 digits, for example "13900010001". The counter next to the
        // field therefore shows 11 once the number is typed.
        assertEquals("11", text(register, R.id.phonenumber_count_textView));
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        // The code exists in State only after the server has answered the send request. Waiting
        // for the toast first keeps `sms(phone)` from reading null.
        waitForToast("验证码已发送到您的手机");
        // Types the code the server recorded for this phone, so the sign-up is accepted.
        type(register, R.id.phoneverifycode_textInputLayout, sms(phone));
        type(register, R.id.password_textInputLayout, "secret12");
        ((CheckBox) register.findViewById(R.id.registerforyouwanshang_checkBox)).setChecked(true);
        // With the organiser checkbox ticked, a successful sign-up continues to
        // RegisterForYouWanShang instead of just closing.
        register.findViewById(R.id.login_next).performClick();

        // The sign-up logs the user in, so waiting for the login waits for the whole exchange with
        // the server.
        Host.waitFor("the login", () -> User.getInstance().isLogin());
        // Looks the new account up by phone in State. The rest of the test checks that the app's
        // User holds the same uuid, session and phone the server made.
        State.Account a = account(phone);
        assertEquals("secret12", a.password);
        assertEquals(a.uuid, User.getInstance().getUuid());
        assertEquals(a.session, User.getInstance().getSessionId());
        assertEquals(phone, User.getInstance().getBoundPhone());
        assertEquals(LoginType.PhoneAndPassword, User.getInstance().getLoginType());
        // Only the activity started last by the registration screen is read. It must be the
        // organiser form the ticked checkbox asked for.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterForYouWanShang.class.getName(), next.getComponent().getClassName());
        assertTrue("the login closes the registration", register.isFinishing());
        // The welcome screen that opened the registration is closed as well, so the back stack
        // holds neither.
        assertTrue("and the welcome screen", index.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------------------
    // J4, J5 logins

    @Test
    public void loginWithPhoneAndPasswordKeepsTheLogin() {
        String phone = phone();
        // The account is made directly in State, skipping the registration screens, with a known
        // password.
        State.Account a = person(phone, "pass123");
        LoginActivity login = openLogin();
        View page = page(login, LoginByPhoneAndPasswordFragment.class);

        type(page, R.id.phoneNumber_textInputLayout, phone);
        // The password page reuses the field id of the code page for its password field, so the
        // password is typed there.
        type(page, R.id.phoneverifycode_textInputLayout, "pass123");
        ((CheckBox) page.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        page.findViewById(R.id.login_textView).performClick();

        // Waits until the app's User reports a login, then checks that the screen closed and how
        // the login was made.
        Host.waitFor("the login", () -> User.getInstance().isLogin());
        assertTrue(login.isFinishing());
        assertEquals(LoginType.PhoneAndPassword, User.getInstance().getLoginType());
        // what the next start reads
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(UserSPUtils.getBoolean(c, UserLocalKey.ISLOGIN, false));
        assertEquals(a.uuid, UserSPUtils.getString(c, UserLocalKey.UUID, null));
        assertEquals(a.session, UserSPUtils.getString(c, UserLocalKey.SESSIONID, null));
        assertEquals(a.name, UserSPUtils.getString(c, UserLocalKey.DISPLAYNAME, null));
    }

    @Test
    public void loginWithPhoneAndSmsCode() {
        String phone = phone();
        State.Account a = person(phone, "pass123");
        LoginActivity login = openLogin();
        // Switches to the SMS page first, so that `page()` finds its fragment.
        login.findViewById(R.id.login_by_phoneverifycode).performClick();
        View page = page(login, LoginByPhoneAndVerifyCodeFragment.class);

        type(page, R.id.phoneNumber_textInputLayout, phone);
        page.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForToast("验证码已发送到您的手机");
        // As in the registration, the code is read only after the send toast confirms the server
        // made it.
        type(page, R.id.phoneverifycode_textInputLayout, sms(phone));
        ((CheckBox) page.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        page.findViewById(R.id.login_textView).performClick();

        Host.waitFor("the login", () -> User.getInstance().isLogin());
        assertTrue(login.isFinishing());
        assertEquals(a.uuid, User.getInstance().getUuid());
        assertEquals(LoginType.PhoneAndVerifyCode, User.getInstance().getLoginType());
    }

    // ---------------------------------------------------------------------------------------------------------
    // J6 third-party logins

    @Test
    public void loginWithQqWeiboRenrenAndWechat() {
        // One row per service: the system property the app's sign-in reads, its value, the
        // third-party id the account must carry in State, and the LoginType constant name.
        // `LoginType.valueOf(s[3])` requires the last column to match a constant exactly.
        String[][] services = {
                {"renrevo.qq.openid", "qq-openid-1", "qq:qq-openid-1", "QQ"},
                {"renrevo.weibo.uid", "weibo-uid-1", "sina:weibo-uid-1", "WeiBo"},
                {"renrevo.renren.uid", "rr-1", "renren:standin-renren-rr-1", "RenRen"}};
        // Buttons in the same order as the rows of services: index 0 is QQ, 1 Weibo, 2 Renren.
        int[] buttons = {R.id.login_by_qq, R.id.login_by_xinlang, R.id.login_by_renren};
        for (int i = 0; i < services.length; i++) {
            String[] s = services[i];
            // Set only for this round and cleared in the finally block. Each service then sees
            // just its own setting, and later tests see none, which
            // `aCancelledThirdPartySignInLogsNobodyIn` relies on.
            System.setProperty(s[0], s[1]);
            try {
                LoginActivity login = openLogin();
                page(login, LoginByPhoneAndPasswordFragment.class).findViewById(buttons[i]).performClick();
                // Waits for the login screen to close rather than for `isLogin()`, since that
                // screen closes only once the sign-in has finished.
                Host.waitFor(s[3] + " login", () -> login.isFinishing());
                // The server made or found an account under the expected third-party id. Null here
                // means the app sent a different id.
                State.Account a = byThirdParty(s[2]);
                assertNotNull(s[2], a);
                assertEquals(a.uuid, User.getInstance().getUuid());
                assertEquals(a.session, User.getInstance().getSessionId());
                assertEquals(LoginType.valueOf(s[3]), User.getInstance().getLoginType());
            } finally {
                System.clearProperty(s[0]);
            }
        }

        // WeChat answers in the app's wxapi.WXEntryActivity, which trades the code for a token and logs in
        System.setProperty("renrevo.wx.code", "wxcode-1");
        // The try/finally clears the WeChat code property even when an assertion fails.
        try {
            LoginActivity login = openLogin();
            page(login, LoginByPhoneAndPasswordFragment.class).findViewById(R.id.login_by_weichat).performClick();
            // Checked at once with no wait: the WeChat button hands over to another screen and
            // closes the login screen immediately.
            assertTrue(login.isFinishing());
            // The screen that takes the WeChat answer, as the activity that the login screen
            // started.
            Activity entry = Host.follow(login);
            assertEquals("com.renrevo.wxapi.WXEntryActivity", entry.getClass().getName());
            // That screen closes once it has traded the code and logged in, so waiting on its
            // closing covers both requests.
            Host.waitFor("the WeChat login", entry::isFinishing);
            State.Account a = byThirdParty("wechat:wx-wxcode-1");
            assertNotNull(a);
            assertEquals(a.uuid, User.getInstance().getUuid());
            assertEquals(LoginType.WeiChat, User.getInstance().getLoginType());
        } finally {
            System.clearProperty("renrevo.wx.code");
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // J7 password recovery

    @Test
    public void recoverThePasswordByPhoneOrByEmail() {
        String phone = phone();
        // Keeps the account record so the test can see its password change on the server side.
        State.Account a = person(phone, "forgotten1");
        LoginActivity login = openLogin();
        page(login, LoginByPhoneAndPasswordFragment.class).findViewById(R.id.forgetPwd_textView).performClick();
        // The forgotten-password link opens the recovery screen, found through the intent the
        // login screen started.
        FindPwdPasswordActivity find = (FindPwdPasswordActivity) Host.follow(login);

        View byPhone = page(find, PhoneFindFragment.class);
        ((EditText) byPhone.findViewById(R.id.bindphone_edittext)).setText(phone);
        // Asks for a code to the registered phone; the toast confirms that the server sent it.
        byPhone.findViewById(R.id.send_code_textview).performClick();
        waitForToast("验证码已发送，请注意查收");
        // Right after a send, the send button is disabled for the countdown that `countdownEnds()`
        // can cut short.
        assertFalse("the button waits a minute", byPhone.findViewById(R.id.send_code_textview).isEnabled());
        ((EditText) byPhone.findViewById(R.id.phone_code_edittext)).setText(sms(phone));
        ((EditText) byPhone.findViewById(R.id.phone_password_edittext)).setText("remember2");
        byPhone.findViewById(R.id.find_pwd_button).performClick();
        // The account object is updated by the server, so the test waits for its password rather
        // than for a toast.
        Host.waitFor("the new password", () -> "remember2".equals(a.password));
        // The success popup is its own window over the screen, which is why `window()` searches
        // all windows instead of the activity.
        Host.waitFor("the success popup", () -> window(R.id.new_password_success_button) != null);
        window(R.id.new_password_success_button).performClick();
        assertTrue(find.isFinishing());

        // an organiser's account by its e-mail address: the server mails a reset link
        find = (FindPwdPasswordActivity) Host.start(FindPwdPasswordActivity.class, null);
        find.findViewById(R.id.findpwd_email_textview).performClick();
        View byMail = page(find, EmailFindPwdFragment.class);
        ((EditText) byMail.findViewById(R.id.userName_editText)).setText("music@campus.test");
        // The mail count before the request. The new mail is expected at exactly this index.
        int mails = state.mails.size();
        byMail.findViewById(R.id.email_find_pwd_button).performClick();
        Host.waitFor("the mail", () -> state.mails.size() > mails);
        // Each mail entry in State is recorded as the address, ": ", then the body. The test
        // checks only the address prefix.
        assertTrue(state.mails.get(mails).startsWith("music@campus.test: "));
        // The fragment's own constant is the expected dialog text, so a change to the wording
        // there does not break the test.
        waitForDialog(EmailFindPwdFragment.UNBING_PHONE_HINT_STRING);
    }

    // ---------------------------------------------------------------------------------------------------------
    // J8 phone binding and the password by SMS

    @Test
    public void bindChangeTheBoundPhoneAndChangeThePasswordBySms() {
        // A QQ account starts with no phone, as the next line checks. That makes the screen offer
        // binding rather than changing the phone.
        State.Account a = loginWithQq("qq-bind-1");
        assertNull(a.phone);
        SettingsActivity settings = settings();
        settings.findViewById(R.id.myinfo_view).performClick();
        ChangeUserInfoActivity info = (ChangeUserInfoActivity) Host.follow(settings);
        // The label of the phone row depends on whether a phone is bound. It is checked again
        // after the binding.
        assertEquals("绑定手机", text(info, R.id.phoneKey_textView));

        // bind a phone
        String first = phone();
        // With no phone bound, the phone row opens BindPhoneActivity.
        info.findViewById(R.id.update_phone_container).performClick();
        BindPhoneActivity bind = (BindPhoneActivity) Host.follow(info);
        ((EditText) bind.findViewById(R.id.userPhone_editText)).setText(first);
        bind.findViewById(R.id.sendCode_textView).performClick();
        waitForToast("验证码已发送，请注意查收");
        ((EditText) bind.findViewById(R.id.identifyingCode_editText)).setText(sms(first));
        bind.findViewById(R.id.confirm_textView).performClick();
        // The screen closes after the server accepts the code, and the account in State then
        // carries the phone.
        Host.waitFor("the binding", bind::isFinishing);
        assertEquals(first, a.phone);
        // Hands the binding screen's result back to the profile screen. Without this, the profile
        // would not refresh its phone row, as the next asserts need.
        back(info, bind);
        assertEquals("修改手机号", text(info, R.id.phoneKey_textView));
        assertEquals(first, text(info, R.id.phone_textView));

        // move the binding to another phone: the code goes to the new one
        String second = phone();
        // Now that a phone is bound, the same row opens the screen that moves the binding.
        info.findViewById(R.id.update_phone_container).performClick();
        ChangerBoundPhoneActivity change = (ChangerBoundPhoneActivity) Host.follow(info);
        type(change, R.id.oldphoneNumber_textInputLayout, first);
        type(change, R.id.newphoneNumber_textInputLayout, second);
        change.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        // Each screen has its own wording for the sent-code toast, and `waitForToast` compares the
        // whole text exactly.
        waitForToast("验证码已经发送到您的手机！");
        // The code goes to the new number, so it is read under the second phone.
        type(change, R.id.certifycode_textInputLayout, sms(second));
        change.findViewById(R.id.changeBindPhone_view).performClick();
        Host.waitFor("the new binding", change::isFinishing);
        assertEquals(second, a.phone);
        assertEquals(second, User.getInstance().getBoundPhone());
        // The result of the change screen reaches the profile, which then shows the new number.
        back(info, change);
        assertEquals(second, text(info, R.id.phone_textView));

        // a password by a code sent to the bound phone
        info.findViewById(R.id.update_password_container).performClick();
        // The password row opens NBindPhoneActivity with a password-change title, the same screen
        // used for binding.
        NBindPhoneActivity password = (NBindPhoneActivity) Host.follow(info);
        assertEquals("修改密码", text(password, R.id.bind_title_textview));
        ((EditText) password.findViewById(R.id.bindphone_edittext)).setText(second);
        password.findViewById(R.id.send_code_textview).performClick();
        waitForToast("验证码已发送，请注意查收");
        ((EditText) password.findViewById(R.id.phone_code_edittext)).setText(sms(second));
        ((EditText) password.findViewById(R.id.phone_password_edittext)).setText("bysms123");
        // Sends the code and the new password together; the server then stores the password on the
        // account.
        password.findViewById(R.id.bind_phone_success_button).performClick();
        Host.waitFor("the new password", () -> "bysms123".equals(a.password));
        Host.waitFor("the success popup", () -> window(R.id.new_password_success_button) != null);
        window(R.id.new_password_success_button).performClick();
        assertTrue(password.isFinishing());
    }

    @Test
    public void verifyThePhoneBeforeUnbinding() {
        String phone = phone();
        person(phone, "pass123");
        // The "phone" extra fills the number field in advance, as the next assert checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnbindPhoneActivity.class).putExtra("phone", phone);
        UnbindPhoneActivity unbind = Host.start(UnbindPhoneActivity.class, intent);
        assertEquals(phone, ((EditText) unbind.findViewById(R.id.userPhone_editText)).getText().toString());
        unbind.findViewById(R.id.sendCode_textView).performClick();
        waitForToast("验证码已发送到您的手机，60分钟内有效");
        ((EditText) unbind.findViewById(R.id.identifyingCode_editText)).setText(sms(phone));
        unbind.findViewById(R.id.confirm_textView).performClick();
        Host.waitFor("the check", unbind::isFinishing);
        // Checks the result code and the "unBind" flag the screen leaves for its caller after a
        // successful code check.
        assertEquals(41, shadowOf(unbind).getResultCode());
        assertTrue(shadowOf(unbind).getResultIntent().getBooleanExtra("unBind", false));
    }

    // ---------------------------------------------------------------------------------------------------------
    // J9 the profile and its avatar

    @Test
    public void editTheProfileWithANewAvatar() throws Exception {
        String phone = phone();
        State.Account a = person(phone, "pass123");
        loginWithPassword(phone, "pass123");
        SettingsActivity settings = settings();
        settings.findViewById(R.id.myinfo_view).performClick();
        ChangeUserInfoActivity info = (ChangeUserInfoActivity) Host.follow(settings);
        // The profile form opens filled with the account's current name from the server.
        assertEquals(a.name, ((EditText) info.findViewById(R.id.nickName_editText)).getText().toString());

        // Upload count before the picture is picked, so the wait below notices exactly one more.
        int uploads = state.uploads.size();
        // Opens the avatar row's picture dialog and answers the gallery and crop screens with a
        // blue picture. See `pickPicture()`.
        pickPicture(info, info.findViewById(R.id.userAvatar_container), 0xff3366cc);
        Host.waitFor("the upload", () -> state.uploads.size() > uploads);
        // The newest upload key is the avatar just sent, and it becomes the account's image after
        // saving.
        String key = lastUpload();
        // The screen loads the new avatar from the image host by that key. The test waits until
        // the server has logged that GET.
        Host.waitFor("the new avatar on the screen", () -> requested("http://source.image-host.example/" + key));
        ((EditText) info.findViewById(R.id.nickName_editText)).setText("小酱");
        ((EditText) info.findViewById(R.id.profession_editText)).setText("化学");
        info.findViewById(R.id.gender_container).performClick();
        // Picks the second item of the gender dialog; the account later stores it as gender 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(info, R.id.gender_textView));
        // Saves a picture of the filled form under that name, after the fields and avatar are set.
        Host.screenshot(info, "j9-change-user-info");
        info.findViewById(R.id.confirm_view).performClick();

        // The form closes once the server has accepted the profile. Only then are the account
        // fields checked.
        Host.waitFor("the profile", info::isFinishing);
        assertEquals("小酱", a.name);
        assertEquals("化学", a.profession);
        assertEquals(2, a.gender);
        assertEquals(key, a.image);
        assertEquals("小酱", User.getInstance().getDisplayName());
        // The User's portrait address ends with the file name of the key. For a key
        // "uploads/a.png", `lastIndexOf('/')` gives 7, and the check is for "a.png".
        assertTrue(User.getInstance().getPortraitImageUrl().endsWith(key.substring(key.lastIndexOf('/') + 1)));

        // the avatar, large
        info = Host.start(ChangeUserInfoActivity.class, null);
        // Tapping the avatar on a newly opened profile opens the large picture screen.
        info.findViewById(R.id.userAvatar_imageView).performClick();
        Activity show = Host.follow(info);
        assertEquals(ShowImageActivity.class, show.getClass());
    }

    // ---------------------------------------------------------------------------------------------------------
    // J10 becoming an organiser ("youwanshang") and its profile

    @Test
    public void becomeYouWanShangThenEditItsProfile() throws Exception {
        String phone = phone();
        State.Account a = person(phone, "pass123");
        loginWithPassword(phone, "pass123");
        // a person's switch on the Me tab opens the organiser guide
        MainActivity person = main();
        person.findViewById(R.id.me_imageView).performClick();
        person.findViewById(R.id.switchIdentity_textView).performClick();
        // Waits up to ten seconds for the main screen to start the guide, then starts it. See
        // `opened()`.
        Activity guide = opened(person, RegisterForYouWanShangGuide.class);
        guide.findViewById(R.id.goNextUI).performClick();
        RegisterForYouWanShang form = (RegisterForYouWanShang) Host.follow(guide);

        int uploads = state.uploads.size();
        pickPicture(form, form.findViewById(R.id.logo_imageView), 0xff22aa44);
        Host.waitFor("the upload", () -> state.uploads.size() > uploads);
        // The key is stored as "uploads/" followed by the name. Removing the first eight
        // characters leaves the name the screen puts after its image address.
        String logo = lastUpload().substring("uploads/".length());
        Host.waitFor("the logo on the screen", () -> requested("http://cdn.example/" + logo));
        ((EditText) form.findViewById(R.id.nickName_editText)).setText("北大摄影社");
        ((EditText) form.findViewById(R.id.introduction_editText)).setText("每周外拍");
        form.findViewById(R.id.type_textView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The first type in the dialog is the campus club type.
        assertEquals(YouWanShangType.XUEXIAOZUZHI, text(form, R.id.type_textView));
        // The school row appears only for that type; `profileFormsCheckTheirFields` checks that it
        // stays hidden for the second type.
        assertTrue(form.findViewById(R.id.school_textView).isShown());
        form.findViewById(R.id.school_textView).performClick();
        Activity schools = Host.follow(form);
        // Taps the school's row in the list screen, which closes the list with the choice as its
        // result.
        tap(schools, "北京大学");
        assertTrue(schools.isFinishing());
        // Returns the school list's result to the form, which then shows the school's name.
        back(form, schools);
        assertEquals("北京大学", text(form, R.id.school_textView));
        ((CheckBox) form.findViewById(R.id.agreemnt_checkbox)).setChecked(true);
        // Sends the application. The form closes after the server has accepted it.
        form.findViewById(R.id.complete_view).performClick();

        Host.waitFor("the application", form::isFinishing);
        assertTrue(a.youwanshang);
        assertEquals(YouWanShangType.XUEXIAOZUZHI, a.ywsType);
        assertEquals("北大摄影社", a.ywsName);
        assertEquals("每周外拍", a.ywsIntro);
        // The school is stored as an id, not as its name.
        assertEquals("0001002", a.ywsSchool);
        assertTrue(a.ywsLogo.endsWith(logo));
        assertTrue(guide.isFinishing());
        assertEquals(UserType.YOUWANSHANG, User.getInstance().getUserType());
        // The form restarts the main screen, and the "selectIndex" extra of 4 chooses the tab it
        // opens on.
        MainActivity main = opened(form, MainActivity.class);
        assertEquals(4, main.getIntent().getIntExtra("selectIndex", 0));

        // its profile, from the organiser's Me tab and the settings
        Host.waitFor("the organiser's profile from the server", () -> "北大摄影社".equals(User.getInstance().getYouWanShangName()));
        // The organiser's Me tab has its own settings entry in a different layout from the
        // person's.
        main.findViewById(R.id.org_setting_Layout).performClick();
        SettingsActivity settings = (SettingsActivity) Host.follow(main);
        settings.findViewById(R.id.myinfo_view).performClick();
        ChangeYouWanShangInfoActivity edit = (ChangeYouWanShangInfoActivity) Host.follow(settings);
        assertEquals("北大摄影社", ((EditText) edit.findViewById(R.id.orgName_editText)).getText().toString());
        ((EditText) edit.findViewById(R.id.orgName_editText)).setText("北大摄影协会");
        ((EditText) edit.findViewById(R.id.orgIntro_editText)).setText("每周外拍，每月影展");
        // what was typed stays through a type choice and a new logo
        edit.findViewById(R.id.orgType_linearLayout).performClick();
        // The second organiser type, checked at the end as SHANGJIA.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        int logos = state.uploads.size();
        // The new logo goes through the same dialog, gallery and crop as the first.
        pickPicture(edit, edit.findViewById(R.id.orgLogo_linearLayout), 0xff3366cc);
        Host.waitFor("the new logo", () -> state.uploads.size() > logos);
        // As above, the "uploads/" prefix is removed, leaving the name used in the logo's image
        // address.
        String newLogo = lastUpload().substring("uploads/".length());
        Host.waitFor("the new logo on the screen", () -> requested("http://images.example/" + newLogo));
        // Both the type choice and the picture flow returned to this screen, and the typed name
        // and introduction survived.
        assertEquals("北大摄影协会", text(edit, R.id.orgName_editText));
        assertEquals("每周外拍，每月影展", text(edit, R.id.orgIntro_editText));
        edit.findViewById(R.id.confirm_view).performClick();
        // The server's record changes first; the screen's closing and the User's organiser name
        // are checked after it.
        Host.waitFor("the new profile", () -> "北大摄影协会".equals(a.ywsName));
        assertEquals("每周外拍，每月影展", a.ywsIntro);
        assertEquals(YouWanShangType.SHANGJIA, a.ywsType);
        Host.waitFor("the screen closes", edit::isFinishing);
        assertEquals("北大摄影协会", User.getInstance().getYouWanShangName());
        // opened again, the form shows what was saved
        settings.findViewById(R.id.myinfo_view).performClick();
        // A newly opened form, filled from the saved profile.
        Activity again = Host.follow(settings);
        assertEquals("北大摄影协会", text(again, R.id.orgName_editText));

        // logged out in the settings and in again: the switch on the person's Me tab brings back the organiser's tab
        Host.settle();
        settings.findViewById(R.id.logout_button).performClick();
        Host.waitFor("the logout", settings::isFinishing);
        // Brings the main screen back to the front after the settings closed; the checks that
        // follow look at its fragments.
        MeJobsTest.comeBack(main);
        assertTrue(main.meFragment != null && main.orgFragment == null);
        loginWithPassword(phone, "pass123");
        MeJobsTest.comeBack(main);
        // Logging back in still shows the person's Me tab at first. `MeJobsTest.toOrganiser` then
        // switches to the organiser's tab.
        assertTrue(main.meFragment != null && main.orgFragment == null);
        MeJobsTest.toOrganiser(main);
    }

    // ---------------------------------------------------------------------------------------------------------
    // J11 the organiser account

    @Test
    public void registerAnOrganiserInTwoStepsAndChangeItsPassword() throws Exception {
        // Opens the main screen first. The last step of the registration hands over to the login
        // screen from there.
        main();
        String phone = phone();
        OrgRegisterStepOneActivity one = Host.start(OrgRegisterStepOneActivity.class, null);
        ((EditText) one.findViewById(R.id.userName_editText)).setText("film@club.test");
        ((EditText) one.findViewById(R.id.userPwd_editText)).setText("orgpass1");
        ((EditText) one.findViewById(R.id.userPwdAgain_editText)).setText("orgpass1");
        ((EditText) one.findViewById(R.id.userPhone_editText)).setText(phone);
        one.findViewById(R.id.next_textView).performClick();
        // The first step checks its fields and the address, then starts step two.
        OrgRegisterStepTwoActivity two = opened(one, OrgRegisterStepTwoActivity.class);

        int uploads = state.uploads.size();
        pickPicture(two, two.findViewById(R.id.uploadLogo_textView), 0xffcc8800);
        Host.waitFor("the upload", () -> state.uploads.size() > uploads);
        String logo = lastUpload();
        // The key is kept whole here, because this screen loads the logo from the server's own
        // address followed by the key.
        Host.waitFor("the logo on the screen", () -> requested(state.base() + logo));
        ((EditText) two.findViewById(R.id.orgName_editText)).setText("北大电影协会");
        ((EditText) two.findViewById(R.id.orgIntro_editText)).setText("每周放映一部电影。");
        two.findViewById(R.id.orgType_linearLayout).performClick();
        Activity types = Host.follow(two);
        // The type list comes from the server, so the test waits for the wanted row before it
        // taps.
        Host.waitFor("the types from the server", () -> Steps.withText(types.getWindow().getDecorView(), "学生会") != null);
        tap(types, "学生会");
        back(two, types);
        assertEquals("学生会", text(two, R.id.orgType_editText));
        two.findViewById(R.id.schoolBelongTo_linearLayout).performClick();
        Activity schools = Host.follow(two);
        tap(schools, "清华大学");
        back(two, schools);
        assertEquals("清华大学", text(two, R.id.schoolBelongTo_textView));
        // A complete second step creates the organiser account and opens the login screen.
        two.findViewById(R.id.confirm_textView).performClick();

        LoginActivity login = opened(two, LoginActivity.class);
        assertTrue(two.isFinishing());
        State.Account org = byUserName("film@club.test");
        // The stored account is an organiser with the phone as its contact. The type and school
        // are stored as ids.
        assertEquals(State.ORGANIZER, org.type);
        assertEquals("北大电影协会", org.name);
        assertEquals("orgpass1", org.password);
        assertEquals("02", org.orgType);
        assertEquals("0001003", org.schoolId);
        assertEquals(phone, org.contact);
        assertEquals(logo, org.image);

        // the organiser logs in with its e-mail address, then changes its password
        View page = page(login, LoginByPhoneAndPasswordFragment.class);
        type(page, R.id.phoneNumber_textInputLayout, "film@club.test");
        type(page, R.id.phoneverifycode_textInputLayout, "orgpass1");
        ((CheckBox) page.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        page.findViewById(R.id.login_textView).performClick();
        // The organiser logs in with its e-mail user name on the same page people use for phone
        // numbers. The wait compares uuids rather than `isLogin()`.
        Host.waitFor("the organiser's login", () -> org.uuid.equals(User.getInstance().getUuid()));
        // Lets the requests that follow the login finish before the password screen starts its
        // own.
        Host.settle();

        OrgChangePwdActivity change = Host.start(OrgChangePwdActivity.class, null);
        ((EditText) change.findViewById(R.id.userOldPwd_editText)).setText("orgpass1");
        ((EditText) change.findViewById(R.id.userNewPwd_editText)).setText("orgpass2");
        ((EditText) change.findViewById(R.id.userNewPwdAgain_editText)).setText("orgpass2");
        change.findViewById(R.id.confirm_textView).performClick();
        waitForToast("修改密码成功");
        // The server's record holds the new password by the time the success toast shows.
        assertEquals("orgpass2", org.password);
        assertTrue(change.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------------------
    // J12 the settings and logging out

    @Test
    public void settingsScreensThenLogOut() throws Exception {
        String phone = phone();
        State.Account a = person(phone, "pass123");
        loginWithPassword(phone, "pass123");
        SettingsActivity settings = settings();
        // Saves a picture of the logged-in settings screen.
        Host.screenshot(settings, "j12-settings");
        assertTrue(settings.findViewById(R.id.logout_button).isShown());

        settings.findViewById(R.id.clearCahche_view).performClick();
        // The cache size label reads "0K" right after the cache is cleared.
        assertEquals("0K", text(settings, R.id.cacheSize_textView));

        settings.findViewById(R.id.chatSetting_linearLayout).performClick();
        Activity chat = Host.follow(settings);
        assertEquals(SettingsChatActivity.class, chat.getClass());
        // The setting is a static switch in AppSetting. The test reads its current value, so
        // either value at the start works, and one click must flip it.
        boolean enabled = AppSetting.chatNotificationEnable;
        chat.findViewById(R.id.chatNotificationEnable_button).performClick();
        assertEquals(!enabled, AppSetting.chatNotificationEnable);
        // The toast names the new state: the first text when the setting was on and is now off,
        // the second otherwise.
        waitForToast(enabled ? "关闭聊天通知" : "开启聊天通知");

        settings.findViewById(R.id.aboutXJY_linearLayout).performClick();
        Activity about = Host.follow(settings);
        assertEquals(AboutXJYActivity.class, about.getClass());
        // Only the ending of the version label is checked, so the version number itself can
        // change.
        assertTrue(text(about, R.id.version_textView).endsWith("版"));
        about.findViewById(R.id.qq_linearLayout).performClick();
        waitForToast("官方QQ已经复制到系统粘贴板");
        about.findViewById(R.id.advice_linearLayout).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        // The advice row starts a chooser intent, which Robolectric records without opening any
        // app.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());

        settings.findViewById(R.id.feedback_linearLayout).performClick();
        FeedBackActivity feedback = (FeedBackActivity) Host.follow(settings);
        Toolbar bar = feedback.findViewById(R.id.feedback_toolbar);
        ((EditText) feedback.findViewById(R.id.contact_editText)).setText(phone);
        ((EditText) feedback.findViewById(R.id.feedbackContent_editText)).setText("希望能按距离排序");
        // Sending is a toolbar menu action, so the test triggers the menu item rather than
        // clicking a view.
        bar.getMenu().performIdentifierAction(R.id.feedback_menu_item, 0);
        waitForToast("感谢您的反馈！");
        // State records each piece of feedback as the contact, ": ", then the content.
        assertTrue(state.feedback.contains(phone + ": 希望能按距离排序"));
        assertTrue(feedback.isFinishing());

        settings.findViewById(R.id.logout_button).performClick();
        Host.waitFor("the logout", settings::isFinishing);
        assertFalse(User.getInstance().isLogin());
        // Logging out clears the account's session on the server side, as well as the app's login.
        assertNull(a.session);
        // The default is true, so reading false proves the preference was stored as false, not
        // just missing.
        assertFalse(UserSPUtils.getBoolean(RuntimeEnvironment.getApplication(), UserLocalKey.ISLOGIN, true));
    }

    @Test
    public void theServiceTermsFromTheLoginScreen() {
        LoginActivity login = openLogin();
        page(login, LoginByPhoneAndPasswordFragment.class).findViewById(R.id.xjy_agreement_textView).performClick();
        Activity terms = Host.follow(login);
        assertEquals(AgreementActivity.class, terms.getClass());
        WebView web = terms.findViewById(R.id.agrement_webView);
        // The terms page is a bundled asset loaded into the WebView.
        assertEquals("file:///android_asset/service_terms.html", shadowOf(web).getLastLoadedUrl());
        terms.findViewById(R.id.return_imageView).performClick();
        assertTrue(terms.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------------------
    // rules and error paths: registration

    @Test
    public void registrationAsksForTheCaptchaFromAPhonesThirdCode() throws Exception {
        // One phone for the whole test, so the server's count of codes per phone decides when the
        // captcha is required.
        String phone = phone();
        // Sends two codes, each from a new registration screen. The third request is the one that
        // needs the captcha.
        for (int i = 0; i < 2; i++) {
            PhoneRegisterActivity register = Host.start(PhoneRegisterActivity.class, null);
            type(register, R.id.phoneNumber_textInputLayout, phone);
            register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
            // A new final value per round for the lambda. After round 0 the count must be 1, after
            // round 1 it must be 2.
            int sent = i + 1;
            Host.waitFor("code " + sent, () -> sentTo(phone) == sent);
            register.finish();
        }
        PhoneRegisterActivity register = Host.start(PhoneRegisterActivity.class, null);
        // A fresh screen hides the captcha row until the server asks for it.
        assertFalse("no captcha at first", register.findViewById(R.id.imageverifycode_container).isShown());
        type(register, R.id.phoneNumber_textInputLayout, phone);
        // the picture is shown once loaded (its code the last one the stand-in made)
        ImageView picture = register.findViewById(R.id.imageverifycode_imageView);
        // The picture before any captcha is loaded. The waits below compare against it to notice a
        // new picture.
        Drawable none = picture.getDrawable();
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        Host.waitFor("the captcha", () -> register.findViewById(R.id.imageverifycode_container).isShown());
        Host.waitFor("its picture", () -> picture.getDrawable() != none);
        // The request that brought the captcha sent no SMS.
        assertEquals(2, sentTo(phone));
        // the picture's code left empty: asked for, and the button stays ready
        countdownEnds(register);
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        // With the captcha row shown and its field empty, the screen refuses locally and no
        // request reaches the server.
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        // a wrong code of the picture: no SMS, and the screen loads a new picture (a new code)
        type(register, R.id.imageverifycode_textInputLayout, "0000".equals(captcha(phone)) ? "1111" : "0000");
        Drawable first = picture.getDrawable();
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        // A refused captcha makes the screen fetch a new picture, and the count stays at two.
        Host.waitFor("a new picture", () -> picture.getDrawable() != first);
        assertEquals(2, sentTo(phone));
        // the code the picture shows
        countdownEnds(register);
        // The captcha current after the reload; State keeps only the latest one per phone.
        type(register, R.id.imageverifycode_textInputLayout, captcha(phone));
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        // The right captcha lets the third code through.
        Host.waitFor("the third code", () -> sentTo(phone) == 3);
        // the sign-up with that code
        type(register, R.id.phoneverifycode_textInputLayout, sms(phone));
        type(register, R.id.password_textInputLayout, "secret12");
        register.findViewById(R.id.login_next).performClick();
        Host.waitFor("the sign-up", () -> User.getInstance().isLogin());
        assertEquals(phone, User.getInstance().getBoundPhone());
    }

    @Test
    public void registrationChecksItsFieldsAndTheServersAnswers() {
        // Each check below happens on the screen, before any request. That is why the toasts are
        // read at once, without waiting.
        PhoneRegisterActivity register = Host.start(PhoneRegisterActivity.class, null);
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // Seven digits, so the eleven-digit rule refuses it.
        type(register, R.id.phoneNumber_textInputLayout, "1390001");
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.password_textInputLayout, "123");
        // A three-character password sets the field's error as soon as it is typed.
        assertEquals("*请输入6到12位密码，数字、字母、符号",
                ((TextInputLayout) register.findViewById(R.id.password_textInputLayout)).getError().toString());

        // a wrong code
        String phone = phone();
        type(register, R.id.phoneNumber_textInputLayout, phone);
        // With a valid phone and no password, the password is checked before the code.
        register.findViewById(R.id.login_next).performClick();
        assertEquals("请输入6到12位密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.password_textInputLayout, "secret12");
        register.findViewById(R.id.login_next).performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForToast("验证码已发送到您的手机");
        String right = sms(phone);
        // A code different from the right one, chosen the same way as the captcha above.
        type(register, R.id.phoneverifycode_textInputLayout, right.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.login_next).performClick();
        waitForToast("短信验证码错误");
        // The refused code created no account for the phone.
        assertNull(account(phone));

        // a phone that has an account: the screen says so in a dialog
        String taken = phone();
        person(taken, "pass123");
        // Makes a code for the taken phone directly in State, without a send from the screen. The
        // sign-up then passes the code check and meets the existing account.
        synchronized (state) {
            state.sendSms(taken);
        }
        type(register, R.id.phoneNumber_textInputLayout, taken);
        type(register, R.id.phoneverifycode_textInputLayout, sms(taken));
        register.findViewById(R.id.login_next).performClick();
        // The dialog is a custom layout with a confirm view, so the test waits for that view as
        // well as for the dialog showing.
        Host.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_view) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_view).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Closing the dialog logs nobody in.
        assertFalse(User.getInstance().isLogin());
    }

    // ---------------------------------------------------------------------------------------------------------
    // rules and error paths: logins

    @Test
    public void passwordLoginNeedsTheTermsAndTheRightPassword() {
        String phone = phone();
        person(phone, "pass123");
        LoginActivity login = openLogin();
        View page = page(login, LoginByPhoneAndPasswordFragment.class);
        type(page, R.id.phoneNumber_textInputLayout, phone);
        type(page, R.id.phoneverifycode_textInputLayout, "pass123");
        // The terms checkbox is still unticked, so the screen refuses before it checks anything
        // else.
        page.findViewById(R.id.login_textView).performClick();
        assertEquals("您没有同意小酱油服务条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        // "pass" is four characters, below the six the screen requires.
        type(page, R.id.phoneverifycode_textInputLayout, "pass");
        page.findViewById(R.id.login_textView).performClick();
        assertEquals("请输入6到12位密码", ShadowToast.getTextOfLatestToast());
        // A password of valid length that differs from the stored one. The refusal comes from the
        // server, hence the wait.
        type(page, R.id.phoneverifycode_textInputLayout, "pass124");
        page.findViewById(R.id.login_textView).performClick();
        waitForToast("用户名或者密码错误");
        assertFalse(User.getInstance().isLogin());
        // After a refused login the screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsLoginKnowsUnregisteredAndOrganiserPhonesAndWrongCodes() {
        LoginActivity login = openLogin();
        View page = page(login, LoginByPhoneAndVerifyCodeFragment.class);
        // a phone with no account: the screen offers the registration
        type(page, R.id.phoneNumber_textInputLayout, phone());
        page.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForDialog("您的手机号尚未注册！");
        // The positive button of that dialog opens the registration screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        opened(login, PhoneRegisterActivity.class);

        // an organiser's phone (the sample data's music club)
        login = openLogin();
        page = page(login, LoginByPhoneAndVerifyCodeFragment.class);
        // The number of an organiser account in the server's initial data. Organisers are sent to
        // their own login.
        type(page, R.id.phoneNumber_textInputLayout, "13800000001");
        page.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForToast("您的手机号已绑定团体账号，请前往团体账号登录");

        // a wrong code
        String phone = phone();
        person(phone, "pass123");
        login = openLogin();
        page = page(login, LoginByPhoneAndVerifyCodeFragment.class);
        type(page, R.id.phoneNumber_textInputLayout, phone);
        page.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForToast("验证码已发送到您的手机");
        // A wrong code as in the registration test. The server refuses it, and no one is logged
        // in.
        type(page, R.id.phoneverifycode_textInputLayout, sms(phone).equals("000000") ? "111111" : "000000");
        ((CheckBox) page.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        page.findViewById(R.id.login_textView).performClick();
        waitForToast("手机号或者短信验证码错误");
        assertFalse(User.getInstance().isLogin());
    }

    @Test
    public void aCancelledThirdPartySignInLogsNobodyIn() {
        // none of the sign-in settings given: each service reports that the user cancelled
        LoginActivity login = openLogin();
        // No service property is set: the `finally` blocks of earlier tests clear them.
        View page = page(login, LoginByPhoneAndPasswordFragment.class);
        // QQ's cancel leaves no toast checked here; the later toasts overwrite the latest one in
        // any case.
        page.findViewById(R.id.login_by_qq).performClick();
        page.findViewById(R.id.login_by_xinlang).performClick();
        assertEquals(login.getString(R.string.weibosdk_toast_auth_canceled), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.login_by_renren).performClick();
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // WeChat still opens its entry screen, which shows the cancel toast and closes.
        page.findViewById(R.id.login_by_weichat).performClick();
        Activity entry = Host.follow(login);
        assertEquals("您已经取消了操作(。・＿・。)ﾉ", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(User.getInstance().isLogin());
    }

    // ---------------------------------------------------------------------------------------------------------
    // rules and error paths: recovery, binding

    @Test
    public void recoveryKnowsUnregisteredPhonesWrongCodesAndUnknownAddresses() {
        FindPwdPasswordActivity find = Host.start(FindPwdPasswordActivity.class, null);
        View byPhone = page(find, PhoneFindFragment.class);
        ((EditText) byPhone.findViewById(R.id.bindphone_edittext)).setText("1390");
        byPhone.findViewById(R.id.send_code_textview).performClick();
        assertEquals("手机号不正确哦", ((TextView) byPhone.findViewById(R.id.phone_error_textview)).getText().toString());
        ((EditText) byPhone.findViewById(R.id.bindphone_edittext)).setText(phone());
        byPhone.findViewById(R.id.send_code_textview).performClick();
        // A valid but unregistered number: the server says it has no account.
        waitForToast("您的手机未注册！");

        String phone = phone();
        State.Account a = person(phone, "oldpass1");
        // Makes a code for the phone directly, so the test can try codes without a send and its
        // countdown.
        synchronized (state) {
            state.sendSms(phone);
        }
        ((EditText) byPhone.findViewById(R.id.bindphone_edittext)).setText(phone);
        // With the code field empty, the screen shows an error and sends nothing.
        byPhone.findViewById(R.id.find_pwd_button).performClick();
        assertEquals("验证码为空", ((TextView) byPhone.findViewById(R.id.code_error_textview)).getText().toString());
        ((EditText) byPhone.findViewById(R.id.phone_code_edittext)).setText(sms(phone).equals("000000") ? "111111" : "000000");
        ((EditText) byPhone.findViewById(R.id.phone_password_edittext)).setText("new1");
        // "new1" is four characters, so the password error shows before any request.
        byPhone.findViewById(R.id.find_pwd_button).performClick();
        assertEquals("*请输入6到12位密码，数字、字母、符号",
                ((TextView) byPhone.findViewById(R.id.password_error_textview)).getText().toString());
        ((EditText) byPhone.findViewById(R.id.phone_password_edittext)).setText("newpass1");
        byPhone.findViewById(R.id.find_pwd_button).performClick();
        // A valid password with the wrong code is refused by the server, and the old password
        // stays.
        waitForToast("验证码错误");
        assertEquals("oldpass1", a.password);

        find.findViewById(R.id.findpwd_email_textview).performClick();
        View byMail = page(find, EmailFindPwdFragment.class);
        ((EditText) byMail.findViewById(R.id.userName_editText)).setText("nobody@club");
        byMail.findViewById(R.id.email_find_pwd_button).performClick();
        // This address is refused by the screen's own check; the next one passes that check and
        // reaches the server.
        assertEquals("请输入正确的电子邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) byMail.findViewById(R.id.userName_editText)).setText("nobody@club.test");
        int mails = state.mails.size();
        byMail.findViewById(R.id.email_find_pwd_button).performClick();
        waitForToast("该账号不存在");
        // An address the server does not know sends no mail.
        assertEquals(mails, state.mails.size());
    }

    @Test
    public void bindingRefusesAPhoneOfAnotherAccountAndWrongCodes() {
        String other = phone();
        person(other, "pass123");
        State.Account a = loginWithQq("qq-bind-2");
        // Opens the binding screen directly with a "usage" extra. The account is the QQ login's,
        // with no phone yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("usage", 2);
        BindPhoneActivity bind = Host.start(BindPhoneActivity.class, intent);
        ((EditText) bind.findViewById(R.id.userPhone_editText)).setText(other);
        bind.findViewById(R.id.sendCode_textView).performClick();
        // The server refuses a number that another account already holds.
        waitForToast("该手机号已绑定");
        String mine = phone();
        ((EditText) bind.findViewById(R.id.userPhone_editText)).setText(mine);
        bind.findViewById(R.id.sendCode_textView).performClick();
        waitForToast("验证码已发送，请注意查收");
        ((EditText) bind.findViewById(R.id.identifyingCode_editText)).setText("12");
        // Two characters, refused by the screen before any request.
        bind.findViewById(R.id.confirm_textView).performClick();
        assertEquals("请输正确的手机验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.identifyingCode_editText)).setText(sms(mine).equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.confirm_textView).performClick();
        waitForToast("验证码错误");
        assertNull(a.phone);
        // A wrong code leaves the account without a phone and the screen open, so the right code
        // can still be sent below.
        assertFalse(bind.isFinishing());

        // moving a binding: the old phone must be the bound one, and the new one another
        ((EditText) bind.findViewById(R.id.identifyingCode_editText)).setText(sms(mine));
        // The right code binds the phone, which gives the change test below a bound number.
        bind.findViewById(R.id.confirm_textView).performClick();
        Host.waitFor("the binding", bind::isFinishing);
        ChangerBoundPhoneActivity change = Host.start(ChangerBoundPhoneActivity.class, null);
        type(change, R.id.oldphoneNumber_textInputLayout, mine);
        // The same number as old and new is refused on the screen.
        type(change, R.id.newphoneNumber_textInputLayout, mine);
        change.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        assertEquals("新旧手机号码不能相同", ShadowToast.getTextOfLatestToast());
        // Two fresh numbers. The old one is not the bound phone, so the server refuses.
        type(change, R.id.oldphoneNumber_textInputLayout, phone());
        type(change, R.id.newphoneNumber_textInputLayout, phone());
        change.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForToast("旧的手机号与用户当前的绑定手机号不一致");
        // The refused change leaves the binding as it was.
        assertEquals(mine, a.phone);

        // the check before unbinding, with a wrong code
        UnbindPhoneActivity unbind = Host.start(UnbindPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnbindPhoneActivity.class).putExtra("phone", mine));
        // The number came in through the "phone" extra.
        unbind.findViewById(R.id.sendCode_textView).performClick();
        waitForToast("验证码已发送到您的手机，60分钟内有效");
        ((EditText) unbind.findViewById(R.id.identifyingCode_editText)).setText(sms(mine).equals("000000") ? "111111" : "000000");
        unbind.findViewById(R.id.confirm_textView).performClick();
        waitForToast("短信验证码有误");
        // After a wrong code the screen stays open and returns no result.
        assertFalse(unbind.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------------------
    // rules and error paths: profiles, organisers, settings

    @Test
    public void profileFormsCheckTheirFields() {
        String phone = phone();
        person(phone, "pass123");
        loginWithPassword(phone, "pass123");
        // The profile form is opened only after the main screen has started and its requests have
        // settled.
        main();
        ChangeUserInfoActivity info = Host.start(ChangeUserInfoActivity.class, null);
        ((EditText) info.findViewById(R.id.nickName_editText)).setText("   ");
        // A name of spaces only counts as no name.
        info.findViewById(R.id.confirm_view).performClick();
        assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        RegisterForYouWanShang form = Host.start(RegisterForYouWanShang.class, null);
        // Without a logo, the form refuses before it checks the other fields.
        form.findViewById(R.id.complete_view).performClick();
        assertEquals("logo未上传", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.type_textView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(YouWanShangType.SHANGJIA, text(form, R.id.type_textView));
        // Choosing the second type hides the school row.
        assertFalse("a school only for a campus club", form.findViewById(R.id.school_textView).isShown());
    }

    @Test
    public void theOneFieldEditorKeepsItsLengthLimits() {
        // The screen takes its field name, the current text and the length limits from extras. The
        // limits here are 2 to 4 characters.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleEditActivity.class)
                .putExtra("type", "昵称").putExtra("actType", "小酱").putExtra("lowLimit", 2).putExtra("highLimit", 4);
        Activity edit = Host.start(SingleEditActivity.class, intent);
        assertEquals("修改昵称", text(edit, R.id.title_textView));
        EditText field = edit.findViewById(R.id.text_editText);
        assertEquals("小酱", field.getText().toString());
        field.setText("");
        edit.findViewById(R.id.confirm_textView).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // One character, below the lower limit of 2.
        field.setText("酱");
        edit.findViewById(R.id.confirm_textView).performClick();
        assertEquals("昵称太短了", ShadowToast.getTextOfLatestToast());
        // Five characters, above the upper limit of 4.
        field.setText("小酱油的油");
        edit.findViewById(R.id.confirm_textView).performClick();
        assertEquals("昵称太长了", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Three characters, within 2 to 4, so the screen closes.
        field.setText("大酱油");
        edit.findViewById(R.id.confirm_textView).performClick();
        assertTrue(edit.isFinishing());
        // The caller gets result code 5 and the new text under "newAct".
        assertEquals(5, shadowOf(edit).getResultCode());
        assertEquals("大酱油", shadowOf(edit).getResultIntent().getStringExtra("newAct"));
    }

    @Test
    public void theOrganiserGuideBindsAPhoneFirst() {
        // A QQ account has no phone, so the guide's next button leads to binding first.
        State.Account a = loginWithQq("qq-guide-1");
        Activity guide = Host.start(RegisterForYouWanShangGuide.class, null);
        guide.findViewById(R.id.goNextUI).performClick();
        BindPhoneActivity bind = (BindPhoneActivity) Host.follow(guide);
        String phone = phone();
        ((EditText) bind.findViewById(R.id.userPhone_editText)).setText(phone);
        bind.findViewById(R.id.sendCode_textView).performClick();
        // This screen shows no toast that is checked here, so the test waits for the code to
        // appear in State instead.
        Host.waitFor("the code", () -> sms(phone) != null);
        ((EditText) bind.findViewById(R.id.identifyingCode_editText)).setText(sms(phone));
        bind.findViewById(R.id.confirm_textView).performClick();
        Host.waitFor("the binding", bind::isFinishing);
        assertEquals(phone, a.phone);
        // Only after the binding's result reaches the guide does the guide go on to the organiser
        // form.
        back(guide, bind);
        assertEquals(RegisterForYouWanShang.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void organiserFormsCheckTheirFieldsAndTheServersAnswers() {
        OrgRegisterStepOneActivity one = Host.start(OrgRegisterStepOneActivity.class, null);
        ((EditText) one.findViewById(R.id.userName_editText)).setText("club-without-domain");
        // The user name must be an e-mail address; this one is refused on the screen.
        one.findViewById(R.id.next_textView).performClick();
        assertEquals("请输入正确的电子邮箱", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.userName_editText)).setText("ball@campus.test");
        ((EditText) one.findViewById(R.id.userPwd_editText)).setText("orgpass1");
        ((EditText) one.findViewById(R.id.userPwdAgain_editText)).setText("orgpass2");
        // The two passwords differ, so the screen refuses before any request.
        one.findViewById(R.id.next_textView).performClick();
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.userPwdAgain_editText)).setText("orgpass1");
        ((EditText) one.findViewById(R.id.userPhone_editText)).setText("1390abc0000");
        // Eleven characters with letters in them, refused as a phone number.
        one.findViewById(R.id.next_textView).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.userPhone_editText)).setText(phone());
        // the sample data's basketball league has this address
        one.findViewById(R.id.next_textView).performClick();
        // The server refuses a user name an existing account already holds.
        waitForToast("该账号已被注册，请使用其他账号");
        // The refusal starts no second step.
        assertNull(shadowOf(one).getNextStartedActivity());

        // Step two opened directly with the extras step one would pass.
        OrgRegisterStepTwoActivity two = Host.start(OrgRegisterStepTwoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrgRegisterStepTwoActivity.class).putExtra("userName", "new@club.test").putExtra("userPwd", "orgpass1"));
        // With no logo uploaded, the confirm button refuses at once.
        two.findViewById(R.id.confirm_textView).performClick();
        assertEquals("请上传团体Logo", ShadowToast.getTextOfLatestToast());

        // a wrong old password
        loginWithPassword("lanqiu", "123456");
        OrgChangePwdActivity change = Host.start(OrgChangePwdActivity.class, null);
        ((EditText) change.findViewById(R.id.userOldPwd_editText)).setText("654321");
        ((EditText) change.findViewById(R.id.userNewPwd_editText)).setText("orgpass2");
        ((EditText) change.findViewById(R.id.userNewPwdAgain_editText)).setText("orgpass3");
        // New passwords that differ are refused on the screen before the old one is checked.
        change.findViewById(R.id.confirm_textView).performClick();
        assertEquals("两次输入的新密码不同", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.userNewPwdAgain_editText)).setText("orgpass2");
        change.findViewById(R.id.confirm_textView).performClick();
        // The server refuses the wrong old password and keeps the stored one, as the next line
        // checks.
        waitForToast("请输入正确的旧密码");
        assertEquals("123456", byUserName("lanqiu").password);
    }

    @Test
    public void settingsLoggedOutLeadToTheLoginAndFeedbackNeedsItsFields() {
        // Opened while logged out: the logout button is hidden, and the rows that need a user lead
        // to the login's welcome screen.
        SettingsActivity settings = Host.start(SettingsActivity.class, null);
        assertFalse(settings.findViewById(R.id.logout_button).isShown());
        settings.findViewById(R.id.myinfo_view).performClick();
        assertEquals(LoginIndexActivity.class, Host.follow(settings).getClass());
        settings.findViewById(R.id.chatSetting_linearLayout).performClick();
        assertEquals(LoginIndexActivity.class, Host.follow(settings).getClass());

        settings.findViewById(R.id.feedback_linearLayout).performClick();
        FeedBackActivity feedback = (FeedBackActivity) Host.follow(settings);
        Toolbar bar = feedback.findViewById(R.id.feedback_toolbar);
        // Feedback checks the contact before the content, each with its own toast.
        bar.getMenu().performIdentifierAction(R.id.feedback_menu_item, 0);
        assertEquals("请填写你的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.contact_editText)).setText("me@club.test");
        bar.getMenu().performIdentifierAction(R.id.feedback_menu_item, 0);
        assertEquals("请填写您的反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------------------
    // helpers

    /** How many SMS codes the stand-in gateway sent to the phone. */
    private static int sentTo(String phone) {
        // The server records each sent SMS as the phone, ": ", then the message. For "13900010001"
        // only entries starting with "13900010001: " are counted.
        synchronized (state) {
            int n = 0;
            for (String m : state.smsSent) if (m.startsWith(phone + ": ")) n++;
            return n;
        }
    }

    /** The code the captcha picture of the phone shows (the stand-in keeps it). */
    private static String captcha(String phone) {
        // The latest captcha code State made for the phone, or null if it made none.
        synchronized (state) {
            return state.captchas.get(phone);
        }
    }

    /**
     * The minute the screen waits before it sends another code passes: its timer's last tick (the timer thread
     * counts real seconds).
     */
    private static void countdownEnds(Activity a) throws Exception {
        // Reaches the screen's handler through its private field named `mHander`. A screen without
        // that field makes this throw `NoSuchFieldException`.
        java.lang.reflect.Field f = a.getClass().getDeclaredField("mHander");
        f.setAccessible(true);
        ((android.os.Handler) f.get(a)).sendEmptyMessage(0);
        // Gives the main looper a moment to handle the message before the next click.
        Host.pass(java.time.Duration.ofMillis(10));
    }

    /**
     * Linear search over every account in State; the first one with that user name, or null.
     */
    private static State.Account byUserName(String name) {
        synchronized (state) {
            for (State.Account a : state.users.values()) if (name.equals(a.username)) return a;
            return null;
        }
    }

    /**
     * Logs in with a password through the welcome and login screens, ticking the terms box so the
     * login is not refused.
     */
    private static void loginWithPassword(String phone, String password) {
        LoginActivity login = openLogin();
        View page = page(login, LoginByPhoneAndPasswordFragment.class);
        type(page, R.id.phoneNumber_textInputLayout, phone);
        type(page, R.id.phoneverifycode_textInputLayout, password);
        ((CheckBox) page.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        page.findViewById(R.id.login_textView).performClick();
        // Waits for the login screen to close, then settles so that the requests after the login
        // are answered before the caller goes on.
        Host.waitFor("the login", login::isFinishing);
        Host.settle();
    }

    /**
     * Picks a picture from the gallery as the screen's picture helper asks for one (its dialog, the gallery, the
     * crop), the gallery and the crop tool answering with a picture of one colour.
     */
    private static void pickPicture(Activity a, View trigger, int colour) throws Exception {
        // the device's storage, where the helper keeps its pictures
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The trigger opens the picture helper's dialog. Its second item is the one that leads to
        // the gallery.
        trigger.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The gallery was started for a result with ACTION_PICK. Its result must reach the
        // activity before the crop screen is asked for.
        ShadowActivity.IntentForResult pick = startedForResult(a, Intent.ACTION_PICK);
        // `System.nanoTime()` gives each picked file a distinct name within the run.
        File picture = new File(a.getCacheDir(), "picked-" + System.nanoTime() + ".png");
        png(picture, colour);
        // The gallery's answer: the picked file as a file Uri.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop is started only after the gallery result, so it is looked up after that result
        // has been delivered.
        ShadowActivity.IntentForResult crop = startedForResult(a, "com.android.camera.action.CROP");
        // The crop intent names the file it should write under the "output" extra. The test writes
        // the picture there before reporting success with an empty intent.
        Uri out = crop.intent.getParcelableExtra("output");
        png(new File(out.getPath()), colour);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** The last screen started (for a result or not) by that action or class name; the ones before it are passed. */
    private static ShadowActivity.IntentForResult startedForResult(Activity a, String actionOrClass) {
        // Reads every activity started since the last read, keeping only the last one that
        // matches. Earlier matches and all other intents are dropped.
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (actionOrClass.equals(r.intent.getAction())
                    || r.intent.getComponent() != null && actionOrClass.equals(r.intent.getComponent().getClassName())) found = r;
        }
        // Fails if none of the drained intents matched.
        assertNotNull("nothing started " + actionOrClass, found);
        return found;
    }

    /**
     * Makes missing parent folders first, then writes a 300 by 300 picture of one colour as PNG.
     */
    private static void png(File f, int colour) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Whether the server stand-in was asked to GET that address (as a proxy, or on its own address by path). */
    private static boolean requested(String address) {
        // When the address starts with the server's own base, the server may log it as a plain
        // path. For base B and address B + "uploads/k", the second prefix is "GET /uploads/k ".
        String direct = address.startsWith(state.base()) ? "GET /" + address.substring(state.base().length()) + " " : null;
        // Locks on the log while iterating, since it is read while the app's requests may still be
        // logged.
        synchronized (Host.server().log) {
            for (String l : Host.server().log) {
                // The trailing space keeps a longer address with the same start from matching.
                if (l.startsWith("GET " + address + " ") || direct != null && l.startsWith(direct)) return true;
            }
            return false;
        }
    }

    /**
     * Walks all keys and keeps the last one in the map's iteration order; null when there are no
     * uploads.
     */
    private static String lastUpload() {
        synchronized (state) {
            String key = null;
            for (String k : state.uploads.keySet()) key = k;
            return key;
        }
    }

    /** Logs in through the login screen's QQ button, the stand-in QQ answering with that openid. */
    private static State.Account loginWithQq(String openid) {
        // The QQ sign-in reads this property; it is cleared in finally even when the login fails.
        System.setProperty("renrevo.qq.openid", openid);
        try {
            LoginActivity login = openLogin();
            page(login, LoginByPhoneAndPasswordFragment.class).findViewById(R.id.login_by_qq).performClick();
            Host.waitFor("the QQ login", login::isFinishing);
            Host.settle();
            // The account the server holds under "qq:" followed by the openid, or null.
            return byThirdParty("qq:" + openid);
        } finally {
            System.clearProperty("renrevo.qq.openid");
        }
    }

    /** The app's start to its main screen, the Me tab, and its settings button. */
    private static SettingsActivity settings() {
        MainActivity main = main();
        main.findViewById(R.id.me_imageView).performClick();
        // Gives the Me tab time to show before deciding which settings entry is visible.
        Host.pass(java.time.Duration.ofMillis(500));
        View me = main.findViewById(R.id.setting_imagView);
        (me != null && me.isShown() ? me : main.findViewById(R.id.org_setting_Layout)).performClick();
        SettingsActivity settings = opened(main, SettingsActivity.class);
        // Settles the settings screen's requests before the caller clicks.
        Host.settle();
        return settings;
    }

    /**
     * The app's start to its main screen, its requests answered: each of the app's requests that ends closes the
     * progress dialog of the moment, and with it the request of the screen that showed it.
     */
    private static MainActivity main() {
        MainActivity main = Steps.main();
        // Settling here also closes the progress dialogs the start showed.
        Host.settle();
        return main;
    }

    /**
     * The screen of that type the activity opens (time passing and the app's requests running meanwhile), started
     * in turn; what else the app opened meanwhile (e.g. an outside app by an implicit intent) is passed.
     */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // The deadline is ten seconds of wall time, checked after each 100 ms step.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Host.pass(java.time.Duration.ofMillis(100));
            // Drains the started intents each step. Those that do not match the wanted class are
            // dropped and cannot be found later.
            for (Intent i; (i = next(from)) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return Host.start(type, i);
            }
        }
        // Reached only when the deadline passes without a match.
        throw new AssertionError(from.getClass().getSimpleName() + " opened no " + type.getSimpleName());
    }

    private static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Intents started through the application context are recorded on the application, not on
        // the activity, so they are checked when the activity has none.
        return i != null ? i : shadowOf(from.getApplication()).getNextStartedActivity();
    }

    /** Hands the result the child screen finished with to the screen that started it for a result. */
    private static void back(Activity caller, Activity child) {
        // Finds the intent the caller started the child with, matched by class name. That request
        // is then answered with the child's result code and intent.
        ShadowActivity.IntentForResult started = startedForResult(caller, child.getClass().getName());
        shadowOf(caller).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static State.Account byThirdParty(String id) {
        synchronized (state) {
            // The first account whose third-party id equals the given one, or null.
            for (State.Account a : state.users.values()) if (id.equals(a.thirdParty)) return a;
            return null;
        }
    }

    private static String phone() {
        // Adds 10000 to the counter and pads it to eight digits after "139". The first call gives
        // "13900010001".
        return String.format("139%08d", 10000 + PHONES.incrementAndGet());
    }

    private static State.Account person(String phone, String password) {
        synchronized (state) {
            // Creates a person account in State and sets its phone and password inside the same
            // lock.
            State.Account a = state.newAccount(State.PERSON);
            a.phone = phone;
            a.password = password;
            return a;
        }
    }

    private static State.Account account(String phone) {
        synchronized (state) {
            // The account State finds for the phone, or null when none has it.
            return state.byPhone(phone);
        }
    }

    /** The last SMS code the stand-in gateway sent to the phone. */
    private static String sms(String phone) {
        synchronized (state) {
            // The latest code sent to the phone; a later send replaces it.
            return state.smsCodes.get(phone);
        }
    }

    private static LoginActivity openLogin() {
        Activity index = Host.start(LoginIndexActivity.class, null);
        // The welcome screen's login button starts the login screen, which is then started through
        // `Host.follow`.
        index.findViewById(R.id.login_loginindex).performClick();
        return (LoginActivity) Host.follow(index);
    }

    /** The view of the activity's fragment of that type. */
    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type that the activity's fragment manager
        // holds.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Fails when the activity holds no fragment of that type, for example before switching to
        // its page.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(Activity a, int layout, String text) {
        type(a.getWindow().getDecorView(), layout, text);
    }

    private static void type(View root, int layout, String text) {
        View v = root.findViewById(layout);
        // The id may name a TextInputLayout, whose inner EditText is used, or the EditText itself.
        // Any other view type fails the cast.
        EditText e = v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : (EditText) v;
        e.setText(text);
    }

    /** The view of that id in a window the app shows over its screens (a popup), or null. */
    private static View window(int id) {
        // Searches every window the app shows, including popups outside the activity. The first
        // visible view with the id wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** Taps the row that shows the text (the view with the text, or the nearest one around it that listens). */
    private static void tap(Activity a, String text) {
        View v = Steps.withText(a, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForDialog(String message) {
        Host.waitFor("the dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Matches only when the latest dialog is showing and its message equals the text
            // exactly.
            return d != null && d.isShowing() && shadowOf(d).getMessage() != null && message.equals(shadowOf(d).getMessage().toString());
        });
    }

    private static void waitForToast(String text) {
        try {
            Host.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // Adds the latest toast to the message when the wait fails, so a wrong text shows up
            // in the error.
            throw new AssertionError(e.getMessage() + " (the last one: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }
}
