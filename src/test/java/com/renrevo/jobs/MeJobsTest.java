package com.renrevo.jobs;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrevo.R;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.ChangeUserInfoActivity;
import com.renrevo.ui.activity.ChangeYouWanShangInfoActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.MyActActivity;
import com.renrevo.ui.activity.MyCreditsActivity;
import com.renrevo.ui.activity.MyLikeActivity;
import com.renrevo.ui.activity.MySubscribeActivity;
import com.renrevo.ui.activity.MyXiaoLiaoActivity;
import com.renrevo.ui.activity.NoticeActivity;
import com.renrevo.ui.activity.OrgFansActivity;
import com.renrevo.ui.activity.PublishActActivity;
import com.renrevo.ui.activity.QrCodeScannerActivity;
import com.renrevo.ui.activity.SettingsActivity;
import com.renrevo.ui.activity.SponsorListActivity;
import com.renrevo.ui.fragment.MeFragment;
import com.renrevo.ui.fragment.OrgFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 (the Me tab of a person and of an organiser) and J39 (credits, the mall, invitations). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class MeJobsTest {

    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    @Before
    public void loggedOut() {
        Steps.logout();
    }

    /** The screen leaves and comes back (another screen was in front), as after a login. */
    static void comeBack(Activity a) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnRestart(a);
        i.callActivityOnStart(a);
        i.callActivityOnResume(a);
        Host.pass(Duration.ofMillis(200));
    }

    /** Clicks the view and returns the screen it started. */
    static String opens(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** J38, a person: logged out the tab asks for the login; after it, the profile and each entry's screen. */
    @Test
    public void personMeTabBeforeAndAfterTheLogin() throws Exception {
        State.Account yang = Steps.person("小杨");
        yang.gender = 2;
        yang.schoolId = "0001002";
        MainActivity main = Steps.main();
        main.findViewById(R.id.me_imageView).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.remain_to_login_relativeLayout).getVisibility());
        assertEquals(LoginIndexActivity.class.getName(), opens(main, R.id.my_xiaoLiao_relativeLayout));
        assertEquals(LoginIndexActivity.class.getName(), opens(main, R.id.myNotification_realativeLayout));

        Steps.login(yang);
        comeBack(main);
        Host.waitFor("the person's profile", () -> Host.texts(main).contains("北京大学"));
        assertTrue(Host.texts(main).contains("小杨"));
        assertEquals(View.GONE, main.findViewById(R.id.remain_to_login_relativeLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_sex_imageView).getVisibility());
        Host.screenshot(main, "J38-person-me");

        assertEquals(MyActActivity.class.getName(), opens(main, R.id.myAct_relativeLayout));
        assertEquals(MyLikeActivity.class.getName(), opens(main, R.id.mySchedule_relativeLayout));
        assertEquals(SponsorListActivity.class.getName(), opens(main, R.id.sponsorList_relativeLayout));
        assertEquals(MySubscribeActivity.class.getName(), opens(main, R.id.orgSubscribe_reLayout));
        assertEquals(SettingsActivity.class.getName(), opens(main, R.id.setting_imagView));
        assertEquals(MyXiaoLiaoActivity.class.getName(), opens(main, R.id.my_xiaoLiao_relativeLayout));
        assertEquals(NoticeActivity.class.getName(), opens(main, R.id.myNotification_realativeLayout));
        assertEquals(ChangeUserInfoActivity.class.getName(), opens(main, R.id.myInfo_relativeLayout));
        assertEquals(PublishActActivity.class.getName(), opens(main, R.id.publish_act_imagView));
    }

    /**
     * J38, an organiser: the tab (its guide first) with the profile and the counts of the published activities, each
     * entry's screen, and the swap to the person's tab.
     */
    @Test
    public void organiserMeTabShowsTheCountsAndSwapsToThePerson() throws Exception {
        State state = Host.server().state;
        State.Account zhao = Steps.person("小赵");
        zhao.youwanshang = true;
        zhao.ywsType = "校园社团";
        zhao.ywsName = "光影摄影社";
        zhao.ywsIntro = "每周外拍";
        State.Act walk = MessagesJobsTest.act(zhao, "城墙外拍");
        walk.views = 37;
        long day = 24 * 3600 * 1000L;
        walk.viewTimes.add(System.currentTimeMillis());
        walk.viewTimes.add(System.currentTimeMillis() - day);
        walk.viewTimes.add(System.currentTimeMillis() - day);
        for (int i = 0; i < 3; i++) {
            State.Signup g = new State.Signup();
            g.id = state.nextId();
            g.act = walk.id;
            g.user = Steps.person("报名者" + i).uuid;
            g.status = 2;
            g.price = 1250;
            g.created = System.currentTimeMillis() - (i == 2 ? day : 0);
            state.signups.put(g.id, g);
        }
        Steps.login(zhao);
        User.getInstance().setUserType(UserType.YOUWANSHANG);
        MainActivity main = Steps.main();
        main.findViewById(R.id.me_imageView).performClick();
        assertTrue(main.orgFragment != null && main.meFragment == null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.guide_view).getVisibility());
        main.findViewById(R.id.guide_view).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.guide_view).getVisibility());

        TextView signups = (TextView) main.findViewById(R.id.baomingzongshu_value);
        Host.waitFor("the counts", () -> "3".equals(signups.getText().toString()));
        assertEquals("2", ((TextView) main.findViewById(R.id.jinrixinzengbaoming_value)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.zuorixinzengbaoming_value)).getText().toString());
        assertEquals("37.5", ((TextView) main.findViewById(R.id.zonghuodongkuang_value)).getText().toString());
        assertEquals("37", ((TextView) main.findViewById(R.id.zongliulangshu_value)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.jinriliulanshu_value)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.zuoriliulanshu_value)).getText().toString());
        assertTrue(Host.texts(main).toString(), Host.texts(main).containsAll(java.util.Arrays.asList("小赵", "每周外拍")));
        Host.screenshot(main, "J38-organiser-me");

        assertEquals(MyActActivity.class.getName(), opens(main, R.id.org_act_container));
        assertEquals(OrgFansActivity.class.getName(), opens(main, R.id.org_fan_container));
        assertEquals(QrCodeScannerActivity.class.getName(), opens(main, R.id.org_ticket_container));
        assertEquals(MySubscribeActivity.class.getName(), opens(main, R.id.orgSubscribe_relativeLayout));
        assertEquals(NoticeActivity.class.getName(), opens(main, R.id.myNotification_relativeLayout));
        assertEquals(MyLikeActivity.class.getName(), opens(main, R.id.org_mylike_Layout));
        assertEquals(SettingsActivity.class.getName(), opens(main, R.id.org_setting_Layout));
        assertEquals(PublishActActivity.class.getName(), opens(main, R.id.person_publish));
        assertEquals(ChangeYouWanShangInfoActivity.class.getName(), opens(main, R.id.title_bg));
        main.findViewById(R.id.org_mycredit_Layout).performClick();
        Intent credits = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCreditsActivity.class.getName(), credits.getComponent().getClassName());
        assertTrue(credits.getStringExtra(MyCreditsActivity.URL).contains("credits/self-page?user_id=" + zhao.uuid + "&session=" + zhao.session));

        // the swap to the person's tab
        main.findViewById(R.id.switchIdentity_textView).performClick();
        Activity person = DiscoverJobsTest.open(main, MainActivity.class);
        assertEquals(UserType.COMMON, User.getInstance().getUserType());
        assertEquals(3, person.getIntent().getIntExtra("selectIndex", 0));
        assertTrue(((MainActivity) person).meFragment != null && ((MainActivity) person).orgFragment == null);
        assertTrue(main.isFinishing());
    }

    /** J38: a logout while the organiser's tab was open brings back the person's tab, logged out. */
    @Test
    public void logoutSwapsTheOrganiserTabBack() {
        State.Account qian = Steps.person("小钱");
        qian.youwanshang = true;
        qian.ywsName = "钱氏书画";
        Steps.login(qian);
        User.getInstance().setUserType(UserType.YOUWANSHANG);
        MainActivity main = Steps.main();
        main.findViewById(R.id.me_imageView).performClick();
        assertTrue(main.orgFragment != null);
        Steps.logout();
        comeBack(main);
        assertTrue(main.orgFragment == null && main.meFragment != null && main.meFragment.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.remain_to_login_relativeLayout).getVisibility());
    }
}
