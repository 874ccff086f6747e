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
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.global.User.LoginType;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserLocalKey;
import com.renrevo.global.User.UserSPUtils;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.BindPhoneActivity;
import com.renrevo.ui.activity.ChangeUserInfoActivity;
import com.renrevo.ui.activity.ChangerBoundPhoneActivity;
import com.renrevo.ui.activity.FindPwdPasswordActivity;
import com.renrevo.ui.activity.LoginActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.NBindPhoneActivity;
import com.renrevo.ui.activity.PhoneRegisterActivity;
import com.renrevo.ui.activity.RegisterForYouWanShang;
import com.renrevo.ui.activity.SettingsActivity;
import com.renrevo.ui.activity.UnbindPhoneActivity;
import com.renrevo.ui.fragment.EmailFindPwdFragment;
import com.renrevo.ui.fragment.LoginByPhoneAndPasswordFragment;
import com.renrevo.ui.fragment.LoginByPhoneAndVerifyCodeFragment;
import com.renrevo.ui.fragment.PhoneFindFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import server.State;
import server.StubServer;

/**
 * Issue 9, accounts (J3-J12): each job from the screen the app opens it from, against the server stand-in; then the
 * rules and error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsJobsTest {
    private static final AtomicInteger PHONES = new AtomicInteger();
    private static State state;

    @BeforeClass
    public static void serve() {
        StubServer server = Host.server();
        state = server.state;
    }

    /** Tests share the app's process-wide user: each starts logged out. */
    @Before
    public void loggedOut() {
        if (User.getInstance().isLogin()) User.getInstance().logout();
    }

    // ---------------------------------------------------------------------------------------------------------
    // J3 phone registration

    @Test
    public void j3RegisterByPhoneAndGoOnToBecomeYouWanShang() throws Exception {
        String phone = phone();
        Activity index = Host.start(LoginIndexActivity.class, null);
        index.findViewById(R.id.register_loginindex).performClick();
        PhoneRegisterActivity register = (PhoneRegisterActivity) Host.follow(index);

        type(register, R.id.phoneNumber_textInputLayout, phone);
        assertEquals("11", text(register, R.id.phonenumber_count_textView));
        register.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForToast("验证码已发送到您的手机");
        type(register, R.id.phoneverifycode_textInputLayout, sms(phone));
        type(register, R.id.password_textInputLayout, "secret12");
        ((CheckBox) register.findViewById(R.id.registerforyouwanshang_checkBox)).setChecked(true);
        register.findViewById(R.id.login_next).performClick();

        Host.waitFor("the login", () -> User.getInstance().isLogin());
        State.Account a = account(phone);
        assertEquals("secret12", a.password);
        assertEquals(a.uuid, User.getInstance().getUuid());
        assertEquals(a.session, User.getInstance().getSessionId());
        assertEquals(phone, User.getInstance().getBoundPhone());
        assertEquals(LoginType.PhoneAndPassword, User.getInstance().getLoginType());
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterForYouWanShang.class.getName(), next.getComponent().getClassName());
        assertTrue("the login closes the registration", register.isFinishing());
        assertTrue("and the welcome screen", index.isFinishing());
    }

    // ---------------------------------------------------------------------------------------------------------
    // J4, J5 logins

    @Test
    public void j4LoginWithPhoneAndPasswordKeepsTheLogin() {
        String phone = phone();
        State.Account a = person(phone, "pass123");
        LoginActivity login = openLogin();
        View page = page(login, LoginByPhoneAndPasswordFragment.class);

        type(page, R.id.phoneNumber_textInputLayout, phone);
        type(page, R.id.phoneverifycode_textInputLayout, "pass123");
        ((CheckBox) page.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        page.findViewById(R.id.login_textView).performClick();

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
    public void j5LoginWithPhoneAndSmsCode() {
        String phone = phone();
        State.Account a = person(phone, "pass123");
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_by_phoneverifycode).performClick();
        View page = page(login, LoginByPhoneAndVerifyCodeFragment.class);

        type(page, R.id.phoneNumber_textInputLayout, phone);
        page.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForToast("验证码已发送到您的手机");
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
    public void j6LoginWithQqWeiboRenrenAndWechat() {
        String[][] services = {
                {"renrevo.qq.openid", "qq-openid-1", "qq:qq-openid-1", "QQ"},
                {"renrevo.weibo.uid", "weibo-uid-1", "sina:weibo-uid-1", "WeiBo"},
                {"renrevo.renren.uid", "rr-1", "renren:standin-renren-rr-1", "RenRen"}};
        int[] buttons = {R.id.login_by_qq, R.id.login_by_xinlang, R.id.login_by_renren};
        for (int i = 0; i < services.length; i++) {
            String[] s = services[i];
            System.setProperty(s[0], s[1]);
            try {
                LoginActivity login = openLogin();
                page(login, LoginByPhoneAndPasswordFragment.class).findViewById(buttons[i]).performClick();
                Host.waitFor(s[3] + " login", () -> login.isFinishing());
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
        try {
            LoginActivity login = openLogin();
            page(login, LoginByPhoneAndPasswordFragment.class).findViewById(R.id.login_by_weichat).performClick();
            assertTrue(login.isFinishing());
            Activity entry = Host.follow(login);
            assertEquals("com.renrevo.wxapi.WXEntryActivity", entry.getClass().getName());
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
    public void j7RecoverThePasswordByPhoneOrByEmail() {
        String phone = phone();
        State.Account a = person(phone, "forgotten1");
        LoginActivity login = openLogin();
        page(login, LoginByPhoneAndPasswordFragment.class).findViewById(R.id.forgetPwd_textView).performClick();
        FindPwdPasswordActivity find = (FindPwdPasswordActivity) Host.follow(login);

        View byPhone = page(find, PhoneFindFragment.class);
        ((EditText) byPhone.findViewById(R.id.bindphone_edittext)).setText(phone);
        byPhone.findViewById(R.id.send_code_textview).performClick();
        waitForToast("验证码已发送，请注意查收");
        assertFalse("the button waits a minute", byPhone.findViewById(R.id.send_code_textview).isEnabled());
        ((EditText) byPhone.findViewById(R.id.phone_code_edittext)).setText(sms(phone));
        ((EditText) byPhone.findViewById(R.id.phone_password_edittext)).setText("remember2");
        byPhone.findViewById(R.id.find_pwd_button).performClick();
        Host.waitFor("the new password", () -> "remember2".equals(a.password));
        Host.waitFor("the success popup", () -> window(R.id.new_password_success_button) != null);
        window(R.id.new_password_success_button).performClick();
        assertTrue(find.isFinishing());

        // an organiser's account by its e-mail address: the server mails a reset link
        find = (FindPwdPasswordActivity) Host.start(FindPwdPasswordActivity.class, null);
        find.findViewById(R.id.findpwd_email_textview).performClick();
        View byMail = page(find, EmailFindPwdFragment.class);
        ((EditText) byMail.findViewById(R.id.userName_editText)).setText("music@campus.test");
        int mails = state.mails.size();
        byMail.findViewById(R.id.email_find_pwd_button).performClick();
        Host.waitFor("the mail", () -> state.mails.size() > mails);
        assertTrue(state.mails.get(mails).startsWith("music@campus.test: "));
        waitForDialog(EmailFindPwdFragment.UNBING_PHONE_HINT_STRING);
    }

    // ---------------------------------------------------------------------------------------------------------
    // J8 phone binding and the password by SMS

    @Test
    public void j8BindChangeTheBoundPhoneAndChangeThePasswordBySms() {
        State.Account a = loginWithQq("qq-bind-1");
        assertNull(a.phone);
        SettingsActivity settings = Host.start(SettingsActivity.class, null);
        settings.findViewById(R.id.myinfo_view).performClick();
        ChangeUserInfoActivity info = (ChangeUserInfoActivity) Host.follow(settings);
        assertEquals("绑定手机", text(info, R.id.phoneKey_textView));

        // bind a phone
        String first = phone();
        info.findViewById(R.id.update_phone_container).performClick();
        BindPhoneActivity bind = (BindPhoneActivity) Host.follow(info);
        ((EditText) bind.findViewById(R.id.userPhone_editText)).setText(first);
        bind.findViewById(R.id.sendCode_textView).performClick();
        waitForToast("验证码已发送，请注意查收");
        ((EditText) bind.findViewById(R.id.identifyingCode_editText)).setText(sms(first));
        bind.findViewById(R.id.confirm_textView).performClick();
        Host.waitFor("the binding", bind::isFinishing);
        assertEquals(first, a.phone);
        back(info, bind);
        assertEquals("修改手机号", text(info, R.id.phoneKey_textView));
        assertEquals(first, text(info, R.id.phone_textView));

        // move the binding to another phone: the code goes to the new one
        String second = phone();
        info.findViewById(R.id.update_phone_container).performClick();
        ChangerBoundPhoneActivity change = (ChangerBoundPhoneActivity) Host.follow(info);
        type(change, R.id.oldphoneNumber_textInputLayout, first);
        type(change, R.id.newphoneNumber_textInputLayout, second);
        change.findViewById(R.id.sendPhoneCodeMessage_textView).performClick();
        waitForToast("验证码已经发送到您的手机！");
        type(change, R.id.certifycode_textInputLayout, sms(second));
        change.findViewById(R.id.changeBindPhone_view).performClick();
        Host.waitFor("the new binding", change::isFinishing);
        assertEquals(second, a.phone);
        assertEquals(second, User.getInstance().getBoundPhone());
        back(info, change);
        assertEquals(second, text(info, R.id.phone_textView));

        // a password by a code sent to the bound phone
        info.findViewById(R.id.update_password_container).performClick();
        NBindPhoneActivity password = (NBindPhoneActivity) Host.follow(info);
        assertEquals("修改密码", text(password, R.id.bind_title_textview));
        ((EditText) password.findViewById(R.id.bindphone_edittext)).setText(second);
        password.findViewById(R.id.send_code_textview).performClick();
        waitForToast("验证码已发送，请注意查收");
        ((EditText) password.findViewById(R.id.phone_code_edittext)).setText(sms(second));
        ((EditText) password.findViewById(R.id.phone_password_edittext)).setText("bysms123");
        password.findViewById(R.id.bind_phone_success_button).performClick();
        Host.waitFor("the new password", () -> "bysms123".equals(a.password));
        Host.waitFor("the success popup", () -> window(R.id.new_password_success_button) != null);
        window(R.id.new_password_success_button).performClick();
        assertTrue(password.isFinishing());
    }

    @Test
    public void j8VerifyThePhoneBeforeUnbinding() {
        String phone = phone();
        person(phone, "pass123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnbindPhoneActivity.class).putExtra("phone", phone);
        UnbindPhoneActivity unbind = Host.start(UnbindPhoneActivity.class, intent);
        assertEquals(phone, ((EditText) unbind.findViewById(R.id.userPhone_editText)).getText().toString());
        unbind.findViewById(R.id.sendCode_textView).performClick();
        waitForToast("验证码已发送到您的手机，60分钟内有效");
        ((EditText) unbind.findViewById(R.id.identifyingCode_editText)).setText(sms(phone));
        unbind.findViewById(R.id.confirm_textView).performClick();
        Host.waitFor("the check", unbind::isFinishing);
        assertEquals(41, shadowOf(unbind).getResultCode());
        assertTrue(shadowOf(unbind).getResultIntent().getBooleanExtra("unBind", false));
    }

    // ---------------------------------------------------------------------------------------------------------
    // helpers

    /** Logs in through the login screen's QQ button, the stand-in QQ answering with that openid. */
    private static State.Account loginWithQq(String openid) {
        System.setProperty("renrevo.qq.openid", openid);
        try {
            LoginActivity login = openLogin();
            page(login, LoginByPhoneAndPasswordFragment.class).findViewById(R.id.login_by_qq).performClick();
            Host.waitFor("the QQ login", login::isFinishing);
            return byThirdParty("qq:" + openid);
        } finally {
            System.clearProperty("renrevo.qq.openid");
        }
    }

    /** Hands the result the child screen finished with to the screen that started it for a result. */
    private static void back(Activity caller, Activity child) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(child.getClass().getName(), started.intent.getComponent().getClassName());
        shadowOf(caller).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static State.Account byThirdParty(String id) {
        synchronized (state) {
            for (State.Account a : state.users.values()) if (id.equals(a.thirdParty)) return a;
            return null;
        }
    }

    private static String phone() {
        return String.format("139%08d", 10000 + PHONES.incrementAndGet());
    }

    private static State.Account person(String phone, String password) {
        synchronized (state) {
            State.Account a = state.newAccount(State.PERSON);
            a.phone = phone;
            a.password = password;
            return a;
        }
    }

    private static State.Account account(String phone) {
        synchronized (state) {
            return state.byPhone(phone);
        }
    }

    /** The last SMS code the stand-in gateway sent to the phone. */
    private static String sms(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    private static LoginActivity openLogin() {
        Activity index = Host.start(LoginIndexActivity.class, null);
        index.findViewById(R.id.login_loginindex).performClick();
        return (LoginActivity) Host.follow(index);
    }

    /** The view of the activity's fragment of that type. */
    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(Activity a, int layout, String text) {
        type(a.getWindow().getDecorView(), layout, text);
    }

    private static void type(View root, int layout, String text) {
        View v = root.findViewById(layout);
        EditText e = v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText() : (EditText) v;
        e.setText(text);
    }

    /** The view of that id in a window the app shows over its screens (a popup), or null. */
    private static View window(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForDialog(String message) {
        Host.waitFor("the dialog " + message, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && shadowOf(d).getMessage() != null && message.equals(shadowOf(d).getMessage().toString());
        });
    }

    private static void waitForToast(String text) {
        Host.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
