/*
 * Checks usage statistics: app actions become events that are batched and posted to the analytics
 * endpoint, where the server keeps the decoded objects in state.analytics. events(from) collects
 * the events of every batch appended from an index on, so a test sees only its own traffic on the
 * server shared by the class. count() tallies navigation events by source URI. The second test
 * opens a push message through the push agent, then checks both the started intent and the
 * activity's view counter on the server.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.renrevo.R;
import com.renrevo.analytics.client.LogCommonPackage;
import com.renrevo.analytics.client.LogEventPackage;
import com.renrevo.analytics.client.LogPackage;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.view.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: usage statistics: the app's event batches at the analytics endpoint, and the activity click counts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsJobsTest {

    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /** The events of the batches the analytics endpoint received from the given one on. */
    static List<LogPackage.LogReportEvent> events(int from) {
        // The list is read under the state's lock because the server's threads append to it;
        // entries that are not event batches are skipped, and each batch must carry the base
        // common package.
        List<LogPackage.LogReportEvent> out = new ArrayList<>();
        synchronized (Host.server().state) {
            List<Object> batches = Host.server().state.analytics;
            for (int i = from; i < batches.size(); i++) {
                if (batches.get(i) instanceof LogPackage.LogReportBatchEvent) {
                    LogPackage.LogReportBatchEvent b = (LogPackage.LogReportBatchEvent) batches.get(i);
                    assertTrue("a batch carries the app's base package", b.hasBaseCommonPackage());
                    out.addAll(b.getEventsList());
                }
            }
        }
        return out;
    }

    static int count(List<LogPackage.LogReportEvent> events, String sourceUri) {
        // Only navigation events count; other event kinds with the same URI are ignored.
        int n = 0;
        for (LogPackage.LogReportEvent e : events) if (e.hasNavigationEvent() && sourceUri.equals(e.getNavigationEvent().getSourceUri())) n++;
        return n;
    }

    /**
     * J42: on a strategy's page, a share to a WeChat friend (from the page's link) and ten taps on the comments button
     * become events; a batch of them reaches the analytics endpoint, decoded, numbered one after another.
     */
    @Test
    public void eventBatchesReachTheAnalyticsEndpoint() throws Exception {
        // The start index is taken before any action, so batches from earlier tests are left out.
        int from = Host.server().state.analytics.size();
        Steps.main();
        Activity page = DiscoverJobsTest.strategyPage(3);
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.detail_webview)).getRefreshableView();
        // Half a second lets the page load before its link is fed to the web view client, as if
        // the page itself had asked to share to a WeChat friend.
        Host.pass(java.time.Duration.ofMillis(500));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xjy://operate/share?type=weixin_goodfriend");
        for (int i = 0; i < 10; i++) page.findViewById(R.id.detail_webview_comment_textView).performClick();
        // The wait ends once at least nine of the ten taps have arrived among the received events.
        Host.waitFor("a batch with the taps", () -> count(events(from), "/nativeButton") >= 9);
        List<LogPackage.LogReportEvent> events = events(from);
        LogPackage.LogReportEvent tap = null;
        LogEventPackage.SocialShareEvent share = null;
        for (LogPackage.LogReportEvent e : events) {
            // The first tap event is kept; the share is picked by content id 3, the strategy page
            // opened above.
            if (e.hasNavigationEvent() && "/nativeButton".equals(e.getNavigationEvent().getSourceUri()) && tap == null) tap = e;
            if (e.hasSocialShareEvent() && e.getSocialShareEvent().getContentId() == 3) share = e.getSocialShareEvent();
        }
        assertEquals(LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO, tap.getNavigationEvent().getSource());
        assertEquals(LogEventPackage.NavigationEvent.Page.YOUQU_XIAOLIAO_COMMENT, tap.getNavigationEvent().getTarget());
        assertTrue("the share of the strategy", share != null);
        assertEquals(LogEventPackage.SocialShareEvent.ShareWay.WECHAT_FRIEND, share.getShareWay());
        assertEquals(LogEventPackage.SocialShareEvent.ContentType.YOUQU_XIAOLIAO, share.getContentType());
        // Robolectric's device: Wi-Fi available but not connected, the traffic on the mobile network
        assertEquals(LogCommonPackage.NetworkPackage.Type.MOBILE, tap.getCommonPackage().getNetworkPackage().getType());
        // Local increment ids must rise by exactly one across all collected events, including
        // across batch boundaries.
        for (int i = 1; i < events.size(); i++) {
            assertEquals("events are numbered one after another", events.get(i - 1).getLocalIncrementId() + 1, events.get(i).getLocalIncrementId());
        }
    }

    /** J42: a pushed notice opened to an activity counts a click of it (StatUtils) and opens the activity. */
    @Test
    public void notificationToAnActivityCountsTheClick() {
        Steps.main();
        State.Act a = Host.server().state.acts.get("a2");
        // The counter is read before the push so the wait below can require exactly one more view.
        int views = a.views;
        UMessage msg = new UMessage();
        // The push's goToActDetail extra carries a JSON object naming the activity id.
        msg.extra.put("goToActDetail", "{\"id\":\"a2\"}");
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).open(msg);
        // The push handler starts the detail screen itself; getNextStartedActivity takes that
        // intent from the application's queue.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a2", detail.getStringExtra("actId"));
        Host.waitFor("the click counted", () -> a.views == views + 1);
    }
}
