/*
 * Walks the app from its launcher screen to the main screen against the stub server, printing each
 * screen's texts and saving a picture of it. The loop follows whatever each screen opens next,
 * turning the introduction pages first, and fails if the main screen never comes. On the main
 * screen it taps the four tabs in turn and records each the same way.
 */
package com.renrevo;

import android.app.Activity;
import android.view.View;

import com.renrevo.testing.Host;
import com.renrevo.ui.activity.IntroductionActivity;
import com.renrevo.ui.activity.MainActivity;
import com.renrevo.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start (README): the manifest's launcher through the real Application, against the server stand-in; prints
 * each screen the app opens by itself, and the main screen's tabs, and writes a picture of each to target/screens/.
 * Run by start.sh, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started first, so the stub server is up before the splash screen's requests.
        Host.server();
        Activity a = Host.start(SplashActivity.class, null);
        int n = 0;
        while (a != null) {
            // n numbers the pictures in the order the screens came, e.g. 01-SplashActivity.
            show(a, String.format("%02d-%s", ++n, a.getClass().getSimpleName()));
            if (a instanceof MainActivity) break;
            if (a instanceof IntroductionActivity) Host.turnIntroductionPages(a);
            // A null here ends the loop and is reported below as the app stopping.
            a = Host.next(a, Duration.ofSeconds(20));
        }
        if (a == null) throw new AssertionError("the app stopped before the main screen");
        for (int id : new int[]{R.id.recommend_imageView, R.id.find_imageView, R.id.chat_imageView, R.id.me_imageView}) {
            View tab = a.findViewById(id);
            tab.performClick();
            // Two seconds let the tab's requests and drawing finish before its picture.
            Host.pass(Duration.ofSeconds(2));
            show(a, String.format("%02d-%s-%s", ++n, a.getClass().getSimpleName(), a.getResources().getResourceEntryName(id)));
        }
    }

    private static void show(Activity a, String name) throws Exception {
        System.out.println("== " + a.getClass().getName());
        for (String t : Host.texts(a)) System.out.println("   " + t);
        System.out.println("   picture: " + Host.screenshot(a, name));
    }
}
