package com.renrevo.jobs;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.analytics.client.LogPackage;
import com.renrevo.global.AppSetting;
import com.renrevo.global.User.User;
import com.renrevo.proto.Activities.ActivityListItem;
import com.renrevo.proto.Activities.SignupBasicData;
import com.renrevo.proto.Activities.SignupData;
import com.renrevo.proto.Activities.SignupRequest;
import com.renrevo.service.DownloadService;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.ActAddressMapDetailActivity;
import com.renrevo.ui.activity.ActCommentActivity;
import com.renrevo.ui.activity.ActCommentReplyActivity;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.ActListActivity;
import com.renrevo.ui.activity.ActSearchActivity;
import com.renrevo.ui.activity.ApplyUserInfoActivity;
import com.renrevo.ui.activity.BigQRcodeImageActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.OrgFansActivity;
import com.renrevo.ui.activity.OrgListActivity;
import com.renrevo.ui.activity.OrgPageActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.activity.SchoolActivitisActivity;
import com.renrevo.ui.activity.ShowImageActivity;
import com.renrevo.ui.activity.SponsorAdvert0Activity;
import com.renrevo.ui.activity.SponsorAdvert1Activity;
import com.renrevo.ui.activity.SponsorHomepageActivity;
import com.renrevo.ui.activity.SponsorListActivity;
import com.renrevo.ui.activity.SponsorPageActivity;
import com.renrevo.ui.activity.SwitchCityActivity;
import com.renrevo.ui.activity.TagActListActivity;
import com.renrevo.ui.activity.TopicImageAndTextActivity;
import com.renrevo.ui.activity.TopicListActivity;
import com.renrevo.ui.activity.TopicTextActivity;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.utils.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.State;
import server.State.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding activities, organisers and people (J13-J23), through the app's screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /**
     * The user logs out, the city is Beijing again (as a new process reads it), the location and WeChat settings go,
     * and so do the activities the test made (the server lives on).
     */
    @After
    public void cleanUp() {
        Steps.logout();
        AppSetting.switchCity("0001", "北京");
        System.clearProperty("renrevo.location.city");
        System.clearProperty("renrevo.wx.code");
        synchronized (state()) {
            state().acts.keySet().removeIf(id -> id.startsWith(MADE));
        }
    }

    /** The id prefix of the activities the tests make. */
    private static final String MADE = "made";

    private static State state() {
        return Host.server().state;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    // ---- J13 the home tab

    /** J13: the city, the banners, the week's and the city's pictures and the recommended activities of the city. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeTabShowsTheCitysBannersPicturesAndRecommendedActivities() throws Exception {
        MainActivity m = Steps.main();
        ListView list = homeList(m);
        Host.waitFor("the recommended list", () -> ids(list).contains("a2"));
        List<String> ids = ids(list);
        assertTrue(ids.toString(), ids.contains("a1") && !ids.contains("a3"));
        assertTrue(Host.texts(m).toString(), Host.texts(m).contains("北京") && Host.texts(m).contains("本周游玩"));
        assertEquals(3, ((ViewPager) m.findViewById(R.id.index_banner_viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, m.findViewById(R.id.youLeCity_container).getVisibility());
        Host.screenshot(m, "J13-home");

        // the week's picture opens its activity
        click(m, R.id.thisWeekYouWan_container);
        Activity d = open(m, ActDetailActivity.class);
        assertEquals("a1", d.getIntent().getStringExtra("actId"));
        Host.back(d, m);

        // the first banner is an activity's: its detail, and the click counted
        int before = state().clicks.getOrDefault("ad:b1", 0);
        ViewPager banners = (ViewPager) m.findViewById(R.id.index_banner_viewpager);
        banners.setCurrentItem(0, false);
        Host.pass(Duration.ofMillis(300));
        View first = null;
        for (int i = 0; i < banners.getChildCount(); i++) if (banners.getChildAt(i).getLeft() == banners.getScrollX()) first = banners.getChildAt(i);
        first.findViewById(R.id.poster_imageView).performClick();
        Activity ad = open(m, ActDetailActivity.class);
        Host.waitFor("the banner's activity", () -> Host.texts(ad).contains("春季校园音乐会"));
        Host.waitFor("the banner's click counted", () -> state().clicks.getOrDefault("ad:b1", 0) == before + 1);
    }

    /** J13: a logged-in user gets the day's credits once, with the dialog of today's credits; taken elsewhere, none. */
    @Test
    public void loggedInUserGetsTheDailyCreditsOnce() {
        Account u = Steps.person("签到的人");
        Steps.login(u);
        MainActivity m = Steps.main();
        Host.waitFor("the credits dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("+5", ((TextView) dialog.findViewById(R.id.today_score_textView)).getText().toString());
        assertEquals(5, u.credits);
        dialog.findViewById(R.id.duiba_back).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // back on the home tab, it asks no more today
        int calls = count("credit/daily_login");
        tap(root(m), "全部活动");
        Activity l = open(m, ActListActivity.class);
        Host.back(l, m);
        Host.pass(Duration.ofSeconds(1));
        assertEquals(calls, count("credit/daily_login"));
        assertEquals(5, u.credits);

        // credits taken today on another device (202 1003) are recorded without a dialog
        Account v = Steps.person("另一台手机");
        v.lastDailyLogin = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Steps.login(v);
        Steps.main();
        Host.waitFor("the answer recorded", () -> !SPUtils.getString("uiba_daily_login" + v.uuid, "").isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, v.credits);
    }

    // ---- J14 the city

    /** J14: the located city heads the list; picking Shanghai changes the app's city, the home list and the other tabs. */
    @Test
    public void pickingACityChangesTheHomeAndTheOtherTabs() {
        System.setProperty("renrevo.location.city", "上海");
        MainActivity m = Steps.main();
        Host.waitFor("the home list", () -> ids(homeList(m)).contains("a1"));
        click(m, R.id.index_city_container);
        Activity c = open(m, SwitchCityActivity.class);
        Host.pass(Duration.ofSeconds(1));
        List<String> texts = Host.texts(c.findViewById(R.id.citys_listView));
        // a row's wrapper holds its text, then its section's header
        assertTrue(texts.toString(), texts.subList(0, 2).equals(Arrays.asList("上海", "定位城市")) && texts.contains("热门城市") && texts.contains("武汉"));
        clearLog();
        tap(root(c), "上海");
        assertTrue(c.isFinishing());
        Host.back(c, m);
        Host.waitFor("Shanghai's activities", () -> ids(homeList(m)).contains("a3") && !ids(homeList(m)).contains("a1"));
        assertTrue(Host.texts(m).contains("上海"));
        Host.waitFor("the Discover tab's city", () -> log().contains("strateg") && log().contains("region_id=310100") && !log().contains("region_id=110100"));
    }

    /** J14 rules: a city that is not open, or no location, shows a row that cannot be picked. */
    @Test
    public void aCityNotOpenOrNoLocationCannotBePicked() {
        Steps.main();
        System.setProperty("renrevo.location.city", "杭州");
        Activity c = Host.start(SwitchCityActivity.class, new Intent().putExtra("switchGlobalCity", true));
        Host.pass(Duration.ofSeconds(1));
        assertTrue(Host.texts(c).contains("您所在城市杭州尚未开通"));
        tap(root(c), "您所在城市杭州尚未开通");
        assertFalse(c.isFinishing());
        assertEquals("北京", AppSetting.getCityName());

        System.clearProperty("renrevo.location.city");
        Activity d = Host.start(SwitchCityActivity.class, new Intent());
        Host.pass(Duration.ofSeconds(1));
        assertTrue(Host.texts(d).contains("定位失败，请检查网络..."));
    }

    // ---- J15 the activity list

    /** J15: all activities of the city, then by type (a type's tags), by sort, by school, the whole country and the city. */
    @Test
    public void activityListFiltersByTypeSortAreaAndSchool() {
        MainActivity m = Steps.main();
        tap(root(m), "全部活动");
        Activity l = open(m, ActListActivity.class);
        Host.waitFor("the city's activities", () -> shown(l, "春季校园音乐会") && shown(l, "大学生创业分享会"));
        assertFalse(shown(l, "三对三篮球赛"));
        Host.pass(Duration.ofSeconds(2));

        click(l, R.id.actType_linearLayout);
        View p = popup();
        tap(p, "演出");
        assertTrue(Steps.withText(p, "音乐") != null && Steps.withText(p, "话剧") != null);
        tap(p, "全部");
        Host.waitFor("the shows", () -> shown(l, "春季校园音乐会") && !shown(l, "大学生创业分享会"));
        assertTrue(lastList().contains("typetag=02"));
        Host.pass(Duration.ofSeconds(2));

        click(l, R.id.actType_linearLayout);
        tap(popup(), "全部类型");
        Host.waitFor("all types again", () -> shown(l, "大学生创业分享会"));
        Host.pass(Duration.ofSeconds(2));

        click(l, R.id.sortType_linearLayout);
        tap(popup(), "最热点击");
        Host.waitFor("the hottest first", () -> lastList().contains("sort=3"));
        Host.settle();
        Host.pass(Duration.ofSeconds(2));

        click(l, R.id.chooseSchool_linearLayout);
        p = popup();
        tap(p, "学校");
        assertTrue(Steps.withText(p, "北京大学") != null && Steps.withText(p, "清华大学") != null && Steps.withText(p, "其他学校") == null);
        tap(p, "清华大学");
        Host.waitFor("Tsinghua's", () -> shown(l, "大学生创业分享会") && !shown(l, "春季校园音乐会"));
        assertTrue(lastList().contains("areatag=0001003"));
        Host.pass(Duration.ofSeconds(2));

        click(l, R.id.chooseSchool_linearLayout);
        tap(popup(), "全国");
        Host.waitFor("no nationwide activities", () -> lastList().contains("citytag=0000") && !shown(l, "大学生创业分享会"));
    }

    /** J15: the home calendar opens the list with its calendar; a day lists what runs on it. */
    @Test
    public void calendarDayListsWhatRunsThatDay() {
        Account org = state().byNumber(2);
        State.Act a = act(org, "周末读书会", 1);
        MainActivity m = Steps.main();
        tap(root(m), "活动日历");
        Activity l = open(m, ActListActivity.class);
        assertEquals(View.VISIBLE, l.findViewById(R.id.act_calendar_view).getVisibility());
        Host.waitFor("the list", () -> shown(l, "周末读书会"));
        Host.pass(Duration.ofSeconds(2));
        // the calendar's day views carry their dates
        org.joda.time.LocalDate day = new org.joda.time.LocalDate(a.start);
        l.findViewById(R.id.act_calendar_view).findViewWithTag(day).performClick();
        Host.waitFor("the day's activities", () -> lastList().contains("timetag_new=" + day) && shown(l, "周末读书会") && !shown(l, "春季校园音乐会"));
    }

    /** J13, J15: the home list pages on (since_id) while the server has more, the activity list after its last activity. */
    @Test
    public void listsPageOnWhileTheServerHasMore() {
        for (int i = 0; i < 22; i++) act(state().byNumber(1), "晨跑打卡第" + i + "天", 30 + i);
        MainActivity m = Steps.main();
        ListView home = homeList(m);
        Host.waitFor("the home's first page", () -> ids(home).size() == 10);
        DiscoverJobsTest.scrollToEnd((PullToRefreshListView) m.findViewById(R.id.index_loadmore_listview));
        Host.waitFor("the home's second page", () -> ids(home).size() == 20);
        assertTrue(log().contains("since_id=10"));

        tap(root(m), "全部活动");
        Activity l = open(m, ActListActivity.class);
        LoadMoreListView list = (LoadMoreListView) l.findViewById(R.id.act_list_load_more_listView);
        // the list's end reached while it is still empty, before its first page: nothing to page on from
        assertEquals(0, countRows(list));
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.waitFor("the first page", () -> list.getAdapter() != null && countRows(list) == 20);
        Host.pass(Duration.ofSeconds(2));
        list.setSelection(list.getAdapter().getCount() - 1);
        Host.pass(Duration.ofMillis(100));
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.waitFor("the second page", () -> countRows(list) == 24);
        assertTrue(lastList().contains("actid="));
    }

    // ---- J16 search and tags

    /** J16: hot tags, the tags holding the typed words, a search to the list, its history; a tag's page. */
    @Test
    public void searchFindsActivitiesByWordsAndTags() {
        Account u = Steps.person("标签控");
        MainActivity m = Steps.main();
        click(m, R.id.index_search_view);
        Activity s = open(m, ActSearchActivity.class);
        Host.waitFor("the hot tags", () -> Host.texts(s).containsAll(Arrays.asList("音乐", "创业", "篮球")));
        assertFalse(Host.texts(s).contains("志愿者"));
        EditText words = (EditText) s.findViewById(R.id.search_editText);
        words.setText("创");
        Host.waitFor("the tags with the words", () -> Host.texts(s).contains("搜索标题包含“创”的活动") && Host.texts(s).lastIndexOf("创业") > Host.texts(s).indexOf("搜索标题包含“创”的活动"));

        words.setText("音乐会");
        words.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        Activity l = open(s, ActListActivity.class);
        Host.waitFor("the found activities", () -> shown(l, "春季校园音乐会") && !shown(l, "大学生创业分享会"));
        assertTrue(lastList().contains("content=%E9%9F%B3%E4%B9%90%E4%BC%9A"));

        // the next search shows the words searched
        Host.back(l, m);
        click(m, R.id.index_search_view);
        Activity s2 = open(m, ActSearchActivity.class);
        Host.waitFor("the history and the hot tags", () -> Host.texts(s2).containsAll(Arrays.asList("音乐会", "创业")));

        // a tag's page: its activities and similar tags; subscribing asks for a login, then toggles
        tap(root(s2), "创业");
        Activity t = open(s2, TagActListActivity.class);
        Host.waitFor("the tag's activities", () -> shown(t, "大学生创业分享会") && Host.texts(t).contains("职场"));
        assertFalse(shown(t, "春季校园音乐会"));

        click(t, R.id.subscribeButton_imageView);
        Activity li = open(t, LoginIndexActivity.class);
        logIn(li, u);
        Host.back(li, t);
        click(t, R.id.subscribeButton_imageView);
        Host.waitFor("subscribed", () -> u.tags.contains("创业"));
        Host.waitFor("the toast", () -> "订阅成功".equals(toast()));
        Host.settle();
        click(t, R.id.subscribeButton_imageView);
        Host.waitFor("unsubscribed", () -> "订阅标签已被取消".equals(toast()) && !u.tags.contains("创业"));

        // a similar tag opens its own page
        tap(root(t), "职场");
        Activity t2 = open(t, TagActListActivity.class);
        assertEquals("职场", t2.getIntent().getStringExtra("keyword"));
        Host.waitFor("its activities", () -> shown(t2, "大学生创业分享会"));

        // a hardware Enter (its key going down, then up) searches once
        click(m, R.id.index_search_view);
        Activity s3 = open(m, ActSearchActivity.class);
        EditText words3 = (EditText) s3.findViewById(R.id.search_editText);
        words3.setText("分享会");
        words3.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        words3.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        int lists = 0;
        for (Intent i; (i = shadowOf(s3).getNextStartedActivity()) != null; ) if (ActListActivity.class.getName().equals(i.getComponent().getClassName())) lists++;
        assertEquals("the lists started", 1, lists);
    }

    // ---- J17 the activity's detail

    /**
     * J17: the detail's tabs; liking asks for a login, whose result reloads the detail (the account liked it before),
     * then unlikes and likes, the info tab showing who liked.
     */
    @Test
    public void activityDetailShowsItsTabsAndLikes() {
        Account u = Steps.person("点赞的人");
        synchronized (state()) {
            state().acts.get("a1").likes.add(u.uuid);
        }
        MainActivity m = Steps.main();
        Host.waitFor("the home list", () -> shown(m, "春季校园音乐会"));
        tap(root(m), "春季校园音乐会");
        Activity d = open(m, ActDetailActivity.class);
        Host.waitFor("the detail", () -> Host.texts(d).containsAll(Arrays.asList("春季校园音乐会", "演出", "北大音乐社", "免费", "我要报名")));

        click(d, R.id.act_like_imageview);
        Activity li = open(d, LoginIndexActivity.class);
        logIn(li, u);
        Host.back(li, d);
        Host.waitFor("the detail reloaded", () -> Host.texts(d).contains("信息"));
        tap(root(d), "信息");
        Host.waitFor("the liker shown once", () -> Host.texts(d).contains("(1人)") && Collections.frequency(Host.texts(d), u.name) == 1);
        click(d, R.id.act_like_imageview);
        Host.waitFor("unliked", () -> !state().acts.get("a1").likes.contains(u.uuid));
        Host.waitFor("the count", () -> Host.texts(d).contains("(0人)"));
        click(d, R.id.act_like_imageview);
        Host.waitFor("liked", () -> state().acts.get("a1").likes.contains(u.uuid));
        Host.waitFor("the liker shown", () -> Host.texts(d).contains("(1人)") && Host.texts(d).contains(u.name));
    }

    /** J17, J21: the detail's map, poster and QR code; its publisher's page (v2), followed and unfollowed. */
    @Test
    public void activityDetailOpensItsMapPosterPublisherAndQrCode() {
        Account u = Steps.person("追随者"), music = state().byNumber(1);
        Steps.login(u);
        Activity d = detail("a1");
        click(d, R.id.act_simple_map);
        Activity map = open(d, ActAddressMapDetailActivity.class);
        assertTrue(Host.texts(map).contains("春季校园音乐会"));
        Host.back(map, d);

        click(d, R.id.act_poster_imageview);
        Activity poster = open(d, ShowImageActivity.class);
        assertTrue(poster.getIntent().getStringExtra("srcImageUri").endsWith("images/act-concert.png"));
        Host.back(poster, d);

        click(d, R.id.act_info_publisher_layout);
        Activity pub = open(d, SponsorHomepageActivity.class);
        Host.waitFor("the publisher's page", () -> Host.texts(pub).contains("北京大学学生音乐社团，每月举办校园音乐会。") && shown(pub, "春季校园音乐会"));
        ImageView follow = (ImageView) pub.findViewById(R.id.attention_sponsor_imageView);
        follow.performClick();
        Host.waitFor("following", () -> u.following.contains(music.uuid) && shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.un_attention_sponsor);
        follow.performClick();
        Host.waitFor("unfollowed", () -> !u.following.contains(music.uuid));
        Host.back(pub, d);

        click(d, R.id.act_share_imageview);
        tap(popup(), "二维码");
        Activity qr = open(d, BigQRcodeImageActivity.class);
        assertTrue(qr.getIntent().getStringExtra("QRString").endsWith("activityinfo/wechatactinfoview/?actid=a1"));
        assertEquals("春季校园音乐会", qr.getIntent().getStringExtra("QRtitle"));
    }

    /** J17, J22: who signed up, as ApplyUserInfo lists them (Android starts it), and a person's page with their activities. */
    @Test
    public void applicantsListLeadsToAPersonsPage() throws Exception {
        Account a = Steps.person("报名甲"), b = Steps.person("报名乙");
        a.youwanshang = true;
        act(a, "读书分享会", 5);
        signUp(a, "a1");
        signUp(b, "a1");
        Steps.main();
        Activity l = Host.start(ApplyUserInfoActivity.class, new Intent().putExtra("actId", "a1").putExtra("applyUserCount", 2));
        Host.waitFor("the applicants", () -> shown(l, "报名甲") && shown(l, "报名乙"));
        assertEquals("2", ((TextView) l.findViewById(R.id.applyCount_textView)).getText().toString());
        tap(root(l), "报名甲");
        Activity p = open(l, PersonPageActivity.class);
        Host.waitFor("the person's activities", () -> shown(p, "读书分享会") && Host.texts(p).contains("报名甲"));
        assertFalse(shown(p, "春季校园音乐会"));
    }

    /** J17 links: a deep link (xjy://actdetail?actid=) opens the activity; one the server does not know, the reload page. */
    @Test
    public void activityLinksOpenTheDetailOrTheReloadPage() {
        Steps.main();
        Activity link = Host.start(ActDetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xjy://actdetail?actid=a3")));
        Host.waitFor("the detail", () -> Host.texts(link).contains("三对三篮球赛"));
        Activity d = Host.start(ActDetailActivity.class, new Intent().putExtra("actId", "gone"));
        Host.waitFor("the reload page", () -> d.findViewById(R.id.act_error_layout).getVisibility() == View.VISIBLE);
        assertEquals("活动不存在", toast());
        assertEquals(View.GONE, d.findViewById(R.id.act_drag_layout).getVisibility());
    }

    // ---- J18 comments

    /** J18: an empty comment is refused; a comment is posted, another's is answered, one's own deleted. */
    @Test
    public void commentsArePostedAnsweredAndDeleted() throws Exception {
        Account u = Steps.person("评论者"), other = Steps.person("提问者");
        assertTrue(Steps.v1(other, "appactcomment/createactcomment/", "actid", "a1", "message", "乐队有哪些？").contains("\"id\""));
        Activity d = detail("a1");
        click(d, R.id.act_comment_imageview);
        Activity c = open(d, ActCommentActivity.class);
        Host.waitFor("the comments", () -> shown(c, "乐队有哪些？"));

        click(c, R.id.send_imageView);
        Activity li = open(c, LoginIndexActivity.class);
        logIn(li, u);
        Host.back(li, c);
        Host.settle();
        EditText box = (EditText) c.findViewById(R.id.contentToSend_editText);
        click(c, R.id.send_imageView);
        assertEquals("评论不能为空", toast());

        box.setText("期待这场音乐会！");
        click(c, R.id.send_imageView);
        Host.waitFor("the comment", () -> "评论成功".equals(toast()) && box.getText().length() == 0 && shown(c, "期待这场音乐会！"));
        Host.settle();

        tapIn(root(c), "乐队有哪些？", R.id.delete_or_reply_comment);
        assertEquals("回复 提问者", box.getHint().toString());
        box.setText("学生乐队和合唱团");
        click(c, R.id.send_imageView);
        Host.waitFor("the answer", () -> Host.texts(c).contains("评论者 回复 提问者：学生乐队和合唱团"));
        assertTrue(state().notices.toString(), state().notices.toString().contains("学生乐队和合唱团"));

        // a reply of blanks goes out, the server refuses it: its message, and no reply row
        Host.settle();
        tapIn(root(c), "乐队有哪些？", R.id.delete_or_reply_comment);
        box.setText("   ");
        ShadowToast.reset();
        click(c, R.id.send_imageView);
        Host.waitFor("the refusal", () -> "回复不能为空".equals(toast()) || "回复成功".equals(toast()));
        assertEquals("回复不能为空", toast());
        assertFalse(Host.texts(c).toString(), Host.texts(c).stream().anyMatch(t -> t.contains("回复 null")));

        Host.settle();
        tapIn(root(c), "期待这场音乐会！", R.id.delete_or_reply_comment);
        Host.pass(Duration.ofMillis(200));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除");
        Host.waitFor("the comment deleted", () -> !shown(c, "期待这场音乐会！"));
        assertFalse(state().comments.values().stream().anyMatch(x -> x.message.equals("期待这场音乐会！")));
    }

    /** J18: a comment's own page (from the detail's comment tab): its replies, a reply, and deleting one's own. */
    @Test
    public void commentPageListsItsRepliesAndDeletesOnesOwn() throws Exception {
        Account u = Steps.person("楼主"), other = Steps.person("路人");
        Steps.login(u);
        String made = Steps.v1(u, "appactcomment/createactcomment/", "actid", "a2", "message", "需要带电脑吗？");
        String id = made.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        for (int i = 0; i < 17; i++) Steps.v1(other, "appactcomment/createactsecondcomment/", "actcommentid", id, "message", "第" + i + "条回复");
        Activity d = detail("a2");
        tap(root(d), "评论(1)");
        Host.waitFor("the comment tab", () -> shown(d, "需要带电脑吗？"));
        tap(root(d), "需要带电脑吗？");
        Activity c = open(d, ActCommentReplyActivity.class);
        PullToRefreshListView replies = (PullToRefreshListView) c.findViewById(R.id.commentReply_listView);
        Host.waitFor("the first replies", () -> countRows(replies.getRefreshableView()) == 15);
        DiscoverJobsTest.scrollToEnd(replies);
        Host.waitFor("the rest", () -> countRows(replies.getRefreshableView()) == 17);
        assertEquals(View.VISIBLE, c.findViewById(R.id.delete_imageView).getVisibility());

        Host.settle();
        ((EditText) c.findViewById(R.id.contentToSend_editText)).setText("不用带");
        click(c, R.id.send_imageView);
        Host.waitFor("the reply", () -> "回复成功".equals(toast()));
        Host.settle();

        click(c, R.id.delete_imageView);
        Host.waitFor("deleted", () -> c.isFinishing() && !state().comments.containsKey(id));
        assertTrue(c.getIntent().getBooleanExtra("refresh", false));
    }

    // ---- J19 topics

    /** J19: the topic list opens a topic of activities (TopicText) and a topic page (TopicImageAndText). */
    @Test
    public void topicListOpensBothKindsOfTopic() {
        Steps.main();
        Activity t = Host.start(TopicListActivity.class, null);
        ListView list = ((PullToRefreshListView) t.findViewById(R.id.topicList_listView)).getRefreshableView();
        Host.waitFor("the topics", () -> countRows(list) == 2);
        tapAt(list, list.getHeaderViewsCount(), R.id.topic_imageView);
        Activity text = open(t, TopicTextActivity.class);
        Host.waitFor("its activities", () -> shown(text, "春季校园音乐会") && shown(text, "大学生创业分享会"));
        assertTrue(Host.texts(text).contains("开学季精选"));
        Host.back(text, t);
        tapAt(list, list.getHeaderViewsCount() + 1, R.id.topic_imageView);
        Activity page = open(t, TopicImageAndTextActivity.class);
        Host.waitFor("the topic page", () -> Host.texts(page).containsAll(Arrays.asList("运动达人", "三对三篮球赛", "三人一队，报名截止前组队。")));
        Host.waitFor("both clicks counted", () -> state().clicks.getOrDefault("topic:1", 0) + state().clicks.getOrDefault("topic:2", 0) == 2);
    }

    /** J19: the topics' links (xjy://topic, xjy://topiccontent) open them; a link without a number is refused. */
    @Test
    public void topicLinksOpenTheirTopics() {
        Steps.main();
        Activity text = Host.start(TopicTextActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xjy://topic?topicid=2&citytag=0002")));
        Host.waitFor("the topic", () -> shown(text, "三对三篮球赛") && Host.texts(text).contains("运动达人"));
        Activity page = Host.start(TopicImageAndTextActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xjy://topiccontent?topicid=1&citytag=0001")));
        Host.waitFor("the topic page", () -> Host.texts(page).contains("大学生创业分享会") && Host.texts(page).contains("开学季精选"));
        // shares to a WeChat friend, counted under each topic's id (the events go out ten at a time)
        int from = Host.server().state.analytics.size();
        for (int i = 0; i < 5; i++) {
            text.findViewById(R.id.moreOp_imageView).performClick();
            tap(popup(), "微信好友");
        }
        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < 10; i++) {
            ((TopicImageAndTextActivity) page).onMenuItemClick(menu.findItem(R.id.share_menu_item));
            tap(popup(), "微信好友");
        }
        Host.waitFor("the shares of both topics", () -> sharedTopics(from).containsAll(Arrays.asList("1", "2")));
        Activity bad = Host.start(TopicImageAndTextActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xjy://topiccontent?topicid=x")));
        assertEquals("专题非法，请联系客服！", toast());
        assertFalse(Host.texts(bad).contains("开学季精选"));
        // a topic the server does not have: its message, and the list stops refreshing
        Activity gone = Host.start(TopicImageAndTextActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xjy://topiccontent?topicid=99&citytag=0001")));
        Host.waitFor("the message", () -> "本专题不存在，请联系客服".equals(toast()));
        Host.settle();
        assertFalse("still refreshing", ((PullToRefreshListView) gone.findViewById(R.id.topicContent_listView)).isRefreshing());
    }

    // ---- J20 campus activities

    /** J20: the campus activities of the city, as SchoolActivitis lists them (Android starts it). */
    @Test
    public void campusActivitiesOfTheCity() {
        Account org = state().byNumber(1);
        act(org, "城市徒步", 4);
        State.Act campus = act(org, "北大书市", 5);
        campus.campus.add("0001002");
        Steps.main();
        Activity s = Host.start(SchoolActivitisActivity.class, null);
        // a scroll that settles at the list's end before the first page comes loads nothing
        LoadMoreListView list = (LoadMoreListView) s.findViewById(R.id.myLike_listView);
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.waitFor("the campus activities", () -> shown(s, "北大书市") && shown(s, "春季校园音乐会"));
        assertFalse(shown(s, "城市徒步") || shown(s, "三对三篮球赛"));
    }

    // ---- J21 organisers and publishers

    /** J21: the recommended organisers; following one asks for a login; an organiser's page, its activities, unfollowing. */
    @Test
    public void organiserListAndPageFollowAndUnfollow() {
        Account u = Steps.person("关注者");
        Account music = state().byNumber(1), startup = state().byNumber(2);
        Steps.main();
        Activity l = Host.start(OrgListActivity.class, null);
        Host.waitFor("the organisers", () -> shown(l, "北大音乐社") && shown(l, "清华创业协会") && shown(l, "复旦篮球联盟"));
        tapIn(root(l), "北大音乐社", R.id.orgSubscribe_imageView);
        Activity li = open(l, LoginIndexActivity.class);
        logIn(li, u);
        Host.back(li, l);
        tapIn(root(l), "北大音乐社", R.id.orgSubscribe_imageView);
        Host.waitFor("following", () -> u.following.contains(music.uuid));

        tap(root(l), "清华创业协会");
        Activity p = open(l, OrgPageActivity.class);
        Host.waitFor("the page", () -> Host.texts(p).contains("连接学生与创业者的社团。") && shown(p, "大学生创业分享会"));
        click(p, R.id.interestAddCancel_imageView);
        Host.waitFor("following it", () -> u.following.contains(startup.uuid) && p.getIntent().getIntExtra("orgIfSubscrib", 0) == 1);
        click(p, R.id.interestAddCancel_imageView);
        Host.waitFor("unfollowed", () -> !u.following.contains(startup.uuid));
    }

    /** J21: an organiser (a publisher) sees who follows it. */
    @Test
    public void organiserSeesItsFans() throws Exception {
        Account org = Steps.person("摄影社");
        org.youwanshang = true;
        Account f1 = Steps.person("粉丝甲"), f2 = Steps.person("粉丝乙");
        Steps.v1(f1, "organizer/appsubscribe/", "organizerid", org.infoId);
        Steps.v1(f2, "organizer/appsubscribe/", "organizerid", org.infoId);
        Steps.login(org);
        Steps.main();
        Activity fans = Host.start(OrgFansActivity.class, new Intent());
        Host.waitFor("the fans", () -> shown(fans, "粉丝甲") && shown(fans, "粉丝乙"));
        assertTrue(log().contains("orgid=" + org.infoId));
    }

    // ---- J23 sponsorships

    /** J23: a WeChat user claims the day's jiangyou, gives to two sponsorships, sees both thank-you cards, gets the app. */
    @Test
    @Config(shadows = OwnDirectoryRequest.class)
    public void weChatUserClaimsAndGivesJiangyouAndSeesTheCards() {
        Steps.main();
        Activity l = Host.start(SponsorListActivity.class, null);
        Host.waitFor("the sponsorships", () -> shown(l, "校园音乐节赞助") && shown(l, "创业大赛赞助"));
        assertFalse(shown(l, "毕业晚会赞助"));
        tapIn(root(l), "校园音乐节赞助", R.id.sponsorList_givejy);
        Activity li = open(l, LoginIndexActivity.class);
        logInByWeChat(li, "wx-" + System.nanoTime());
        Host.back(li, l);
        ((PullToRefreshListView) l.findViewById(R.id.sponsorList_listView)).setRefreshing();
        Host.waitFor("the jiangyou", () -> l.findViewById(R.id.sponsorGoodInfo_relativeLayout).getVisibility() == View.VISIBLE);
        Host.pass(Duration.ofSeconds(1));

        // nothing to give yet
        tapIn(root(l), "校园音乐节赞助", R.id.sponsorList_givejy);
        Host.waitFor("the refusal", () -> "酱油不足".equals(toast()));
        Host.settle();
        click(l, R.id.sponsorGetFiveYuan_imageView);
        Host.waitFor("claimed", () -> "领取成功".equals(toast()));
        Host.settle();
        assertEquals("5.0", ((TextView) l.findViewById(R.id.sponsorRestGoodCount_textview)).getText().toString());

        tapIn(root(l), "校园音乐节赞助", R.id.sponsorList_givejy);
        Activity card = open(l, SponsorAdvert0Activity.class);
        assertTrue(Host.texts(card).containsAll(Arrays.asList("乐器行", "谢谢你的酱油", "下载乐器行App，学琴打八折")));
        assertEquals("4.0", ((TextView) l.findViewById(R.id.sponsorRestGoodCount_textview)).getText().toString());
        // the app's download: the service fetches it and hands it to the system's downloads
        click(card, R.id.sponsor_advert_download_android);
        Robolectric.buildService(DownloadService.class, shadowOf(card).getNextStartedService()).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) card.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        Host.waitFor("the download queued", () -> shadowOf(dm).getRequestCount() == 1);
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("download/yueqihang.apk"));
        assertEquals("正在下载yueqihang.apk", shadowOf(shadowOf(dm).getRequest(0)).getTitle().toString());
        Host.back(card, l);

        tap(root(l), "创业大赛赞助");
        Activity page = open(l, SponsorPageActivity.class);
        Host.pass(Duration.ofSeconds(1));
        click(page, R.id.sponsorGivegood_imageView);
        Activity card1 = open(page, SponsorAdvert1Activity.class);
        assertTrue(Host.texts(card1).containsAll(Arrays.asList("送酱油成功", "来创业分享会喝咖啡")));
        click(card1, R.id.sponsor_advert_bg_imageview);
        Activity act = open(card1, ActDetailActivity.class);
        Host.waitFor("the card's activity", () -> Host.texts(act).contains("大学生创业分享会"));
        assertEquals(2, state().clicks.getOrDefault("goods:" + User.getInstance().getUuid(), 0).intValue());
    }

    /** J23 rules: a phone user may not give jiangyou; the lists by state; only organisers have a list of their own. */
    @Test
    public void onlyWeChatUsersGiveAndTheListsGoByState() {
        Account u = Steps.person("手机用户");
        Steps.login(u);
        Steps.main();
        Activity l = Host.start(SponsorListActivity.class, null);
        Host.waitFor("the sponsorships", () -> shown(l, "校园音乐节赞助"));
        assertEquals(View.GONE, l.findViewById(R.id.sponsorGoodInfo_relativeLayout).getVisibility());
        tapIn(root(l), "校园音乐节赞助", R.id.sponsorList_givejy);
        Host.waitFor("the refusal", () -> "只有微信用户才能送酱油".equals(toast()));

        click(l, R.id.sortType_linearLayout);
        tap(popup(), "尚未开始");
        Host.waitFor("the coming one", () -> shown(l, "毕业晚会赞助") && !shown(l, "校园音乐节赞助"));
        assertEquals(View.GONE, popup().findViewById(R.id.mysponsor_linearLayout).getVisibility());
    }

    /** Android before 10, which the app targets (22): a download may go to a directory of the app's own naming. */
    @Implements(DownloadManager.Request.class)
    public static class OwnDirectoryRequest extends org.robolectric.shadows.ShadowDownloadManager.ShadowRequest {
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dir, String path) {
            DownloadManager.Request real = org.robolectric.util.ReflectionHelpers.getField(this, "realObject");
            return real.setDestinationUri(Uri.fromFile(new java.io.File(android.os.Environment.getExternalStorageDirectory(), dir + path)));
        }
    }

    // ---- the steps

    private static ListView homeList(Activity m) {
        return ((PullToRefreshListView) m.findViewById(R.id.index_loadmore_listview)).getRefreshableView();
    }

    /** The old ids of the recommended activities the home list holds. */
    private static List<String> ids(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ActivityListItem) out.add(((ActivityListItem) o).getOldId());
        }
        return out;
    }

    /** The list's own rows (without its header and footer rows). */
    private static int countRows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Whether the screen shows the text, in a laid-out view or in a list row below the screen's end. */
    private static boolean shown(Activity a, String text) {
        return Steps.withText(root(a), text) != null || inRows(root(a), text);
    }

    private static boolean inRows(View v, String text) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) if (Steps.withText(list.getAdapter().getView(i, null, list), text) != null) return true;
            return false;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (inRows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The user's tap on the text: the nearest view that takes clicks, or the list row that holds it. */
    private static void tap(View root, String text) {
        assertTrue("no " + text + " to tap", tap(root, Steps.withText(root, text), text));
        Host.pass(Duration.ofMillis(100));
    }

    /** Taps the view t or, when null, the text in a row below a list's end, made by its adapter as scrolling to it would. */
    private static boolean tap(View root, View t, String text) {
        for (View v = t; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v.performClick() || true;
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                return list.performItemClick(v, at, list.getItemIdAtPosition(at)) || true;
            }
        }
        if (t != null) return false;
        if (root instanceof AdapterView && ((AdapterView<?>) root).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list), v = Steps.withText(row, text);
                if (v != null) return tap(row, v, text) || list.performItemClick(row, i, list.getItemIdAtPosition(i)) || true;
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tap(((ViewGroup) root).getChildAt(i), null, text)) return true;
        }
        return false;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user's tap on the screen's view. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the view with the id in the row (or block) that shows the text. */
    private static void tapIn(View root, String text, int id) {
        View v = Steps.withText(root, text);
        if (v == null) throw new AssertionError("no " + text + " on the screen");
        while (v != null && v.findViewById(id) == null) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("no button beside " + text);
        v.findViewById(id).performClick();
        Host.pass(Duration.ofMillis(100));
    }

    /** Taps the view with the id in the list's row at the position. */
    private static void tapAt(ListView list, int position, int id) {
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id).performClick();
        Host.pass(Duration.ofMillis(100));
    }

    /** The ids of the topics whose shares have reached the analytics endpoint since the batch numbered from. */
    private static Set<String> sharedTopics(int from) {
        Set<String> ids = new HashSet<>();
        for (LogPackage.LogReportEvent e : StatsJobsTest.events(from)) {
            if (e.hasSocialShareEvent() && e.getSocialShareEvent().getContentType() == LogEventPackage.SocialShareEvent.ContentType.TOPIC) {
                ids.add(e.getSocialShareEvent().getOldContentId());
            }
        }
        return ids;
    }

    /** The content of the popup window the screen showed last. */
    private static View popup() {
        Host.pass(Duration.ofMillis(200));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The next screen the activity opens, of the type expected, started. */
    private static Activity open(Activity from, Class<? extends Activity> expected) {
        Activity next = Host.next(from, Duration.ofSeconds(10));
        assertTrue("expected " + expected.getSimpleName() + " after " + from.getClass().getSimpleName() + ", got " + next, expected.isInstance(next));
        Host.pass(Duration.ofMillis(500));
        return next;
    }

    /** The activity's detail, opened from the home list, as a user does. */
    private static Activity detail(String id) {
        MainActivity m = Steps.main();
        String title = state().acts.get(id).title;
        Host.waitFor("the home list", () -> shown(m, title));
        tap(root(m), title);
        Activity d = open(m, ActDetailActivity.class);
        Host.waitFor("the detail", () -> Host.texts(d).contains(title));
        Host.pass(Duration.ofSeconds(1));
        return d;
    }

    /** The user logs in on the login screens the app opened (LoginIndex), by phone and password. */
    private static void logIn(Activity loginIndex, Account a) {
        click(loginIndex, R.id.login_loginindex);
        Activity login = open(loginIndex, com.renrevo.ui.activity.LoginActivity.class);
        ((TextInputLayout) login.findViewById(R.id.phoneNumber_textInputLayout)).getEditText().setText(a.phone);
        ((TextInputLayout) login.findViewById(R.id.phoneverifycode_textInputLayout)).getEditText().setText(a.password);
        ((android.widget.CheckBox) login.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        int reports = count("huanxinchat/sendmsg"), devices = count("umengpush/adddevice");
        click(login, R.id.login_textView);
        // the login's reports (chat sign-in, push device) follow it
        Host.waitFor("the login", () -> User.getInstance().isLogin() && a.uuid.equals(User.getInstance().getUuid())
                && count("huanxinchat/sendmsg") > reports && count("umengpush/adddevice") > devices);
        Host.settle();
        Host.pass(Duration.ofSeconds(1));
        assertTrue(login.isFinishing() && loginIndex.isFinishing());
    }

    /** The user logs in with WeChat on the login screens the app opened; the WeChat stand-in answers with the code. */
    private static void logInByWeChat(Activity loginIndex, String openid) {
        System.setProperty("renrevo.wx.code", openid);
        click(loginIndex, R.id.login_loginindex);
        Activity login = open(loginIndex, com.renrevo.ui.activity.LoginActivity.class);
        click(login, R.id.login_by_weichat);
        open(login, com.renrevo.wxapi.WXEntryActivity.class);
        Host.waitFor("the WeChat login", () -> User.getInstance().isLogin());
        Host.pass(Duration.ofSeconds(1));
    }

    /** A sign-up as another user's device sends it. */
    private static void signUp(Account who, String act) throws Exception {
        SignupRequest.Builder q = SignupRequest.newBuilder().setOldActivityId(act)
                .setBasicData(SignupBasicData.newBuilder().setName(who.name).setPhone(who.phone));
        for (com.google.gson.JsonElement e : state().acts.get(act).schemas) {
            q.addData(SignupData.newBuilder().setId(e.getAsJsonObject().get("id").getAsInt()).addValues("大二"));
        }
        assertTrue(Steps.v2(who, "old/activities/signups", q.build()).startsWith("200"));
    }

    /** An activity as a publisher's device makes it, in Beijing, starting in some days. */
    private static State.Act act(Account by, String title, int inDays) {
        State.Act a = new State.Act();
        a.id = MADE + state().nextId();
        a.title = title;
        a.publisher = by.uuid;
        a.typeEncoding = "01";
        a.cityEncoding = "0001";
        a.regionId = 110100;
        a.address = "图书馆报告厅";
        a.start = System.currentTimeMillis() + inDays * 86400000L;
        a.end = a.start + 7200000L;
        a.displayTime = "两小时";
        a.poster = "images/" + a.id + ".png";
        a.content = title + "的介绍";
        a.brief = a.content;
        a.deadline = a.start;
        a.fields.add(1);
        a.fields.add(2);
        synchronized (state()) {
            state().acts.put(a.id, a);
        }
        return a;
    }

    private static String log() {
        synchronized (Host.server().log) {
            return String.join("\n", Host.server().log);
        }
    }

    private static void clearLog() {
        synchronized (Host.server().log) {
            Host.server().log.clear();
        }
    }

    private static int count(String path) {
        int n = 0;
        for (String l : log().split("\n")) if (l.contains(path)) n++;
        return n;
    }

    /** The last activity list asked for. */
    private static String lastList() {
        String last = "";
        for (String l : log().split("\n")) if (l.contains("appactivity/searchactsid/")) last = l;
        return last;
    }
}
