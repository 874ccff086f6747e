/*
 * Shared user steps for the Robolectric job tests. It puts accounts and sign-ups straight into the
 * server's shared State under that object's lock, drives LoginActivity and the detail screen
 * through Host, and finds, waits for and taps views by the text they show. Most helpers poll
 * through Host.waitFor, so a condition that doesn't come true fails with the wait's label instead
 * of hanging. The text searches walk the window's view tree depth-first and pass over views that
 * aren't VISIBLE; tap then climbs from the matching TextView to the first ancestor that takes a
 * click, or to its list row. The toast and dialog helpers read what Robolectric's shadows
 * recorded, so clearToasts has to run before a repeat of the same toast text is expected.
 */
package com.renrevo.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevo.R;
import com.renrevo.global.User.User;
import com.renrevo.testing.Host;
import com.renrevo.ui.activity.ActDetailActivity;
import com.renrevo.ui.activity.LoginActivity;
import com.renrevo.wxapi.WXPayEntryActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import server.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's steps the activity jobs share (J24-J30): accounts, login, screens, lists, dialogs and toasts. */
final class ActivitySteps {
    /**
     * The constructor is private because every member of the class is static.
     */
    private ActivitySteps() {
    }

    /**
     * Steps that change accounts or sign-ups synchronise on this one State object, so each such
     * change is made under a single lock.
     */
    static State state() {
        return Host.server().state;
    }

    /** A person the server knows (password pass123), with a phone, or (phone null) with a login name only. */
    static State.Account person(String phone, String loginName) {
        // The lock covers creating the account and setting its fields, so another holder of the
        // lock doesn't see the account before its phone, login name and password are set.
        synchronized (state()) {
            State.Account a = state().newAccount(State.PERSON);
            a.phone = phone;
            a.username = loginName;
            a.password = "pass123";
            return a;
        }
    }

    /** The organiser of the data file with that login name. */
    static State.Account organiser(String loginName) {
        // A linear search of the server's users by username, where the first match wins. A missing
        // organiser fails the test with an AssertionError naming the login name rather than
        // returning null.
        for (State.Account a : state().users.values()) if (loginName.equals(a.username)) return a;
        throw new AssertionError(loginName);
    }

    /** A sign-up the server holds already (status as Activities.Signup.OrderStatus numbers it). */
    static State.Signup signup(State.Account p, String act, int status, int price) {
        synchronized (state()) {
            State.Signup g = new State.Signup();
            // The id is the state's next id plus 40000: nextId 7 gives sign-up 40007 and the code
            // "555540007". The same id is the key in state().signups, so two sign-ups clash only
            // if nextId repeats.
            g.id = 40000 + state().nextId();
            g.act = act;
            g.user = p.uuid;
            g.status = status;
            g.price = price;
            g.name = "孙八";
            g.phone = p.phone;
            g.code = "5555" + g.id;
            state().signups.put(g.id, g);
            return g;
        }
    }

    /** Logs in on the login screen with an account name (phone, e-mail or login name) and password. */
    static void login(String name, String password) {
        // A session left over from an earlier step is ended first. Otherwise the wait below would
        // pass at once, whether or not this login worked.
        if (User.getInstance().isLogin()) User.getInstance().logout();
        Activity a = Host.start(LoginActivity.class, null);
        ((TextInputLayout) a.findViewById(R.id.phoneNumber_textInputLayout)).getEditText().setText(name);
        ((TextInputLayout) a.findViewById(R.id.phoneverifycode_textInputLayout)).getEditText().setText(password);
        ((CheckBox) a.findViewById(R.id.xjy_agreement_checkbox)).setChecked(true);
        a.findViewById(R.id.login_textView).performClick();
        // The wait ends as soon as User reports a login. A wrong name or password makes
        // Host.waitFor time out with the label "login".
        Host.waitFor("login", () -> User.getInstance().isLogin());
    }

    /** An activity's detail screen as the lists open it. */
    static ActDetailActivity detail(String actId, String title) {
        // Only the actId extra is given. The wait for the title text makes sure the detail has
        // been filled in before the caller looks at it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class).putExtra("actId", actId);
        ActDetailActivity d = Host.start(ActDetailActivity.class, i);
        Host.waitFor("the detail of " + title, () -> Host.texts(d).contains(title));
        return d;
    }

    /** Waits until the screen shows all the texts; the texts it shows are in the failure's message. */
    static void shows(Activity a, String... texts) {
        // On a timeout the error is replaced with the texts the screen shows at that moment, e.g.
        // "ActDetailActivity shows [A, B], not all of [A, C]". The original AssertionError isn't
        // chained.
        try {
            Host.waitFor(Arrays.toString(texts), () -> Host.texts(a).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(a.getClass().getSimpleName() + " shows " + Host.texts(a) + ", not all of " + Arrays.toString(texts));
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Host.next waits up to 15 seconds for the screen started from this one. A null or
        // wrong-typed result fails with both class names, so the cast after the assertion can't
        // fail.
        Activity b = Host.next(from, Duration.ofSeconds(15));
        assertTrue("expected " + type.getSimpleName() + " after " + from.getClass().getSimpleName() + ", got " + b, type.isInstance(b));
        return type.cast(b);
    }

    /** Taps what shows the text: its nearest clickable view, or its row when it sits in a list. */
    static void tap(Activity a, String text) {
        // find returns the first visible TextView whose trimmed text equals the given text,
        // searching depth-first from the window's root view.
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("no \"" + text + "\" on " + a.getClass().getSimpleName() + ": " + Host.texts(a), v != null);
        // The walk climbs parent by parent and stops when the parent is no longer a View, which is
        // the view root. A chain with nothing clickable that isn't inside a list therefore ends
        // without a tap and without an error.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Because && binds tighter than ||, a view takes the tap if it has a listener, or if
            // it is clickable and isn't an EditText. EditTexts are clickable by default for focus,
            // so they are passed over to let the tap reach the control around them.
            if (v.hasOnClickListeners() || v.isClickable() && !(v instanceof EditText)) {
                v.performClick();
                return;
            }
            // A row inside an AdapterView gets the list's item click with its own position and
            // item id, which is what the list's OnItemClickListener receives on a real tap.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** Whether a row of the list (laid out or not, as the user scrolls to it) shows the text. */
    static boolean listed(Activity a, int listId, String text) {
        // The adapter builds a view for every row, laid out or not, so a match below the visible
        // part still counts. getView gets null as the recycled view, and a list without an adapter
        // gives false.
        AdapterView<?> list = a.findViewById(listId);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text) != null) return true;
        }
        return false;
    }

    /** The row (laid out) of a list or grid on the screen that shows the text. */
    static View row(Activity a, String text) {
        // The one-element array lets the lambda store its match, because captured locals must be
        // effectively final.
        View[] found = {null};
        Host.waitFor("a row " + text, () -> (found[0] = row(a.getWindow().getDecorView(), text, false)) != null);
        return found[0];
    }

    /**
     * Depth-first search that matches only below an AdapterView. Outside a list, a TextView has no
     * children and so can't match. Inside a list, any TextView is compared with the untrimmed
     * text; unlike find, nothing is trimmed.
     */
    private static View row(View v, String text, boolean inList) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (inList && v instanceof TextView) return text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // inList becomes true at the first AdapterView and stays true for everything below it.
            View c = ((ViewGroup) v).getChildAt(i), r = row(c, text, inList || v instanceof AdapterView);
            // When a match comes up through a child of an AdapterView, that child (the row) is
            // returned instead of the TextView. For ListView > LinearLayout > TextView "X", the
            // result is the LinearLayout.
            if (r != null) return v instanceof AdapterView ? c : r;
        }
        return null;
    }

    /**
     * Matches any visible TextView, including buttons and EditTexts, by trimmed text, and returns
     * the first one in child order.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps a view ClickDoubleTools guards (taps within two or three seconds of the last one are dropped) when that time has passed. */
    static void tapGuarded(Activity a, int id) {
        try {
            // The guard's static lastClickTime is read once, by reflection, so the three seconds
            // are counted from the last guarded tap before this call. If the field is missing, the
            // ReflectiveOperationException is rethrown as an IllegalStateException.
            java.lang.reflect.Field f = com.renrevo.utils.ClickDoubleTools.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            long last = f.getLong(null);
            Host.waitFor("the double-tap guard's three seconds", () -> System.currentTimeMillis() - last >= 3000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        click(a, id);
    }

    /** Taps the view when the user sees it. */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown needs the view and all of its ancestors to be visible and attached, so a view
        // inside a hidden container is waited for. The resource entry name of the id labels a
        // timeout.
        Host.waitFor(a.getResources().getResourceEntryName(id) + " shown on " + a.getClass().getSimpleName(), v::isShown);
        v.performClick();
    }

    /**
     * The text is set directly, with no focus or key events, though text watchers on the field
     * still run.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        // The text of the newest toast Robolectric has recorded since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Forgets the toasts shown so far, so the next one with the same text counts. */
    static void clearToasts() {
        ShadowToast.reset();
    }

    /** Waits for the toast, then for the app's requests to end (an ending request closes the dialog of the moment). */
    static void waitForToast(String text) {
        // Only the newest toast is compared, so a toast with the same text left over from an
        // earlier step passes at once unless clearToasts ran first. Host.settle then lets the
        // app's requests finish before the caller goes on.
        Host.waitFor("toast " + text, () -> text.equals(toast()));
        Host.settle();
    }

    static AlertDialog dialog() {
        // Robolectric's newest dialog, cast to AlertDialog; a dialog of another type would throw
        // ClassCastException here.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Waits for a new dialog after the one shown before. */
    static AlertDialog nextDialog(AlertDialog before) {
        // A dialog counts as new when it is a different object from the one the caller captured
        // and it is still showing. Passing null accepts any dialog that is showing.
        Host.waitFor("a dialog", () -> dialog() != null && dialog() != before && dialog().isShowing());
        return dialog();
    }

    /**
     * The screen of that type the app started for a result last is started in turn (Robolectric's lists of started
     * screens, newest first, hold earlier ones too: they are emptied); what it answers goes back through Host.back.
     */
    static <T extends Activity> T answer(Activity from, Class<T> type) {
        // Every start-for-result this screen recorded is drained on each poll, and the first entry
        // of the wanted class is kept. The draining also removes stale entries, so a later call
        // doesn't match them.
        ShadowActivity.IntentForResult[] last = {null};
        Host.waitFor(type.getSimpleName() + " started for a result", () -> {
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (last[0] == null && r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(type.getName())) last[0] = r;
            }
            return last[0] != null;
        });
        while (shadowOf(from.getApplication()).getNextStartedActivity() != null) {
            // the same starts, and earlier ones already followed
        }
        // The wanted screen is started with the recorded Intent, so it receives the extras the
        // calling screen sent.
        return Host.start(type, last[0].intent);
    }

    /** The payment screen the order started answers (the stand-in says "cancel"); the order reloads. */
    static void answerPayment(Activity order) {
        // The payment screen's answer goes back to the order screen through Host.back. After 2.5
        // seconds of host time, the reload counts as done once the order no longer shows the "时间："
        // label text.
        Host.back(answer(order, WXPayEntryActivity.class), order);
        Host.pass(Duration.ofMillis(2500));
        Host.waitFor("the order reloaded", () -> !Host.texts(order).contains("时间："));
    }
}
