/*
 * Robolectric tests that drive the app's web-page screens against a local test server, reached
 * through Host.server() for its base URL and shared state. Each test reaches a screen either by
 * clicking through the UI or by starting it with an Intent. It then works the WebView's clients
 * and JS interface through Robolectric shadows and checks loaded URLs, started activities, view
 * visibility, toasts and result codes. The helpers next() and js() serve the JS-bridge tests, and
 * the third-party test changes server state for act a3 and puts it back in a finally block.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.ActivActivity;
import com.renrevo.ui.activity.ChainPageActivity;
import com.renrevo.ui.activity.ChangeUserInfoActivity;
import com.renrevo.ui.activity.ChangeYouWanShangInfoActivity;
import com.renrevo.ui.activity.LoginActivity;
import com.renrevo.ui.activity.LoginIndexActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.OrgListActivity;
import com.renrevo.ui.activity.PublishActActivity;
import com.renrevo.ui.activity.SettingsActivity;
import com.renrevo.ui.activity.ThirdPartyActivity;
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

import java.lang.reflect.Method;
import java.time.Duration;

import server.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40: the web pages (a link page, a third party's sign-up page, the local activities page and its JS bridge). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesJobsTest {

    /**
     * Runs once before any test so that the server behind Host.server() is up before a screen asks
     * it for data.
     */
    @BeforeClass
    public static void standIn() {
        Host.server();
    }

    /**
     * Runs before every test so that a login made by an earlier test does not carry over.
     */
    @Before
    public void loggedOut() {
        Steps.logout();
    }

    /**
     * Pops the oldest started-activity intent from the shadow's queue, so successive calls see
     * successive starts.
     */
    static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Yields the target class name for an explicit intent, the action for an implicit one, or
        // null when nothing was started.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** J40: a home banner's link opens the link page: the address loaded, links followed in it, a phone link dialled, shared. */
    @Test
    public void bannerLinkOpensTheLinkPage() throws Exception {
        MainActivity main = Steps.main();
        ViewPager banners = (ViewPager) main.findViewById(R.id.index_banner_viewpager);
        // The banner count must be exactly 3 before page 1, the second banner, is built by hand
        // with instantiateItem.
        Host.waitFor("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        View page = (View) banners.getAdapter().instantiateItem(banners, 1);
        page.findViewById(R.id.poster_imageView).performClick();
        Activity link = DiscoverJobsTest.open(main, ChainPageActivity.class);
        WebView web = (WebView) link.findViewById(R.id.chainPage_webView);
        String about = Host.server().baseUrl() + "pages/about.html";
        assertEquals(about, shadowOf(web).getLastLoadedUrl());
        // Also checks that the server really serves the page the banner points at.
        assertTrue(Steps.get(about).contains("<title>about</title>"));

        String other = Host.server().baseUrl() + "pages/help.html";
        // A true result means the client handled the link itself, and the next line checks that it
        // loaded the link into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        // A tel: link is not loaded; the next lines check that it becomes an ACTION_DIAL intent
        // carrying the same data string.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:01062751234");
        Intent dial = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01062751234", dial.getDataString());
        // a file input in the page: the picture's source asked for, the gallery's picture handed to the page
        Uri[][] chosen = new Uri[1][];
        // The one-element array is a holder that the lambda can write into; the chooser params are
        // passed as null.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        // Item 1 of the source dialog is the choice that leads to an ACTION_PICK intent.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Feeding the pick result back must reach the page's callback as a one-element Uri array.
        shadowOf(link).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[] {picture}, chosen[0]);

        link.findViewById(R.id.moreOp_imageView).performClick();
        // Gives the more-options UI time to appear before the screenshot is taken.
        Host.pass(Duration.ofMillis(200));
        assertTrue(Host.screenshot(link, "J40-link-page").exists());
        link.findViewById(R.id.return_imageView).performClick();
        // The return button must leave the result code 67 on the screen.
        assertEquals(67, shadowOf(link).getResultCode());
    }

    /** J40: an activity signed up for elsewhere opens the third party's page, with the activity's title and share texts. */
    @Test
    public void signupElsewhereOpensTheThirdPartyPage() {
        State.Account an = Steps.person("小安娜");
        State.Act a = Host.server().state.acts.get("a3");
        // The act's original values are saved because the server state is shared across tests; the
        // finally block restores them.
        int status = a.signupStatus;
        String url = a.signupUrl;
        // With status 3 and this sign-up URL set, the apply button is expected to open
        // ThirdPartyActivity rather than an in-app sign-up.
        a.signupStatus = 3;
        a.signupUrl = Host.server().baseUrl() + "pages/signup-elsewhere.html";
        try {
            Steps.login(an);
            Steps.main();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class);
            intent.putExtra("actId", "a3");
            Activity detail = Host.start(ActDetailActivity.class, intent);
            // The title text shows up only once the detail screen has loaded the act, so the apply
            // click waits for it.
            Host.waitFor("the activity's detail", () -> Host.texts(detail).contains("三对三篮球赛"));
            detail.findViewById(R.id.act_apply_textview).performClick();
            Activity third = DiscoverJobsTest.open(detail, ThirdPartyActivity.class);
            // The WebView sits inside a pull-to-refresh wrapper, so the inner view is taken for
            // shadow checks.
            WebView web = ((PullToRefreshWebView) third.findViewById(R.id.third_party_webview)).getRefreshableView();
            assertEquals(a.signupUrl, shadowOf(web).getLastLoadedUrl());
            assertEquals("三对三篮球赛", ((TextView) third.findViewById(R.id.title_textview)).getText().toString());
            // The share click asserts nothing; the test only needs it to run without an exception.
            third.findViewById(R.id.third_share_imageview).performClick();
        } finally {
            a.signupStatus = status;
            a.signupUrl = url;
        }
    }

    /** Calls the page's JS interface as the page's script would. */
    static void js(Activity activ, String type, String json) throws Exception {
        // Looks up the interface registered under "xjyApp" and calls xjyAppFunc(type, json) by
        // reflection, since the bridge's class is not referenced here.
        WebView web = ((PullToRefreshWebView) activ.findViewById(R.id.activ_webview)).getRefreshableView();
        Object bridge = shadowOf(web).getJavascriptInterface("xjyApp");
        Method call = bridge.getClass().getMethod("xjyAppFunc", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, type, json);
        // Lets any work posted by the bridge call run before the caller makes its assertions.
        Host.pass(Duration.ofMillis(100));
    }

    /** J40: the local activities page (started by Android) with the session in its address, and each call of its JS bridge. */
    @Test
    public void localActivitiesPageAndItsJsBridge() throws Exception {
        State.Account bei = Steps.person("小贝");
        Steps.login(bei);
        String page = Host.server().baseUrl() + "pages/local.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivActivity.class);
        // The address is built by Url.getActivUrl, and the next lines expect it to carry the
        // logged-in account's type, id and session.
        intent.putExtra("url", com.renrevo.global.Url.getActivUrl(page));
        Activity activ = Host.start(ActivActivity.class, intent);
        WebView web = ((PullToRefreshWebView) activ.findViewById(R.id.activ_webview)).getRefreshableView();
        String loaded = shadowOf(web).getLastLoadedUrl();
        // For example, local.html must load as local.html?usertype=… with &userid= and
        // &usersessionid= set to this account's uuid and session.
        assertTrue(loaded, loaded.startsWith(page + "?usertype=") && loaded.contains("&userid=" + bei.uuid + "&usersessionid=" + bei.session));

        js(activ, "open_publish_act", "");
        assertEquals(PublishActActivity.class.getName(), next(activ));
        // With empty JSON, open_login goes to LoginIndexActivity; with type phone it goes to
        // LoginActivity instead.
        js(activ, "open_login", "");
        assertEquals(LoginIndexActivity.class.getName(), next(activ));
        js(activ, "open_login", "{\"type\":\"phone\"}");
        assertEquals(LoginActivity.class.getName(), next(activ));
        js(activ, "open_alter_personinfo", "");
        assertEquals(ChangeUserInfoActivity.class.getName(), next(activ));
        js(activ, "open_alter_orginfo", "");
        assertEquals(ChangeYouWanShangInfoActivity.class.getName(), next(activ));
        js(activ, "open_subscribe_sponsor", "");
        assertEquals(OrgListActivity.class.getName(), next(activ));
        js(activ, "open_setup", "");
        assertEquals(SettingsActivity.class.getName(), next(activ));

        View share = activ.findViewById(R.id.share_textView);
        // The share control stays hidden until the page calls open_share with its title, content,
        // share URL and image URL.
        assertEquals(View.GONE, share.getVisibility());
        js(activ, "open_share", "{\"title\":\"本地活动\",\"content\":\"周末去哪\",\"shareUrl\":\"" + page + "\",\"imageUrl\":\"" + page + "\"}");
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Host.screenshot(activ, "J40-local-activities");
        js(activ, "close_share", "");
        assertEquals(View.GONE, share.getVisibility());

        js(activ, "pay_now", "");
        // pay_now only shows a toast telling the user to upgrade, without starting any screen.
        assertEquals("当前版本不支持该功能，请升级到最新版本", ShadowToast.getTextOfLatestToast());

        // a link of the page opens in a new such screen, with the session added
        String more = Host.server().baseUrl() + "pages/local-more.html";
        // The link is not loaded in place: it starts a new ActivActivity for a result, with the
        // session added to the URL passed as its url extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, more);
        Intent again = shadowOf(activ).getNextStartedActivityForResult().intent;
        assertEquals(ActivActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getStringExtra("url").startsWith(more + "?usertype="));

        // back_to_page_refresh finishes the screen with result code 1.
        js(activ, "back_to_page_refresh", "");
        assertTrue(activ.isFinishing());
        assertEquals(1, shadowOf(activ).getResultCode());
    }

    /** J40: a page without history goes back by closing its screen. */
    @Test
    public void localActivitiesPageBackCloses() throws Exception {
        // The user is logged out here and the URL is passed without session parameters, so the
        // fresh WebView has no history.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivActivity.class);
        intent.putExtra("url", Host.server().baseUrl() + "pages/local.html");
        Activity activ = Host.start(ActivActivity.class, intent);
        // With no history to go back to, back_to_page closes the screen.
        js(activ, "back_to_page", "");
        assertTrue(activ.isFinishing());
    }
}
