/*
 * Robolectric tests that drive the Discover tab, a strategy's web page, its comment screen and the
 * Me tab's liked strategies against the server reached through Host.server(). Each test starts
 * logged out, may seed the server's State directly (likes, comments), logs in through Steps when
 * it needs a user, then taps views. open() follows each screen that gets started, and Host.waitFor
 * polls until the screen or the server state shows the expected result. The server state is read
 * across tests, so counters such as clicks or reply counts are taken before acting and compared as
 * deltas rather than absolute values.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renrevo.R;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.FindCommentActivity;
import com.renrevo.ui.activity.FindDetailWebViewActivity;
import com.renrevo.ui.activity.HotDetailActivity;
import com.renrevo.ui.activity.HotSubjectActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.MyXiaoLiaoActivity;
import com.renrevo.ui.activity.PersonPageActivity;
import com.renrevo.ui.activity.RecommendXiaoLiaoActivity;
import com.renrevo.ui.activity.SeeDialogActivity;
import com.renrevo.ui.activity.YouquColumnDetailActivity;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.State;
import server.State.StrategyReply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31 (the Discover tab and what it opens), J32 (a strategy's page) and J33 (my liked strategies). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverJobsTest {

    @BeforeClass
    public static void standIn() {
        // Runs once before any test of the class; the tests later read this server's state field
        // and baseUrl().
        Host.server();
    }

    @Before
    public void loggedOut() {
        // Every test begins without a session; those needing a user call Steps.login after
        // creating the account with Steps.person.
        Steps.logout();
    }

    static Activity open(Activity from, Class<? extends Activity> expected) {
        // Host.follow yields the activity started from the given one; the assertion message names
        // both the expected class and what actually came, and the activity is returned so the test
        // can keep driving it.
        Activity next = Host.follow(from);
        assertTrue("expected " + expected.getSimpleName() + ", got " + next, expected.isInstance(next));
        return next;
    }

    /** The position of the list's row (header rows counted) with a text that holds the text; -1 when none has. */
    static int position(ListView list, String text) {
        // Walks the adapter rather than the laid-out children, so rows scrolled off screen and
        // header rows are searched too. Each row gets a fresh view via getView(i, null, list), and
        // the first match wins.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Steps.shows(adapter.getView(i, null, list), text)) return i;
        }
        return -1;
    }

    /** Clicks the list row with a text that holds the text, once the list has it. */
    static void clickRow(ListView list, String text) {
        // Rows arrive asynchronously, so this waits for the row first; the position is then
        // computed again because the waiter keeps no result.
        Host.waitFor("a row with " + text, () -> position(list, text) >= 0);
        int i = position(list, text);
        // Passes the adapter position (headers counted) and the adapter's item id, which is what a
        // real tap on a ListView hands its item-click listener.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    static ListView list(Activity a, int id) {
        // The id names the pull-to-refresh wrapper; the adapter and rows live on the inner
        // ListView it returns.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static void waitForText(Activity a, String text) {
        // Searches the whole decor view, so the text may sit in any part of the screen, including
        // list rows.
        Host.waitFor(text + " on " + a.getClass().getSimpleName(), () -> Steps.shows(a.getWindow().getDecorView(), text));
    }

    /** J31: the tab's hot subjects, columns and latest strategies; all subjects, a subject's, a column's and the latest strategies. */
    @Test
    public void discoverTabOpensSubjectsColumnsAndTheLatestStrategies() throws Exception {
        MainActivity main = Steps.main();
        main.findViewById(R.id.find_imageView).performClick();
        // The tab's lists load asynchronously; a strategy title appearing marks the load as done
        // before all texts are read.
        waitForText(main, "社团招新指南");
        List<String> tab = Host.texts(main);
        assertTrue(tab.toString(), tab.containsAll(java.util.Arrays.asList("新生必读", "考研季", "校园生活", "学习方法", "考研时间规划")));
        Host.screenshot(main, "J31-discover-tab");

        // all hot subjects, then the strategies of the first
        main.findViewById(R.id.find_hot_relativeLayout).performClick();
        Activity subjects = open(main, HotSubjectActivity.class);
        waitForText(subjects, "考研季");
        clickRow(list(subjects, R.id.hot_pullTorefreshListView), "新生必读");
        Activity subject = open(subjects, HotDetailActivity.class);
        waitForText(subject, "宿舍收纳技巧");
        // Host.texts gives the screen's texts in view order, so the offsets below pin the row
        // layout.
        List<String> shown = Host.texts(subject);
        // a large row first (its hot label before the title: 320 views), then a small one naming its column
        assertEquals(shown.toString(), "icon  食堂美食地图", shown.get(shown.indexOf("每个食堂的招牌菜") - 1));
        assertEquals(shown.toString(), "校园生活", shown.get(shown.indexOf("宿舍收纳技巧") + 2));
        // The subject holds one strategy and leaves out one that belongs to another subject only.
        assertTrue(shown.toString(), shown.contains("社团招新指南") && !shown.contains("考研时间规划"));
        Host.screenshot(subject, "J31-hot-subject");

        // a column of the tab
        Steps.withText(main, "学习方法").performClick();
        Activity column = open(main, YouquColumnDetailActivity.class);
        waitForText(column, "社团招新指南");
        assertTrue(Host.texts(column).toString(), Host.texts(column).contains("icon  考研时间规划"));
        // The column lists only its own strategies, so a strategy of another column must be
        // absent.
        assertTrue(!Host.texts(column).contains("食堂美食地图"));

        // the latest strategies, newest first, and one of them opened
        main.findViewById(R.id.find_latest_relativeLayout).performClick();
        Activity latest = open(main, RecommendXiaoLiaoActivity.class);
        waitForText(latest, "食堂美食地图");
        List<String> titles = Host.texts(latest);
        // The newer strategy's title must come before the older one's icon-prefixed title.
        assertTrue(titles.toString(), titles.indexOf("社团招新指南") < titles.indexOf("icon  食堂美食地图"));
        // Opening a strategy's detail makes the server count one click under "strategy:2"; reading
        // the count first lets the wait below prove the detail was requested, whatever earlier
        // tests counted.
        int views = Host.server().state.clicks.getOrDefault("strategy:2", 0);
        clickRow(list(latest, R.id.find_detail_pullToRefreshListView), "宿舍收纳技巧");
        Activity detail = open(latest, FindDetailWebViewActivity.class);
        Host.waitFor("the strategy's detail", () -> Host.server().state.clicks.getOrDefault("strategy:2", 0) == views + 1);
    }

    /** The row of the list with a view that shows exactly the text (a laid-out child of the list). */
    static View row(ListView list, String text) {
        // Gives the list 100 ms to lay out its children. Only visible children are searched and
        // the text must match a view exactly, unlike position(), which matches text that merely
        // holds the given one.
        Host.pass(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Steps.withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls the list to its end and lets the scroll come to rest, as a fling does. */
    static void scrollToEnd(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Selects the last adapter position, headers counted; with 17 rows plus one header that is
        // position 17.
        rows.setSelection(rows.getAdapter().getCount() - 1);
        Host.pass(Duration.ofMillis(100));
        // The idle scroll state is delivered to the wrapper by hand, as the end of a fling would,
        // so its handling of a list that stopped at its end runs and asks for the next page.
        list.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static FindCommentActivity comments(Activity from) {
        FindCommentActivity a = (FindCommentActivity) open(from, FindCommentActivity.class);
        // Gives the comment screen half a second for its first load before the caller acts on it.
        Host.pass(Duration.ofMillis(500));
        return a;
    }

    static void send(Activity comments, String text) {
        ((EditText) comments.findViewById(R.id.contentToSend_editText)).setText(text);
        // Only fills the box and taps send; nothing waits, so callers that expect the send to be
        // refused use this directly.
        comments.findViewById(R.id.send_imageView).performClick();
    }

    /** Sends the comment and waits until the list shows it (the box is emptied once the server took it). */
    static void sent(Activity comments, String text) {
        send(comments, text);
        EditText box = (EditText) comments.findViewById(R.id.contentToSend_editText);
        // An emptied box is the sign the server accepted the comment; the second wait then needs
        // the refreshed list to hold it.
        Host.waitFor("the comment sent", () -> box.getText().length() == 0);
        Host.waitFor("the comment listed", () -> position(list(comments, R.id.find_comment_pullToRefreshListView), text) >= 0);
    }

    static StrategyReply reply(String user, String content) {
        // Linear search over every stored reply, first match on author and content; null when none
        // matches, so callers rely on the send having succeeded.
        for (StrategyReply r : Host.server().state.strategyReplies.values()) if (r.user.equals(user) && r.content.equals(content)) return r;
        return null;
    }

    /**
     * J32: from the tab, a strategy's page with the user's session; liked; a comment; another user's reply to it and
     * like of it (both become notices for the first); the two users' conversation; the first user's footprints.
     */
    @Test
    public void strategyPageLikeCommentReplyAndConversation() throws Exception {
        State state = Host.server().state;
        // Two fresh accounts: the first comments and receives notices, the second answers and
        // likes.
        State.Account ann = Steps.person("小安"), bob = Steps.person("小博");
        Steps.login(ann);
        MainActivity main = Steps.main();
        main.findViewById(R.id.find_imageView).performClick();
        clickRow(list(main, R.id.find_pullToRefreshListView), "食堂美食地图");
        Activity page = open(main, FindDetailWebViewActivity.class);
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.detail_webview)).getRefreshableView();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The page URL must carry the strategy id and the first user's session. The trailing "&"
        // in "strategy_id=1&" keeps ids such as 10 or 12 from matching.
        assertTrue(loaded, loaded.contains("strategy/page?") && loaded.contains("strategy_id=1&") && loaded.contains("session=" + ann.session));
        TextView likes = (TextView) page.findViewById(R.id.detail_webview_like_textView);
        // A newly created account has not liked the strategy, so the count starts at 0 and turns 1
        // after the tap.
        Host.waitFor("the like count", () -> "0".equals(likes.getText().toString()));

        page.findViewById(R.id.detail_webview_like_imageView).performClick();
        Host.waitFor("the like", () -> "1".equals(likes.getText().toString()));
        // Server likes are kept as "uuid:strategyId" strings, here the user's uuid joined to
        // strategy 1.
        assertTrue(state.strategyLikes.contains(ann.uuid + ":1"));
        Host.screenshot(page, "J32-strategy-page");

        page.findViewById(R.id.detail_webview_comment_textView).performClick();
        FindCommentActivity comments = comments(page);
        sent(comments, "一食堂的香锅最好吃");
        // The first comment belongs to strategy 1 and, sent without tapping a row, answers the
        // strategy itself, so replyTo stays null.
        StrategyReply first = reply(ann.uuid, "一食堂的香锅最好吃");
        assertEquals(1, first.strategy);
        assertEquals(null, first.replyTo);

        // the other user answers the comment (a tap on its row) and likes it
        Steps.login(bob);
        // Restarts the comment screen with the same intent under the second user's session, so the
        // list reloads as that user sees it.
        FindCommentActivity again = (FindCommentActivity) Host.start(FindCommentActivity.class, comments.getIntent());
        waitForText(again, "一食堂的香锅最好吃");
        ListView rows = list(again, R.id.find_comment_pullToRefreshListView);
        // Tapping another user's comment makes it the reply target; the hint then names its
        // author.
        row(rows, "一食堂的香锅最好吃").performClick();
        assertEquals("回复：小安", ((EditText) again.findViewById(R.id.contentToSend_editText)).getHint().toString());
        sent(again, "哪个窗口？");
        StrategyReply answer = reply(bob.uuid, "哪个窗口？");
        // The answer points at the first comment's id and is addressed to that comment's author.
        assertEquals(Integer.valueOf(first.id), answer.replyTo);
        assertEquals(ann.uuid, answer.receiver);
        // The answer's row quotes the comment it answers, prefixed with its author.
        assertTrue(Host.texts(again).contains("回复@小安:一食堂的香锅最好吃"));
        row(rows, "一食堂的香锅最好吃").findViewById(R.id.reply_like_linearLayout).performClick();
        Host.waitFor("the reply's like", () -> first.likes.contains(bob.uuid));
        // Lets pending work finish before the notices are read, so both notices are stored.
        Host.settle();
        List<String> types = new java.util.ArrayList<>();
        // Keeps only the notices addressed to the first user, in stored order: first the reply,
        // then the like of the reply.
        for (com.google.gson.JsonObject n : state.notices) if (ann.uuid.equals(n.get("touserid").getAsString())) types.add(n.get("msgtype").getAsString());
        assertEquals(java.util.Arrays.asList("strategy_replied", "strategy_reply_liked"), types);
        Host.screenshot(again, "J32-comments");

        // the conversation of the answer
        row(rows, "哪个窗口？").findViewById(R.id.see_dialogue_find_comment_textView).performClick();
        Activity talk = open(again, SeeDialogActivity.class);
        waitForText(talk, "哪个窗口？");
        List<String> said = Host.texts(talk);
        // The conversation shows both messages, the original before the answer.
        assertTrue(said.toString(), said.indexOf("一食堂的香锅最好吃") >= 0 && said.indexOf("一食堂的香锅最好吃") < said.indexOf("哪个窗口？"));
        Host.screenshot(talk, "J32-conversation");

        // the first user's footprints: the liked strategy
        Steps.login(ann);
        FindCommentActivity own = (FindCommentActivity) Host.start(FindCommentActivity.class, comments.getIntent());
        own.findViewById(R.id.footprint_title_textView).performClick();
        waitForText(own, "食堂美食地图");
    }

    /** J33: from the Me tab, the strategies the user liked, newest first with their columns; one opened and unliked. */
    @Test
    public void myLikedStrategiesFromTheMeTab() throws Exception {
        State state = Host.server().state;
        State.Account cai = Steps.person("小蔡");
        // Seeds likes of strategy 3 and then strategy 2; newest first, strategy 2's title must
        // come before strategy 3's.
        state.strategyLikes.add(cai.uuid + ":3");
        state.strategyLikes.add(cai.uuid + ":2");
        Steps.login(cai);
        MainActivity main = Steps.main();
        main.findViewById(R.id.me_imageView).performClick();
        main.findViewById(R.id.my_xiaoLiao_relativeLayout).performClick();
        Activity mine = open(main, MyXiaoLiaoActivity.class);
        waitForText(mine, "考研时间规划");
        List<String> shown = Host.texts(mine);
        assertTrue(shown.toString(), shown.indexOf("宿舍收纳技巧") >= 0 && shown.indexOf("宿舍收纳技巧") < shown.indexOf("考研时间规划"));
        // Each title is followed directly by the name of its column.
        assertEquals("校园生活", shown.get(shown.indexOf("宿舍收纳技巧") + 1));
        assertEquals("学习方法", shown.get(shown.indexOf("考研时间规划") + 1));
        Host.screenshot(mine, "J33-my-strategies");

        clickRow(list(mine, R.id.my_xiaoliao_pullToRefreshListView), "考研时间规划");
        Activity page = open(mine, FindDetailWebViewActivity.class);
        TextView likes = (TextView) page.findViewById(R.id.detail_webview_like_textView);
        // The seeded like makes the page open with a count of 1.
        Host.waitFor("the like count", () -> "1".equals(likes.getText().toString()));
        // The tap lands on the count's text view rather than the like icon, and still toggles the
        // like off.
        page.findViewById(R.id.detail_webview_like_textView).performClick();
        Host.waitFor("the unlike", () -> "0".equals(likes.getText().toString()));
        assertTrue(!state.strategyLikes.contains(cai.uuid + ":3"));

        ((PullToRefreshListView) mine.findViewById(R.id.my_xiaoliao_pullToRefreshListView)).setRefreshing();
        Host.waitFor("the list without it", () -> !Host.texts(mine).contains("考研时间规划"));
        assertTrue(Host.texts(mine).contains("宿舍收纳技巧"));

        // the last one unliked as well: the refresh empties the list
        clickRow(list(mine, R.id.my_xiaoliao_pullToRefreshListView), "宿舍收纳技巧");
        TextView last = (TextView) open(mine, FindDetailWebViewActivity.class).findViewById(R.id.detail_webview_like_textView);
        Host.waitFor("the like count", () -> "1".equals(last.getText().toString()));
        last.performClick();
        // Waits on the server state rather than the count, since the list's emptiness below
        // depends on the server.
        Host.waitFor("the unlike", () -> !state.strategyLikes.contains(cai.uuid + ":2"));
        ((PullToRefreshListView) mine.findViewById(R.id.my_xiaoliao_pullToRefreshListView)).setRefreshing();
        Host.waitFor("the emptied list", () -> !Host.texts(mine).contains("宿舍收纳技巧"));
    }

    static Activity strategyPage(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindDetailWebViewActivity.class);
        // The page reads strategy_id as an int extra; a String extra is the case the notice test
        // covers.
        intent.putExtra("strategy_id", id);
        return Host.start(FindDetailWebViewActivity.class, intent);
    }

    static StrategyReply comment(State.Account by, int strategy, String text) {
        // Writes a top-level comment straight into the server state, bypassing the app: no replyTo
        // is set and the id comes from the state's nextId().
        StrategyReply r = new StrategyReply();
        r.id = Host.server().state.nextId();
        r.strategy = strategy;
        r.user = by.uuid;
        r.content = text;
        Host.server().state.strategyReplies.put(r.id, r);
        return r;
    }

    /** Logged out, a like or a comment asks for the login and sends nothing. */
    @Test
    public void loggedOutLikeAndCommentAskForTheLogin() {
        // Sizes are taken first so the end can prove nothing was added while logged out.
        int likes = Host.server().state.strategyLikes.size(), replies = Host.server().state.strategyReplies.size();
        Activity page = strategyPage(2);
        TextView count = (TextView) page.findViewById(R.id.detail_webview_like_textView);
        // A numeric count means the page has loaded before the like is tapped.
        Host.waitFor("the like count", () -> count.getText().toString().matches("\\d+"));
        page.findViewById(R.id.detail_webview_like_imageView).performClick();
        // Without a session the like starts the login screen instead of sending.
        assertEquals(LoginIndexActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.detail_webview_comment_textView).performClick();
        FindCommentActivity comments = comments(page);
        send(comments, "没登录也想说");
        assertEquals(LoginIndexActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        // Allows a second for any request to reach the server before the sizes are compared.
        Host.pass(Duration.ofSeconds(1));
        assertEquals(likes, Host.server().state.strategyLikes.size());
        assertEquals(replies, Host.server().state.strategyReplies.size());
    }

    /** An empty comment is refused on the screen; a tap on one's own comment answers the strategy itself. */
    @Test
    public void emptyCommentIsRefusedAndOwnCommentIsNoReplyTarget() {
        State.Account dai = Steps.person("小戴");
        // Seeds the user's own comment on strategy 3 before the screen loads.
        comment(dai, 3, "先定目标院校");
        Steps.login(dai);
        Activity page = strategyPage(3);
        page.findViewById(R.id.detail_webview_comment_textView).performClick();
        FindCommentActivity comments = comments(page);
        waitForText(comments, "先定目标院校");
        int replies = Host.server().state.strategyReplies.size();
        // Whitespace alone counts as empty: a toast refuses it and nothing reaches the server.
        send(comments, "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // Tapping one's own comment leaves the strategy itself as the target, as the hint shows.
        row(list(comments, R.id.find_comment_pullToRefreshListView), "先定目标院校").performClick();
        assertEquals("回复这篇小料", ((EditText) comments.findViewById(R.id.contentToSend_editText)).getHint().toString());
        sent(comments, "再排复习顺序");
        // Only the valid comment was stored, so the count grows by exactly one and the new comment
        // answers nothing.
        assertEquals(replies + 1, Host.server().state.strategyReplies.size());
        assertEquals(null, reply(dai.uuid, "再排复习顺序").replyTo);
    }

    /** A long press offers delete on one's own comment (which removes it) and reply on another's. */
    @Test
    public void longPressDeletesOwnCommentAndRepliesToOthers() {
        State.Account eve = Steps.person("小易"), fan = Steps.person("小范");
        StrategyReply other = comment(fan, 4, "音乐社最活跃");
        StrategyReply own = comment(eve, 4, "我选了摄影社");
        Steps.login(eve);
        Activity page = strategyPage(4);
        page.findViewById(R.id.detail_webview_comment_textView).performClick();
        FindCommentActivity comments = comments(page);
        waitForText(comments, "我选了摄影社");
        ListView rows = list(comments, R.id.find_comment_pullToRefreshListView);

        row(rows, "音乐社最活跃").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // On another user's comment the long-press dialog hides delete and offers reply, which
        // sets the hint to that author.
        assertEquals(View.GONE, dialog.findViewById(R.id.delete_findcomment_textView).getVisibility());
        dialog.findViewById(R.id.reply_findcomment_textView).performClick();
        assertEquals("回复：小范", ((EditText) comments.findViewById(R.id.contentToSend_editText)).getHint().toString());

        row(rows, "我选了摄影社").performLongClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // On one's own comment the dialog hides reply; delete removes it from the screen and the
        // server and leaves the other comment.
        assertEquals(View.GONE, dialog.findViewById(R.id.reply_findcomment_textView).getVisibility());
        dialog.findViewById(R.id.delete_findcomment_textView).performClick();
        Host.waitFor("the deletion", () -> !Host.texts(comments).contains("我选了摄影社"));
        assertTrue(!Host.server().state.strategyReplies.containsKey(own.id));
        assertTrue(Host.server().state.strategyReplies.containsKey(other.id));
    }

    /** A second tap on a liked reply takes the like back, on the screen and on the server. */
    @Test
    public void replyLikeTogglesAndIsTakenBack() {
        State.Account gao = Steps.person("小高"), hua = Steps.person("小华");
        StrategyReply r = comment(hua, 2, "挂钩贴门后");
        Steps.login(gao);
        Activity page = strategyPage(2);
        page.findViewById(R.id.detail_webview_comment_textView).performClick();
        FindCommentActivity comments = comments(page);
        waitForText(comments, "挂钩贴门后");
        ListView rows = list(comments, R.id.find_comment_pullToRefreshListView);
        row(rows, "挂钩贴门后").findViewById(R.id.reply_like_linearLayout).performClick();
        Host.waitFor("the like", () -> r.likes.contains(gao.uuid));
        // The row is found again on each poll, because the list may rebuild its views after the
        // like is sent.
        Host.waitFor("the count", () -> "1".equals(((TextView) row(rows, "挂钩贴门后").findViewById(R.id.commment_conout_find_textView)).getText().toString()));
        row(rows, "挂钩贴门后").findViewById(R.id.reply_like_linearLayout).performClick();
        // The second tap empties the reply's likes on the server, and the row's count returns to
        // 0.
        Host.waitFor("the like taken back", () -> r.likes.isEmpty());
        Host.waitFor("the count", () -> "0".equals(((TextView) row(rows, "挂钩贴门后").findViewById(R.id.commment_conout_find_textView)).getText().toString()));
    }

    /** The comment list comes in pages of 15: the last row seen asks for the rest. */
    @Test
    public void commentsComeInPages() {
        State.Account jia = Steps.person("小贾");
        // Seeds 17 comments in id order. With pages of 15, newest first, the first page shows
        // comments 17 down to 3, so comment 2 is absent.
        for (int i = 1; i <= 17; i++) comment(jia, 1, "第" + i + "条");
        Activity page = strategyPage(1);
        page.findViewById(R.id.detail_webview_comment_textView).performClick();
        FindCommentActivity comments = comments(page);
        ListView rows = list(comments, R.id.find_comment_pullToRefreshListView);
        Host.waitFor("the first page", () -> position(rows, "第17条") >= 0);
        // Matching is by contained text, yet "第2条" is not inside "第12条" and "第1条" is not inside
        // "第17条", because the digit run ends at "条".
        assertEquals(-1, position(rows, "第2条"));
        scrollToEnd((PullToRefreshListView) comments.findViewById(R.id.find_comment_pullToRefreshListView));
        Host.waitFor("the second page", () -> position(rows, "第1条") >= 0);
        // The second page continues newest first, so comment 2 sits below comment 3.
        assertTrue(position(rows, "第2条") > position(rows, "第3条"));
    }

    /** The page's own links: share, a replier's page, one reply, all replies, another strategy, the page's other addresses. */
    @Test
    public void strategyPageLinksOpenTheirScreens() throws Exception {
        State.Account kai = Steps.person("小凯"), lin = Steps.person("小琳");
        StrategyReply r = comment(kai, 1, "推荐三食堂");
        StrategyReply theirs = comment(lin, 1, "二食堂更便宜");
        Steps.login(kai);
        Activity page = strategyPage(1);
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.detail_webview)).getRefreshableView();
        // Fetches the HTML the web view loaded, to pick its links out.
        String html = Steps.get(shadowOf(web).getLastLoadedUrl());
        java.util.Map<String, String> links = new java.util.LinkedHashMap<>();
        // Maps each link's text to its address with "&amp;" unescaped; the map is keyed by link
        // text, so a later link with the same text replaces an earlier one.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a href=\"([^\"]+)\">([^<]*)</a>").matcher(html);
        while (m.find()) links.put(m.group(2), m.group(1).replace("&amp;", "&"));
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Hands the address to the page's WebViewClient as the web view does on a tap; a replier's
        // name opens that person's page with their infoId.
        client.shouldOverrideUrlLoading(web, links.get("小凯"));
        Intent person = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(kai.infoId, person.getStringExtra("personId"));

        // A link to one's own reply opens the comment screen with the strategy still as the reply
        // target.
        client.shouldOverrideUrlLoading(web, links.get("推荐三食堂"));
        FindCommentActivity one = comments(page);
        waitForText(one, "推荐三食堂");
        assertEquals("the reply named by the link is the one answered", "回复这篇小料",
                ((EditText) one.findViewById(R.id.contentToSend_editText)).getHint().toString());

        // another's reply named by the link: the comment sent answers it
        client.shouldOverrideUrlLoading(web, links.get("二食堂更便宜"));
        FindCommentActivity answer = comments(page);
        waitForText(answer, "二食堂更便宜");
        assertEquals("回复：小琳", ((EditText) answer.findViewById(R.id.contentToSend_editText)).getHint().toString());
        sent(answer, "二食堂在哪栋？");
        assertEquals(Integer.valueOf(theirs.id), reply(kai.uuid, "二食堂在哪栋？").replyTo);

        client.shouldOverrideUrlLoading(web, links.get("全部评论"));
        // The all-comments link opens the comment screen with type "3".
        assertEquals("3", comments(page).getIntent().getStringExtra("type"));

        // A link to another strategy opens its detail, which the server counts as one click.
        int views = Host.server().state.clicks.getOrDefault("strategy:2", 0);
        client.shouldOverrideUrlLoading(web, links.get("宿舍收纳技巧"));
        open(page, FindDetailWebViewActivity.class);
        Host.waitFor("the other strategy's detail", () -> Host.server().state.clicks.getOrDefault("strategy:2", 0) == views + 1);

        // An address outside the handled ones is handed out as an ACTION_VIEW intent.
        client.shouldOverrideUrlLoading(web, Host.server().baseUrl() + "pages/about.html");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }

    /** The comment screen opened from a notice offers the strategy: its String id opens the page with the int the page reads. */
    @Test
    public void commentScreenFromANoticeOpensTheStrategy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindCommentActivity.class);
        // This intent carries strategy_id as a String, while the page reads an int; the test
        // checks the screen converts "4" to 4.
        intent.putExtra("type", "3");
        intent.putExtra("strategy_id", "4");
        intent.putExtra("needDetail", true);
        Activity comments = Host.start(FindCommentActivity.class, intent);
        int views = Host.server().state.clicks.getOrDefault("strategy:4", 0);
        comments.findViewById(R.id.find_comment_detail_textview).performClick();
        Activity page = open(comments, FindDetailWebViewActivity.class);
        assertEquals(4, page.getIntent().getIntExtra("strategy_id", 0));
        Host.waitFor("the strategy's detail", () -> Host.server().state.clicks.getOrDefault("strategy:4", 0) == views + 1);
    }

    /** The links Android hands the app (xjy://xiaoliao, xjy://hot, xjy://youqu) open the strategy, the subject and the column. */
    @Test
    public void linksOpenAStrategyASubjectAndAColumn() {
        Steps.main();
        int views = Host.server().state.clicks.getOrDefault("strategy:3", 0);
        // Each xjy link carries its id as a query parameter; the strategy page counts a click once
        // it loads.
        Host.start(FindDetailWebViewActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("xjy://xiaoliao?xiaoliaoid=3")));
        Host.waitFor("the strategy's detail", () -> Host.server().state.clicks.getOrDefault("strategy:3", 0) == views + 1);
        Activity subject = Host.start(HotDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("xjy://hot?hotid=2&title=考研季&citytag=310100")));
        waitForText(subject, "考研时间规划");
        assertTrue(Host.texts(subject).contains("考研季"));
        Activity column = Host.start(YouquColumnDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("xjy://youqu?youquid=1&title=校园生活&description=吃喝玩乐")));
        waitForText(column, "宿舍收纳技巧");
        assertTrue(Host.texts(column).containsAll(java.util.Arrays.asList("校园生活", "吃喝玩乐")));

        // a link without its id closes the screen
        assertTrue(Host.start(FindDetailWebViewActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("xjy://xiaoliao"))).isFinishing());
        assertTrue(Host.start(HotDetailActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("xjy://hot?title=考研季"))).isFinishing());
        assertTrue(Host.start(YouquColumnDetailActivity.class, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("xjy://youqu?title=校园生活"))).isFinishing());
    }
}
