/*
 * Robolectric tests that drive the app's Me-tab screens from end to end. Each test creates its
 * accounts, sign-ups or follows directly in the server's State, logs in through the ActivitySteps
 * helpers, and clicks its way from MainActivity to the screen under test. It then checks both what
 * the screen shows and what the server's State now holds. All tests in the class share one State,
 * so each uses its own phone number. Changes the test thread makes to that State are done under
 * the State's own lock, and effects the app causes on the server are awaited with Host.waitFor
 * because the app answers asynchronously.
 */
package com.renrevo.jobs;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.renrevo.R;
import com.renrevo.message.AlarmReceiver;
import com.renrevo.testing.Host;
import com.renrevo.ui.view.LoadMoreListView;
import com.renrevo.ui.activity.*;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import server.State;

import static com.renrevo.jobs.ActivitySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J28 (my activities), J29 (my favourites and the schedule reminder), J30 (my subscriptions and interest tags). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest {

    /**
     * Gets Host's server running before any test, so the app's requests have a server to answer
     * them.
     */
    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /**
     * Every test starts logged out and logs in as the account it needs itself.
     */
    @Before
    public void loggedOut() {
        Steps.logout();
    }

    /** J28: the person's orders, each with its state, open their order; the published tab has none. */
    @Test
    public void myActivitiesListTheOrdersWithTheirStates() throws Exception {
        // A fresh person whose sign-ups are added straight into the server State rather than
        // through the app.
        State.Account p = person("13900000051", null);
        // The second and fourth arguments decide what the row shows: 2 with price 0 appears as a
        // successful free sign-up. On the next line, 1 with 1000 appears as awaiting payment at
        // ¥10, so the price is held in hundredths of the displayed unit.
        State.Signup concert = signup(p, "a1", 2, 0);
        signup(p, "a2", 1, 1000);
        login("13900000051", "pass123");
        MainActivity main = (MainActivity) Host.startToMain();
        click(main, R.id.me_imageView);
        click(main, R.id.myAct_relativeLayout);
        MyActActivity mine = answer(main, MyActActivity.class);
        click(mine, R.id.my_act_apply_title);
        // The last expected string is the empty-list text, which comes from the published tab
        // because this person published nothing.
        shows(mine, "春季校园音乐会", "报名成功", "免费", "大学生创业分享会", "待支付", "¥10", "暂无内容");
        Host.screenshot(mine, "j28-my-orders");
        tap(mine, "春季校园音乐会");
        OrderDetailsActivity order = answer(mine, OrderDetailsActivity.class);
        // The order screen must be given the id of the tapped sign-up as a long extra; the default
        // of 0 makes a missing extra fail the check.
        assertEquals(concert.id, order.getIntent().getLongExtra("orderId", 0));
        shows(order, "报名成功", "电子票");
    }

    /** J29: two liked activities in my favourites; one unliked drops out; a row opens its detail. */
    @Test
    public void myFavouritesFollowTheLikes() throws Exception {
        State.Account p = person("13900000052", null);
        login("13900000052", "pass123");
        MainActivity main = (MainActivity) Host.startToMain();
        // Each activity's detail screen is opened and its like button pressed, which toggles the
        // like on the server.
        for (String[] act : new String[][]{{"a1", "春季校园音乐会"}, {"a3", "三对三篮球赛"}}) {
            detail(act[0], act[1]).findViewById(R.id.act_like_imageview).performClick();
        }
        // Waits for a3, the later of the two likes, before the favourites list is read, so the
        // list reflects the likes.
        Host.waitFor("the likes", () -> state().acts.get("a3").likes.contains(p.uuid));
        click(main, R.id.me_imageView);
        click(main, R.id.mySchedule_relativeLayout);
        MyLikeActivity likes = answer(main, MyLikeActivity.class);
        shows(likes, "春季校园音乐会", "三对三篮球赛");

        // Pressing the like button again on the same detail screen toggles a3 back to not liked.
        ActDetailActivity d = detail("a3", "三对三篮球赛");
        click(d, R.id.act_like_imageview);
        Host.waitFor("the unlike", () -> !state().acts.get("a3").likes.contains(p.uuid));
        // Opening the list again makes a new screen that reads the favourites anew; it fills
        // asynchronously, hence the wait rather than a direct check.
        click(main, R.id.mySchedule_relativeLayout);
        MyLikeActivity again = answer(main, MyLikeActivity.class);
        Host.waitFor("the unliked one gone", () -> !Host.texts(again).contains("三对三篮球赛"));
        tap(again, "春季校园音乐会");
        assertEquals("a1", next(again, ActDetailActivity.class).getIntent().getStringExtra("actId"));
    }

    /** J29: the schedule reminder Android delivers to AlarmReceiver notifies a logged-in user only, and opens the activity. */
    @Test
    public void theScheduleReminderNotifiesTheLoggedInUser() throws Exception {
        // The reminder is sent as the system would send it, as a broadcast aimed at AlarmReceiver
        // with the activity's id and title as extras.
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarm = new Intent(app, AlarmReceiver.class).putExtra("actId", "a1").putExtra("actTitle", "春季校园音乐会").putExtra("alarmNumber", 3);
        app.sendBroadcast(alarm);
        // Gives the receiver time to run before the notification count is read.
        Host.pass(java.time.Duration.ofMillis(50));
        // While nobody is logged in, the receiver posts nothing.
        assertEquals(0, shadowOf(nm).size());

        // After the same broadcast is sent again while logged in, exactly one notification is
        // expected.
        person("13900000053", null);
        login("13900000053", "pass123");
        app.sendBroadcast(alarm);
        Host.pass(java.time.Duration.ofMillis(50));
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("春季校园音乐会", shadowOf(n).getContentTitle().toString());
        // Tapping the notification must open ActDetailActivity for the activity named in the
        // broadcast.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a1", open.getStringExtra("actId"));

        // a second reminder beside it: each opens its own activity
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("actId", "a2").putExtra("actTitle", "大学生创业分享会").putExtra("alarmNumber", 4));
        Host.pass(java.time.Duration.ofMillis(50));
        // A count of 2 shows that the second reminder sits beside the first instead of replacing
        // it.
        assertEquals(2, shadowOf(nm).size());
        // Each notification is matched to its activity by its title, so the test does not depend
        // on the order the manager returns them in.
        for (Notification each : shadowOf(nm).getAllNotifications()) {
            String act = "春季校园音乐会".equals(shadowOf(each).getContentTitle().toString()) ? "a1" : "a2";
            assertEquals(act, shadowOf(each.contentIntent).getSavedIntent().getStringExtra("actId"));
        }
    }

    /**
     * J30: more organisers followed than a page holds (15): a pull reads the list anew (one unfollowed elsewhere drops
     * out), and scrolling to the list's end brings the rest.
     */
    @Test
    public void myOrganisersPageOnToTheEnd() throws Exception {
        // 17 followed organisers against a page of 15 gives a first page holding indexes 0 to 14,
        // and a second page holding the rest.
        State.Account p = person("13900000055", null);
        java.util.List<State.Account> orgs = new java.util.ArrayList<>();
        // The test thread changes the shared State under its lock, the same way the other State
        // edits in these tests are done.
        synchronized (state()) {
            for (int i = 0; i < 17; i++) {
                orgs.add(state().newAccount(State.ORGANIZER));
                p.following.add(orgs.get(i).uuid);
            }
        }
        login("13900000055", "pass123");
        MainActivity main = (MainActivity) Host.startToMain();
        click(main, R.id.me_imageView);
        click(main, R.id.orgSubscribe_reLayout);
        MySubscribeActivity subs = answer(main, MySubscribeActivity.class);
        LoadMoreListView list = subs.findViewById(R.id.listView);
        // Index 14 is the fifteenth organiser, the last one on the first page; index 15 must not
        // be listed yet.
        Host.waitFor("the first page", () -> listed(subs, R.id.listView, orgs.get(14).name));
        assertFalse(listed(subs, R.id.listView, orgs.get(15).name));
        synchronized (state()) {
            // Unfollowing on the server leaves 16 followed, so after the refresh the first page
            // holds indexes 1 to 15 and only index 16 is left for the second page.
            p.following.remove(orgs.get(0).uuid);
        }
        ((PtrFrameLayout) subs.findViewById(R.id.refreshLayout)).autoRefresh();
        Host.waitFor("the list read anew", () -> !listed(subs, R.id.listView, orgs.get(0).name));
        // Moves to the last row and reports the scroll as settled, the state in which the list
        // asks for its next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        Host.pass(java.time.Duration.ofMillis(100));
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.waitFor("the second page", () -> listed(subs, R.id.listView, orgs.get(16).name));
        // subList(1, 17) covers indexes 1 to 16, every organiser still followed, so both pages
        // must now be listed together.
        for (State.Account o : orgs.subList(1, 17)) assertTrue(o.name, listed(subs, R.id.listView, o.name));
    }

    /**
     * J30: organisers followed from the empty page's 去关注 (listed from the server on coming back), one unfollowed by a
     * long press, interest tags chosen (none chosen sends nothing; the organisers read again on coming back), listed,
     * and two of them cancelled in the edit mode.
     */
    @Test
    public void mySubscriptionsAndInterestTags() throws Exception {
        // A new person follows nobody, so the organiser page opens on its empty state.
        State.Account p = person("13900000054", null);
        login("13900000054", "pass123");
        MainActivity main = (MainActivity) Host.startToMain();
        click(main, R.id.me_imageView);
        click(main, R.id.orgSubscribe_reLayout);
        MySubscribeActivity subs = answer(main, MySubscribeActivity.class);
        shows(subs, "还没有关注主办方");
        ((View) subs.findViewById(R.id.refreshLayout).getParent()).findViewById(R.id.subscribeNow_imageView).performClick();
        OrgListActivity orgs = answer(subs, OrgListActivity.class);
        String music = organiser("yinyueshe").name, startup = organiser("chuangye").name;
        for (String name : Arrays.asList(music, startup)) row(orgs, name).findViewById(R.id.orgSubscribe_imageView).performClick();
        // Following is checked on the server's own list, which the follow taps fill
        // asynchronously.
        Host.waitFor("following two", () -> p.following.size() == 2);
        Host.back(orgs, subs);
        // The two names appear only because the subscription page reads the list from the server
        // again when it is shown again.
        shows(subs, music, startup);
        // A long press asks for confirmation, and the positive button carries out the unfollow.
        row(subs, music).performLongClick();
        AlertDialog sure = dialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the unfollow", () -> p.following.size() == 1 && !Host.texts(subs).contains(music));
        // followed again elsewhere: the page shows it once it reads the list again
        synchronized (state()) {
            p.following.add(organiser("yinyueshe").uuid);
        }

        // Switches to the interest-tag page, whose own empty-state button is found through the tag
        // scroll view's parent.
        click(subs, R.id.interestLable_mySubscribe_frameLayout);
        View subscribeNow = ((View) subs.findViewById(R.id.myTags_scrollView).getParent()).findViewById(R.id.subscribeNow_imageView);
        // The empty tag page appears only after its load finishes, so the test waits until the
        // button is actually shown.
        Host.waitFor("the empty tag page", subscribeNow::isShown);
        subscribeNow.performClick();
        ChooseTagsActivity choose = answer(subs, ChooseTagsActivity.class);
        shows(choose, "篮球");
        // Confirming with no tag chosen closes the chooser at once, and the server's tag list
        // stays empty.
        click(choose, R.id.confirm_textView);
        assertTrue(choose.isFinishing());
        assertTrue(p.tags.isEmpty());
        Host.back(choose, subs);

        // The same button opens a fresh chooser; each tag row's image is tapped to choose it.
        subscribeNow.performClick();
        choose = answer(subs, ChooseTagsActivity.class);
        for (String tag : Arrays.asList("音乐", "创业", "篮球")) {
            shows(choose, tag);
            row(choose, tag).findViewById(R.id.tag_click_imageView).performClick();
        }
        // Lets the choices be handled before confirming, so all three are sent.
        Host.settle();
        click(choose, R.id.confirm_textView);
        waitForToast("订阅成功");
        assertEquals(3, p.tags.size());
        Host.back(choose, subs);
        // The organiser re-followed on the server before the tag detour shows up only because the
        // page reads its organisers again when the chooser closes.
        Host.waitFor("the organisers read again", () -> listed(subs, R.id.listView, music));
        shows(subs, "编辑");
        assertTrue(listed(subs, R.id.tags_gridView, "篮球"));
        Host.screenshot(subs, "j30-tags");

        // Edit mode turns the tag grid's tiles into choosable items; the two tapped tiles are the
        // ones to cancel.
        click(subs, R.id.edit_textView);
        for (String tag : Arrays.asList("音乐", "篮球")) row(subs, tag).findViewById(R.id.tag_click_imageView).performClick();
        // the grid laid out again (its tiles bound anew) keeps the choices
        subs.findViewById(R.id.tags_gridView).requestLayout();
        Host.settle();
        click(subs, R.id.cancel_subscribe_tags_imageView);
        waitForToast("所选标签已被取消");
        // Only the tag that was not chosen in edit mode is left on the server.
        assertEquals(Arrays.asList("创业"), new java.util.ArrayList<>(p.tags));
        Host.waitFor("the tags again", () -> !listed(subs, R.id.tags_gridView, "篮球"));
    }
}
