/*
 * Robolectric tests drive the Me tab and the credits and invitation screens against a server whose
 * State each test fills in directly. A test creates accounts and data through Steps and State,
 * logs in, then clicks views and checks which screen each click starts by reading the started
 * Intent from the activity's shadow. Shared helpers do the repeated work: opens reads the screen a
 * click started, and comeBack replays a full leave-and-return so work done on resume runs. links
 * scrapes the credits page, follow hands a URL to the WebViewClient, and organiser and toOrganiser
 * bring a logged-in organiser to the organiser tab. Every test starts logged out, and the server
 * is obtained once for the whole class.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrevo.R;
import com.renrevo.global.Url;
import com.renrevo.global.User.User;
import com.renrevo.global.User.UserType;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.BindPhoneActivity;
import com.renrevo.ui.activity.ChangeUserInfoActivity;
import com.renrevo.ui.activity.ChangeYouWanShangInfoActivity;
import com.renrevo.ui.activity.ChooseTagsActivity;
import com.renrevo.ui.activity.DuiBaActivity;
import com.renrevo.ui.activity.InputInviCodeActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.MyActActivity;
import com.renrevo.ui.activity.MyCreditsActivity;
import com.renrevo.ui.activity.MyInviCodeActivity;
import com.renrevo.ui.activity.MyLikeActivity;
import com.renrevo.ui.activity.MySubscribeActivity;
import com.renrevo.ui.activity.MyXiaoLiaoActivity;
import com.renrevo.ui.activity.NoticeActivity;
import com.renrevo.ui.activity.OrgFansActivity;
import com.renrevo.ui.activity.OrgListActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 (the Me tab of a person and of an organiser) and J39 (credits, the mall, invitations). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest {

    /**
     * Runs once before any test, so the server and the state every test writes to exist before the
     * first login.
     */
    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /**
     * Each test starts logged out, so a login left over from an earlier test cannot change which
     * screen a click leads to.
     */
    @Before
    public void loggedOut() {
        Steps.logout();
    }

    /** The screen leaves and comes back (another screen was in front), as after a login. */
    static void comeBack(Activity a) {
        // The five callbacks run in the order Android uses when a stopped screen returns. Calling
        // only pause and resume would skip onStop, onRestart and onStart, so anything the screen
        // does there would not run.
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
        i.callActivityOnRestart(a);
        i.callActivityOnStart(a);
        i.callActivityOnResume(a);
        // Gives the work started by these callbacks 200 ms to finish before the caller reads the
        // views.
        Host.pass(Duration.ofMillis(200));
    }

    /** Clicks the view and returns the screen it started. */
    static String opens(Activity a, int id) {
        // getNextStartedActivity removes the intent from the shadow's record, so later calls do
        // not see it again and several opens calls can run in sequence on one activity.
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when the click started no screen, so callers can compare the result
        // directly without a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** J38, a person: logged out the tab asks for the login; after it, the profile and each entry's screen. */
    @Test
    public void personMeTabBeforeAndAfterTheLogin() throws Exception {
        State.Account yang = Steps.person("小杨");
        yang.gender = 2;
        yang.schoolId = "0001002";
        MainActivity main = Steps.main();
        // Selects the Me tab. While logged out, the login banner shows, and entries that need an
        // account lead to the login screen.
        main.findViewById(R.id.me_imageView).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.remain_to_login_relativeLayout).getVisibility());
        assertEquals(LoginIndexActivity.class.getName(), opens(main, R.id.my_xiaoLiao_relativeLayout));
        assertEquals(LoginIndexActivity.class.getName(), opens(main, R.id.myNotification_realativeLayout));

        // The login happens outside the activity, so comeBack is needed for the already open tab
        // to pick it up.
        Steps.login(yang);
        comeBack(main);
        // Waits for the school name, because the profile shows only after the reload triggered by
        // the return.
        Host.waitFor("the person's profile", () -> Host.texts(main).contains("北京大学"));
        assertTrue(Host.texts(main).contains("小杨"));
        // Once logged in, the banner is expected to hide and the gender icon to show for an
        // account whose gender was set above.
        assertEquals(View.GONE, main.findViewById(R.id.remain_to_login_relativeLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_sex_imageView).getVisibility());
        Host.screenshot(main, "J38-person-me");

        // Each entry must start its own screen. Because opens consumes each intent, these checks
        // do not see one another's results.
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
        // The server's state object, into which the signups below are written directly rather than
        // through the app.
        State state = Host.server().state;
        State.Account zhao = Steps.person("小赵");
        // Marks the account as an organiser and supplies the type, name and intro that the tab is
        // expected to show.
        zhao.youwanshang = true;
        zhao.ywsType = "校园社团";
        zhao.ywsName = "光影摄影社";
        zhao.ywsIntro = "每周外拍";
        State.Act walk = MessagesJobsTest.act(zhao, "城墙外拍");
        walk.views = 37;
        // One day in milliseconds. The view times now, now minus a day and now minus a day give 1
        // view today and 2 yesterday, as asserted below; the total of 37 comes from the separate
        // views field.
        long day = 24 * 3600 * 1000L;
        walk.viewTimes.add(System.currentTimeMillis());
        walk.viewTimes.add(System.currentTimeMillis() - day);
        walk.viewTimes.add(System.currentTimeMillis() - day);
        // Three signups with status 2 and price 1250. The first two are dated now and the third a
        // day earlier, giving 3 in total, 2 today and 1 yesterday.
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
        // Logs in first, so the switch offers the organiser tab when toOrganiser uses it.
        MainActivity main = toOrganiser(Steps.main());
        // On the organiser tab only the organiser fragment exists; the person's fragment is never
        // created.
        assertTrue(main.orgFragment != null && main.meFragment == null);
        // A guide overlay covers the tab at first, and a single click dismisses it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.guide_view).getVisibility());
        main.findViewById(R.id.guide_view).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.guide_view).getVisibility());

        TextView signups = (TextView) main.findViewById(R.id.baomingzongshu_value);
        // Waits on the total because the counts arrive asynchronously. The other fields are read
        // once it is filled.
        Host.waitFor("the counts", () -> "3".equals(signups.getText().toString()));
        assertEquals("2", ((TextView) main.findViewById(R.id.jinrixinzengbaoming_value)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.zuorixinzengbaoming_value)).getText().toString());
        // Three signups at 1250 each sum to 3750, which the tab is expected to show as 37.5.
        assertEquals("37.5", ((TextView) main.findViewById(R.id.zonghuodongkuang_value)).getText().toString());
        assertEquals("37", ((TextView) main.findViewById(R.id.zongliulangshu_value)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.jinriliulanshu_value)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.zuoriliulanshu_value)).getText().toString());
        assertTrue(Host.texts(main).toString(), Host.texts(main).containsAll(java.util.Arrays.asList("光影摄影社", "每周外拍")));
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
        // Read by hand instead of through opens, because the URL extra of the intent must also be
        // checked.
        main.findViewById(R.id.org_mycredit_Layout).performClick();
        Intent credits = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCreditsActivity.class.getName(), credits.getComponent().getClassName());
        // The credits URL must carry the account's id and session as query parameters.
        assertTrue(credits.getStringExtra(MyCreditsActivity.URL).contains("credits/self-page?user_id=" + zhao.uuid + "&session=" + zhao.session));

        // the swap to the person's tab
        main.findViewById(R.id.switchIdentity_textView).performClick();
        // The switch finishes this screen and starts a new MainActivity, which open returns.
        Activity person = DiscoverJobsTest.open(main, MainActivity.class);
        assertEquals(UserType.COMMON, User.getInstance().getUserType());
        // The new screen is started with selectIndex 3, whereas the swap to the organiser tab uses
        // 4.
        assertEquals(3, person.getIntent().getIntExtra("selectIndex", 0));
        assertTrue(((MainActivity) person).meFragment != null && ((MainActivity) person).orgFragment == null);
        assertTrue(main.isFinishing());
        // and back with the person's switch
        toOrganiser((MainActivity) person);
    }

    /** J38: a logout while the organiser's tab was open brings back the person's tab, logged out. */
    @Test
    public void logoutSwapsTheOrganiserTabBack() {
        // An organiser account with only a name, enough for the switch to reach the organiser tab.
        State.Account qian = Steps.person("小钱");
        qian.youwanshang = true;
        qian.ywsName = "钱氏书画";
        Steps.login(qian);
        MainActivity main = toOrganiser(Steps.main());
        // Logs out from outside the screen. After comeBack, the screen must drop the organiser
        // fragment and show the person's Me tab with the login banner.
        Steps.logout();
        comeBack(main);
        assertTrue(main.orgFragment == null && main.meFragment != null && main.meFragment.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.remain_to_login_relativeLayout).getVisibility());
        // logged out, the switch asks for the login
        assertEquals(LoginIndexActivity.class.getName(), opens(main, R.id.switchIdentity_textView));
    }

    /** The credits page the screen loaded, as the WebView would get it, and its links by their text. */
    static java.util.Map<String, String> links(Activity credits) throws Exception {
        // The page is read from the WebView the credits screen loaded, so the links are the ones
        // this screen shows.
        WebView web = (WebView) credits.findViewById(R.id.detail_webview);
        // Fetches again the URL the WebView last loaded, which gives the HTML the screen would
        // display.
        String html = Steps.get(shadowOf(web).getLastLoadedUrl());
        java.util.Map<String, String> links = new java.util.LinkedHashMap<>();
        // Matches only anchors whose href is the sole attribute and whose text holds no tags. For
        // example, <a href="p?a=1&amp;b=2">Go</a> yields key Go and value p?a=1&b=2, because the
        // amp entity is turned back into a plain ampersand.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a href=\"([^\"]+)\">([^<]*)</a>").matcher(html);
        while (m.find()) links.put(m.group(2), m.group(1).replace("&amp;", "&"));
        // The whole page is stored last under the empty key, so it replaces any link whose text
        // was empty. Callers read the page with get("").
        links.put("", html);
        return links;
    }

    /**
     * Feeds the URL straight to the screen's WebViewClient as if the page had navigated there, so
     * no page loads. The test sees only how the app handles the URL, and the return value is
     * ignored.
     */
    static void follow(Activity a, int webViewId, String url) {
        WebView web = (WebView) a.findViewById(webViewId);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** An organiser at the start of the credits job: logged in, on the organiser's Me tab. */
    static MainActivity organiser(State.Account who) {
        // Gives the account organiser status and a name made from its own name plus a suffix, then
        // logs in and switches to the organiser tab.
        who.youwanshang = true;
        who.ywsName = who.name + "社";
        Steps.login(who);
        return toOrganiser(Steps.main());
    }

    /** The switch (切换身份) on an organiser's person Me tab: the main screen it opens, on the organiser's tab. */
    static MainActivity toOrganiser(MainActivity person) {
        // Opens the Me tab first, because the switch is on it.
        person.findViewById(R.id.me_imageView).performClick();
        person.findViewById(R.id.switchIdentity_textView).performClick();
        // The switch must finish this screen and start a new MainActivity with selectIndex 4,
        // showing the organiser fragment, with the user type set to YOUWANSHANG.
        MainActivity main = (MainActivity) DiscoverJobsTest.open(person, MainActivity.class);
        assertTrue(person.isFinishing());
        assertEquals(UserType.YOUWANSHANG, User.getInstance().getUserType());
        assertEquals(4, main.getIntent().getIntExtra("selectIndex", 0));
        assertTrue(main.orgFragment != null && main.orgFragment.isVisible());
        return main;
    }

    /**
     * J39: the credits page from the Me tab with its links: the profile, tags, sponsors, publishing, the mall (logged
     * in with the session) and the invitation code, where a friend's code is taken (a wrong one refused) and the credits
     * page shows the new balance.
     */
    @Test
    public void creditsPageItsLinksTheMallAndAnInvitation() throws Exception {
        // Sets a device id before any request, since the invitation rules also count devices.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-sun");
        State.Account sun = Steps.person("小孙"), li = Steps.person("小李");
        MainActivity main = organiser(sun);
        main.findViewById(R.id.org_mycredit_Layout).performClick();
        Activity credits = DiscoverJobsTest.open(main, MyCreditsActivity.class);
        java.util.Map<String, String> links = links(credits);
        // The starting balance is read from the server account, so the later check of start + 10
        // works whatever the initial credits are.
        int start = sun.credits;
        assertTrue(links.get(""), links.get("").contains("积分：" + start + "</p>"));

        // Each in-app link must start its native screen instead of loading in the WebView.
        follow(credits, R.id.detail_webview, links.get("完善个人资料"));
        assertEquals(ChangeUserInfoActivity.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
        follow(credits, R.id.detail_webview, links.get("订阅兴趣标签"));
        assertEquals(ChooseTagsActivity.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
        follow(credits, R.id.detail_webview, links.get("关注主办方"));
        assertEquals(OrgListActivity.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
        follow(credits, R.id.detail_webview, links.get("发布活动"));
        assertEquals(PublishActActivity.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
        // For this account the team-profile link starts nothing and only shows a toast.
        follow(credits, R.id.detail_webview, links.get("完善团队资料"));
        assertEquals("请使用团队账号操作", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(credits).getNextStartedActivity() == null);

        // The mall opens in its own screen with a URL that carries the account's id and session.
        // Its page must show the same balance as the credits page.
        follow(credits, R.id.detail_webview, links.get("积分商城"));
        Activity mall = DiscoverJobsTest.open(credits, DuiBaActivity.class);
        String mallUrl = shadowOf((WebView) mall.findViewById(R.id.duiba_webview)).getLastLoadedUrl();
        assertTrue(mallUrl, mallUrl.contains("duiba/auto_login?user_id=" + sun.uuid + "&session=" + sun.session));
        assertTrue(Steps.get(mallUrl).contains("您有" + start + "积分"));

        follow(credits, R.id.detail_webview, links.get("邀请好友"));
        Activity invite = DiscoverJobsTest.open(credits, MyInviCodeActivity.class);
        TextView code = (TextView) invite.findViewById(R.id.my_invicode_textview);
        // The code arrives asynchronously, so the test waits until the text equals the code stored
        // on the server account.
        Host.waitFor("the invitation code", () -> sun.invitationCode.equals(code.getText().toString()));
        assertEquals("(已邀请0个好友)", ((TextView) invite.findViewById(R.id.my_invicount_textview)).getText().toString());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.input_friend_invicode_button).getVisibility());
        ImageView rules = (ImageView) invite.findViewById(R.id.my_hint_invicode_imageview);
        // Waits until the rules picture has been set as a bitmap, so the screenshot includes it.
        Host.waitFor("the rules picture", () -> rules.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        Host.screenshot(invite, "J39-invitation");

        invite.findViewById(R.id.input_friend_invicode_button).performClick();
        Activity input = DiscoverJobsTest.open(invite, InputInviCodeActivity.class);
        EditText box = (EditText) input.findViewById(R.id.invicode_input_edittext);
        // A code that no account has is refused with a toast, and the entry screen stays open for
        // a second try.
        box.setText("NOSUCH");
        input.findViewById(R.id.invicode_input_button).performClick();
        Host.waitFor("the refusal", () -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        box.setText(li.invitationCode);
        input.findViewById(R.id.invicode_input_button).performClick();
        // Success finishes the entry screen. By then the server has recorded the inviter and added
        // 10 credits.
        Host.waitFor("the invitation taken", input::isFinishing);
        assertEquals("邀请码使用成功，获得10积分", ShadowToast.getTextOfLatestToast());
        assertEquals(li.uuid, sun.invitedBy);
        assertEquals(start + 10, sun.credits);
        // Robolectric does not pass results back on its own, so the entry screen's result is
        // delivered by hand with result code 1. After it, the button for entering a code must
        // hide.
        shadowOf(invite).receiveResult(shadowOf(invite).getNextStartedActivityForResult().intent, 1, input.getIntent());
        assertEquals(View.GONE, invite.findViewById(R.id.input_friend_invicode_button).getVisibility());

        // the credits page shows the new balance
        assertTrue(links(credits).get("").contains("积分：" + (start + 10) + "</p>"));
    }

    /** Without a bound phone the invitation asks for one first; the bound phone is saved and the code entry follows. */
    @Test
    public void invitationWithoutABoundPhoneBindsOneFirst() {
        // an account whose phone was unbound since
        State.Account zhou = Steps.person("小周");
        Steps.login(zhou);
        // The phone is kept for the bind result, then cleared on the server account and in the
        // local User, so the invitation screen sees no bound phone.
        String phone = zhou.phone;
        zhou.phone = null;
        User.getInstance().setBoundPhone(null);
        Activity invite = Host.start(MyInviCodeActivity.class, null);
        Host.waitFor("the invitation code", () -> Host.texts(invite).contains(zhou.invitationCode));
        invite.findViewById(R.id.input_friend_invicode_button).performClick();
        Intent bind = shadowOf(invite).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen must be started with usage 1.
        assertEquals(1, bind.getIntExtra("usage", 0));
        Intent bound = new Intent().putExtra("bind", true).putExtra("phone", phone);
        // Returns a binding result carrying bind=true and the old phone. The screen must then
        // store the phone on the server and locally, and go on to the code entry.
        shadowOf(invite).receiveResult(bind, 42, bound);
        Host.waitFor("the code entry", () -> {
            // peek leaves the intent in place. The wait polls until the started screen is the code
            // entry.
            Intent next = shadowOf(invite).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(InputInviCodeActivity.class.getName());
        });
        assertEquals(phone, zhou.phone);
        assertEquals(phone, User.getInstance().getBoundPhone());
    }

    /** An empty code is refused on the screen; a second code for the same account or device is refused by the server. */
    @Test
    public void invitationCodeRules() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-wang");
        State.Account wang = Steps.person("小王"), he = Steps.person("小何"), jin = Steps.person("小金");
        Steps.login(wang);
        Activity input = Host.start(InputInviCodeActivity.class, null);
        EditText box = (EditText) input.findViewById(R.id.invicode_input_edittext);
        // A code of spaces only counts as empty and is refused at once, without waiting for the
        // server.
        box.setText("  ");
        input.findViewById(R.id.invicode_input_button).performClick();
        assertEquals("邀请码不许为空", ShadowToast.getTextOfLatestToast());
        // The account's own code is refused by the server as invalid.
        box.setText(wang.invitationCode);
        input.findViewById(R.id.invicode_input_button).performClick();
        Host.waitFor("the own code refused", () -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // A friend's code is accepted and closes the entry screen.
        box.setText(he.invitationCode);
        input.findViewById(R.id.invicode_input_button).performClick();
        Host.waitFor("the code taken", input::isFinishing);

        // A second account on the same device id then tries the same code. The server refuses it
        // as already used, records no inviter, and the screen stays open.
        Steps.login(jin);
        Activity again = Host.start(InputInviCodeActivity.class, null);
        ((EditText) again.findViewById(R.id.invicode_input_edittext)).setText(he.invitationCode);
        again.findViewById(R.id.invicode_input_button).performClick();
        Host.waitFor("the device refused", () -> "您已经使用过邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(jin.invitedBy == null && !again.isFinishing());
    }

    /** A credits-page link of another kind opens in a new credits screen; an unknown one asks for an update. */
    @Test
    public void creditsPageOtherLinks() throws Exception {
        State.Account feng = Steps.person("小冯");
        Steps.login(feng);
        // Starts the credits screen directly with the URL from Url.getMyCredits, instead of going
        // through the Me tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCreditsActivity.class);
        intent.putExtra(MyCreditsActivity.URL, Url.getMyCredits(feng.uuid, feng.session));
        Activity credits = Host.start(MyCreditsActivity.class, intent);
        // A plain page on the server's host, not an app link, must open in a new credits screen
        // that carries that URL.
        String other = Host.server().baseUrl() + "pages/rules.html";
        follow(credits, R.id.detail_webview, other);
        Intent next = shadowOf(credits).getNextStartedActivity();
        assertEquals(MyCreditsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getStringExtra(MyCreditsActivity.URL));
        // A needapp link asking for an action the app does not know starts nothing and shows a
        // toast asking for an upgrade.
        follow(credits, R.id.detail_webview, Host.server().baseUrl() + "needapp/credit-page?protocol=v1&open=lottery");
        assertTrue(shadowOf(credits).getNextStartedActivity() == null);
        assertEquals("当前版本不支持该功能，请升级到最新版本", ShadowToast.getTextOfLatestToast());
    }
}
