/*
 * Shared steps for the job tests. They bring the app to its main screen and create accounts on the
 * StubServer's state. login() logs the app in the way its login screen does, and v1() and v2()
 * send requests the way another user's device would. Other steps answer the gallery and crop
 * screens with a generated picture and look for texts in view trees. login() always logs out first
 * and waits both on the app's user and on the server's message list, so callers can chain one
 * account after another. The phone counter is static and shared by every caller in the class
 * loader.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevo.global.Url;
import com.renrevo.global.User.LoginType;
import com.renrevo.global.User.User;
import com.renrevo.packaging.DefaultAsyncHttpResponseHandler;
import com.renrevo.proto.Users;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.utils.HttpUtils;

import org.robolectric.RuntimeEnvironment;

import cz.msebera.android.httpclient.Header;
import server.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps the Discover, Message, Me and web-page jobs share: the start to the main screen, accounts, login. */
final class Steps {
    /**
     * Counts the accounts person() has made in this class loader, so each one gets a phone number
     * and a password of its own.
     */
    private static int phones = 0;

    private Steps() {
    }

    /** The app's start (introduction seen) through UpdateData and the advertisement to the main screen. */
    static MainActivity main() {
        return (MainActivity) Host.startToMain();
    }

    /** A new person account on the server stand-in, with a phone and a password. */
    static State.Account person(String name) {
        State.Account a = Host.server().state.newAccount(State.PERSON);
        a.name = name;
        // The counter goes up before use: the first account gets the phone ending 0001 and the
        // password secret1, the twelfth 0012 and secret12. %04d only pads to four digits, so from
        // the 10000th call on the number is one digit longer.
        a.phone = "1370000" + String.format("%04d", ++phones);
        a.password = "secret" + phones;
        return a;
    }

    /** Logs in as the phone-and-password screen does: its request, then User.login with the answer. */
    static void login(State.Account a) {
        // Logging out first lets login() switch accounts, and logout() settles the app's requests
        // both before and after.
        logout();
        // The count is taken before the request, so the later wait can tell a new report from
        // those of earlier logins of the same account.
        int welcomed = welcomes(a);
        Users.LoginRequest q = Users.LoginRequest.newBuilder().setUsername(a.phone).setPassword(a.password).build();
        // A parse failure is rethrown as IllegalStateException on the thread that handles the
        // answer, rather than being ignored.
        new HttpUtils().post(RuntimeEnvironment.getApplication(), Url.getUser_Login, q, new DefaultAsyncHttpResponseHandler(false) {
            @Override
            public void mSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    User.getInstance().login(Users.LoginResponse.parseFrom(responseBody), LoginType.PhoneAndPassword);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // Both the login flag and the account's uuid are checked, so only this account's login
        // ends the wait.
        Host.waitFor("the login of " + a.name, () -> User.getInstance().isLogin() && a.uuid.equals(User.getInstance().getUuid()));
        // the login's chat sign-in reports to the server (huanxinchat/sendmsg) and keeps its answer for the user: let
        // it finish before anything logs out, as keeping the answer needs the user
        Host.waitFor("the chat sign-in's report", () -> welcomes(a) > welcomed);
        // A further 300 ms of looper time lets posts that follow the report run before the caller
        // goes on.
        Host.pass(java.time.Duration.ofMillis(300));
    }

    /** The chat sign-in reports the server has had from the account. */
    private static int welcomes(State.Account a) {
        int n = 0;
        synchronized (Host.server().state) {
            // Counts the account's messages whose text starts with the fixed prefix the report
            // carries; the list is read while holding the state object's lock.
            for (State.Message m : Host.server().state.messages) if (a.uuid.equals(m.from) && m.text.startsWith("欢迎使用")) n++;
        }
        return n;
    }

    static void logout() {
        Host.settle();
        if (User.getInstance().isLogin()) User.getInstance().logout();
        Host.settle();
    }

    /** What another user's device sends: a v1 form call (foo/api/v1/path) with that user's session; the answer. */
    static String v1(State.Account as, String path, String... kv) throws java.io.IOException {
        // An account without a session is logged in on the server state directly, not through the
        // app, so the app's own user stays as it is.
        if (as.session == null) Host.server().state.login(as);
        StringBuilder form = new StringBuilder("userid=" + as.uuid + "&sessionid=" + as.session);
        // Pairs are read two at a time, and a trailing key without a value is dropped: kv = {"a",
        // "b c", "x"} appends &a=b+c and nothing for x. Only values are URL-encoded; keys go in as
        // given.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return call(Host.server().baseUrl() + "foo/api/v1/" + path, "application/x-www-form-urlencoded", null,
                form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** What another user's device sends: a v2 protobuf call (api/v2/path) with that user's session; the answer. */
    static String v2(State.Account as, String path, com.google.protobuf.MessageLite body) throws java.io.IOException {
        if (as.session == null) Host.server().state.login(as);
        return call(Host.server().baseUrl() + "api/v2/" + path, "application/x-protobuf", as, body.toByteArray());
    }

    /**
     * Returns the status code, a space and the body read as UTF-8. The X-User-Id and X-Session
     * headers are sent only when an account is given, which v2 does and v1 does not, since v1
     * carries them in its form. HttpURLConnection's getInputStream throws IOException for an error
     * status, so such answers reach the caller as exceptions.
     */
    private static String call(String url, String type, State.Account as, byte[] body) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (as != null) {
            c.setRequestProperty("X-User-Id", as.uuid);
            c.setRequestProperty("X-Session", as.session);
        }
        c.getOutputStream().write(body);
        try (java.io.InputStream in = c.getInputStream()) {
            return c.getResponseCode() + " " + new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Picks a picture from the gallery as the screen's picture helper asks for one: its dialog, the gallery (and the
     * crop tool, when the helper crops) answering with a picture of one colour.
     */
    static void pickPicture(Activity a, View trigger, int colour) throws Exception {
        // External storage is reported as mounted before the click, for any code the click runs
        // that reads Environment's storage state.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        trigger.performClick();
        // Item 1 of the newest dialog is chosen; the next assertion requires that it started an
        // ACTION_PICK screen.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertTrue("the gallery", pick != null && android.content.Intent.ACTION_PICK.equals(pick.intent.getAction()));
        // The nanoTime suffix gives each pick a file name of its own in the cache directory.
        java.io.File picture = new java.io.File(a.getCacheDir(), "picked-" + System.nanoTime() + ".png");
        png(picture, colour);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        // When a crop intent follows, the picture is written to the file named by its output extra
        // before the OK result, since that result intent carries no data. Without a crop intent,
        // the pick's result is the last step.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
            android.net.Uri out = crop.intent.getParcelableExtra("output");
            png(new java.io.File(out.getPath()), colour);
            shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new android.content.Intent());
        }
    }

    /**
     * Writes a 300 by 300 PNG filled with one ARGB colour and makes any missing parent
     * directories; the quality of 100 has no effect on PNG, which is lossless.
     */
    private static void png(java.io.File f, int colour) throws java.io.IOException {
        f.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The body of a page from the server stand-in, as a WebView would load it. */
    static String get(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The visible view showing exactly the text; null when none does. */
    static View withText(View root, String text) {
        // An invisible view hides its whole subtree. A TextView matches on its trimmed text, and
        // the search runs depth-first in child order, returning the first match.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Whether a view below root shows a text that holds the text. */
    static boolean shows(View root, String text) {
        // Unlike withText, visibility is not checked here, and the text matches when it is
        // contained in the view's untrimmed text.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    static View withText(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        // The failure message lists the screen's visible texts, so a miss shows what the screen
        // held.
        assertTrue("no view shows " + text + " in " + Host.texts(a), v != null);
        return v;
    }
}
