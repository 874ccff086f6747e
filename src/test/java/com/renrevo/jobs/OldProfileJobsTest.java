/*
 * Robolectric tests of the real-name certification screen and the profile-completion forms,
 * reached either from the Me tab or started directly as the system would start them. meTab logs a
 * user in and waits until the app's global user info belongs to that user, because a previous test
 * may have left another user's info there. The tests then check side effects in the server's State
 * and log, namely uploads, real-name applications and account fields, together with the app's
 * toasts, result codes and global user objects. The last test shows that both forms close at once
 * when no suitable account is logged in.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renrevo.R;
import com.renrevo.activity.CertifyActivity;
import com.renrevo.activity.CompleteOrgInfoActivity;
import com.renrevo.activity.CompleteUserInfoActivity;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.global.AppSetting;
import com.renrevo.global.UserInfo;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.ChooseSingleSchoolActivity;
import com.renrevo.ui.activity.ChooseTagsActivity;
import com.renrevo.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41: the earlier version's real-name certification and profile completion, as Android (or the Me tab) starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldProfileJobsTest {

    /**
     * Gets Host's server running before any test, so the app's requests have a server to answer
     * them.
     */
    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /**
     * Each test starts logged out, and meTab or Steps.login logs in the account that test needs.
     */
    @Before
    public void loggedOut() {
        Steps.logout();
    }

    /** J41: from the Me tab's certification mark, a photo of the papers uploaded and the application sent. */
    @Test
    public void certificationUploadsThePhotoAndApplies() throws Exception {
        State state = Host.server().state;
        State.Account ding = Steps.person("小丁");
        MainActivity main = meTab(ding);
        main.findViewById(R.id.certify_imageView).performClick();
        Activity certify = DiscoverJobsTest.open(main, CertifyActivity.class);
        Host.screenshot(certify, "J41-certify");
        // The upload count taken before picking the photo lets the next checks see that this
        // action added an upload.
        int uploads = state.uploads.size();
        // Hands the certification screen a generated picture of one colour, as if it came from the
        // gallery.
        Steps.pickPicture(certify, certify.findViewById(R.id.certifyPhoto_imageView), 0xff8844cc);
        Host.waitFor("the application", () -> state.realNames.containsKey(ding.uuid));
        assertTrue(state.uploads.size() > uploads);
        // The application stored under the user's uuid must name an upload key, tying the
        // application to the uploaded photo.
        assertTrue(state.uploads.containsKey(state.realNames.get(ding.uuid)));
        Host.waitFor("the screen closed", certify::isFinishing);
        assertEquals("提交实名认证成功", ShadowToast.getTextOfLatestToast());
        // On success the screen closes and hands result code 16 back to its caller.
        assertEquals(16, shadowOf(certify).getResultCode());
    }

    /** J41: profile completion, started by Android: the missing school refused, then the profile with a new avatar sent. */
    @Test
    public void profileCompletionChecksAndSendsTheProfile() throws Exception {
        State state = Host.server().state;
        State.Account fu = Steps.person("小傅");
        meTab(fu);
        // Started directly with an explicit intent, as the system would start it, while the person
        // is logged in.
        Activity form = Host.start(CompleteUserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), CompleteUserInfoActivity.class));
        // The nickname field is filled from the logged-in person's current name.
        assertEquals("小傅", ((EditText) form.findViewById(R.id.nickName_editText)).getText().toString());
        // With no school chosen, confirming only shows a toast and sends nothing.
        form.findViewById(R.id.confirm_textView).performClick();
        assertEquals("请选择所在学校", ShadowToast.getTextOfLatestToast());

        int uploads = state.uploads.size();
        Steps.pickPicture(form, form.findViewById(R.id.uploadAvatar_imageView), 0xff22cc88);
        Host.waitFor("the avatar upload", () -> state.uploads.size() > uploads);
        // the upload's answer handled: the form shows the new avatar
        String key = new java.util.ArrayList<>(state.uploads.keySet()).get(uploads);
        Host.waitFor("the new avatar on the form", () -> {
            // The server's log is read under its own lock. A GET naming the new key shows the form
            // has loaded the uploaded avatar, which means the upload's answer was handled.
            synchronized (Host.server().log) {
                return Host.server().log.stream().anyMatch(l -> l.startsWith("GET ") && l.contains(key + " "));
            }
        });
        // The school field opens ChooseSingleSchoolActivity for a result. The test answers it
        // itself with request code 34 and a chosen SchoolBean, instead of driving that screen.
        form.findViewById(R.id.school_editText).performClick();
        Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ChooseSingleSchoolActivity.class.getName(), choose.getComponent().getClassName());
        // The school looked up here is the one whose code must end up as the account's schoolId.
        SchoolBean pku = AppSetting.cityListBean.getSchoolBean("0001", "0001002");
        shadowOf(form).receiveResult(choose, 34, new Intent().putExtra("refresh", true).putExtra("schoolChosen", pku).putExtra("cityEncoding", "0001"));
        // Choosing female must reach the server as gender 2 and the app's global info as "female".
        form.findViewById(R.id.female_imageView).performClick();
        ((EditText) form.findViewById(R.id.profession_editText)).setText("历史学");
        form.findViewById(R.id.confirm_textView).performClick();
        // The form closes only once the profile has been sent and accepted.
        Host.waitFor("the profile sent", form::isFinishing);
        assertEquals("0001002", fu.schoolId);
        assertEquals("历史学", fu.profession);
        assertEquals(2, fu.gender);
        assertTrue(fu.image, fu.image.startsWith("uploads/"));
        assertEquals("female", UserInfo.personUniqueInfo.userGender);
        // The app's portrait URL must be exactly the server's image URL for the stored avatar
        // path.
        assertEquals(state.img(fu.image), com.renrevo.global.User.User.getInstance().getPortraitImageUrl());
        // After sending, the form goes on to the tag chooser.
        assertEquals(ChooseTagsActivity.class.getName(), shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** J41: both forms close at once without a login; the organiser's form closes for a person. */
    @Test
    public void formsCloseWithoutTheirAccount() {
        // No one is logged in, so the person's form closes as soon as it is started.
        Steps.main();
        Activity person = Host.start(CompleteUserInfoActivity.class, null);
        assertTrue(person.isFinishing());
        // A person, not an organiser, is logged in, so the organiser's form closes too.
        Steps.login(Steps.person("小龚"));
        Activity org = Host.start(CompleteOrgInfoActivity.class, null);
        assertTrue(org.isFinishing());
    }

    /**
     * The Me tab of the user logged in, with this user's info (a test before may have left another's) and the app's
     * requests answered (one that ends closes the progress dialog of the moment, and with it the request of the screen
     * that showed it).
     */
    private static MainActivity meTab(State.Account a) {
        // The login happens first so that the main screen and the Me tab load this user's data.
        Steps.login(a);
        MainActivity main = Steps.main();
        main.findViewById(R.id.me_imageView).performClick();
        Host.waitFor("the person info", () -> UserInfo.personUniqueInfo != null && a.phone.equals(UserInfo.personUniqueInfo.phone));
        // Lets the remaining requests finish before the caller goes on.
        Host.settle();
        return main;
    }
}
