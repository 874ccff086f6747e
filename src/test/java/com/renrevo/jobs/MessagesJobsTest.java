/*
 * Robolectric tests that drive the Message tab, the push-notice flow and the chat notifications
 * against the server that Host.server() returns. Each test builds accounts and server data through
 * Steps and State. It acts as another user through Steps.v1 or Steps.v2, or through the chat
 * service, and then pulls the resulting pushes with PushAgent.fetch. It then checks three things:
 * the notification manager, the notice store in NoticeBaseService, and the screens. The server is
 * reached once per class, and every test starts logged out, so each test chooses its own account
 * with Steps.login.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.renrevo.R;
import com.renrevo.activity.ChatActivity;
import com.renrevo.domain.db.service.NoticeBaseService;
import com.renrevo.packaging.chat.EMChatHelper;
import com.renrevo.server.api.Api;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.FindCommentActivity;
import com.renrevo.ui.activity.FindDetailWebViewActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.NoticeActivity;
import com.renrevo.ui.activity.PrivateMessageActivity;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.ui.view.MyNotification;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import server.State;
import server.State.StrategyReply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 (the Message tab) and J37 (notices from push). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesJobsTest {

    /**
     * Runs once before any test, so every test works with the state of the same server object that
     * Host.server() returns.
     */
    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /**
     * Each test starts with no account logged in; the logged-out test depends on this, and the
     * others log in the account whose notices they expect.
     */
    @Before
    public void loggedOut() {
        Steps.logout();
    }

    /** A chat message from one chat user to another, sent through the chat service as the sender's app would. */
    static void chat(State.Account from, State.Account to, String text) {
        EMCallBack none = new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        };
        EMChatManager.getInstance().login(from.hxUser, from.hxPassword, none);
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        // The recipient is named by its chat user, not by its app uuid.
        m.setReceipt(to.hxUser);
        EMChatManager.getInstance().sendMessage(m, none);
        EMChatManager.getInstance().logout(none);
    }

    /** J34: the recommended strategies (one opened), the private-message entry and the unread mark of a chat message. */
    @Test
    public void messageTabShowsRecommendedStrategiesThePrivateMessagesAndTheUnreadMark() throws Exception {
        // Ma writes to Lin before Lin logs in. EMChatHelper.login then connects the app's chat for
        // Lin, which is how the message arrives and sets both unread marks checked below.
        State.Account lin = Steps.person("小林"), ma = Steps.person("小马");
        chat(ma, lin, "明天社团见");
        Steps.login(lin);
        EMChatHelper.login(RuntimeEnvironment.getApplication(), lin.hxUser, lin.hxPassword);
        MainActivity main = Steps.main();
        main.findViewById(R.id.chat_imageView).performClick();
        ListView list = (ListView) main.findViewById(R.id.message_recomment_listView);
        Host.waitFor("the recommended strategies", () -> DiscoverJobsTest.position(list, "食堂美食地图") >= 0);
        // The recommended list must show "社团招新指南" above "食堂美食地图", not just contain both.
        assertTrue(DiscoverJobsTest.position(list, "社团招新指南") < DiscoverJobsTest.position(list, "食堂美食地图"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_view).getVisibility());
        assertEquals(View.VISIBLE, main.unReadFlagMessage.getVisibility());
        Host.screenshot(main, "J34-message-tab");

        main.findViewById(R.id.privateMessage_View).performClick();
        // Because an account is logged in, the private-message entry opens PrivateMessageActivity;
        // the logged-out test expects LoginIndexActivity for the same click.
        assertEquals(PrivateMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int i = DiscoverJobsTest.position(list, "考研时间规划");
        // The row view is built fresh from the adapter and passed with id 0, which is enough for
        // the list's click listener to pick the strategy by position.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        Activity page = DiscoverJobsTest.open(main, FindDetailWebViewActivity.class);
        // The strategy titled "考研时间规划" must reach the detail page as the int extra strategy_id
        // with value 3.
        assertEquals(3, page.getIntent().getIntExtra("strategy_id", 0));
    }

    /** An activity published by the account (as the publish screen would leave it on the server). */
    static State.Act act(State.Account publisher, String title) {
        State.Act a = new State.Act();
        a.id = "n" + Host.server().state.nextId();
        a.title = title;
        a.publisher = publisher.uuid;
        Host.server().state.acts.put(a.id, a);
        return a;
    }

    /**
     * Returns the notification posted under MyNotification.GOTO_NOTIFY_ACTIVITY, or null when none
     * is showing. Tests assert null both after the notice screen opens and when a push belongs to
     * another account.
     */
    static Notification shownNotice() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(MyNotification.GOTO_NOTIFY_ACTIVITY);
    }

    static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null", so the assertion fails on the
        // text rather than with an exception.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /**
     * J37: another user's comment on the user's activity, reply to the user's comment, reply to and like of the user's
     * strategy comment reach the device by push: stored, notified, counted on the Me tab, listed (one opened, one
     * deleted) and all marked read.
     */
    @Test
    public void pushedNoticesAreStoredShownCountedListedAndCleared() throws Exception {
        State state = Host.server().state;
        State.Account niu = Steps.person("小牛"), ou = Steps.person("小欧");
        State.Act party = act(niu, "迎新晚会");
        // Niu first comments on the seeded activity "a1". Ou's later second-level reply then
        // targets Niu's comment, and the loop below picks its id; if Niu had several comments, the
        // last one seen would win.
        Steps.v1(niu, "appactcomment/createactcomment/", "actid", "a1", "message", "几点开始？");
        String niuComment = null;
        for (State.Comment c : state.comments.values()) if (c.user.equals(niu.uuid)) niuComment = c.id;
        // Niu's comment on strategy 1 is inserted directly into state.strategyReplies, so that Ou
        // can reply to it and like it.
        StrategyReply tip = new StrategyReply();
        tip.id = state.nextId();
        tip.strategy = 1;
        tip.user = niu.uuid;
        tip.content = "二食堂煎饼不错";
        state.strategyReplies.put(tip.id, tip);

        Steps.login(niu);
        MainActivity main = Steps.main();
        // Pushes are routed by token, so this check shows that the account's notices will reach
        // this device.
        assertEquals("the device's token is bound to the account", PushAgent.getInstance(main).getRegistrationId(), niu.umengToken);

        // Ou causes exactly four events aimed at Niu: a comment on Niu's activity, a reply to
        // Niu's comment, a reply to Niu's strategy comment, and a like of it.
        Steps.v1(ou, "appactcomment/createactcomment/", "actid", party.id, "message", "我要报名");
        Steps.v1(ou, "appactcomment/createactsecondcomment/", "actcommentid", niuComment, "message", "七点");
        Steps.v2(ou, "strategy/reply", Api.CreateStrategyReplyRequest.newBuilder().setStrategyId(1).setContent("同意")
                .setStrategyReplyId(tip.id).build());
        Steps.v2(ou, "strategy/reply/like", Api.CreateStrategyReplyLikeRequest.newBuilder().setStrategyReplyId(tip.id).build());

        assertEquals(4, PushAgent.getInstance(main).fetch());
        // A second fetch returns nothing, which shows that each push is delivered only once.
        assertEquals(0, PushAgent.getInstance(main).fetch());
        Host.pass(Duration.ofSeconds(1));
        assertEquals(4, NoticeBaseService.getUnReadNumber(niu.uuid));
        // All notices share one notification id, so the title shown belongs to the last push, the
        // like.
        assertEquals("有人点赞了你的评论", title(shownNotice()));

        main.findViewById(R.id.me_imageView).performClick();
        TextView unread = (TextView) main.findViewById(R.id.unreadMsgNumber_textView);
        // The Me tab's count must match the four unread notices in the store, and the view must be
        // visible.
        Host.waitFor("the unread count", () -> "4".equals(unread.getText().toString()) && unread.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.unReadFlagSettings.getVisibility());

        main.findViewById(R.id.myNotification_realativeLayout).performClick();
        Activity notices = DiscoverJobsTest.open(main, NoticeActivity.class);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.notices_listView)).getRefreshableView();
        Host.waitFor("the notices", () -> Host.texts(notices).contains("同意"));
        List<String> shown = Host.texts(notices);
        // The reply row names the seeded activity, so its title is read from state.acts rather
        // than written out in the test.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("小欧 在\"迎新晚会\"中评论了", "我要报名",
                "小欧 在\"活动\"中回复了你".replace("活动", state.acts.get("a1").title), "七点",
                "小欧在\"食堂美食地图\"中回复了你的评论", "同意", "小欧在\"食堂美食地图\"中点赞了你的评论")));
        assertTrue("the opened notices screen takes the notification away", shownNotice() == null);
        Host.screenshot(notices, "J37-notices");

        // Opening the strategy-reply notice leads to FindCommentActivity for strategy "1" (a
        // String extra) with needDetail true. It also marks that notice read, so the unread count
        // drops from 4 to 3.
        DiscoverJobsTest.row(list, "同意").findViewById(R.id.notice_linearLayout).performClick();
        Intent comments = shadowOf(notices).getNextStartedActivity();
        assertEquals(FindCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("strategy_id"));
        assertTrue(comments.getBooleanExtra("needDetail", false));
        assertEquals(3, NoticeBaseService.getUnReadNumber(niu.uuid));

        // A long press opens a dialog whose first item deletes the notice. Because "我要报名" was
        // still unread, the count falls from 3 to 2.
        DiscoverJobsTest.row(list, "我要报名").findViewById(R.id.notice_linearLayout).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        Host.waitFor("the deletion", () -> !Host.texts(notices).contains("我要报名"));
        assertEquals(2, NoticeBaseService.getUnReadNumber(niu.uuid));

        // cleared: none kept, and the list shows what the store holds
        notices.findViewById(R.id.titleRight_textView).performClick();
        // After the title-bar action, nothing is unread, and the store returns no notices for the
        // first page of 10.
        assertEquals(0, NoticeBaseService.getUnReadNumber(niu.uuid));
        assertEquals(0, NoticeBaseService.getNotices(niu.uuid, 0, 10).size());
        Host.waitFor("the empty list", () -> notices.findViewById(R.id.noContentBg_relativeLayout).isShown());
        assertFalse(notices.findViewById(R.id.notices_listView).isShown());
    }

    /** Logged out: the private messages ask for the login, no unread mark; the recommended list comes in pages of 5. */
    @Test
    public void loggedOutMessageTabAndItsPages() {
        // Appends three copies of the first seeded strategy with ids 100 to 102 and new titles, to
        // make the list long enough for a second page of 5. The finally block trims the list back
        // to its old size so later tests see the seeded data.
        com.google.gson.JsonArray strategies = Host.server().state.data.list("strategies");
        int before = strategies.size();
        for (int i = 0; i < 3; i++) {
            com.google.gson.JsonObject o = strategies.get(0).getAsJsonObject().deepCopy();
            o.addProperty("id", 100 + i);
            o.addProperty("title", "补充小料" + i);
            strategies.add(o);
        }
        try {
            MainActivity main = Steps.main();
            main.findViewById(R.id.chat_imageView).performClick();
            LoadMoreListView list = (LoadMoreListView) main.findViewById(R.id.message_recomment_listView);
            // The first page holds the last added copy but not "宿舍收纳技巧", which is only fetched
            // with the next page.
            Host.waitFor("the first page", () -> DiscoverJobsTest.position(list, "补充小料2") >= 0);
            assertEquals(-1, DiscoverJobsTest.position(list, "宿舍收纳技巧"));
            // Logged out, the unread view is INVISIBLE and the tab's flag is GONE, unlike the
            // logged-in test where both are VISIBLE.
            assertEquals(View.INVISIBLE, main.findViewById(R.id.unread_view).getVisibility());
            assertEquals(View.GONE, main.unReadFlagMessage.getVisibility());

            // Selecting the last row and then reporting an idle scroll state mimics the user
            // stopping at the end of the list, which is what makes LoadMoreListView ask for the
            // next page. The short pass lets the selection settle before that call.
            list.setSelection(list.getAdapter().getCount() - 1);
            Host.pass(Duration.ofMillis(100));
            list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Host.waitFor("the second page", () -> DiscoverJobsTest.position(list, "食堂美食地图") >= 0);
            // The "没有更多数据了" footer must come after the last strategy, which marks the end of the
            // pages.
            assertTrue(DiscoverJobsTest.position(list, "没有更多数据了") > DiscoverJobsTest.position(list, "食堂美食地图"));

            main.findViewById(R.id.privateMessage_View).performClick();
            assertEquals(LoginIndexActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            while (strategies.size() > before) strategies.remove(strategies.size() - 1);
        }
    }

    /** A notice for another account bound to the same device is kept for that account but not notified. */
    @Test
    public void noticeForAnotherAccountOfTheDeviceIsKeptButNotShown() throws Exception {
        // Pan logs in, then Qin on the same device, so the device token moves to Qin while Pan's
        // notices still come to this device.
        State.Account pan = Steps.person("小潘"), qin = Steps.person("小秦"), ren = Steps.person("小任");
        Steps.login(pan);
        MainActivity main = Steps.main();
        Steps.login(qin);
        Host.waitFor("the token bound to the second account", () -> PushAgent.getInstance(main).getRegistrationId().equals(qin.umengToken));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing all notifications first means the null check below only concerns this one push.
        nm.cancelAll();
        Steps.v1(ren, "appactcomment/createactcomment/", "actid", act(pan, "读书会").id, "message", "算我一个");
        assertEquals(1, PushAgent.getInstance(main).fetch());
        // The notice is stored under Pan's uuid and not counted for Qin, the account now logged
        // in.
        assertEquals(1, NoticeBaseService.getUnReadNumber(pan.uuid));
        assertEquals(0, NoticeBaseService.getUnReadNumber(qin.uuid));
        assertTrue(shownNotice() == null);
    }

    /** The notices come in pages of 10 (the last row seen asks for the next), each once; opening the notification opens them. */
    @Test
    public void noticesComeInPagesAndTheNotificationOpensThem() throws Exception {
        State.Account shi = Steps.person("小石"), tao = Steps.person("小陶");
        State.Act club = act(shi, "棋社开放日");
        Steps.login(shi);
        MainActivity main = Steps.main();
        // Twelve comments give twelve notices, which is one full page of 10 plus two more.
        for (int i = 1; i <= 12; i++) Steps.v1(tao, "appactcomment/createactcomment/", "actid", club.id, "message", "第" + i + "问");
        assertEquals(12, PushAgent.getInstance(main).fetch());
        Notification n = shownNotice();
        assertEquals("有人评论了你发布的活动", title(n));
        assertEquals(NoticeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The screen is started with the notification's own saved intent, as tapping the
        // notification would do.
        Activity notices = Host.start(NoticeActivity.class, shadowOf(n.contentIntent).getSavedIntent());
        PullToRefreshListView view = (PullToRefreshListView) notices.findViewById(R.id.notices_listView);
        ListView list = view.getRefreshableView();
        Host.waitFor("the first page", () -> questions(list).size() == 10);
        DiscoverJobsTest.scrollToEnd(view);
        Host.waitFor("the second page", () -> questions(list).size() == 12);
        // Twelve distinct questions after both pages show that no notice was shown twice or
        // skipped.
        assertEquals(12, new java.util.HashSet<>(questions(list)).size());
    }

    /** An activity comment notice opens the activity's comments; a reply notice fetches the comment and opens its replies. */
    @Test
    public void activityNoticesOpenTheCommentsAndTheReplies() throws Exception {
        State.Account wu = Steps.person("小吴"), xu = Steps.person("小徐");
        State.Act hike = act(wu, "周末徒步");
        Steps.v1(wu, "appactcomment/createactcomment/", "actid", hike.id, "message", "带水吗？");
        String asked = null;
        for (State.Comment c : Host.server().state.comments.values()) if (c.user.equals(wu.uuid)) asked = c.id;
        Steps.login(wu);
        MainActivity main = Steps.main();
        Steps.v1(xu, "appactcomment/createactcomment/", "actid", hike.id, "message", "几点集合？");
        // Xu both comments on Wu's activity and replies to Wu's earlier question, so Wu receives
        // one comment notice and one reply notice.
        Steps.v1(xu, "appactcomment/createactsecondcomment/", "actcommentid", asked, "message", "带两瓶");
        assertEquals(2, PushAgent.getInstance(main).fetch());
        Activity notices = Host.start(NoticeActivity.class, null);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.notices_listView)).getRefreshableView();
        DiscoverJobsTest.waitForText(notices, "带两瓶");

        DiscoverJobsTest.row(list, "几点集合？").findViewById(R.id.notice_linearLayout).performClick();
        // The comment notice opens ActCommentActivity immediately, passing the activity id as
        // actId.
        Intent comments = shadowOf(notices).getNextStartedActivity();
        assertEquals(com.renrevo.ui.activity.ActCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(hike.id, comments.getStringExtra("actId"));

        DiscoverJobsTest.row(list, "带两瓶").findViewById(R.id.notice_linearLayout).performClick();
        // The reply notice first fetches the comment from the server, so the test waits until
        // ActCommentReplyActivity is queued instead of reading it at once.
        Host.waitFor("the replies screen", () -> {
            Intent next = shadowOf(notices).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("ActCommentReplyActivity");
        });
        // The serializable actComment extra holds the fetched parent comment, which is Wu's
        // question.
        assertEquals("带水吗？", ((com.renrevo.domain.jsonbean.ActCommentBean) shadowOf(notices).getNextStartedActivity()
                .getSerializableExtra("actComment")).getMessage());
    }

    /** J37: a push shown in the app's own notification layout (builder_id 1) is posted with the app's icon. */
    @Test
    public void pushInTheAppsLayoutIsNotifiedWithTheAppsIcon() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UMessage msg = new UMessage();
        // A builder_id of 1 selects the app's own notification layout. The message is handed
        // straight to deliver, so no server or account is involved.
        msg.builder_id = 1;
        msg.title = "周末音乐节";
        msg.text = "报名今天开始";
        PushAgent.getInstance(app).deliver(msg);
        assertEquals(1, shadowOf(nm).size());
        // Android posts no notification without a small icon
        assertEquals(app.getApplicationInfo().icon, shadowOf(nm).getAllNotifications().get(0).icon);
    }

    /** J34: chat messages from two people while the app is in the background: a notification each, opening its sender's chat. */
    @Test
    public void backgroundChatNotificationsOpenTheirSendersChats() throws Exception {
        State.Account jin = Steps.person("小金"), ke = Steps.person("小柯"), lu = Steps.person("小陆");
        Steps.login(jin);
        Steps.main();
        // the user turns to another app; meanwhile two people write, and the chat service brings their messages
        Context app = RuntimeEnvironment.getApplication();
        // Using this process's pid and package makes the process list describe the app itself, and
        // IMPORTANCE_BACKGROUND makes the app count as not in front.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(away));
        chat(ke, jin, "晚上开会");
        chat(lu, jin, "借我笔记");
        // The two messages are sent before Jin's chat login, so both arrive once the app connects.
        EMChatHelper.login(app, jin.hxUser, jin.hxPassword);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Background chat notifications take ids CHAT_MSG_BACKGROUND plus 0, 1 and so on, in order
        // of arrival. Waiting for id +1 therefore waits for both.
        Host.waitFor("two chat notifications", () -> shadowOf(nm).getNotification(MyNotification.CHAT_MSG_BACKGROUND + 1) != null);
        for (int i = 0; i < 2; i++) {
            Intent open = shadowOf(shadowOf(nm).getNotification(MyNotification.CHAT_MSG_BACKGROUND + i).contentIntent).getSavedIntent();
            assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
            // The first notification must open Ke's chat and the second Lu's, matching the order
            // in which the messages were sent.
            assertEquals((i == 0 ? ke : lu).hxUser, open.getStringExtra("userId"));
        }
    }

    /** The questions the notice list shows, in order. */
    static List<String> questions(ListView list) {
        // Builds each row view fresh from the adapter and records the questions "第1问" to "第12问" it
        // finds, in row order. This matches the twelve comments posted in the paging test.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int n = 1; n <= 12; n++) if (Steps.withText(row, "第" + n + "问") != null) out.add("第" + n + "问");
        }
        return out;
    }
}
