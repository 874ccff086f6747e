/*
 * Test host for Robolectric. It starts one StubServer per sandbox and points the app at it through
 * a system property. It drives the main looper against a clock it moves itself, and starts,
 * follows and closes screens through their ActivityControllers. The waiting helpers mix virtual
 * time on the main looper with real sleeps, so answers from the app's HTTP threads can arrive and
 * be handled. start() records every controller in a map that back() needs for both screens, and it
 * zeroes the close durations of pull-to-refresh frames.
 */
package com.renrevo.testing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import server.Data;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: the server stand-in in this process (unless the setting
 * renrevo.server already names one), the setting pointing the app at it, and the screens followed as the app opens
 * them.
 */
public final class Host {
    /**
     * Held per class loader, so each Robolectric sandbox has its own; it is set once by server()
     * and never cleared.
     */
    private static StubServer server;

    /**
     * The app's Application (robolectric.properties names it) on a phone: Robolectric's device gets the device id and
     * the ANDROID_ID a phone has before the app's own start (its statistics build their base package from them).
     */
    public static class PhoneApplication extends com.renrevo.global.XJYApplication {
        @Override
        public void onCreate() {
            // The permission, device id and ANDROID_ID are set before super.onCreate(), so the
            // app's start finds them already in place.
            shadowOf(this).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
            shadowOf((android.telephony.TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("860123456789012");
            android.provider.Settings.Secure.putString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "4f7a1c2e9b3d5a60");
            super.onCreate();
        }
    }

    private Host() {
    }

    /**
     * Starts the server stand-in and points the app at it; null when one runs outside (the setting given from
     * outside). Robolectric loads this class anew in each sandbox (test classes of other configurations), so each
     * sandbox gets its own stand-in, and its app classes read the address of that one.
     */
    public static synchronized StubServer server() {
        // A server is started when none runs in this class loader and either no address is set or
        // the flag shows the address came from a host in this process. A later sandbox, whose
        // static field starts as null, therefore starts its own server instead of using another
        // sandbox's address. An address set from outside without the flag means null is returned.
        if (server == null && (System.getProperty("renrevo.server") == null || Boolean.getBoolean("renrevo.host.server"))) {
            // The flag is set before the start, so every later sandbox in this process treats the
            // address as one of its own.
            System.setProperty("renrevo.host.server", "true");
            try {
                server = new StubServer(0, Data.load()).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Setting the address after the start replaces any address left by an earlier sandbox.
            System.setProperty("renrevo.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Waits until the app's background requests (WebUtils' threads) are answered and their answers handled, e.g.
     * before a test logs the user out, so that no answer meant for the user meets a logged-out app, or before a screen
     * shows its progress dialog (an answer closes the dialog of the moment, and with it the request of that screen).
     */
    public static void settle() {
        waitFor("the app's requests", () -> {
            // The app's request threads are recognised by their name prefix. The wait ends once
            // none is alive, and then 50 ms of looper time lets their posted answers be handled.
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("HttpConnectThread_")) return false;
            return true;
        });
        pass(Duration.ofMillis(50));
    }

    /** Runs the main looper (its clock going on as the real one does) and waits for the app's background requests until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s limit is real time. Each round moves the looper 20 ms on its own clock, checks
        // the condition, then sleeps 20 ms so background threads can run.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            pass(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is kept as the thread's status, and the wait goes on until the
                // condition holds or the limit passes.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets time pass on the main looper (timers, delayed posts), a frame's time at a step. */
    public static void pass(Duration d) {
        // The clock moves at most one frame per step. For 50 ms it moves 16, 16, 16 and 2 ms, with
        // due tasks run before each step and once at the end, five runs in all; a zero duration
        // runs due tasks once.
        long end = SystemClock.uptimeMillis() + d.toMillis();
        while (true) {
            runDue();
            long now = SystemClock.uptimeMillis();
            if (now >= end) return;
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(FRAME, end - now)));
        }
    }

    private static final long FRAME = 16;

    /**
     * Runs the main looper's tasks that are due, at most a few hundred in a row: an animation that posts itself
     * again at once (a Scroller stepped by View.post, as the pull-to-refresh layouts do) goes on when the clock
     * moves, instead of spinning at one instant.
     */
    private static void runDue() {
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        // The cap of 500 ends the loop even when a task keeps posting tasks due at once; the tasks
        // left over run at the next step.
        for (int n = 0; n < 500 && !l.isIdle(); n++) l.runOneTask();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // create() runs alone first, so still() reaches the views before start and resume can move
        // any frame. The layout listener applies it again to views that later layouts add.
        T a = c.create().get();
        View decor = a.getWindow().getDecorView();
        still(decor);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> still(decor));
        // The rest of the lifecycle follows in Android's order, up to a visible, top resumed
        // screen.
        c.start().postCreate(null).resume().visible().topActivityResumed(true);
        // Only screens started here go into the map, and back() needs the screen below to be
        // there.
        CONTROLLERS.put(a, c);
        return a;
    }

    /**
     * The screen's pull-to-refresh frames move at once, from the screen's creation and each layout on (pages and
     * fragments come with a layout): Robolectric's own idling (an activity's start) holds the clock still, and a frame
     * moving there, e.g. back after an answer that came in meanwhile, would post its next step forever.
     */
    private static void still(View v) {
        if (v instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
            ((in.srain.cube.views.ptr.PtrFrameLayout) v).setDurationToClose(0);
            ((in.srain.cube.views.ptr.PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) still(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The controllers of the screens started here, for back(). */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /**
     * The user's way back from a screen to the one that started it: the top one finishes (its own finish(), which
     * sets the result the code gives), the one below gets that result and comes to the front again.
     */
    public static void back(Activity top, Activity below) {
        // finish() is called only when the screen has not finished itself, so a result set by its
        // own finish() stays in place.
        if (!top.isFinishing()) top.finish();
        ActivityController<?> t = CONTROLLERS.remove(top), b = CONTROLLERS.get(below);
        if (t != null) t.pause().stop().destroy();
        // The screen below must have been started by start(). It is paused and stopped, receives
        // the top screen's result code and data for the top screen's intent, and is then restarted
        // and resumed, so its onActivityResult comes before onResume as on a device.
        b.pause().stop();
        shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        b.restart().resume();
        // Running due tasks lets the work that resume posted happen before the caller checks.
        runDue();
    }

    /** The next screen the activity started, started in turn; null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents started from the application context are queued on the application rather than
        // on the activity, so both queues are checked.
        if (next == null) next = shadowOf(from.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        try {
            // The class is loaded from the intent's component name, so only intents naming a
            // component can be followed.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass (and the app's requests run) until the activity starts the next screen; that screen, or null. */
    public static Activity next(Activity from, Duration limit) {
        // The limit is real time. Each round gives 200 ms of looper time and then tries to follow
        // a started screen.
        long end = System.currentTimeMillis() + limit.toMillis();
        while (System.currentTimeMillis() < end) {
            pass(Duration.ofMillis(200));
            Activity next = follow(from);
            if (next != null) return next;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /**
     * The app's start as a returning user sees it: the launcher, UpdateData (the server's lists), the advertisement and
     * the main screen, which is returned.
     */
    public static Activity startToMain() {
        // Setting introduction version 1 makes the start skip the introduction. In the loop, each
        // screen then gets up to 20 s to start the next, and the walk ends at the first
        // MainActivity, or with an error when some screen starts none in time.
        com.renrevo.global.AppSetting.setIntroductionVersion(1);
        Activity a = start(com.renrevo.ui.activity.SplashActivity.class, null);
        while (a != null && !(a instanceof com.renrevo.ui.activity.MainActivity)) a = next(a, Duration.ofSeconds(20));
        if (a == null) throw new AssertionError("the start did not reach the main screen");
        return a;
    }

    /** The user's part in the introduction: page to the last picture and tap it. */
    public static void turnIntroductionPages(Activity a) {
        ViewPager pager = (ViewPager) a.findViewById(com.renrevo.R.id.introduction_viewPager);
        // The jump is made without smooth scrolling, and 500 ms of looper time lets the pager lay
        // out before its children are read.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Host.pass(Duration.ofMillis(500));
        // The pager's children are not kept in page order, so the page shown is the child whose
        // left edge equals the scroll position; the last child is used when none matches.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (p.getLeft() == pager.getScrollX()) page = p;
        }
        page.findViewById(com.renrevo.R.id.introductionBg_imamgeView).performClick();
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts the view and its children show, in view order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Invisible views and their children add nothing, and texts are trimmed, with empty ones
        // skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Writes a picture of the screen to target/screens/name.png. */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // A screen that is not laid out yet is drawn at 480 by 800; otherwise it is drawn at its
        // own size. Either way it is measured and laid out at exactly that size before drawing.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory, and an earlier picture with the same name
        // is overwritten.
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
